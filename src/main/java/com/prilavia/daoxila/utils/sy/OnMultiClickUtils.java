/*
 * Throttles clicks app-wide with one static timestamp shared by every caller, so one accepted
 * click anywhere blocks all clicks for the next second.
 */
package com.prilavia.daoxila.utils.sy;

import android.content.Context;

public class OnMultiClickUtils {

    //两次点击按钮之间的点击间隔不能少于1000毫秒
    private static final int MIN_CLICK_DELAY_TIME = 1000;
    private static long lastClickTime;

    public static boolean isMultiClickClick(Context mContext) {
        boolean flag = false;
        try {
            long curClickTime = System.currentTimeMillis();
            // A negative gap, from the clock moving backwards, also passes, so the throttle cannot
            // lock up.
            if ((curClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME || (curClickTime - lastClickTime) < 0) {
                flag = true;
                lastClickTime = curClickTime;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;

    }

}
