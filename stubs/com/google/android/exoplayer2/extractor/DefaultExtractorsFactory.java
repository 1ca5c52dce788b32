package com.google.android.exoplayer2.extractor;

/**
 * Stand-in for ExoPlayer 2's extractors factory (the 2.x versions with this API are not served):
 * the stand-in player leaves container parsing to android.media.MediaPlayer.
 */
public class DefaultExtractorsFactory {
}
