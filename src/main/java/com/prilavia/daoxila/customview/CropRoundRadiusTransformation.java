package com.prilavia.daoxila.customview;

import android.content.Context;

import com.prilavia.daoxila.utils.transformation.RoundedCornersTransformation;

/**
 * Glide transformation: centre-crops the image to the target size and rounds its corners; CropType
 * picks which corners (all, or only the top or bottom ones).
 */
public class CropRoundRadiusTransformation extends RoundedCornersTransformation {

    public enum CropType {
        ALL(CornerType.ALL),
        TOP(CornerType.TOP),
        BOTTOM(CornerType.BOTTOM);

        final CornerType cornerType;

        CropType(CornerType cornerType) {
            this.cornerType = cornerType;
        }
    }

    public CropRoundRadiusTransformation(Context context, int radius) {
        this(context, radius, CropType.ALL);
    }

    public CropRoundRadiusTransformation(Context context, int radius, CropType cropType) {
        super(context, radius, cropType.cornerType);
    }
}
