/*
 * Drives the app's two video players through real screens, with a fake backend signed in as one
 * user. One player is the banner video on the goods page, the other the wedding video reached from
 * the home tab. Each test registers the backend replies it needs with backend.json. It then builds
 * each activity itself from the intent the previous screen started, and waits with
 * TestBackend.idleUntil before reading views. The network type comes from the shadowed
 * ConnectivityManager: onWifi makes it a connected Wi‑Fi network, and a test that skips it keeps
 * the shadow's default network.
 */
package com.prilavia.daoxila.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.Screens;
import com.prilavia.daoxila.TestBackend;
import com.prilavia.daoxila.activity.HomeActivity;
import com.prilavia.daoxila.activity.my.MyWeddingVideoActivity;
import com.prilavia.daoxila.utils.SpUtil;
import com.prilavia.daoxila.v3.V3Router;
import com.prilavia.daoxila.v3.activity.seller.GoodsActivity;
import com.prilavia.daoxila.v3.widget.video.JzvdInBanner;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import static com.prilavia.daoxila.TestBackend.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The video players: a banner video on the goods page, and my wedding video's question about mobile data. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
    /**
     * Served both as the goods banner's videoUrl and as the url in the getMv reply, so both
     * players load the same address.
     */
    private static final String VIDEO = "https://cdn.example/v/wedding.mp4";

    /**
     * A fresh backend for each test, already signed in as "u1"; each backend.json call maps one
     * URL to its reply.
     */
    @Rule
    public TestBackend backend = new TestBackend().signedIn("u1");

    private static void onWifi() {
        // Must run before the player is tapped, because the tap checks the active network to
        // decide whether to ask first.
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    @Test
    public void theGoodsBannerVideoStartsOnATapAndThePageCanBeLeftWhileItPlays() {
        onWifi();
        // The reply has one banner entry carrying the video, and the price that the wait further
        // down looks for.
        backend.json("https://app.wedding.example/outer/goods/detail", ok("{\"cid\":\"21\",\"sid\":\"s1\",\"gid\":\"g1\",\"title\":\"婚礼跟拍\",\"price\":\"5999\","
                + "\"goodsSimpleAttr\":[{\"key\":\"拍摄机位\",\"val\":\"双机位\"}],\"goodsDetailAttr\":[],\"bannerList\":[{\"type\":\"1\",\"videoUrl\":\"" + VIDEO + "\",\"picUrl\":\"p1\"}]}"));
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The router only starts an intent; Screens.next takes that intent so GoodsActivity is
        // built from exactly what the router put in it.
        V3Router.startWeddingSeriesActivity(caller, "21", "s1", "g1");
        ActivityController<GoodsActivity> goods = Robolectric.buildActivity(GoodsActivity.class, Screens.next(caller, GoodsActivity.class)).setup();
        // The price text appears only once the detail reply has been bound, so the banner player
        // exists after this.
        TestBackend.idleUntil(() -> Screens.shows(goods.get(), "¥5999"));
        JzvdInBanner player = goods.get().findViewById(R.id.jzvdInBanner);
        // On Wi‑Fi the tap goes straight to preparing, with no question first.
        Screens.tap(player.startButton);
        assertEquals(JzvdInBanner.CURRENT_STATE_PREPARING, player.currentState);
        // Taking the page through pause, stop and destroy must put the player back to normal, so
        // playback does not outlive the page.
        goods.pause().stop().destroy();
        assertEquals(JzvdInBanner.CURRENT_STATE_NORMAL, player.currentState);
    }

    /** Home → 我的 → my wedding video, its password given, the video shown. */
    private JzvdInBanner weddingVideo() {
        // Stored before HomeActivity is built, so the home screen starts with a city and a phone
        // number already saved.
        SpUtil.getInstance().save("cityName", "上海").save("cityCode", "310000").save("login_phone_number", "13800000000").apply();
        backend.json("https://sns.app.example/App/template/existMv", ok("\"200\""));
        backend.json("https://sns.app.example/App/template/getMv", ok("{\"url\":\"" + VIDEO + "\",\"validity_day\":\"30\"}"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The tabs must be visible before the click on the 我的 tab can take effect.
        TestBackend.idleUntil(() -> home.findViewById(R.id.home_tabs).getVisibility() == View.VISIBLE);
        home.findViewById(R.id.tab_my).performClick();
        TestBackend.idleUntil(() -> home.findViewById(R.id.my_wedding_video_view) != null);
        Screens.tap(home.findViewById(R.id.my_wedding_video_view));
        Intent open = Screens.next(home, MyWeddingVideoActivity.class);
        MyWeddingVideoActivity activity = Robolectric.buildActivity(MyWeddingVideoActivity.class, open).setup().get();
        // MyWeddingVideoActivity opens the password dialog on its own once it starts; the test
        // waits until it is showing.
        TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.et_password)).setText("5201");
        password.findViewById(R.id.btn_confirm).performClick();
        // The video view is shown only after the confirm click is handled, and the player is
        // looked up inside it.
        TestBackend.idleUntil(() -> activity.findViewById(R.id.video_view).isShown());
        return activity.findViewById(R.id.jzvdInBanner);
    }

    @Test
    public void onMobileDataTheWeddingVideoAsksFirstAndPlayStartsItOnce() {
        // No onWifi here, so the tap sees the shadow's default network and has to ask about mobile
        // data.
        JzvdInBanner player = weddingVideo();
        Screens.tap(player.startButton);
        assertTrue(Screens.dialogTexts().contains("您正在使用4G播放，确认继续吗？"));
        // Asking must not start the player; it stays normal until the answer.
        assertEquals(JzvdInBanner.CURRENT_STATE_NORMAL, player.currentState);
        Dialog question = ShadowDialog.getLatestDialog();
        question.findViewById(R.id.btn_confirm).performClick();
        assertEquals(JzvdInBanner.CURRENT_STATE_PREPARING, player.currentState);
        // The latest dialog is still the question, so confirming opened no second dialog.
        assertEquals(question, ShadowDialog.getLatestDialog());
        assertFalse(question.isShowing());
    }

    @Test
    public void onWifiATapStartsTheWeddingVideoOnce() {
        onWifi();
        JzvdInBanner player = weddingVideo();
        // Kept so the test can show further down that the tap opened no new dialog.
        Dialog password = ShadowDialog.getLatestDialog();
        Screens.tap(player.startButton);
        assertEquals(JzvdInBanner.CURRENT_STATE_PREPARING, player.currentState);
        // The password dialog is still the latest one, proving that on Wi‑Fi no mobile-data
        // question was shown.
        assertEquals(password, ShadowDialog.getLatestDialog());
    }
}
