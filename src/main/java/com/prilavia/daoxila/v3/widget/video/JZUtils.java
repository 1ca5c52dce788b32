/*
 * Forwards the Wi-Fi connection check to the cn.jzvd player library's helper.
 */
package com.prilavia.daoxila.v3.widget.video;

import android.content.Context;

/**
 * Player helpers.
 */
public class JZUtils {

    public static boolean isWifiConnected(Context context) {
        return cn.jzvd.JZUtils.isWifiConnected(context);
    }
}
