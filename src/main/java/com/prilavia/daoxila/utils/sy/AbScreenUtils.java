/*
 * Thin wrappers over the DisplayMetrics of the context's resources; the dp results and dp2px go
 * through the CommonUtils conversions.
 */
package com.prilavia.daoxila.utils.sy;

import android.content.Context;
import android.util.DisplayMetrics;

import com.prilavia.daoxila.utils.CommonUtils;

/**
 * Screen sizes for the one-tap login page and the ad parameters, in pixels or, with isDp, in dp.
 */
public class AbScreenUtils {

    public static int dp2px(Context context, float dp) {
        return CommonUtils.dp2px(context, dp);
    }

    public static int getScreenWidth(Context context, boolean isDp) {
        // widthPixels describes the display in its current orientation, so width and height swap
        // on rotation.
        int width = context.getResources().getDisplayMetrics().widthPixels;
        return isDp ? CommonUtils.px2dp(context, width) : width;
    }

    public static int getScreenHeight(Context context, boolean isDp) {
        int height = context.getResources().getDisplayMetrics().heightPixels;
        return isDp ? CommonUtils.px2dp(context, height) : height;
    }

    public static int getDpi(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.densityDpi;
    }
}
