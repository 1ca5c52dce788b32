/*
 * Video counterpart of the image camera builder, sharing the base class's crop flag and callback.
 */
package com.prilavia.daoxila.v3.album.core.camera.wrapper;

import android.app.Activity;

public class VideoCaremaWrapper extends BasicCameraWrapper<VideoCaremaWrapper> {
    public VideoCaremaWrapper(Activity activity) {
        super(activity);
    }

    @Override
    public void start() {

    }
}
