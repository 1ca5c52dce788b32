package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer 2's PlaybackParameters (the 2.x versions with this API are not served):
 * the stand-in player plays at normal speed only.
 */
public final class PlaybackParameters {
}
