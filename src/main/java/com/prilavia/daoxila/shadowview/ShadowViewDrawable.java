package com.prilavia.daoxila.shadowview;

/**
 * A view background: a rounded rectangle in the given colour with a blurred shadow around it on
 * the sides that the ShadowProperty names, in the room its offset keeps. The view needs a software
 * layer for the blur to show.
 */
public class ShadowViewDrawable extends ShadowDrawable {

    public ShadowViewDrawable(ShadowProperty shadowProperty, int color, float rx, float ry) {
        super(shadowProperty.getShadowRadius(), shadowProperty.getShadowDx(),
                shadowProperty.getShadowDy(), shadowProperty.getShadowColor());
        paint.setColor(color);
        this.rx = rx;
        this.ry = ry;
        setShadowSide(shadowProperty.getShadowSide());
        setShadowPadding(shadowProperty.getShadowOffset());
    }
}
