/*
 * Compile-time boolean flags, all false; as static final constants, their values are inlined into
 * callers.
 */
package com.prilavia.daoxila.common;

public class PublicSwitch {

    ///////////////////////////////////////调试模式总开关////////////////////
    public static final boolean DEBUG = false;
    public static final boolean GUIDE_VIDEO_SWITCH = false;

    public static final boolean SHOW_DEFAULT_TEMPLATE = false;

}
