package com.google.android.exoplayer2.trackselection;

/**
 * Stand-in for ExoPlayer 2's track selector (the 2.x versions with this API are not served): the
 * stand-in player plays the one track that android.media.MediaPlayer picks.
 */
public class DefaultTrackSelector {
    public DefaultTrackSelector() {
    }


    public DefaultTrackSelector(AdaptiveTrackSelection.Factory trackSelectionFactory) {
    }
}
