/*
 * Wraps the app's default SharedPreferences, opened from PrilaviaApplication.context, with typed
 * reads and chained writes for city, ad-switch, counter and login keys. Writes go into one shared
 * Editor that save, remove and the named setters reuse, each returning this for chaining. Nothing
 * reaches storage until apply() commits the batch and drops the editor, so the next write starts a
 * new one. Reads go straight to the preferences, so a value saved but not yet applied is not
 * visible to the getters.
 */
package com.prilavia.daoxila.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.prilavia.daoxila.PrilaviaApplication;
import com.prilavia.daoxila.entity.City;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SpUtil {
    private SharedPreferences prilaviaPreferences;
    /**
     * Pending batch shared by every writer; it is null between apply() and the next write, and
     * editor() recreates it on demand.
     */
    private SharedPreferences.Editor editor;

    /**
     * The holder class is initialized on the first getInstance() call, under the JVM's
     * class-initialization lock, so PrilaviaApplication.context must be set by then.
     */
    private static class SingleInstanceHolder {
        static SpUtil instance = new SpUtil();
    }

    private SpUtil() {
        prilaviaPreferences = PreferenceManager.getDefaultSharedPreferences(PrilaviaApplication.context);
    }

    private SharedPreferences.Editor editor() {
        if (editor == null) {
            editor = prilaviaPreferences.edit();
        }
        return editor;
    }

    public static SpUtil getInstance() {
        return SingleInstanceHolder.instance;
    }

    /**
     * Each overload keeps the Editor that put returns and returns this, so writes chain as
     * save(k1, v1).save(k2, v2).apply().
     */
    public SpUtil save(String key, String value) {
        editor = editor().putString(key, value);
        return this;
    }

    public SpUtil save(String key, boolean value) {
        editor = editor().putBoolean(key, value);
        return this;
    }

    public SpUtil save(String key, float value) {
        editor = editor().putFloat(key, value);
        return this;
    }

    public SpUtil save(String key, long value) {
        editor = editor().putLong(key, value);
        return this;
    }

    public SpUtil save(String key, int value) {
        editor = editor().putInt(key, value);
        return this;
    }

    public SpUtil remove(String key) {
        editor = editor().remove(key);
        return this;
    }

    /**
     * Sets CommonUtils.hotCities, then queues the tel of each city whose name starts with the
     * characters for "nationwide" or "Beijing" under a fixed key; a later match overwrites an
     * earlier one. These values are stored only after apply(), and a city name shorter than two
     * characters makes substring throw.
     */
    public SpUtil saveHotCities(List<City> list) {
        CommonUtils.hotCities = list;
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                String temp = list.get(i).cityName.substring(0, 2);
                if ("全国".equals(temp)) {
                    SpUtil.getInstance().save("nationwide_citytel", list.get(i).tel);
                } else if ("北京".equals(temp)) {
                    SpUtil.getInstance().save("beijing_citytel", list.get(i).tel);
                }
            }
        }
        return this;
    }

    /**
     * Formats today as yyyy-MM-dd in the default time zone and compares it with the stored date.
     * Returns true when they differ, including when nothing is stored and the empty default is
     * read, and false for the rest of the day once saveHomeAdDialogDate has been applied.
     */
    public boolean isShowHomeAdDialog() {
        String curDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

        return !curDate.equals(getHomeAdDialogDate());
    }

    /**
     * Only queues today's date; isShowHomeAdDialog sees it only after apply().
     */
    public SpUtil saveHomeAdDialogDate() {
        String curDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

       return save("adver_dialog_date", curDate);
    }

    public String getHomeAdDialogDate() {
        return getString("adver_dialog_date", "");
    }


    public String getCityCode() {
        return getString("cityCode", "110000");
    }

    public SpUtil saveCityCode(String cityCode) {
        return save("cityCode", cityCode);
    }

    public String getCityTel() {
        return getString("cityTel", "");
    }

    public SpUtil saveCityTel(String cityTel) {
        return save("cityTel", cityTel);
    }

    public SpUtil saveCityPinyin(String pinyin) {
        return save("cityPinyin", pinyin);
    }

    public String getCityPinyin() {
        return getString("cityPinyin", "");
    }

    /**
     * Reads the per-city tel keys that saveHotCities writes, such as nationwide_citytel or
     * beijing_citytel, and returns an empty string when they are absent.
     */
    public String getCityTelForKey(String cityTelKey) {
        return getString(cityTelKey, "");
    }

    public String getCityName() {
        return getString("cityName", "北京");
    }

    /**
     * Writes straight through the shared editor, so it behaves like save and also needs apply().
     */
    public SpUtil saveCityName(String cityName) {
        editor = editor().putString("cityName", cityName);
        return this;
    }

    public String getHomeAdSwitch() {
        return getString("home_ad_switch", "");
    }

    public String getTopicAdSwitch() {
        return getString("topic_ad_switch", "");
    }

    public String getMallAdSwitch() {
        return getString("mall_ad_switch", "");
    }

    public String getMyAdSwitch() {
        return getString("my_ad_switch", "");
    }

    public String getHomeNewsSwitch() {
        return getString("home_news_switch", "");
    }

    public String getMarriageMvSwitch() {
        return getString("marriage_mv_switch", "");
    }

    /**
     * True when is_wedding_video holds any non-empty string; getWeddingVideoPassword returns that
     * same value.
     */
    public boolean isWeddingVideo() {
        return !TextUtils.isEmpty(getString("is_wedding_video", ""));
    }
    public String getWeddingVideoPassword() {
        return getString("is_wedding_video", "");
    }

    public int getHomeToolBudgetNum(){
        return getInt("home_tool_budget_num", 0);
    }

    public SpUtil setHomeToolBudgetNum(int num) {
        return save("home_tool_budget_num", num);
    }

    public int getHomeToolJIRINum() {
        return getInt("home_tool_jiri_num", 0);
    }

    public SpUtil setHomeToolJIRINum(int num) {
        return save("home_tool_jiri_num", num);
    }

    public String getMallSwitch(){
        return getString("MALL_SWITCH", "");
    }

    public String getForceLoginSwitch(){
        return getString("forceLogin_switch", "");
    }

    /**
     * Stored through the long overload of save, so it must be read back with getLong.
     */
    public SpUtil saveLastLoginTime() {
        return save("last_login_time", System.currentTimeMillis());
    }


    /**
     * Commits the pending batch asynchronously with Editor.apply and then clears the field;
     * calling it with nothing pending creates and applies an empty editor.
     */
    public void apply() {
        editor().apply();
        editor = null;
    }



    /**
     * The getters read the preferences directly and return defaultValue when the key is absent;
     * reading a key stored under another type throws ClassCastException.
     */
    public String getString(String key, String defaultValue) {
        return prilaviaPreferences.getString(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return prilaviaPreferences.getInt(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return prilaviaPreferences.getBoolean(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return prilaviaPreferences.getLong(key, defaultValue);
    }
}
