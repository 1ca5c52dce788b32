/*
 * Key strings shared by the code that stores these values and the code that reads them back. An
 * entry is found only by its exact string, so changing a value here leaves anything saved under
 * the old string unreachable. Which type of value sits under a key is decided by the code that
 * writes it, not here.
 */
package com.prilavia.daoxila.constants;

public class PreferencesKeys {
    public static final String ADVER_DIALOG_DATE = "adver_dialog_date";
    public static final String IS_SHOW_GUIDE_PAGE = "is_show_guide_page";
    public static final String IS_CATEGORY_TIP_HINT = "is_category_tip_hint";
    public static final String IS_SHOW_LOGIN_PAGE = "is_show_login_page";
    public static final String SHOW_CUSTOMIZATION_ACTIVITY = "show_customization_activity";
    public static final String IS_MALL_LOGIN = "is_mall_login";

    public static final String CURRENT_LOGIN_USER_ID = "current_login_user_id";

    public static final String UUID = "uuid";

    public static final String LOCATION_CITYCODE = "location_cityCode";

    public static final String IS_SHOW_HOME_ADVER_DIALOG = "is_show_home_adver_dialog";

    public static final String IS_SET_USER_SEX_INFO = "is_set_user_sex_info";

    public static final String HOME_TOOL_BUDGET_NUM = "home_tool_budget_num";

    public static final String HOME_TOOL_JIRI_NUM = "home_tool_jiri_num";

    public static final String LAST_LOGIN_TIME = "last_login_time";

    public static final String IS_NEW_REGISTER_USER="is_new_register_user";

    public static final String IS_SHOW_RANKING_ABOUT_DIALOG = "is_show_ranking_about_dialog";

    public static final String LONGITUDE = "longitude";
    /**
     * LATITUDE's value begins with a capital L while LONGITUDE's is all lower case. Keys are
     * matched exactly, so both strings must stay as they are to keep finding stored values.
     */
    public static final String LATITUDE = "Latitude";

    public static final String DEVICE_PHONE_MODEL = "device_phone_model";
    public static final String DEVICE_PHONE_BRAND = "device_phone_brand";
    /**
     * DEVICE_ID, DEVICE_IMEI (further down) and the model, brand and firmware keys are separate
     * entries, so each must be written and read on its own.
     */
    public static final String DEVICE_ID = "device_id";

    public static final String IS_SY_LOGIN = "is_sy_login";

    public static final String LOGIN_PHONE_NUMBER = "login_phone_number";

    public static final String NATIONWIDE_CITYTEL="nationwide_citytel";
    public static final String BEIJING_CITYTEL="beijing_citytel";
    /**
     * groom through wtimeMsgN and waddress use their own field name as the value, in mixed case,
     * unlike the snake_case keys above. wtimeMsg and wtimeMsgN are two distinct keys.
     */
    public static final String groom = "groom";
    public static final String bride = "bride";
    public static final String wtime = "wtime";
    public static final String wtimeMsg = "wtimeMsg";
    public static final String wtimeMsgN = "wtimeMsgN";
    public static final String waddress = "waddress";
    public static final String DEVICE_FIRM_WARE = "device_firm_ware";
    /**
     * These camelCase city keys are separate entries from location_cityCode above, so a value
     * saved under LOCATION_CITYCODE is not found through CITYCODE.
     */
    public static final String CITYNAME = "cityName";
    public static final String CITYCODE = "cityCode";
    public static final String CITY_PINYIN = "cityPinyin";
    public static final String CITYTEL = "cityTel";
    public static final String LVPAI_SWITCH = "lvpai_switch";
    public static final String FORCELOGIN_SWITCH = "forceLogin_switch";
    /**
     * MALL_SWITCH's value is upper case, unlike the other *_switch keys, and lookups are
     * case-sensitive.
     */
    public static final String MALL_SWITCH = "MALL_SWITCH";
    public static final String HQ_DATE = "hq_date";
    public static final String DEVICE_IMEI="device_imei";
    public static final String BANQUET_SWITCH = "banquet_switch";
    public static final String HSLF_SWITCH = "hslf_switch";
    /**
     * The stored key is "Accu" with a capital A, matched exactly.
     */
    public static final String ACCU = "Accu";
    public static final String headPicUrl = "headPicUrl";
    public static final String PHOTO_SWITCH =  "photo_switch";
    public static final String SHOW_GUIDE_VERSION_CODE = "show_guide_version_code";

    public static final String MARRIAGE_MV_SWITCH = "marriage_mv_switch";
    public static final String CATEGORY_SWITCH = "category_switch";

    public static final String BONAIER_SWITCH = "bonaier_switch";
    public static final String CELEBRATION_SWITCH = "celebration_switch";

    public static final String IS_ACTIVATION_KEY = "is_activation_key";
    public static final String HOME_NEWS_SWITCH ="home_news_switch";
    public static final String HOME_AD_SWITCH = "home_ad_switch";
    public static final String MALL_AD_SWITCH = "mall_ad_switch";
    public static final String MY_AD_SWITCH = "my_ad_switch";
    public static final String TOPIC_AD_SWITCH =  "topic_ad_switch";
    public static final String IS_WEDDING_VIDEO = "is_wedding_video";
    /**
     * The constant's name and its value differ: the stored key is has_default_template, without
     * the local part. Anything reading the raw string must use that form.
     */
    public static final String HAS_LOCAL_DEFAULT_TEMPLATE = "has_default_template";
    /**
     * The value is upper case, matching the constant's name.
     */
    public static final String ACCESS_ID = "ACCESS_ID";
}
