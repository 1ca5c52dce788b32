/*
 * Stand-in for the Qiyu (Unicorn) customer-service SDK, a messaging service that can't be had
 * here. init (the app's start) makes isInit() answer true; openServiceActivity opens no window
 * and keeps the title and source of the last consultation; setUserInfo answers failed.
 */
package com.qiyukf.unicorn.api;

import android.content.Context;

public class Unicorn {

    /** Code given to setUserInfo callbacks: the service is not available here. */
    public static final int CODE_UNAVAILABLE = 415;

    private static YSFUserInfo userInfo;
    private static boolean init;

    /** The title and source of the last consultation opened. */
    public static String lastTitle;
    public static ConsultSource lastSource;

    public static void init(Context context, String appKey, YSFOptions options) {
        init = true;
    }

    public static boolean isInit() {
        return init;
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        // No customer-service window can be had here.
        lastTitle = title;
        lastSource = source;
    }

    public static void setUserInfo(YSFUserInfo info, RequestCallback<Void> callback) {
        userInfo = info;
        if (callback != null) {
            callback.onFailed(CODE_UNAVAILABLE);
        }
    }

    public static void logout() {
        userInfo = null;
    }
}
