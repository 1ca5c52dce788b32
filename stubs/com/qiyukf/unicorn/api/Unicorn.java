/*
 * Stand-in for the Qiyu (Unicorn) customer-service SDK, a messaging service that can't be had
 * here. Nothing can initialise it, so isInit() answers false and the app's "contact customer
 * service" branches do nothing; openServiceActivity opens no window, setUserInfo answers failed.
 */
package com.qiyukf.unicorn.api;

import android.content.Context;

public class Unicorn {

    /** Code given to setUserInfo callbacks: the service is not available here. */
    public static final int CODE_UNAVAILABLE = 415;

    private static YSFUserInfo userInfo;

    public static boolean isInit() {
        return false;
    }

    public static void openServiceActivity(Context context, String title, ConsultSource source) {
        // No customer-service window can be had here.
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
