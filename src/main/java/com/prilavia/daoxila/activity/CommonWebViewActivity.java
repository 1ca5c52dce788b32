/*
 * Reads its options from the launching intent in onCreate and adds the common params to the URL
 * when asked. It then builds the toolbar menu, the title and the progress bar before loading the
 * page. The title is fixed when the intent or the share bundle supplies one; otherwise the page's
 * own title replaces it as it arrives. Menu clicks go through onMenuItem, and the load itself runs
 * through the base class's loadUrl.
 */
package com.prilavia.daoxila.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.DialogUtils;
import com.prilavia.daoxila.utils.WebViewUtils;

/**
 * Shows a web page of the app (extras from WebViewUtils): "url"; "title" (else the share bundle's
 * title, else the page's own); "is_init_url_common_params" adds the common request params to the
 * URL; "is_show_menu" shows the menu, whose share item ("is_show_share", shown when there is a
 * "share" bundle with share_title, share_description, share_image) and more item ("is_show_more", the jump menu)
 * can be turned off; "is_show_dial_menu" shows the call item (the city's service phone).
 */
public class CommonWebViewActivity extends WebViewBaseActivity {

    private TextView tvTitle;
    private ProgressBar pbLoading;
    private String url;
    private Bundle shareBundle;
    /**
     * True when a title came from the extras; it stops onReceivedTitle from overwriting that
     * title.
     */
    private boolean fixedTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_web_view);
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        shareBundle = intent.getBundleExtra("share");
        // An empty or missing url is left alone here, and the check before loadUrl below also
        // skips it.
        if (intent.getBooleanExtra("is_init_url_common_params", false) && !TextUtils.isEmpty(url)) {
            url = WebViewUtils.getPrilaviaRequestUrl(url, null);
        }

        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.inflateMenu(R.menu.menu_common_web_view);
        // Visibility is set from the same extras before any listener is attached. The share item
        // also needs the share bundle, which is why onMenuItem can read shareBundle without a null
        // check.
        initMenu(toolbar.getMenu());
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return onMenuItem(item, toolbar);
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvTitle = findViewById(R.id.toolbar_title);
        String title = intent.getStringExtra("title");
        // Example: with no "title" extra and a share bundle titled "X", the title is fixed to "X".
        // With neither, the view starts blank and fixedTitle stays false.
        if (TextUtils.isEmpty(title) && shareBundle != null) {
            title = shareBundle.getString("title");
        }
        fixedTitle = !TextUtils.isEmpty(title);
        tvTitle.setText(title);

        pbLoading = findViewById(R.id.pb_loading);
        initWebView((WebView) findViewById(R.id.webview));
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                pbLoading.setProgress(newProgress);
                // The bar hides once progress reaches 100 and shows again when a later load
                // reports less.
                pbLoading.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                if (!fixedTitle) {
                    tvTitle.setText(pageTitle);
                }
            }
        });
        if (!TextUtils.isEmpty(url)) {
            loadUrl(url);
        }
    }

    private void initMenu(Menu menu) {
        Intent intent = getIntent();
        boolean showMenu = intent.getBooleanExtra("is_show_menu", false);
        // is_show_share and is_show_more default to true, so once is_show_menu is set both items
        // show unless one is turned off. The dial item ignores is_show_menu.
        menu.findItem(R.id.web_share).setVisible(showMenu && shareBundle != null
                && intent.getBooleanExtra("is_show_share", true));
        menu.findItem(R.id.web_more).setVisible(showMenu && intent.getBooleanExtra("is_show_more", true));
        menu.findItem(R.id.web_dial).setVisible(intent.getBooleanExtra("is_show_dial_menu", false));
    }

    private boolean onMenuItem(MenuItem item, Toolbar toolbar) {
        int id = item.getItemId();
        if (id == R.id.web_share) {
            DialogUtils.share(this, shareBundle.getString("share_title"), shareBundle.getString("share_description"),
                    webView.getUrl() == null ? url : webView.getUrl(), shareBundle.getString("share_image"));
            return true;
        } else if (id == R.id.web_more) {
            showFlowMenu(toolbar);
            return true;
        } else if (id == R.id.web_dial) {
            // Passing null leaves the choice of number to CommonUtils.
            CommonUtils.openDialPhone(this, null);
            return true;
        }
        // Ids not handled here return false, so the click counts as not consumed.
        return false;
    }
}
