/*
 * Camera factory bound to one Activity; each image() call builds a fresh ImageCaremaWrapper, so
 * crop and callback settings never carry over between captures.
 */
package com.prilavia.daoxila.v3.album.core.camera;

import android.app.Activity;

import com.prilavia.daoxila.v3.album.core.camera.wrapper.ImageCaremaWrapper;
import com.prilavia.daoxila.v3.album.core.camera.wrapper.VideoCaremaWrapper;

/**
 * <p>Camera.</p>
 *
 */
public class AlbumCamera implements Camera<ImageCaremaWrapper, VideoCaremaWrapper> {

    /**
     * Handed to every wrapper this factory creates, which launches from it.
     */
    private Activity activity;

    public AlbumCamera(Activity activity) {
        this.activity = activity;

    }

    @Override
    public ImageCaremaWrapper image() {
        return new ImageCaremaWrapper(activity);
    }

    @Override
    public VideoCaremaWrapper video() {
        return null;
    }
}
