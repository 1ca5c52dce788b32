/*
 * Shows one topic's page in a web view and lets the user share the topic or toggle it as a
 * favorite from the toolbar. onCreate reads the passed topic and list position, builds the page
 * address from the topic id, configures the web view, sets the favorite icon, then appends the
 * user id and loads the page. A favorite tap sends an add or cancel request. On success it flips
 * isCollect, swaps the icon and sets a result carrying the position and new state for the caller.
 * mIsCollecting blocks a second request while one is pending.
 */
package com.prilavia.daoxila.activity.topic;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.activity.LoginActivity;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.entity.topic.TopicEntity;
import com.prilavia.daoxila.javascript.PrilaviaJavascriptInterface;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.DialogUtils;
import com.prilavia.daoxila.utils.NetUtils;
import com.prilavia.daoxila.utils.SpUtil;
import com.prilavia.daoxila.utils.WebViewUtils;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;

import im.delight.android.webview.AdvancedWebView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicDetailActivity extends PrilaviaBaseActivity {

    /**
     * Intent extra keys: URL, TOPIC_INFO and POSITION are read from the launching intent (URL only
     * as a constant here), while POSITION and IS_COLLECT are also written into the result intent
     * after a favorite change.
     */
    public static final String URL = "url";
    public static final String TOPIC_INFO = "topic_info";
    public static final String IS_COLLECT = "is_collect";
    public static final String POSITION = "position";

    /**
     * Favorite state as a string: "1" means favorited and anything else (including null) means
     * not. It picks both the toolbar icon and which request collect() sends.
     */
    private String isCollect;
    private FrameLayout root_view;
    private ProgressBar pb_loading;
    private AdvancedWebView webview;
    private TopicEntity topicEntity;
    /**
     * Index of the topic in the caller's list, defaulting to 0, echoed back unchanged in the
     * result so the caller can tell which item changed.
     */
    private int position;
    // 是否显示加载框
    private boolean isShowLoading = true;

    /**
     * Set in initToolbar and updated by the request callbacks, so the icon follows isCollect after
     * each successful toggle.
     */
    private MenuItem collectMenuItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_strategy_detail);
        // Order matters: initData must run first because initToolbar reads isCollect and initUrl
        // reads webViewUrl, and initView must run before initUrl because initUrl loads into the
        // web view.
        initData();
        initView();
        initToolbar();
        initUrl();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posts message 100 with a 10 ms delay. The handler then hides the soft keyboard if it is
        // active, so returning to this screen does not leave it open over the page.
        handler.sendEmptyMessageDelayed(100, 10);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initData() {
        position = getIntent().getIntExtra(POSITION, 0);
        topicEntity = (TopicEntity) getIntent().getSerializableExtra(TOPIC_INFO);
        // Without a topic, webViewUrl stays null so initUrl loads nothing, and isCollect stays
        // null so the icon shows as not favorited.
        if (topicEntity != null) {
            try {
                JSONObject params = new JSONObject();
                params.put("tid", topicEntity.tid);
                // If building the address throws, the exception is only logged and webViewUrl
                // stays null, which makes initUrl return without loading.
                webViewUrl = WebViewUtils.getPrilaviaRequestUrl("https://m.wedding.example/outer/app/topicDetail", params);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // A missing or empty flag from the entity is treated as "1", so such a topic opens
            // with the checked icon and the first tap sends a cancel request.
            if (!TextUtils.isEmpty(topicEntity.isCollect)) {
                isCollect = topicEntity.isCollect;
            } else {
                isCollect = "1";
            }
        }
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar_navigation);
        toolbar.setTitle("");
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.menu_detail_strategy_header);
        toolbar.showOverflowMenu();
        // Takes the item by index 1 rather than by id, so this relies on the favorite action being
        // the second entry of the inflated menu.
        collectMenuItem = toolbar.getMenu().getItem(1);
        if ("1".equals(isCollect)) {
            collectMenuItem.setIcon(R.drawable.bikan_toolbar_collect_checked);
        } else {
            collectMenuItem.setIcon(R.drawable.bikan_toolbar_collect_normal);
        }

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.share:
                        share();
                        break;
                    case R.id.collect:
                        collect();
                        break;
                    default:
                        break;
                }
                // Returns true for every item, so all menu clicks count as handled, even ids
                // without a branch.
                return true;
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {

        root_view = findViewById(R.id.root_view);
        webview = findViewById(R.id.webview);
        pb_loading = findViewById(R.id.pb_loading);
        // 获取焦点
        webview.requestFocus();
        // JavaScript is enabled and a bridge object is exposed to page scripts under the name
        // "prilaviaJavascriptInterface".
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setAllowContentAccess(true);
        webview.addJavascriptInterface(new PrilaviaJavascriptInterface(this), "prilaviaJavascriptInterface");
        webview.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);// 设置缓存机制
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setLoadWithOverviewMode(true);
        webview.getSettings().setDomStorageEnabled(true);
        webview.setGeolocationEnabled(true);
        webview.setMixedContentAllowed(true);
        webview.setCookiesEnabled(true);
        webview.setThirdPartyCookiesEnabled(true);
        webview.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webview.setWebViewClient(mWebViewClient);
        webview.setWebChromeClient(mWebChromeClient);
        webview.setDownloadListener(new MyWebViewDownLoadListener());
    }

    private WebChromeClient mWebChromeClient = new WebChromeClient() {

        public boolean onJsTimeout() {
            return super.onJsTimeout();
        }

        // 新窗口的创建
        public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
            return super.onCreateWindow(view, dialog, userGesture, resultMsg);
        };

        public void onShowCustomView(View view, CustomViewCallback callback) {
            super.onShowCustomView(view, callback);
        }

        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Progress runs 0 to 100. The spinner is hidden as soon as it passes 30 (for example
            // at 31), without waiting for the full load.
            if (newProgress > 30) {
                pb_loading.setVisibility(View.GONE);
            }
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            // The dialog cannot be dismissed without a choice. callback.invoke passes allow or
            // deny, and false as the last argument, so the choice is not retained for later
            // requests.
            new AlertDialog.Builder(TopicDetailActivity.this)
                    .setMessage(origin + " 请求获取您的位置")
                    .setCancelable(false)
                    .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, true, false);
                        }
                    })
                    .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, false, false);
                        }
                    })
                    .show();
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    };

    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Once any page finishes, the flag stays false, so later navigations in this web view
            // never show the spinner again.
            isShowLoading = false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // When there is no network, the spinner is not shown for this navigation.
            if (!NetUtils.isNet(TopicDetailActivity.this)) {
                return;
            }
            if (isShowLoading) {
                pb_loading.setVisibility(View.VISIBLE);
            }
        }

        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Hides the spinner on a load error so it does not keep spinning over a failed page.
            pb_loading.setVisibility(View.GONE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Phone links go to the dialer helper, and returning true stops the web view from
            // loading them itself.
            if (url != null && "tel".equals(url.substring(0, 3))) {
                CommonUtils.openDialPhoneForWeb(TopicDetailActivity.this, url);
                return true;
            }
            // http and https links that WebViewUtils.isSameSite judges to be on another site than
            // the current page open in an outside app through ACTION_VIEW. A failure to start it
            // is only logged, and true is still returned, so the web view does not load it either.
            // Other links return false and load in place.
            if (url != null && url.startsWith("http") && !WebViewUtils.isSameSite(view.getUrl(), url)) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            }
            return false;
        }

        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书无效时不继续加载
            handler.cancel();
        };
    };

    /**
     * Only message 100 is acted on. It is posted from onResume and hides the keyboard for the web
     * view's window.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                InputMethodManager imm = (InputMethodManager) webview.getContext().getSystemService(INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(webview.getApplicationWindowToken(), 0);
                }
            }
        }
    };

    private class MyWebViewDownLoadListener implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // Only the address is passed to the download helper. User agent, content disposition,
            // mime type and length are not used.
            WebViewUtils.downLoadFile(TopicDetailActivity.this, url);
        }
    }

    private void initUrl() {
        if (webViewUrl == null) {
            return;
        }
        // Appends userid only if the address has no "userid" substring anywhere and a user id
        // exists. It joins with "&" when a query is already present, so "a?x=1" becomes
        // "a?x=1&userid=42" and "a" becomes "a?userid=42".
        if (!webViewUrl.contains("userid") && !TextUtils.isEmpty(CommonUtils.getUserId())) {
            if (webViewUrl.contains("?")) {
                webViewUrl += "&userid=" + CommonUtils.getUserId();
            } else {
                webViewUrl += "?userid=" + CommonUtils.getUserId();
            }
        }
        // Cookies are synced before loadUrl so the first request already carries them.
        WebViewUtils.syncCookie(TopicDetailActivity.this, webViewUrl);
        webview.loadUrl(webViewUrl);
    }

    /**
     * 分享
     */
    private void share() {
        // With a topic, the summary is shared as the description, falling back to the title when
        // the summary is empty, along with the page address and cover thumbnail. Without a topic,
        // the app itself is shared.
        if (topicEntity != null) {
            String desc = "";
            if (!TextUtils.isEmpty(topicEntity.summary)) {
                desc = topicEntity.summary;
            } else {
                desc = topicEntity.title;
            }
            DialogUtils.share(this, topicEntity.title, desc, webViewUrl, topicEntity.coverThumbnail);
        } else {
            DialogUtils.shareApp(this);
        }
    }

    /**
     * 收藏
     */
    private void collect() {
        // tid is null when no topic was passed, and the stored user id defaults to "". checkParams
        // rejects both with a toast.
        String tid = topicEntity == null ? null : topicEntity.tid;
        // Any state other than "1", including null, sends the add request. "1" sends the cancel
        // request.
        if (!TextUtils.equals("1", isCollect)) {
            addCollection(SpUtil.getInstance().getString("current_login_user_id", ""), tid);
        } else {
            removeCollection(SpUtil.getInstance().getString("current_login_user_id", ""), tid);
        }
    }

    /**
     * Set to true just before a request is queued and reset in every callback: success, server
     * failure and network error. This way checkParams refuses to start an overlapping toggle.
     */
    private boolean mIsCollecting = false;

    protected void addCollection(String mUserId, String mSid) {
        if (checkParams(mUserId, mSid)) {
            try {
                JSONObject params = new JSONObject();
                params.put("userid", mUserId);
                params.put("tid", mSid);
                mIsCollecting = true;
                PrilaviaStringRequest request = new PrilaviaStringRequest("https://app.wedding.example/owner/setting/addFavoriteTopic", params, new ResponseListener() {

                    @Override
                    public void onSuccess(String rawResult, PrilaviaBaseResult parsedResult) throws JSONException {
                        CommonToast.showToast(TopicDetailActivity.this, "收藏成功");
                        // Success updates icon, state and result together. setResult is called on
                        // each success, so a later toggle overwrites it and the caller receives
                        // the last confirmed state when the screen finishes.
                        collectMenuItem.setIcon(R.drawable.bikan_toolbar_collect_checked);
                        isCollect = "1";
                        mIsCollecting = false;
                        Intent intent = new Intent();
                        intent.putExtra(POSITION, position);
                        intent.putExtra(IS_COLLECT, "1");
                        setResult(RESULT_OK, intent);
                    }

                    @Override
                    public void onFailure(String rawResult, PrilaviaBaseResult parsedResult) {
                        // On failure only the pending flag is cleared. The icon and isCollect keep
                        // their old values, so the user can tap again.
                        mIsCollecting = false;
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mIsCollecting = false;
                    }
                });
                PrilaviaRequestManager.getInstance(this).addRequest(request, this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    protected void removeCollection(String mUserId, String mSid) {
        if (checkParams(mUserId, mSid)) {
            try {
                JSONObject params = new JSONObject();
                params.put("userid", mUserId);
                params.put("tid", mSid);
                mIsCollecting = true;
                PrilaviaStringRequest request = new PrilaviaStringRequest("https://app.wedding.example/owner/setting/cancelFavoriteTopic", params, new ResponseListener() {

                    @Override
                    public void onSuccess(String rawResult, PrilaviaBaseResult parsedResult) throws JSONException {
                        CommonToast.showToast(TopicDetailActivity.this, "已取消收藏");
                        collectMenuItem.setIcon(R.drawable.bikan_toolbar_collect_normal);
                        // Mirrors addCollection: state becomes "0" and the result reports "0" with
                        // the same position.
                        isCollect = "0";
                        mIsCollecting = false;
                        Intent intent = new Intent();
                        intent.putExtra(POSITION, position);
                        intent.putExtra(IS_COLLECT, "0");
                        setResult(RESULT_OK, intent);
                    }

                    @Override
                    public void onFailure(String rawResult, PrilaviaBaseResult parsedResult) {
                        mIsCollecting = false;
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        mIsCollecting = false;
                    }
                });
                PrilaviaRequestManager.getInstance(this).addRequest(request, this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    protected boolean checkParams(String userId, String sid) {
        // Checks run in order: login, user id, topic id, then the pending flag. If not logged in,
        // the login screen opens with this class under "class" and no request is sent. A request
        // already in flight makes this return false with no message.
        if (!CommonUtils.isLogin()) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("class", getClass());
            startActivity(intent);
            return false;
        }
        if (TextUtils.isEmpty(userId)) {
            CommonToast.showToast(this, "userid 不存在");
            return false;
        }
        if (TextUtils.isEmpty(sid)) {
            CommonToast.showToast(this, "sid 不存在");
            return false;
        }
        return !mIsCollecting;
    }

    protected Bundle bundle;

    /**
     * Set in initData, extended with the user id in initUrl, and reused as the shared link in
     * share().
     */
    protected String webViewUrl;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        // Empties the container and blanks the web view first, then destroys it, before the base
        // class teardown.
        destroyWebView();
        webview.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the web view's history. With no history the activity finishes, and the
        // event still falls through to super.onKeyDown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (null != webview && webview.canGoBack()) {
                webview.goBack();
                return true;
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void destroyWebView() {
        // Removes the web view from its container before clearing its history and cache, loading a
        // blank page and freeing memory. onDestroy then calls destroy on it.
        root_view.removeAllViews();
        if (null != webview) {
            webview.clearHistory();
            webview.clearCache(true);
            webview.loadUrl("about:blank");
            webview.freeMemory();
        }
    }

    /**
     * 判断字符串中是否包含中文
     *
     * @param str 待校验字符串
     * @return 是否包含中文
     */
    private boolean isContainsChinese(String str) {
        // Null or empty input returns false. Otherwise the pattern is compiled on each call, and
        // find() returns true as soon as any single character falls in the given range, so one
        // such character in a long string is enough.
        if (!TextUtils.isEmpty(str)) {
            String regex = "[\u4e00-\u9fa5]";
            Pattern p = Pattern.compile(regex);
            Matcher m = p.matcher(str);
            return m.find();
        } else {
            return false;
        }
    }
}
