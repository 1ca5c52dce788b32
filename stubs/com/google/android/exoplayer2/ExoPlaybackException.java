package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer 2's playback error (the 2.x versions with this API are not served).
 */
public final class ExoPlaybackException extends Exception {
}
