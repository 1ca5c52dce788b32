package com.prilavia.daoxila.v3.widget.advancedtextview;

import android.content.Context;

import com.prilavia.daoxila.utils.CommonUtils;

/**
 * Size helpers for the text widgets.
 */
public class Utils {

    public static int dp2px(Context context, float dpValue) {
        return CommonUtils.dp2px(context, dpValue);
    }
}
