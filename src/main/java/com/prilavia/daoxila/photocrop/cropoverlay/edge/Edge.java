package com.prilavia.daoxila.photocrop.cropoverlay.edge;

/**
 * The four edges of the crop area, in the crop overlay's coordinates. The overlay sets them when
 * it is laid out; the crop screens read them to cut the picture.
 */
public enum Edge {

    LEFT,
    TOP,
    RIGHT,
    BOTTOM;

    private float mCoordinate;

    public void setCoordinate(float coordinate) {
        mCoordinate = coordinate;
    }

    public float getCoordinate() {
        return mCoordinate;
    }

    public static float getWidth() {
        return Edge.RIGHT.getCoordinate() - Edge.LEFT.getCoordinate();
    }

    public static float getHeight() {
        return Edge.BOTTOM.getCoordinate() - Edge.TOP.getCoordinate();
    }
}
