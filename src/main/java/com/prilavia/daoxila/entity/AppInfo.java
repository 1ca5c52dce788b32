/*
 * Keeps one lazily created record of app and device facts. The constructor reads the app id,
 * platform code, channel, package, version and screen size once. The location and accuracy setters
 * keep the value in a field and also save it through SpUtil, and the matching getters prefer the
 * saved string. getInstace builds the record from the application context if init(Context) has not
 * run yet.
 */
package com.prilavia.daoxila.entity;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.prilavia.daoxila.PrilaviaApplication;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.SpUtil;

public class AppInfo {
    private float latitude;
    private float longitude;
    private float accu;
    private static AppInfo mAppInfo;
    /**
     * Defaults to "1202", and the Context constructor sets the same value again; the no-argument
     * constructor keeps this default.
     */
    private String platform = "1202";
    private String appid;
    private String channelCode;
    private String channelName;

    private String versionName;
    private int versionCode;
    private String packageName;
    private int screenWidth;
    private int screenHeight;

    private AppInfo() {

    }

    private AppInfo(Context context) {
        try {
            appid = "8";
            platform = "1202";
            channelCode = CommonUtils.getChannelCode(context);
            channelName = CommonUtils.getChannelName(context);
            packageName = context.getPackageName();
            // Screen metrics are read after this lookup in the same try block, so a
            // NameNotFoundException leaves the version fields and both screen sizes at 0 or null.
            PackageInfo mPackageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = mPackageInfo.versionCode;
            versionName = mPackageInfo.versionName;
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            screenHeight = displayMetrics.heightPixels;
            screenWidth = displayMetrics.widthPixels;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    public static void init(Context context) {
        // Only the first call builds the record; later calls keep the existing one and ignore
        // their context.
        mAppInfo = mAppInfo == null ? new AppInfo(context) : mAppInfo;
    }

    public static AppInfo getInstace() {
        if (mAppInfo == null) {
            init(PrilaviaApplication.getInstance().getApplicationContext());
        }

        return mAppInfo;
    }

    public String getVersionName() {
        return versionName;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    public String getUUID() {
        // Returns an empty string when no uuid has been stored.
        return SpUtil.getInstance().getString("uuid", "");
    }

    public float getLatitude() {
        String latitude = SpUtil.getInstance().getString("Latitude", "");
        // A stored string wins over the in-memory field; for example, a stored "31.2" returns 31.2
        // even if setLatitude was never called in this run.
        if (!TextUtils.isEmpty(latitude))
            return Float.valueOf(latitude);
        return this.latitude;
    }

    public float getAccu() {
        String accu = SpUtil.getInstance().getString("Accu", "");
        if (!TextUtils.isEmpty(accu))
            return Float.valueOf(accu);
        return this.accu;
    }

    public void setAccu(float accu) {
        this.accu = accu;
        // String.valueOf of a float is never empty (even NaN gives "NaN"), so this check always
        // passes and the value is always saved.
        if (!TextUtils.isEmpty(String.valueOf(accu))) {
            SpUtil.getInstance().save("Accu", "" + accu).apply();
        }
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
        if (!TextUtils.isEmpty(String.valueOf(latitude))) {
            SpUtil.getInstance().save("Latitude", "" + latitude).apply();
        }
    }

    /**
     * Uses the lowercase key "longitude", unlike "Latitude" and "Accu", and setLongitude must use
     * the same key; the float is widened to double on return.
     */
    public double getLongitude() {
        String longitude = SpUtil.getInstance().getString("longitude", "");
        if (!TextUtils.isEmpty(longitude))
            return Float.valueOf(longitude);
        return this.longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
        if (!TextUtils.isEmpty(String.valueOf(longitude))) {
            SpUtil.getInstance().save("longitude", "" + longitude).apply();
        }
    }

    public String getAppid() {
        return appid;
    }

    public String getPlatform() {
        return platform;
    }
}
