package com.prilavia.daoxila.v3.album.type;

/**
 * Which media the pickers list. Sent between screens by name().
 */
public enum MediaType {
    MEDIA_IMAGE_ONLY
}
