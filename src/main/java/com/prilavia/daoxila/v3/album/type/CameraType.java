package com.prilavia.daoxila.v3.album.type;

/**
 * What the camera screen takes. Sent between screens by name().
 */
public enum CameraType {
    CAMERA_TYPE_IMAGE,
    CAMERA_TYPE_VIDEO
}
