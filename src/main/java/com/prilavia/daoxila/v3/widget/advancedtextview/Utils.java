package com.prilavia.daoxila.v3.widget.advancedtextview;

import android.content.Context;

/**
 * Size helpers for the text widgets.
 */
public class Utils {

    public static int dp2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
