package com.prilavia.daoxila.utils.sy;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen sizes for the one-tap login page and the ad parameters, in pixels or, with isDp, in dp.
 */
public class AbScreenUtils {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dp(Context context, float px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context, boolean isDp) {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        return isDp ? px2dp(context, width) : width;
    }

    public static int getScreenHeight(Context context, boolean isDp) {
        int height = context.getResources().getDisplayMetrics().heightPixels;
        return isDp ? px2dp(context, height) : height;
    }

    public static int getDpi(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.densityDpi;
    }
}
