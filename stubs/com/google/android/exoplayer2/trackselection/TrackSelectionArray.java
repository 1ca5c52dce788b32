package com.google.android.exoplayer2.trackselection;

/**
 * Stand-in for ExoPlayer 2's track selections (the 2.x versions with this API are not served): the
 * stand-in player reports no track changes.
 */
public final class TrackSelectionArray {
}
