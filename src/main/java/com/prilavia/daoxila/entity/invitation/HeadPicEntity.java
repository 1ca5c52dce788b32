/*
 * Pairs a resized image URL with its source URL.
 */
package com.prilavia.daoxila.entity.invitation;

public class HeadPicEntity {
    public String resizeUrl;
    public String sourceUrl;
}
