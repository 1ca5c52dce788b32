/*
 * Static helpers for an Android app. They read package and channel metadata, convert units,
 * validate input, open the dialer, format dates and numbers, load images through Glide and probe
 * the device's screen, navigation bar and network. Several methods share state through SpUtil keys
 * and static fields of PrilaviaApplication. For example, current_login_user_id is read by isLogin
 * and getUserId and removed by clearCacheInfo. The last_login_time key is written by the
 * auto-login callback and read by isLoginExpires. Network helpers queue PrilaviaStringRequest
 * objects on PrilaviaRequestManager and only change state in their success callbacks. So values
 * such as baihecheckversion, read by isUpgradeApp, stay null until checkVersion's response has
 * been parsed.
 */
package com.prilavia.daoxila.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.PrilaviaApplication;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.HelpGuideForPageActivity;
import com.prilavia.daoxila.activity.LoginActivity;
import com.prilavia.daoxila.common.PrilaviaAcitivityList;
import com.prilavia.daoxila.customview.CropRoundRadiusTransformation;
import com.prilavia.daoxila.entity.AppInfo;
import com.prilavia.daoxila.entity.AppSwitchEntity;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.CheckVersion;
import com.prilavia.daoxila.entity.City;
import com.prilavia.daoxila.entity.UserInfo;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.mall.LocalShoppingCart;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.DrawableImageViewTarget;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

