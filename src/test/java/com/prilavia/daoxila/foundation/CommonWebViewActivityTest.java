package com.prilavia.daoxila.foundation;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.CommonWebViewActivity;
import com.prilavia.daoxila.utils.WebViewUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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

    private CommonWebViewActivity open(Intent intent) {
        return Robolectric.buildActivity(CommonWebViewActivity.class, intent).setup().get();
    }

    private Intent startedBy(java.util.function.Consumer<Activity> caller) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        caller.accept(activity);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsTheTitleAndLoadsThePage() {
        Intent intent = startedBy(a -> WebViewUtils.goCommonViewWithTitle(a, "https://m.service.example/topic/a", "活动"));
        CommonWebViewActivity page = open(intent);

        assertEquals("活动", ((TextView) page.findViewById(R.id.toolbar_title)).getText().toString());
        WebView webView = page.findViewById(R.id.webview);
        assertEquals("https://m.service.example/topic/a", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void commonParamsAreAddedWhenAsked() {
        Intent intent = startedBy(a -> WebViewUtils.goCommonViewWithTitle(a, "https://m.service.example/topic/a", "活动", true));
        String loaded = shadowOf((WebView) open(intent).findViewById(R.id.webview)).getLastLoadedUrl();

        assertTrue(loaded.startsWith("https://m.service.example/topic/a?traceID=1&systemID=2&params="));
        assertTrue(loaded.contains("appId"));
    }

    @Test
    public void shareItemShowsOnlyWithAShareBundle() {
        Intent withShare = startedBy(a -> WebViewUtils.goCommonViewWithShare(a, "https://m.service.example/x", new android.os.Bundle()));
        Intent plain = startedBy(a -> WebViewUtils.goCommonViewForMenu(a, "https://m.service.example/x", true));

        assertTrue(((androidx.appcompat.widget.Toolbar) open(withShare).findViewById(R.id.toolbar)).getMenu().findItem(R.id.web_share).isVisible());
        assertFalse(((androidx.appcompat.widget.Toolbar) open(plain).findViewById(R.id.toolbar)).getMenu().findItem(R.id.web_share).isVisible());
    }
}
