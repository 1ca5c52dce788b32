/*
 * Tests that the web page screen, opened the way callers open it through the WebViewUtils helpers,
 * shows the given title and loads the given URL. When its flag is set, the screen appends the
 * common query and a params value to that URL. It shows the share menu item only when a share
 * bundle is passed. open routes a caller's start call through Screens.routed and returns the
 * launched screen, so each test works on the real intent a helper builds.
 */
package com.prilavia.daoxila.foundation;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.Screens;
import com.prilavia.daoxila.activity.CommonWebViewActivity;
import com.prilavia.daoxila.utils.WebViewUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The web page screen as WebViewUtils opens it: the title from the caller, the page loaded, and
 * the common request params added when asked.
 */
@RunWith(RobolectricTestRunner.class)
public class CommonWebViewActivityTest {

    private static CommonWebViewActivity open(Consumer<Activity> caller) {
        // The lambda calls a WebViewUtils helper on a caller activity, and Screens.routed builds
        // the screen that call started.
        return Screens.routed(CommonWebViewActivity.class, caller);
    }

    @Test
    public void showsTheTitleAndLoadsThePage() {
        CommonWebViewActivity page = open(a -> WebViewUtils.goCommonViewWithTitle(a, "https://m.service.example/topic/a", "活动"));

        assertEquals("活动", ((TextView) page.findViewById(R.id.toolbar_title)).getText().toString());
        WebView webView = page.findViewById(R.id.webview);
        // The WebView shadow records the last URL passed to loadUrl, which must equal the helper's
        // URL unchanged when no params are asked for.
        assertEquals("https://m.service.example/topic/a", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void commonParamsAreAddedWhenAsked() {
        CommonWebViewActivity page = open(a -> WebViewUtils.goCommonViewWithTitle(a, "https://m.service.example/topic/a", "活动", true));
        String loaded = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();

        // With the flag true, the URL gains the fixed trace and system query followed by a params
        // value, and that value carries the appId field that requests also merge in.
        assertTrue(loaded.startsWith("https://m.service.example/topic/a?traceID=1&systemID=2&params="));
        assertTrue(loaded.contains("appId"));
    }

    @Test
    public void shareItemShowsOnlyWithAShareBundle() {
        Toolbar withShare = open(a -> WebViewUtils.goCommonViewWithShare(a, "https://m.service.example/x", new Bundle())).findViewById(R.id.toolbar);
        // Same URL but no share bundle: the share item is still in the toolbar menu, only hidden.
        Toolbar plain = open(a -> WebViewUtils.goCommonViewForMenu(a, "https://m.service.example/x", true)).findViewById(R.id.toolbar);

        assertTrue(withShare.getMenu().findItem(R.id.web_share).isVisible());
        assertFalse(plain.getMenu().findItem(R.id.web_share).isVisible());
    }
}
