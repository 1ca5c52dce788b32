package com.prilavia.daoxila.v3.utils;

/**
 * Logging is disabled: every method is a no-op.
 */
public class Log {

    public static void d(String tag, String msg) {
    }

    public static void e(String tag, String msg) {
    }

    public static void i(String tag, String msg) {
    }

    public static void v(String tag, String msg) {
    }

    public static void w(String tag, String msg) {
    }

}
