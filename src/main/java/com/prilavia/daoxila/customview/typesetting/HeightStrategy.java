package com.prilavia.daoxila.customview.typesetting;

/**
 * How tall an image of TypesettingView is, given the height of a text line.
 */
public interface HeightStrategy {
    int getImageHeight(int textHeight);
}
