package com.prilavia.daoxila.shadowview;

/**
 * The look of a ShadowViewDrawable's shadow: colour, blur radius, offsets, the room kept for it
 * around the content (shadowOffset) and the sides that get it (flags, e.g. ALL = 4369).
 */
public class ShadowProperty {

    public static final int LEFT = 0x0001;
    public static final int TOP = 0x0010;
    public static final int RIGHT = 0x0100;
    public static final int BOTTOM = 0x1000;
    public static final int ALL = LEFT | TOP | RIGHT | BOTTOM;

    private int shadowColor;
    private int shadowRadius;
    private final int shadowDx = 0;
    private int shadowDy;
    private int shadowOffset;
    private int shadowSide = ALL;

    public ShadowProperty setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        return this;
    }

    public ShadowProperty setShadowRadius(int shadowRadius) {
        this.shadowRadius = shadowRadius;
        return this;
    }

    public ShadowProperty setShadowDy(int shadowDy) {
        this.shadowDy = shadowDy;
        return this;
    }

    public ShadowProperty setShdowOffset(int shadowOffset) {
        this.shadowOffset = shadowOffset;
        return this;
    }

    public ShadowProperty setShadowSide(int shadowSide) {
        this.shadowSide = shadowSide;
        return this;
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public int getShadowRadius() {
        return shadowRadius;
    }

    public int getShadowDx() {
        return shadowDx;
    }

    public int getShadowDy() {
        return shadowDy;
    }

    /** The room kept on each shadowed side: the offset if set, else the blur radius. */
    public int getShadowOffset() {
        return shadowOffset > 0 ? shadowOffset : shadowRadius;
    }

    public int getShadowSide() {
        return shadowSide;
    }
}
