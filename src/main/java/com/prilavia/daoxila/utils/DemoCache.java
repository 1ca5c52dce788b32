/*
 * Two static fields, a Context and YSFOptions, with no initialization here.
 */
package com.prilavia.daoxila.utils;

import android.content.Context;

import com.qiyukf.unicorn.api.YSFOptions;

public class DemoCache {

    public static Context context;

    public static YSFOptions ysfOptions;

}
