package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer 2's buffering policy (the 2.x versions with this API are not served):
 * android.media.MediaPlayer buffers by itself.
 */
public class DefaultLoadControl {
}
