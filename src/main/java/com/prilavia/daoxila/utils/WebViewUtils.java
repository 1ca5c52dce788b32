/*
 * Opens web content in the app's CommonWebViewActivity or in outside apps, prepares WebView
 * settings and cookies, and builds request URLs that carry the app's common parameters. The
 * goCommonView methods each start CommonWebViewActivity with a url plus a different set of extras
 * for title, menu, share and dial options. loadUrl runs syncCookie before loading, so the page
 * request carries the cookie from CookieUtils. getPrilaviaRequestUrl and getPrePvSpm read app
 * info, the city code and the activity stack to tell the server who is calling and which page led
 * here.
 */
package com.prilavia.daoxila.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.activity.CommonWebViewActivity;
import com.prilavia.daoxila.activity.WebViewBaseActivity;
import com.prilavia.daoxila.common.PrilaviaAcitivityList;
import com.prilavia.daoxila.entity.AppInfo;

import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONObject;

public class WebViewUtils {

    /**
     * True when url is on the shown page's host and doesn't go from https to plain http; with no
     * page shown yet, any url is.
     */
    public static boolean isSameSite(String currentUrl, String url) {
        if (currentUrl == null) {
            return true;
        }
        Uri current = Uri.parse(currentUrl);
        Uri target = Uri.parse(url);
        String host = current.getHost();
        if (host == null || !host.equalsIgnoreCase(target.getHost())) {
            return false;
        }
        return !"https".equalsIgnoreCase(current.getScheme()) || "https".equalsIgnoreCase(target.getScheme());
    }

    public static void loadUrl(Context context, WebView webView, String url) {
        // Cookies are written before loadUrl so the first request for url already carries them; in
        // the other order the page would load without them.
        syncCookie(context, url);
        webView.loadUrl(url);
    }

