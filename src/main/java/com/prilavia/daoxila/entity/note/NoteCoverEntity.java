/*
 * Holds a cover pic string with its int width and height.
 */
package com.prilavia.daoxila.entity.note;

public class NoteCoverEntity {

    public String pic;
    public int width;
    public int height;
}
