package com.prilavia.daoxila.v3.album.core.camera;

/**
 * <p>Album camera.</p>
 *
 */
public interface Camera<Image, Video> {

    /**
     * Camera a photo.
     */
    Image image();

    /**
     * Camera a video.
     */
    Video video();
}
