package com.prilavia.daoxila.utils;

import android.util.Log;

/**
 * The app's debug log (tag "Prilavia").
 */
public class LogUtils {

    private static final String TAG = "Prilavia";

    public static void log(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    /** Logs a JSON text as it came. */
    public static void logJson(String json) {
        Log.d(TAG, String.valueOf(json));
    }
}
