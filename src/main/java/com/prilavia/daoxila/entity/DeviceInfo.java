/*
 * Lazy singleton holding the phone details the app reports. read() fills the fields from Build,
 * the Android id and, with READ_PHONE_STATE granted, the IMEI. The getters return whatever the
 * last read() stored, and null for any field read() never set. The other helpers query the system
 * on every call and store nothing.
 */
package com.prilavia.daoxila.entity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.prilavia.daoxila.PrilaviaApplication;
import com.prilavia.daoxila.utils.NetUtils;

/**
 * What the app tells the backend about the phone: IMEI (when READ_PHONE_STATE is granted and the
 * system gives it), a device id (the Android id), OS version, brand and model. read() fills them;
 * it runs at start and again once the phone permission is granted.
 */
public class DeviceInfo {

    /**
     * Created on first use and kept for the life of the process.
     */
    private static DeviceInfo instance;

    private String imei;
    private String deviceid;
    private String firmware;
    private String phoneBrand;
    private String phoneModel;

    private DeviceInfo() {
    }

    /**
     * synchronized, so two threads can't each create an instance.
     */
    public static synchronized DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public void read() {
        Context context = PrilaviaApplication.context;
        // The Build values are set before the context check, so they are filled even without an
        // application context.
        firmware = Build.VERSION.RELEASE;
        phoneBrand = Build.BRAND;
        phoneModel = Build.MODEL;
        // Without the application context the device id and IMEI stay as they were.
        if (context == null) {
            return;
        }
        deviceid = getAndroidId(context);
        // Without the permission the IMEI is not touched, so a value from an earlier read stays.
        if (context.checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null) {
                    // Only a SecurityException is caught; it sets the IMEI to null.
                    imei = tm.getImei();
                }
            } catch (SecurityException e) {
                // From Android 10 on, only system apps get the IMEI.
                imei = null;
            }
        }
    }

    public String getImei() {
        return imei;
    }

    public String getDeviceid() {
        return deviceid;
    }

    public String getFirmware() {
        return firmware;
    }

    public String getPhoneBrand() {
        return phoneBrand;
    }

    public String getPhoneModel() {
        return phoneModel;
    }

    @SuppressLint("HardwareIds")
    public String getAndroidId(Context context) {
        // Read from system settings on each call; the same value is stored in deviceid by read().
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    public String getMACaddress(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            // Returns "" when there is no Wi-Fi service or connection info, and on any exception.
            return info == null ? "" : info.getMacAddress();
        } catch (Exception e) {
            return "";
        }
    }

    public String getIpAddress(Context context) {
        // Delegates to NetUtils and adds nothing.
        return NetUtils.getIPAddress(context);
    }

    /** 0 unknown, 1 wifi, 2 mobile. */
    public int getNetworkType(Context context) {
        // Maps NetUtils' type to 1 for Wi-Fi and 2 for mobile; every other value, including none,
        // gives 0.
        switch (NetUtils.getNetType(context)) {
            case WIFI:
                return 1;
            case MOBILE:
                return 2;
            default:
                return 0;
        }
    }

    /** The mobile operator's name, "" when there is none. */
    public String getNetType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Despite the method's name this is the operator's name; a missing service or null name
        // gives "".
        String name = tm == null ? null : tm.getNetworkOperatorName();
        return name == null ? "" : name;
    }
}