import java.io.File;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtils {

    /**
     * Alphabet for getDigitRandom; each output character is one of these ten digits, chosen by
     * index.
     */
    private static final String POSSIBLE_DIGIT = "0123456789";
    /**
     * Searched by isHotCity; nothing in this class assigns it, so isHotCity returns false while it
     * is null.
     */
    public static List<City> hotCities;
    /**
     * Screen size cache shared by getScreenWidth and getScreenHeight; zero means not yet measured,
     * and either method fills both fields.
     */
    private static int width;
    private static int height;
    /**
     * Time in milliseconds of the last click that isFastDoubleClick let through; rejected clicks
     * do not update it.
     */
    private static long lastClickTime;
    /**
     * Cached result of isAllScreenDevice; only meaningful once mHasCheckAllScreen is true.
     */
    private static volatile boolean mIsAllScreenDevice;
    private static volatile boolean mHasCheckAllScreen;
    /**
     * Resource entry name that isNavigationBarExist looks for among the decor view's children.
     */
    private static final String NAVIGATION = "navigationBarBackground";

    /**
     * Same string as Context.INPUT_METHOD_SERVICE, used by the keyboard helpers.
     */
    public static final String INPUT_METHOD_SERVICE = "input_method";


    /**
     * 获取application中指定的meta-data,返回渠道值
     */
    public static String getChannelCode(Context context) {
        String metaValue;
        try {
            String chanenlKey = "UMENG_CHANNEL";
            ApplicationInfo applicationInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            // Any failure, including a missing metaData bundle or key, is caught below and turns
            // the result into null.
            metaValue = applicationInfo.metaData.getString(chanenlKey);
            // Keeps the text before the first "##"; for "abc##xyz" this gives "abc". Without "##",
            // indexOf returns -1, substring throws, and the method returns null.
            metaValue = metaValue.substring(0, metaValue.indexOf("##"));
        } catch (Exception e) {
            e.printStackTrace();
            metaValue = null;
        }
        return metaValue;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getNativePhoneNumber(Context context) {
        // Result is never null: a missing TelephonyManager or a null line number both end as an
        // empty string.
        String NativePhoneNumber = null;
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager != null) {
            NativePhoneNumber = telephonyManager.getLine1Number();
        }
        if (NativePhoneNumber != null) {
            // Drops the "+86" prefix so callers get the number without it; other prefixes are left
            // untouched.
            if (NativePhoneNumber.startsWith("+86")) {
                NativePhoneNumber = NativePhoneNumber.substring(3);
            }
        } else {
            NativePhoneNumber = "";
        }
        return NativePhoneNumber;
    }

    public static String getChannelName(Context context) {
        String metaValue = null;
        String chanenlKey = "UMENG_CHANNEL";// 与AndroidManifest.xml中配置的meta-data的name一致
        try {
            ApplicationInfo applicationInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            metaValue = applicationInfo.metaData.getString(chanenlKey);
            // Keeps the text after the first "##"; for "abc##xyz" this gives "xyz", the
            // counterpart of getChannelCode.
            metaValue = metaValue.substring(
                    metaValue.indexOf("##") + 2,
                    metaValue.length());
        } catch (Exception e) {
            e.printStackTrace();
            metaValue = null;
        }
        return metaValue;
    }

    public static String getVersionCode(Context mContext) {

        String versionCode = null;

        try {

            // Uses the int versionCode field of PackageInfo; returns null if the package lookup
            // throws.
            versionCode = String.valueOf(mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode);

        } catch (Exception e) {

            e.printStackTrace();
        }

        return versionCode;
    }

    public static String getVersionName(Context mContext) {

        String versionName = null;
        try {
            // String.valueOf turns a null versionName into the text "null" rather than null.
            versionName = String.valueOf(mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionName;
    }

    public static boolean isUpgradeApp() {

        // The server version comes from checkVersion's last successful response; while it is null
        // or empty, isUpgrade returns false.
        String currentVersion = PrilaviaApplication.baihecheckversion != null && !TextUtils.isEmpty(PrilaviaApplication.baihecheckversion.version) ? PrilaviaApplication.baihecheckversion.version : null;

        if (CommonUtils.isUpgrade(AppInfo.getInstace()
                .getVersionName(), currentVersion)) {
            return true;
        }
        return false;
    }

    /**
     * 判断版本是否要更新
     *
     * @param currentVersion 本地版本
     * @param updateVersion  更新版本
     */
    public static boolean isUpgrade(String currentVersion, String updateVersion) {
        // An empty or null target means no update; currentVersion must be non-null, or the equals
        // call throws.
        if (TextUtils.isEmpty(updateVersion)) {
            return false;
        }
        if (currentVersion.equals(updateVersion)) {
            return false;
        }
        // Splits on literal dots and compares part by part as integers, so each part must be
        // numeric, or Integer.parseInt throws NumberFormatException.
        String[] currentVersionArgs = currentVersion.split("\\.");
        String[] updateVersionArgs = updateVersion.split("\\.");
        int index = currentVersionArgs.length < updateVersionArgs.length ? currentVersionArgs.length
                : updateVersionArgs.length;
        // The first differing part decides. "1.2.3" against "1.3": index 0 is equal, and at index
        // 1 3 > 2 gives true. "1.10" against "1.9" is false because 9 < 10 numerically.
        for (int i = 0; i < index; i++) {
            if (Integer.parseInt(updateVersionArgs[i]) > Integer
                    .parseInt(currentVersionArgs[i])) {
                return true;
            } else if (Integer.parseInt(updateVersionArgs[i]) < Integer
                    .parseInt(currentVersionArgs[i])) {
                return false;
            }
        }
        // All shared parts are equal, so a longer update version counts as newer: "1.2" against
        // "1.2.0" gives true, and the reverse gives false.
        return updateVersionArgs.length > currentVersionArgs.length;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive results to the nearest pixel: with density
        // 3.0, 10.2 dp gives 30.6 + 0.5 = 31.1, which becomes 31.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dp(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding as dp2px in reverse: 31 px at density 3.0 gives 10.33 + 0.5, which becomes
        // 10 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        // After the first measurement, later calls return the cached value without querying the
        // display again.
        if(width > 0){
            return width;
        }

        Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        // Display.getSize reports the size available to the app, which can be smaller than the
        // physical panel; isAllScreenDevice uses getRealSize instead.
        display.getSize(point);
        width = point.x;
        height = point.y;
        return width;
    }

    public static int getScreenHeight(Context context) {
        // Shares the cache with getScreenWidth, so whichever runs first measures both dimensions.
        if(height > 0){
            return height;
        }

        Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        Point point = new Point();
        display.getSize(point);
        width = point.x;
        height = point.y;
        return height;
    }

    public static boolean isNumber(String str) {
        // The star accepts zero digits, so an empty string counts as a number; a null argument
        // throws.
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    public static boolean isFastDoubleClick() {
        // Locked on the class so concurrent callers read and update lastClickTime one at a time.
        synchronized (CommonUtils.class) {
            long time = System.currentTimeMillis();
            long timeD = time - lastClickTime;
            // Only a gap strictly between 0 and 500 ms is a double click. With clicks at 1000,
            // 1300 and 1600 ms, the second is rejected and the third passes, because it is
            // measured against the accepted click at 1000.
            if (0 < timeD && timeD < 500) {
                return true;
            }
            lastClickTime = time;
        }
        return false;
    }
    
    public static boolean isPhoneNumber(String phone) {
        // Requires exactly eleven digits and nothing else; spaces, dashes or a leading "+" fail
        // the match.
        if (!TextUtils.isEmpty(phone) && phone.matches("\\d{11}")) {
            return true;
        }
        return false;
    }

    public static void showKeyboard(Activity activity) {
        try {
            InputMethodManager imm = (InputMethodManager) activity .getSystemService(INPUT_METHOD_SERVICE);
            // isActive gates the toggle, so nothing is shown when the input method reports it is
            // not active.
            if (imm.isActive()) {
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭键盘
     */
    public static void closeKeyboard(Activity activity) {
        try {
            InputMethodManager imm = (InputMethodManager) activity .getSystemService(INPUT_METHOD_SERVICE);
            // activity.getCurrentFocus() can be null, which throws here; the empty catch makes
            // that case a silent no-op.
            if (imm.isActive()) {
                ((InputMethodManager) activity
                        .getSystemService(INPUT_METHOD_SERVICE))
                        .hideSoftInputFromWindow(activity.getCurrentFocus()
                                .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {

        }
    }

    public static boolean isLogin() {
        // A non-empty stored user id is the only test for being logged in; clearCacheInfo removes
        // this key and so turns the result false.
        String userId = SpUtil.getInstance().getString("current_login_user_id", "");
        if (!TextUtils.isEmpty(userId)) {
            return true;
        }
        return false;
    }

    public static void addCoordinate(final Context context) {

        // Skips the upload when either coordinate is exactly 0.0, the value treated as "no
        // location yet".
        if (AppInfo.getInstace().getLongitude() == 0.0 || AppInfo.getInstace().getLatitude() == 0.0) {
            return;
        }

        JSONObject mJSONObject = new JSONObject();

        try {
            // A JSONException leaves the object partly filled, and the request is still sent with
            // whatever was put.
            mJSONObject.put("userid", CommonUtils.getUserId());
            mJSONObject.put("city", SpUtil.getInstance().getCityName());
            mJSONObject.put("cityCode", SpUtil.getInstance().getCityCode());
            mJSONObject.put("coordinate",
                    AppInfo.getInstace().getLongitude() + ","
                            + AppInfo.getInstace().getLatitude());
            mJSONObject.put("sysType", "android");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Fire-and-forget request: all three callbacks are empty, so success and failure have no
        // effect on app state.
        PrilaviaStringRequest request = new PrilaviaStringRequest("https://app.weddingplanner.example/outer/setting/addCoordinate", mJSONObject, new ResponseListener() {
            @Override
            public void onSuccess(String response, PrilaviaBaseResult prilaviaResult) {

            }

            @Override
            public void onFailure(String errorString, PrilaviaBaseResult prilaviaResult) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });
        PrilaviaRequestManager.getInstance(context).addRequest(request, context);
    }

    public static void checkVersion(final Context context) {

        try {
            JSONObject mJsonObject = new JSONObject();

            PrilaviaStringRequest request = new PrilaviaStringRequest("https://app.weddingplanner.example/outer/config/upgrade",
                    mJsonObject, new ResponseListener() {
                @Override
                public void onSuccess(String response, PrilaviaBaseResult prilaviaResult) {

                    try {
                        // The anonymous TypeToken subclass keeps the generic type
                        // PrilaviaDataEntity<CheckVersion> for Gson at runtime.
                        Type type = new TypeToken<PrilaviaDataEntity<CheckVersion>>() {

                        }.getType();

                        // Stores the parsed version on the application, where isUpgradeApp reads
                        // it; a parse failure is swallowed and keeps the previous value.
                        PrilaviaApplication.baihecheckversion = new Gson().<PrilaviaDataEntity<CheckVersion>>fromJson(prilaviaResult.getData(), type).result;

                    } catch (Exception e) {

                    }

                }

                @Override
                public void onFailure(String errorString, PrilaviaBaseResult prilaviaResult) {

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {

                }
            });

            PrilaviaRequestManager.getInstance(context).addRequest(request, context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void customServicePhone(Context mContext) {

        // ACTION_DIAL only opens the dialer with the number filled in; the user still has to place
        // the call.
        Uri uri = Uri.parse("tel:" + getServicePhone(mContext));
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        mContext.startActivity(intent);

    }

    public static String getServicePhone(Context mContext) {

        return mContext.getString(R.string.custom_service_phone);
    }

    public static void openDialPhoneForWeb(Context mContext, String phone) {
        // The argument is parsed as a complete URI, so it must already carry its scheme, for
        // example "tel:…", unlike the other dial helpers.
        Uri uri = Uri.parse(phone);
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        mContext.startActivity(intent);
    }

    public static void openDialPhone(Context mContext, String phone) {

        Uri uri;

        // An empty or null phone falls back to getCityPhone(), which always yields some number.
        if (TextUtils.isEmpty(phone)) {
            uri = Uri.parse("tel:" + getCityPhone());
        } else {
            uri = Uri.parse("tel:" + phone);
        }

        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        mContext.startActivity(intent);
    }

    public static void sellerOpenPhone(Context mContext, String phone) {
        Uri uri = Uri.parse("tel:" + phone);
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        mContext.startActivity(intent);
    }

    public static void openDialPhone(Context mContext) {

        openDialPhone(mContext, "");
    }

    public static String getCityPhone(String phone) {
        // Fallback order: the number passed in, then the saved city phone, then the phone saved
        // under "nationwide_citytel", then the default_phone string resource.
        if(TextUtils.isEmpty(phone)) {
            if(!TextUtils.isEmpty(SpUtil.getInstance().getCityTel())) {
                phone = SpUtil.getInstance().getCityTel();
            } else if(!TextUtils.isEmpty(SpUtil.getInstance().getCityTelForKey("nationwide_citytel"))) {
                phone = SpUtil.getInstance().getCityTelForKey("nationwide_citytel");
            } else {
                phone = PrilaviaApplication.context.getString(R.string.default_phone);
            }
        }

        return phone;
    }

    public static String getCityPhone() {
        return getCityPhone("");
    }

    public static void putCityPhone(String cityName, String cityCode, String cityTel, String cityPinyin) {
        // Writes all four city values in one chained edit committed by apply; getCityPhone later
        // reads the saved phone.
        SpUtil.getInstance()
                .saveCityName(cityName)
                .saveCityCode(cityCode)
                .saveCityTel(cityTel)
                .saveCityPinyin(cityPinyin)
                .apply();
    }

    public static void exit(Context mContext) {

        // 退出至手机桌面
        Intent composeIntent = new Intent(Intent.ACTION_MAIN);
        composeIntent.addCategory(Intent.CATEGORY_HOME);
        // The state below is cleared after the home screen is launched. PrilaviaAcitivityList then
        // ends the account session.
        composeIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mContext.startActivity(composeIntent);

        // The session fields are cleared only after the home intent has been started, in the order
        // described above.
        PrilaviaApplication.myWeddingInfo = null;
        PrilaviaApplication.setUserInfo(null);
        PrilaviaApplication.baihecheckversion = null;
        PrilaviaAcitivityList.getInstance().exitAccount();

        // Removing this flag lets the home advertising dialog be shown again after the next start.
        SpUtil.getInstance().remove("is_show_home_adver_dialog").apply();

    }

    /**
     * 退出相关到引导页面
     */
    public static void exitToGuideHelper(final Context mContext, String tag) {

        // Clears the in-memory user first, then the cart, push notifications, cookies and the
        // saved login keys, before navigating.
        PrilaviaApplication.myWeddingInfo = null;
        PrilaviaApplication.setUserInfo(null);
        SpUtil.getInstance().remove("is_show_home_adver_dialog").apply();
        // 退出登录清空本地购物车
        LocalShoppingCart.clearLocalCart(mContext);
        // 清空推送
        XGPushManager.cancelAllNotifaction(mContext);
        // 清空Cookie
        CookieUtils.clearCookie();
        clearCacheInfo();

        Intent mIntent = new Intent(mContext, HelpGuideForPageActivity.class);
        mIntent.putExtra("from_tag", tag);
        // NEW_TASK with CLEAR_TASK removes every existing activity in the task, so the guide page
        // becomes the only screen and Back cannot return to logged-in pages.
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mContext.startActivity(mIntent);

        // The unregister result arrives asynchronously; on success the callback's data, or an
        // empty string, replaces the stored device token used by auto-login.
        XGPushManager.unregisterPush(mContext.getApplicationContext(), new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                if (data != null) {
                    PrilaviaApplication.deviceToken = data.toString();
                } else {
                    PrilaviaApplication.deviceToken = "";
                }
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
            }
        });

    }

    public static String getUserId() {
        return SpUtil.getInstance().getString("current_login_user_id", "");
    }

    /**
     * 获得当前时间
     */
    public static String getCurrentTimeStamp() {
        Date currentTime = new Date();
        // A new formatter per call, so there is no shared SimpleDateFormat state between threads;
        // output is 14 digits of local time, from year to second.
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyyMMddHHmmss");
        return formatter.format(currentTime);
    }

    /**
     * 产生len长度的随机数
     */
    public static String getDigitRandom(int len) {
        // len 0 gives an empty string; a negative len makes the StringBuilder constructor throw.
        StringBuilder sb = new StringBuilder(len);
        SecureRandom random = new SecureRandom();
        for (int i = 0; i < len; i++) {
            sb.append(POSSIBLE_DIGIT.charAt(random.nextInt(POSSIBLE_DIGIT
                    .length())));
        }
        return sb.toString();
    }

    public static String getUrlStr(String url, HashMap<String, String> param) {

        if (param != null) {
            StringBuffer params = null;

            // Keys and values are appended as they are, without URL encoding, and HashMap gives no
            // order. {"a":"1","b":"2"} yields url + "?a=1&b=2" in either order, and a null value
            // appears as the text "null".
            for (String key : param.keySet()) {
                String value = param.get(key);
                if (params == null) {
                    params = new StringBuffer();
                    params.append("?");
                } else {
                    params.append("&");
                }
                params.append(key);
                params.append("=");
                params.append(value);
            }
            // An empty map leaves params null, so the URL is returned unchanged, with no bare "?".
            if (params != null) {
                url += params.toString();
            }
        }

        return url;

    }

    public static boolean isLoginExpires() {

        // Expired means more than 30 minutes, 1,800,000 ms, since last_login_time; with no saved
        // time the default 0 makes it expired.
        return System.currentTimeMillis() - Long.valueOf(SpUtil.getInstance().getLong("last_login_time", 0L)) > 30 * 60 * 1000;
    }

    public static void autoLogin(final Context mContext) {
        // Does nothing for a logged-out user; otherwise it re-authenticates with no token.
        if (CommonUtils.isLogin()) {
            prilaviaWeddingAutoLogin(mContext, null);
        }
    }

    public static void prilaviaWeddingAutoLogin(final Context context, final String token) {
        try {
            JSONObject mJsonObject = new JSONObject();
            mJsonObject.put("userid", CommonUtils.getUserId());
            mJsonObject.put("deviceType", "1");
            // The token and device token are only sent when non-empty, so the request body carries
            // just userid and deviceType in the minimal case.
            if (!TextUtils.isEmpty(token)) {
                mJsonObject.put("istoken", token);
            }
            if (!TextUtils.isEmpty(PrilaviaApplication.deviceToken)) {
                mJsonObject.put("deviceToken", PrilaviaApplication.deviceToken);
            }
            PrilaviaStringRequest request = new PrilaviaStringRequest("https://app.weddingplanner.example/outer/setting/autologin",
                    mJsonObject, new ResponseListener() {
                @Override
                public void onSuccess(String response,
                                      PrilaviaBaseResult prilaviaResult) {
                    // The login time is saved before parsing, so isLoginExpires resets even if the
                    // user info that follows fails to parse.
                    SpUtil.getInstance().saveLastLoginTime().apply();
                    Type type = new TypeToken<PrilaviaDataEntity<UserInfo>>() {

                    }.getType();
                    // Exceptions thrown here in the callback are not covered by this method's try
                    // block, which only wraps building and queueing the request.
                    PrilaviaApplication.setUserInfo(new Gson().<PrilaviaDataEntity<UserInfo>>fromJson(prilaviaResult.getData(),
                            type).result);
                }

                @Override
                public void onFailure(String errorString,
                                      PrilaviaBaseResult prilaviaResult) {
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {

                }
            });
            PrilaviaRequestManager.getInstance(context).addRequest(request,
                    context);

        } catch (Exception e) {

        }

    }

    /**
     * 判断是否是热点城市
     */
    public static boolean isHotCity(String currCityName) {

        // The nationwide entry is never hot; a null name throws at this equals call.
        if (currCityName.equals("全国")) {
            return false;
        }

        if (hotCities != null) {
            for (int i = 0; i < hotCities.size(); i++) {
                if (currCityName.equals(hotCities.get(i).cityName)) {
                    return true;
                }
            }
        }

        return false;
    }

    public static boolean isBSGSCity() {
        String cityCode = SpUtil.getInstance().getCityCode();
        // Prefix match on the saved city code: any code starting with 110, 310, 4401 or 4403
        // qualifies, for example "110100" or "440300".
        if (cityCode.matches("^110\\d*$") || cityCode.matches("^310\\d*$")
                || cityCode.matches("^4401\\d*$")
                || cityCode.matches("^4403\\d*$")) {
            return true;
        }
        return false;
    }

    public static boolean isBeijingCity() {
        String cityCode = SpUtil.getInstance().getCityCode();
        // Only the 110 prefix of isBSGSCity, with the same prefix rule.
        if (cityCode.matches("^110\\d*$")) {
            return true;
        }
        return false;
    }

    public static void getAppSwitch(Context context) {
        try {
            JSONObject jsonObject = new JSONObject();
            PrilaviaStringRequest request = new PrilaviaStringRequest("https://app.weddingplanner.example/outer/config/appSwitch", jsonObject, new ResponseListener() {
                @Override
                public void onSuccess(String response, PrilaviaBaseResult prilaviaResult) {
                  // Parsing and storage are delegated to saveAppSwitches, which works off this
                  // callback's thread.
                  CommonUtils.saveAppSwitches(prilaviaResult.getData());
                }

                @Override
                public void onFailure(String errorInfo, PrilaviaBaseResult prilaviaResult) {

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {

                }
            });
            PrilaviaRequestManager.getInstance(context).addRequest(request, context);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private static void saveAppSwitches(final String jsonData) {
        // Parsing and the preference writes happen on a new thread, off the response callback.
        // PrilaviaApplication.appSwitchEntity is assigned from that thread.
        new Thread() {
            @Override
            public void run() {
                try {
                    Type type = new TypeToken<PrilaviaDataEntity<AppSwitchEntity>>() {
                    }.getType();
                    PrilaviaDataEntity<AppSwitchEntity> dataEntity = new Gson().fromJson(jsonData, type);
                    // A null result leaves both the in-memory switches and the saved values
                    // untouched.
                    if (dataEntity.result != null) {
                        PrilaviaApplication.appSwitchEntity = dataEntity.result;
                        //保存数据到sp
                        SpUtil.getInstance()
                                .save("lvpai_switch", dataEntity.result.lvpai)
                                .save("MALL_SWITCH", dataEntity.result.mall)
                                .save("forceLogin_switch", dataEntity.result.forceLogin)
                                .save("home_ad_switch", dataEntity.result.homeAd)
                                .save("topic_ad_switch", dataEntity.result.topicAd)
                                .save("mall_ad_switch", dataEntity.result.mallAd)
                                .save("my_ad_switch", dataEntity.result.myAd)
                                .save("home_news_switch", dataEntity.result.homeNews)
                                .save("marriage_mv_switch", dataEntity.result.marriageMv)
                                .apply();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    public static String getScheduleTypeName(String type) {

        // A switch on a String throws NullPointerException for a null argument; an unknown code
        // falls through to null.
        switch (type) {
            case "JH":
                return "确定结婚";
            case "HQ":
                return "婚庆相关";
            case "MY":
                return "蜜月";
            case "HS":
                return "婚纱影楼";
            case "JD":
                return "订婚酒店";
            case "HY":
                return "婚宴酒店";
            case "ZB":
                return "珠宝采购";
            case "YQ":
                return "邀请/名单";
            case "HP_ID":
                return "婚品购置";
            case "CO":
                return "其他";
        }

        return null;
    }

    public static boolean isAppOnForeground(Context context) {
        return false;
    }

    public static String getWeekOfDate(Date dt) {
        String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar cal = Calendar.getInstance();


        cal.setTime(dt);
        // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 indexes the
        // array that starts with Sunday; the guard only matters for values below 1.
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;


        if (w < 0) {
            w = 0;

        }
        return weekDays[w];
    }

    public static String getWeekOfDate(Date dt, String prefix) {
        String[] weekDays = null;
        // The prefix must match one of the two literals exactly; any other value leaves weekDays
        // null, and the lookup below throws.
        if (TextUtils.equals("星期", prefix)) {
            weekDays = new String[]{"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        } else if (TextUtils.equals("周", prefix)) {
            weekDays = new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        }

        Calendar cal = Calendar.getInstance();


        cal.setTime(dt);
        int w = cal.get(Calendar.DAY_OF_WEEK) - 1;


        if (w < 0) {
            w = 0;

        }
        return weekDays[w];
    }

    public static void clearCacheInfo() {
        // Removing current_login_user_id logs the user out for isLogin and getUserId; the other
        // keys reset guide and login page state.
        SpUtil.getInstance()
                .remove("current_login_user_id")
                .remove("is_show_login_page")
                .remove("is_show_guide_page")
                .remove("show_guide_version_code")
                .remove("is_wedding_video")
                .remove("is_mall_login")
                .apply();
    }

    public static void toLoginActivity(Context context) {
        context.startActivity(new Intent(context, LoginActivity.class));
    }

    /**
     * @return 转换成数组 如果字符串长度为0,则返回null
     */
    public static String[] convertStrToArray(String str) {
        String[] strArray = null;
        // A null argument throws. "a,b" gives {"a","b"}, and split drops trailing empty strings,
        // so "a,b," also gives two elements.
        if (str.length() > 0) {
            strArray = str.split(","); // 拆分字符为"," ,然后把结果交给数组strArray
        }
        return strArray;
    }

    /**
     * 集合转字符串加","
     */
    public static String listToString(List<String> list) {
        StringBuilder sb = new StringBuilder();
        // A null or empty list gives ""; ["a","b","c"] gives "a,b,c", with no separator after the
        // last element.
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (i < list.size() - 1) {
                    sb.append(list.get(i) + ",");
                } else {
                    sb.append(list.get(i));
                }
            }
        }
        return sb.toString();

    }

    /**
     * 集合转字符串加|
     */
    public static String listToLineString(List<String> list) {
        StringBuilder sb = new StringBuilder();
        // Same joining as listToString with "|": ["a","b"] gives "a|b".
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (i < list.size() - 1) {
                    sb.append(list.get(i) + "|");
                } else {
                    sb.append(list.get(i));
                }
            }
        }
        return sb.toString();

    }

    /**
     * 数组按字符串长度从小到大排序
     */
    public static void sortStringArray(String[] strArray) {
        // Sorts in place, shortest first, by comparing position i with every later position, from
        // the end backward. ["ccc","a","bb"] becomes ["bb","a","ccc"] and then ["a","bb","ccc"]
        // during i = 0. Equal lengths are not swapped, but the original order of equal-length
        // strings is not guaranteed.
        for (int i = 0; i < strArray.length; i++) {
            for (int j = strArray.length - 1; j > i; j--) {
                if (strArray[i].length() > strArray[j].length()) {
                    String temp = strArray[i];
                    strArray[i] = strArray[j];
                    strArray[j] = temp;
                }
            }
        }
    }

    /**
     * 判断两个Date相差几天
     */
    public static int differentDays(Date day1, Date day2) {

        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(day1);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(day2);

        // Only calendar dates count, in the default time zone; times of day are ignored, so 23:59
        // and 00:01 of the next day differ by 1.
        int day11 = calendar1.get(Calendar.DAY_OF_YEAR);
        int day22 = calendar2.get(Calendar.DAY_OF_YEAR);


        int year1 = calendar1.get(Calendar.YEAR);
        int year2 = calendar2.get(Calendar.YEAR);

        if(year1 != year2){

            int timeDistance = 0 ;

            // Adds the full length of every year from year1 up to, but not including, year2, then
            // the day-of-year difference. Example: day 365 of a 365-day year to day 1 of the next
            // year gives 365 + (1 - 365) = 1. The first loop only runs when year1 is less than year2;
            // otherwise the second loop subtracts every year from year2 up to, but not including, year1.
            for(int i = year1 ; i < year2 ; i ++)
            {
                // Gregorian leap-year rule: divisible by 4 and not by 100, or divisible by 400.
                if(i%4==0 && i%100!=0 || i%400==0)
                {
                    timeDistance += 366;
                }
                else
                {
                    timeDistance += 365;
                }
            }

            for(int i = year2 ; i < year1 ; i ++)
            {
                if(i%4==0 && i%100!=0 || i%400==0)
                {
                    timeDistance -= 366;
                }
                else
                {
                    timeDistance -= 365;
                }
            }

            return timeDistance + (day22-day11) ;
        }
        System.out.println("判断day2 - day1 : " + (day22 - day11));
        // Same year: the result is day2 minus day1, negative when day2 is earlier.
        return day22 - day11;
    }


    /**
     * 通过计算出两个日期之间的毫秒数来得到相差天数
     */
    public static int differentDaysByMillisecond(Date day1, Date day2) {
        // Uses elapsed milliseconds with integer division, which truncates toward zero: 36 hours
        // gives 1 and minus 36 hours gives -1, unlike the calendar count in differentDays.
        return (int) ((day2.getTime() - day1.getTime()) / (1000 * 60 * 60 * 24));
    }

    public static void installApk(Context context,File apkFile){
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if(Build.VERSION.SDK_INT >= 24) {//判读版本是否在7.0以上
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
            Uri apkUri =
                    FileProvider.getUriForFile(context, context.getPackageName()+".fileProvider", apkFile);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
            // setFlags replaces any earlier flags, so each branch sets exactly one flag.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static boolean isHaveStr(String[] values,String value ){
        // Only values[0] is compared: {"x","y"} with "y" gives false. An empty array gives false,
        // and a null value throws.
        if(values.length > 0){
            if(value.equals(values[0])){
                return true;
            }else {
                return false;
            }
        }else {
            return false;
        }
    }
    public static String getAccessID() {

        // Generated once and saved: a 14-digit timestamp followed by 6 random digits, 20
        // characters, that later calls read back unchanged.
        String accessID = SpUtil.getInstance().getString("ACCESS_ID", "");
        if (TextUtils.isEmpty(accessID)) {
            accessID = CommonUtils.getCurrentTimeStamp() + CommonUtils.getDigitRandom(6);
            SpUtil.getInstance().save("ACCESS_ID", accessID).apply();
        }
        return accessID;
    }

    public static String toURLEncoded(String paramString) {
        if (paramString == null || paramString.equals("")) {
            return "";
        }

        try {

            // Rebuilds the string from its bytes in the default charset, read back as UTF-8,
            // before encoding; URLEncoder turns spaces into "+" and non-ASCII characters into %XX
            // sequences.
            String str = new String(paramString.getBytes(), "UTF-8");
            str = URLEncoder.encode(str, "UTF-8");
            return str;
        } catch (Exception localException) {
        }

        return "";
    }

    public static void loadImageView(Context context, String url, ImageView imageView) {
        if (!TextUtils.isEmpty(url)) {
            // Rewrites every occurrence of "legacyimg" in the address to "weddingimg" before
            // loading; an empty url skips the load, and the view keeps whatever it showed.
            if (url.contains("legacyimg")) {
                url = url.replace("legacyimg", "weddingimg");
            }
            Glide.with(context).load(url).into(imageView);
        }
    }

    public static void loadImageView(Context context, String url, ImageView imageView, Transformation<Bitmap> transformation) {
        // The caller's transformation is applied to the decoded bitmap before it is shown.
        RequestOptions options = new RequestOptions().transform(transformation);
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("legacyimg")) {
                url = url.replace("legacyimg", "weddingimg");
            }
            Glide.with(context).load(url).apply(options).into(imageView);
        }
    }

    public static void loadRoundImageView(Context context, String url, ImageView imageView) {
        // Uses the round_image_default_radius dimension, converted to pixels by
        // getDimensionPixelSize.
        CropRoundRadiusTransformation transformation = new CropRoundRadiusTransformation(context, context.getResources().getDimensionPixelSize(R.dimen.round_image_default_radius));
        RequestOptions options = new RequestOptions().transform(transformation);
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("legacyimg")) {
                url = url.replace("legacyimg", "weddingimg");
            }
            Glide.with(context).load(url).apply(options).into(imageView);
        }
    }

    public static void loadRoundImageView(Context context, String url, ImageView imageView, int radius) {
        // The radius is passed as given; unlike the overload above, it is not read from resources.
        CropRoundRadiusTransformation transformation = new CropRoundRadiusTransformation(context, radius);
        RequestOptions options = new RequestOptions().transform(transformation);
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("legacyimg")) {
                url = url.replace("legacyimg", "weddingimg");
            }
            Glide.with(context).load(url).apply(options).into(imageView);
        }
    }

    public static void loadRoundImageView(Context context, String url, ImageView imageView, int radius, CropRoundRadiusTransformation.CropType type) {
        // The crop type is forwarded to CropRoundRadiusTransformation along with the radius.
        CropRoundRadiusTransformation transformation = new CropRoundRadiusTransformation(context, radius, type);
        RequestOptions options = new RequestOptions().transform(transformation);
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("legacyimg")) {
                url = url.replace("legacyimg", "weddingimg");
            }
            Glide.with(context).load(url).apply(options).into(imageView);
        }
    }

    @SuppressLint("CheckResult")
    public static void loadHeadImageView(Context context, String url, ImageView imageView) {
        // The placeholder and error images only apply once a load starts; an empty url loads
        // nothing and leaves the view unchanged.
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("legacyimg")) {
                url = url.replace("legacyimg", "weddingimg");
            }
            RequestOptions options = new RequestOptions().placeholder(R.drawable.user_head_default).error(R.drawable.user_head_default);
            Glide.with(context).load(url).apply(options).into(new DrawableImageViewTarget(imageView));
        }
    }

    /**
     * 将数值转化成整数并按千位分格（如：1,456,321("#,###")）
     */
    public static String formatI3(double value) {
        DecimalFormat formater = new DecimalFormat("#,###");
        // Rounds half up to a whole number before grouping in thousands: 1456321.6 gives
        // "1,456,322".
        return formater.format(Math.round(value));
    }

    /**
     * 将数值转化成保留一位小数的字符串（如：15.4("#.0")）
     */
    public static String formatM1(double value) {
        // The "#" leaves no leading zero, so 0.5 formats as ".5" while 15.44 gives "15.4";
        // DecimalFormat's default rounding is HALF_EVEN.
        DecimalFormat formater = new DecimalFormat("#.0");
        return formater.format(value);
    }

    /**
     * 是否为全面屏设备
     */
    public static boolean isAllScreenDevice(Context mContext) {

        if (mHasCheckAllScreen) {
            return mIsAllScreenDevice;
        }
        // The flag is set before measuring, so the first answer, including the early false below
        // API 21, is cached for all later calls.
        mHasCheckAllScreen = true;
        mIsAllScreenDevice = false;
        // 低于 API 21的，都不会是全面屏。。。
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            Point point = new Point();
            // getRealSize includes system bar areas; sorting the sides makes the test independent
            // of orientation.
            display.getRealSize(point);
            float width, height;
            if (point.x < point.y) {
                width = point.x;
                height = point.y;
            } else {
                width = point.y;
                height = point.x;
            }
            // Long side over short side of at least 1.97 counts: 1080x2160 gives 2.0, which is
            // true, and 1080x1920 gives about 1.78, which is false.
            if (height / width >= 1.97f) {
                mIsAllScreenDevice = true;
            }
        }
        return mIsAllScreenDevice;
    }

    /**
     * @return 导航栏是否显示
     */
    public static boolean isNavigationBarExist(@NonNull Activity activity) {
        ViewGroup vp = (ViewGroup) activity.getWindow().getDecorView();
        if (vp != null) {
            for (int i = 0; i < vp.getChildCount(); i++) {
                vp.getChildAt(i).getContext().getPackageName();
                // getResourceEntryName throws for ids that are not resources; the NO_ID check
                // skips children without an id.
                if (vp.getChildAt(i).getId() != View.NO_ID && NAVIGATION.equals(activity.getResources().getResourceEntryName(vp.getChildAt(i).getId()))) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean checkDeviceHasNavigationBar(Context context) {
        boolean haveNav = ViewConfiguration.get(context).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

        // Assumes on-screen navigation only when the device has neither a permanent menu key nor a
        // hardware back key.
        if (!haveNav && !hasBackKey) {
            // 有导航栏
            return true;
        } else {
            // 无导航栏
            return false;
        }
    }

    public static String getPhoneNumber() {
        return SpUtil.getInstance().getString("login_phone_number", "");
    }

    public static boolean isWifiAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // Requires an active network that is connected and whose type is Wi-Fi.
        if (info != null && info.isConnected()) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                //当前使用无线网络
                return true;
            }
        }
        return false;
    }

    public static boolean is4GAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // Unlike isWifiAvailable, this does not check isConnected; it only needs an active mobile
        // network whose telephony network type equals the single value tested.
        if (info != null) {
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(context.TELEPHONY_SERVICE);
                if (telephonyManager.getNetworkType() == 13) {
                    return true;
                } else {
                    return false;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * 当前任务栈是否属于本应用且包含多个Activity
     */
    public static boolean stackResumed(Context context) {
        ActivityManager am = (ActivityManager) context.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getApplicationContext().getPackageName();
        // Looks only at the topmost task and checks that its base activity belongs to this package
        // and that the task holds more than one activity.
        List<ActivityManager.RunningTaskInfo> tasksInfo = am.getRunningTasks(1);
        if (tasksInfo != null && tasksInfo.size() > 0) {
            ActivityManager.RunningTaskInfo info = tasksInfo.get(0);
            if (info.baseActivity.getPackageName().equals(packageName) && info.numActivities > 1) {
                return true;
            }
        }
        return false;
    }
}
