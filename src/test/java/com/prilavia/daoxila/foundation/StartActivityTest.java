/*
 * Tests the launcher screen. A plain start leads to the guide or to Home, depending on the stored
 * guide flags. A link or a clicked push given to the launcher is carried into Home and opened from
 * there, and the first Home offers an upgrade dialog. The manifest routes the link to the launcher
 * and requests the location, phone state and install permissions. launch builds a bare launcher
 * and returns the screen it started; openHome signs in, stores the guide flags and a city, runs
 * the launcher with the given intent, waits for its requests to be answered, and builds the Home
 * from the intent the launcher started.
 */
package com.prilavia.daoxila.foundation;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.Screens;
import com.prilavia.daoxila.TestBackend;
import com.prilavia.daoxila.activity.CommonWebViewActivity;
import com.prilavia.daoxila.activity.HelpGuideForPageActivity;
import com.prilavia.daoxila.activity.HomeActivity;
import com.prilavia.daoxila.activity.StartActivity;
import com.prilavia.daoxila.entity.AppInfo;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.SpUtil;
import com.prilavia.daoxila.v3.activity.seller.SellerActivity;
import com.tencent.android.tpush.XGPushClickedResult;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static com.prilavia.daoxila.TestBackend.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    /**
     * The link names the seller target by type and carries cid and sid; the seller test expects
     * cid 3 to arrive as the seller's "type" extra and sid unchanged.
     */
    private static final String LINK = "exampleapp://app.example/start?type=sellerDetail&cid=3&sid=s35";

    @Rule
    public TestBackend backend = new TestBackend();

    /** A returning, signed-in user opens the app with this intent: the Home that the launcher opens. */
    private HomeActivity openHome(Intent launch) {
        Screens.signIn("u1");
        // The flags with the current version code keep the launcher off the guide, so it goes
        // straight to Home.
        SpUtil.getInstance().save("is_show_guide_page", true).save("show_guide_version_code", AppInfo.getInstace().getVersionCode())
                .save("cityName", "上海").save("cityCode", "310000").apply();
        StartActivity launcher = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        // the launcher's requests come back while Home opens
        TestBackend.idleUntilAnswered();
        // Home is built from the exact intent the launcher started, so the link or push extras
        // reach it.
        return Robolectric.buildActivity(HomeActivity.class, Screens.next(launcher, HomeActivity.class)).setup().get();
    }

    private Intent launch() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The launcher finishes itself once it has started the next screen.
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void firstRunOpensTheGuide() {
        // With the cache cleared no guide flags remain, so the launcher opens the guide and tags
        // it as coming from the launcher.
        CommonUtils.clearCacheInfo();
        Intent next = launch();
        assertEquals(HelpGuideForPageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(StartActivity.TAG, next.getStringExtra(HelpGuideForPageActivity.FROM_TAG));
    }

    @Test
    public void storedGuideFlagsOpenHome() {
        // As the guide stores them when it is done.
        SpUtil.getInstance().save("is_show_guide_page", true)
                .save("show_guide_version_code", AppInfo.getInstace().getVersionCode()).apply();
        assertEquals(HomeActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void guideOfAnOlderVersionShowsAgain() {
        SpUtil.getInstance().save("is_show_guide_page", true)
                .save("show_guide_version_code", AppInfo.getInstace().getVersionCode() - 1).apply();
        assertEquals(HelpGuideForPageActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void aLinkOpensHomeThenItsSeller() {
        HomeActivity home = openHome(new Intent(Intent.ACTION_VIEW, Uri.parse(LINK)));
        Intent next = Screens.next(home, SellerActivity.class);
        assertEquals("3", next.getStringExtra("type"));
        assertEquals("s35", next.getStringExtra("sid"));
    }

    @Test
    public void aLinkedPageOfTheAppOpensInItsWebViewAnOutsideOneInTheBrowser() {
        String page = "https://m.service.example/topic/bj?type=bhzl";
        // The page URL is encoded so that its own query stays inside the url parameter instead of
        // splitting into the link's parameters.
        HomeActivity home = openHome(new Intent(Intent.ACTION_VIEW, Uri.parse("exampleapp://app.example/start?type=openUrl&url=" + Uri.encode(page))));
        // A page on the app's own page host opens in the web view screen, with the decoded URL as
        // its extra.
        assertEquals(page, Screens.next(home, CommonWebViewActivity.class).getStringExtra("url"));

        String outside = "https://other.example/page";
        home = openHome(new Intent(Intent.ACTION_VIEW, Uri.parse("exampleapp://app.example/start?type=openUrl&url=" + Uri.encode(outside))));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals(outside, next.getDataString());
        // A page on another host leaves as a plain ACTION_VIEW with no component, for the system
        // to resolve.
        assertNull(next.getComponent());
    }

    @Test
    public void aClickedPushOpensHomeThenItsSeller() {
        // The push's data field is itself a JSON string, hence the double escaping; it carries cid
        // 2 and sid s7.
        HomeActivity home = openHome(new Intent(Intent.ACTION_MAIN).putExtra("message",
                new XGPushClickedResult("{\"type\":\"sellerDetail\",\"data\":\"{\\\"cid\\\":\\\"2\\\",\\\"sid\\\":\\\"s7\\\"}\"}")));
        assertEquals("s7", Screens.next(home, SellerActivity.class).getStringExtra("sid"));
    }

    @Test
    public void theFirstHomeOffersTheUpgrade() {
        // The answer is registered before Home opens, because the first Home sends the upgrade
        // request.
        backend.json("https://app.weddingplanner.example/outer/config/upgrade",
                ok("{\"version\":\"9.0\",\"forced\":\"0\",\"msgContent\":\"修复了一些问题\",\"url\":\"\"}"));
        HomeActivity home = openHome(new Intent(Intent.ACTION_MAIN));
        // The dialog is read only once the tabs show.
        TestBackend.idleUntil(() -> home.findViewById(R.id.home_tabs).isShown());
        assertTrue(Screens.dialogTexts().contains("修复了一些问题"));
    }

    @Test
    public void theLinkResolvesToTheLauncherWhichDeclaresItsPermissions() throws Exception {
        PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
        // The BROWSABLE category and MATCH_DEFAULT_ONLY resolve the link the way a browser would,
        // so the launcher's filter must accept both.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(LINK)).addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(StartActivity.class.getName(), packages.resolveActivity(link, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name);
        String[] requested = packages.getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        assertTrue(Arrays.asList(requested).containsAll(Arrays.asList(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE, Manifest.permission.REQUEST_INSTALL_PACKAGES)));
    }
}
