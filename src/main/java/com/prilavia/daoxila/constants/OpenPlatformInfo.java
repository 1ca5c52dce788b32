/*
 * App identifiers and keys for the outside SDKs and services the app uses, read by other code as
 * static fields.
 */
package com.prilavia.daoxila.constants;

public class OpenPlatformInfo {
    // APPID
    public static final String APPID = "8";
    public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
    /**
     * This field, USER_ACTION_SET_ID and the two SHANYAN fields are not final, so code can
     * reassign them at run time. Readers then see the current value, while the final fields are
     * inlined into callers as constants.
     */
    public static String APP_SECRET_KEY = "YOUR_APP_SECRET_KEY";
    public static final String UMENG_APPKEY = "YOUR_UMENG_APPKEY";

    public static final String TINGYUN_APPKEY = "YOUR_TINGYUN_APPKEY";

    // 七鱼秘钥
    public static final String QIYU_SECRET_KEY = "YOUR_QIYU_SECRET_KEY";

    public static String USER_ACTION_SET_ID = "YOUR_USER_ACTION_SET_ID";

    public static  OpenPlatformInfo extralLogin = null;
    // 微信 appSecret
    public static final String WEIXIN_APPSECRET = "YOUR_WEIXIN_APPSECRET";
    public static final String amap_key = "YOUR_AMAP_KEY";

    //闪验网关
    public static String SHANYAN_APP_ID = "YOUR_SHANYAN_APP_ID";
    public static String SHANYAN_APP_KEY="YOUR_SHANYAN_APP_KEY";

    /**
     * 腾讯QQ app_id
     */
    public static final String CLIENT_ID_QQ = "YOUR_CLIENT_ID_QQ";
    public static final String XG_V2_ACCESS_ID = "YOUR_XG_V2_ACCESS_ID";
    public static final String XG_V2_ACCESS_KEY = "YOUR_XG_V2_ACCESS_KEY";

}
