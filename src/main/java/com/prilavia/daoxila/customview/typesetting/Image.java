package com.prilavia.daoxila.customview.typesetting;

/**
 * An image that TypesettingView places before (FIRST) or after (END) its text: the resource Glide
 * loads, its width to height ratio and how tall it is drawn.
 */
public class Image {

    public enum Gravity {
        FIRST, END
    }

    private final int resourceId;
    private final float aspectRatio;
    private final Gravity gravity;
    private final HeightStrategy heightStrategy;

    public Image(int resourceId, float aspectRatio, Gravity gravity, HeightStrategy heightStrategy) {
        this.resourceId = resourceId;
        this.aspectRatio = aspectRatio;
        this.gravity = gravity;
        this.heightStrategy = heightStrategy;
    }

    public int getResourceId() {
        return resourceId;
    }

    public float getAspectRatio() {
        return aspectRatio;
    }

    public Gravity getGravity() {
        return gravity;
    }

    public HeightStrategy getHeightStrategy() {
        return heightStrategy;
    }
}
