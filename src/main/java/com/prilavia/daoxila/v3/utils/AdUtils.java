/*
 * Gathers device, network, screen, location and app details into an AdParamsBean and returns it as
 * a JSON string built by Gson. Which identifier fields are filled depends on the OS level, and any
 * field whose lookup is skipped or fails is left unset on the bean.
 */
package com.prilavia.daoxila.v3.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import com.prilavia.daoxila.entity.AppInfo;
import com.prilavia.daoxila.entity.DeviceInfo;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.SpUtil;
import com.prilavia.daoxila.utils.sy.AbScreenUtils;
import com.prilavia.daoxila.v3.entity.ad.AdParamsBean;
import com.google.gson.Gson;
import com.tencent.tpns.baseapi.base.util.Md5;

public class AdUtils {

    public static String getParams(Context context) {
        AdParamsBean params = new AdParamsBean();
        // Falls back to the string "0" when there is no user id, so this field is never empty.
        params.setUserID(TextUtils.isEmpty(CommonUtils.getUserId()) ? "0" : CommonUtils.getUserId());
        params.setName("weddingapplite");
        params.setBundle("com.example.weddingapp");

        params.setBrand(Build.BRAND);
        params.setMake(Build.MANUFACTURER);
        params.setModel(Build.MODEL);
        // Below Android 10 the IMEI and its MD5 are sent. From Android 10 on those fields stay
        // unset and the OAID is used instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            params.setImei(DeviceInfo.getInstance().getImei());
            params.setImeiMD5(Md5.md5(params.getImei()));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The OAID is sent only if a value was stored earlier under the "oaid" preference key;
            // the null default separates "never stored" from a stored value.
            if (SpUtil.getInstance().getString("oaid", null) != null) {
                params.setOaid(SpUtil.getInstance().getString("oaid", ""));
                params.setOaidMD5(Md5.md5(params.getOaid()));
            }
        }

        params.setAndroid_id(DeviceInfo.getInstance().getAndroidId(context));
        params.setMac(DeviceInfo.getInstance().getMACaddress(context));
        params.setIp(DeviceInfo.getInstance().getIpAddress(context));
        params.setOs_type("Android");
        params.setOs_version(Build.VERSION.RELEASE);
        params.setConnection_type(DeviceInfo.getInstance().getNetworkType(context));
        params.setOrientation(1);
        params.setCarrier(DeviceInfo.getInstance().getNetType(context));
        AdParamsBean.Screen screen = new AdParamsBean.Screen();
        screen.setW(AbScreenUtils.getScreenWidth(context, false));
        screen.setH(AbScreenUtils.getScreenHeight(context, false));
        screen.setDpi(AbScreenUtils.getDpi(context));
        AdParamsBean.Geo geo = new AdParamsBean.Geo();
        // Appending an empty string converts each value to text, since the Geo fields are set as
        // strings.
        geo.setLat(AppInfo.getInstace().getLatitude() + "");
        geo.setLon(AppInfo.getInstace().getLongitude() + "");
        geo.setAccu(AppInfo.getInstace().getAccu() + "");
        params.setScreen(screen);
        params.setGeo(geo);
        PackageManager packageManager = context.getPackageManager();
        try {
            // If the package lookup fails, the stack trace is printed and apver stays unset, while
            // building the request carries on.
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            params.setApver(packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A new WebView is constructed on every call just to read its default user-agent string,
        // so each call pays the cost of creating a WebView.
        params.setUa(new WebView(context).getSettings().getUserAgentString());
        return new Gson().toJson(params);
    }
}
