/*
 * Wraps Android SharedPreferences behind one lazily created shared instance with typed put and get
 * methods. Each getInstance call first rebinds the static sharedPreferences to the named file (or
 * "setting" when no name is given). Every later call on the returned instance then reads and
 * writes that file until the next getInstance call switches it. Puts write one key through its own
 * editor and commit; gets return the stored value or the caller's default.
 */
package com.prilavia.daoxila.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.prilavia.daoxila.PrilaviaApplication;

public class BasePreferenceUtil {

    /**
     * Public key strings for callers to pass as the key argument of the get and put methods.
     */
    public static final String open_chrome_inspect = "open_chrome_inspect";//是否打开chrome调式信息

    public static final String open_data_statistics_toast = "open_data_statistics_toast";//是否打开数据统计

    public static final String force_http = "force_http";//是否强制使用http而不是https


    private static BasePreferenceUtil preferenceUtil;

    /**
     * Protected and static, so subclasses share this same reference: the one the most recent
     * getInstance call assigned.
     */
    protected static SharedPreferences sharedPreferences;

    public static BasePreferenceUtil getInstance(String fileName) {
        // Reassigned on every call, even when the instance already exists; the instance itself
        // holds no file name.
        sharedPreferences = PrilaviaApplication.getInstance().getSharedPreferences(fileName, Context.MODE_PRIVATE);
        if (preferenceUtil == null) {
            preferenceUtil = new BasePreferenceUtil();
        }
        return preferenceUtil;
    }

    public static BasePreferenceUtil getInstance() {
        sharedPreferences = PrilaviaApplication.getInstance().getSharedPreferences("setting",
                Context.MODE_PRIVATE);
        if (preferenceUtil == null) {
            preferenceUtil = new BasePreferenceUtil();
        }
        return preferenceUtil;
    }

    public void putInt(String key, int value) {
        // Each put opens a new editor and commits a single key synchronously, so writing several
        // values costs one commit each.
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putInt(key, value);
        edit.commit();
    }
    public  void  putString(String key,String value) {
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString(key, value);
        edit.commit();
    }
    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putBoolean(key, value);
        edit.commit();
    }
    public int getInt(String key, int defValue) {
        return sharedPreferences.getInt(key, defValue);
    }

    public void putLong(String key, long value) {
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putLong(key, value);
        edit.commit();
    }

    public long getLong(String key, long defValue) {
        return sharedPreferences.getLong(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sharedPreferences.getBoolean(key, defValue);
    }

    public String getString(String key, String defValue) {
        return sharedPreferences.getString(key, defValue);
    }
}
