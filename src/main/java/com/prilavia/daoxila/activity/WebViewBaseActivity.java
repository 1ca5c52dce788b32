package com.prilavia.daoxila.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.prilavia.daoxila.javascript.PrilaviaJavascriptInterface;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.WebViewUtils;

/**
 * Base of the screens that show the app's web pages: the WebView gets the common settings, the
 * page bridge (prilaviaJavascriptInterface), the login cookie before each load, http(s) links
 * on the shown page's site open in place and other ones in the browser, tel: links in the dialer
 * and other schemes in the app that handles them; back
 * goes back in the page history first.
 */
public class WebViewBaseActivity extends PrilaviaBaseActivity {

    protected WebView webView;

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    protected void initWebView(WebView webView) {
        this.webView = webView;
        WebViewUtils.webViewSetting(webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new PrilaviaJavascriptInterface(this), "prilaviaJavascriptInterface");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    if (WebViewUtils.isSameSite(view.getUrl(), url)) {
                        WebViewUtils.loadUrl(WebViewBaseActivity.this, view, url);
                    } else {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (url.startsWith("tel:")) {
                    CommonUtils.openDialPhoneForWeb(WebViewBaseActivity.this, url);
                } else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }
        });
    }

    protected void loadUrl(String url) {
        WebViewUtils.loadUrl(this, webView, url);
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