    /**
     * Hands the url to whatever app the system resolves for ACTION_VIEW; an empty or null url does
     * nothing.
     */
    public static void downLoadFile(Context context, String url) {
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            context.startActivity(intent);
        }
    }

    /**
     * These extras are everything CommonWebViewActivity receives from this call, so renaming a key
     * changes what the page gets.
     */
    public static void goCommonViewWithTitle(Context context, String url, String title) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * The caller decides is_init_url_common_params here; the three-argument form sends no such
     * extra.
     */
    public static void goCommonViewWithTitle(Context context, String url, String title, boolean isInitUrlCommonParams) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("is_init_url_common_params", isInitUrlCommonParams);
        context.startActivity(intent);
    }

    public static void goCommonViewWithTitleAndFlowMenu(Context context, String url, String title) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("is_show_menu", true);
        // Turns the menu on and sharing off, while goCommonViewWithShare turns the menu on and
        // supplies a share bundle.
        intent.putExtra("is_show_share", false);
        context.startActivity(intent);
    }

    public static void goCommonViewWithShare(Context context, String url, Bundle bundle) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("is_show_menu", true);
        intent.putExtra("share", bundle);
        context.startActivity(intent);
    }

    public static void goCommonViewWithShareNoMenu(Context context, String url, Bundle bundle) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra("url", url);
        // Sets menu and share on and the "more" option off, passing the share bundle through as
        // given.
        intent.putExtra("is_show_menu", true);
        intent.putExtra("is_show_share", true);
        intent.putExtra("is_show_more", false);
        intent.putExtra("share", bundle);
        context.startActivity(intent);
    }

    public static void goCommonViewByMerchantActivity(Context context, String url) {

        Intent intent = new Intent(context, CommonWebViewActivity.class);

        // Share text and image come from string resources, so every page opened this way shares
        // with the same title, description and thumbnail.
        Bundle bundle = new Bundle();
        bundle.putString("title", context.getString(R.string.activity_detail));
        bundle.putString("share_title", context.getString(R.string.share_merchant_activity_title));
        bundle.putString("share_image", context.getString(R.string.share_app_thumb_url));
        bundle.putString("share_description", context.getString(R.string.share_merchant_activity_desc));
        intent.putExtra("share", bundle);

        intent.putExtra("url", url);
        intent.putExtra("is_show_menu", true);
        context.startActivity(intent);
    }

    public static void goCommonView(Context context, String url) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    /**
     * The result comes back to the given activity's onActivityResult with requestCode.
     */
    public static void goCommonViewForResult(Activity context, String url, int requestCode) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra("url", url);
        context.startActivityForResult(intent, requestCode);
    }

    public static void toJingDong(Context context, String url) {
        // When the package is installed, the url is opened as is, and FLAG_ACTIVITY_NEW_TASK lets
        // this start from a non-activity context. Otherwise the url field is read from the JSON
        // encoded in the url's query and opened instead; if it is missing or empty, nothing
        // starts.
        boolean isJDInstalled = checkPackage(context, "com.jingdong.app.mall");
        if (isJDInstalled) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            String jdurl = getUrlParam(url, "url");
            if (!TextUtils.isEmpty(jdurl)) {
                Uri content_url = Uri.parse(jdurl);
                intent.setData(content_url);
                context.startActivity(intent);
            }

        }
    }

    /**
     * Takes everything after the first "=", URL-decodes it and reads name from it as JSON.
     * Example: "a?p=%7B%22k%22%3A%22v%22%7D" decodes to {"k":"v"}, so name "k" gives "v" and any
     * other name gives "". Text that isn't JSON prints the error and returns null, and with no "="
     * the whole url is decoded.
     */
    public static String getUrlParam(String url, String name) {
        String param = null;
        String stemp = url.substring(url.indexOf("=") + 1);
        String result = null;
        try {
            result = URLDecoder.decode(stemp, "UTF-8");

            JSONObject json = new JSONObject(result);
            param = json.optString(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return param;
    }

    /***
     * 检查手机上是否安装了指定的软件
     */
    public static boolean checkPackage(Context context, String packageName) {
        if (packageName == null || "".equals(packageName))
            return false;
        // getApplicationInfo throws NameNotFoundException for a package that isn't installed, and
        // that becomes false.
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void goCommonViewForMenu(Context context, String url, boolean isShowMenu) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("is_show_menu", isShowMenu);
        context.startActivity(intent);
    }

    public static void goCommonViewForDial(Context context, String url, boolean isShowDialMenu) {
        Intent intent = new Intent(context, CommonWebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("is_show_dial_menu", isShowDialMenu);
        context.startActivity(intent);
    }

    public static void syncCookie(Context context, String url) {
        try {
            LogUtils.log("Nat: webView.syncCookie.url: " + url);
            CookieSyncManager.createInstance(context);
            CookieManager cm = CookieManager.getInstance();
            cm.setAcceptCookie(true);
            // Every existing cookie, session or persistent, is cleared first, so the WebView ends
            // up holding only the app cookie, or none when CookieUtils has none.
            cm.removeSessionCookie();
            cm.removeAllCookie();
            // The old and new cookie reads only feed the log.
            String oldCookie = cm.getCookie(url);

            if (oldCookie != null) {
                LogUtils.log("Nat: webView.syncCookieOutter.oldCookie present");
            }
            StringBuilder sbCookie = new StringBuilder();
            String cookie = CookieUtils.getCookie();
            LogUtils.log("请求的Cookie: " + (TextUtils.isEmpty(cookie) ? "empty" : "set"));
            if (!TextUtils.isEmpty(cookie)) {
                sbCookie.append(cookie);
                String domain = "app.example";
                // The domain and path attributes widen the cookie from url's own host to that
                // domain and every path under it.
                sbCookie.append(String.format(";domain=%s", domain));
                sbCookie.append(String.format(";path=%s", "/"));

                String value = sbCookie.toString();

                cm.setCookie(url, value);
                CookieSyncManager.getInstance().sync();
                String newCookie = cm.getCookie(url);
                if (newCookie != null) {
                    LogUtils.log("Nat: webView.syncCookie.newCookie present");
                }
            }
        } catch (Exception e) {
            // Any failure is logged and swallowed, so loadUrl still loads the page.
            LogUtils.log("Nat: webView.syncCookie failed: " + e.toString());
        }
    }

    public static void synWebViewCookies(Context context, String url) {
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();//关键类。
        cookieManager.setAcceptCookie(true);
        // Unlike syncCookie, only session cookies are removed; persistent cookies stay, and the
        // stored "webview_cookie" string, empty by default, is set for url.
        cookieManager.removeSessionCookie();
        cookieManager.setCookie(url, SpUtil.getInstance().getString("webview_cookie", ""));

        CookieSyncManager.getInstance().sync();
    }

    /**
     * Adds app, channel, city, user and referrer fields to params, writing into the caller's
     * JSONObject, then appends them to url as one URL-encoded params value. A null params starts
     * from an empty object.
     */
    public static String getPrilaviaRequestUrl(String url, JSONObject params) {
        if (params == null) {
            params = new JSONObject();
        }
        try {
            params.put("appId", AppInfo.getInstace().getAppid());
            params.put("apver", AppInfo.getInstace().getVersionName());
            params.put("channel", AppInfo.getInstace().getChannelName());
            params.put("code", AppInfo.getInstace().getChannelCode());
            params.put("plusChannel", AppInfo.getInstace().getChannelName());
            params.put("plusCode", AppInfo.getInstace().getChannelCode());
            params.put("plusClientVersion", AppInfo.getInstace().getVersionName());
            params.put("plusPlatform", AppInfo.getInstace().getPlatform());
            params.put("cityCode", SpUtil.getInstance().getCityCode());
            params.put("userid", CommonUtils.getUserId());
            params.put("uuid", AppInfo.getInstace().getUUID());
            params.put("accessID", CommonUtils.getAccessID());
            params.put("from", getPrePvSpm());
            // A url that already contains "params" anywhere is returned without the fields.
            // Otherwise the separator is "&" if a "?" exists and "?" if not, and
            // traceID=1&systemID=2 are added unless both names already appear. Example: "h/p"
            // becomes "h/p?traceID=1&systemID=2&params=" plus the encoded JSON.
            if (!url.contains("params")) {
                if (url.contains("?")) {
                    if (url.contains("traceID") && url.contains("systemID")) {
                        url += "&params=" + URLEncoder.encode(params.toString(), "UTF-8");
                    } else {
                        url += "&traceID=" + 1 + "&systemID=" + 2 + "&params=" + URLEncoder.encode(params.toString(), "UTF-8");
                    }
                } else {
                    if (url.contains("traceID") && url.contains("systemID")) {
                        url += "?params=" + URLEncoder.encode(params.toString(), "UTF-8");
                    } else {
                        url += "?traceID=" + 1 + "&systemID=" + 2 + "&params=" + URLEncoder.encode(params.toString(), "UTF-8");
                    }
                }
            }

        } catch (Exception e) {
            // Any failure, including a null url, returns null instead of a url.
            e.printStackTrace();
            return null;
        }

        return url;
    }

    public static void webViewSetting(WebView webView) {
        webView.requestFocus(View.FOCUS_DOWN);
        webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // Images load automatically only from KitKat on; older releases start with automatic image
        // loading off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setLoadsImagesAutomatically(true);
        } else {
            webView.getSettings().setLoadsImagesAutomatically(false);
        }
        webView.getSettings().setAllowFileAccess(true);
        //启用数据库
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true); // 设置显示缩放按钮
        webView.getSettings().setSupportZoom(true); // 支持缩放
        webView.getSettings().setBlockNetworkImage(false); // 解决图片不显示
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setNeedInitialFocus(true);
        // 支持JS的window.open
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.getSettings().setSaveFormData(false);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON); // 可以使用插件
        webView.getSettings().setGeolocationEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        webView.getSettings().setBuiltInZoomControls(true);
        webView.setScrollbarFadingEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, an https page may load some http content in compatibility mode
            // instead of having all of it blocked.
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }

    /**
     * Unlike the SpmUtils version, this takes no spm and checks no spm type. When the top activity
     * is a WebViewBaseActivity, it returns the page-view spm of the activity below it; otherwise
     * it returns the top activity's own. Example: [A holding "home", a web activity] gives "home",
     * [A holding "home"] also gives "home", and an empty list gives "".
     */
    private static String getPrePvSpm() {
        if (PrilaviaAcitivityList.activityList == null) return "";

        int size = PrilaviaAcitivityList.activityList.size();
        if (size > 0) {
            PrilaviaBaseActivity currActivity = PrilaviaAcitivityList.activityList.get(size - 1);
            if (currActivity instanceof WebViewBaseActivity) {
                if (size > 1) {
                    PrilaviaBaseActivity preActivity = PrilaviaAcitivityList.activityList.get(size - 2);
                    if (preActivity != null && !TextUtils.isEmpty(preActivity.getCurrentPvSpm())) {
                        return preActivity.getCurrentPvSpm();
                    }
                }
            } else {
                if (currActivity != null && !TextUtils.isEmpty(currActivity.getCurrentPvSpm())) {
                    return currActivity.getCurrentPvSpm();
                }
            }

        }
        return "";

    }
}
