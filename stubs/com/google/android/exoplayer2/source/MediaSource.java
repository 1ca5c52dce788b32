package com.google.android.exoplayer2.source;

import android.net.Uri;

/**
 * Stand-in for ExoPlayer 2's media source type (the 2.x versions with this API are not served):
 * the media a SimpleExoPlayer plays.
 */
public interface MediaSource {
    Uri getUri();
}
