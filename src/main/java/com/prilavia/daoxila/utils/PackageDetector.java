package com.prilavia.daoxila.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageDetector {

    /** True when the app with this package name is installed. */
    public static boolean isAvilable(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
