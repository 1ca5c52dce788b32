package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer 2's Timeline (the 2.x versions with this API are not served): the stand-in
 * player reports no timeline changes.
 */
public abstract class Timeline {
}
