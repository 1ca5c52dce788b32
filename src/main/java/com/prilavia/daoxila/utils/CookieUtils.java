/*
 * Keeps login cookies in SpUtil storage. saveCookie stores a raw cookie string under each known
 * cookie name it contains, getCookie joins the stored strings into one header value, and
 * clearCookie removes them again.
 */
package com.prilavia.daoxila.utils;

import android.text.TextUtils;

public class CookieUtils {

    public static final String COOKIE = "HLAuthCookie";
    public static final String ACCESSID_COOKIE = "accessID";
    public static final String CookieKey = "Set-Cookie";


    /**
     * @param cookie 保存登录的Cookie
     */
    public static void saveCookie(String cookie) {
        // Null or empty input stores nothing. Matching is by substring anywhere in the string, so
        // a string containing both "accessID" and "HLAuthCookie" is saved whole under both keys.
        if (!TextUtils.isEmpty(cookie)) {
            if (cookie.contains(ACCESSID_COOKIE)) {
                SpUtil.getInstance().save(ACCESSID_COOKIE, cookie).apply();
            }
            if (cookie.contains(COOKIE)) {
                SpUtil.getInstance().save(COOKIE, cookie).apply();
            }
        }
    }

    /**
     * @return 获取保存的Cookie
     */
    public static String getCookie() {
        // Missing keys read as "". The two stored values are joined with "; ",
        // HLAuthCookie first; with neither stored the result is "".
        String hlAuthCookie = SpUtil.getInstance().getString(COOKIE, "");
        String accessId = SpUtil.getInstance().getString(ACCESSID_COOKIE, "");
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(hlAuthCookie)) {
            builder.append(hlAuthCookie);
        }
        if (!TextUtils.isEmpty(accessId)) {
            if (builder.length() > 0) {
                builder.append("; ");
            }
            builder.append(accessId);
        }
        return builder.toString();
    }

    /**
     * 清除Cookie
     */
    public static void clearCookie() {
        // Also removes the "Set-Cookie" key, which saveCookie never writes, along with the two
        // keys it does write.
        SpUtil.getInstance().remove(CookieKey).remove(COOKIE).remove(ACCESSID_COOKIE).apply();
    }

}
