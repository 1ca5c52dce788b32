/*
 * Opens the home activity as the start screen does, then exercises its tabs, version check,
 * push-click intent, back key, first-run location flow, city picker, ad countdown and schedule
 * shortcut. Before each test the stored city is Shanghai and the city list has one reply. Opening
 * waits until the tab bar is visible, which the tests take as the sign that home is ready. Most
 * replies are registered before opening, but some are registered only for requests that a later
 * tap or refresh makes. Tests that need a user call Screens.signIn; the rest run signed out.
 */
package com.prilavia.daoxila.home;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.prilavia.daoxila.PrilaviaApplication;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.Screens;
import com.prilavia.daoxila.TestBackend;
import com.prilavia.daoxila.activity.CommonWebViewActivity;
import com.prilavia.daoxila.activity.HomeActivity;
import com.prilavia.daoxila.activity.LoginActivity;
import com.prilavia.daoxila.activity.MyWeddingDateActivity;
import com.prilavia.daoxila.activity.SettingsActivity;
import com.prilavia.daoxila.activity.UserIdOptionActivity;
import com.prilavia.daoxila.activity.tool.WeddingScheduleManageAcitivity;
import com.prilavia.daoxila.fragment.HomeFragment;
import com.prilavia.daoxila.fragment.MyProfileFragment;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.SpUtil;
import com.prilavia.daoxila.v3.activity.seller.SellerActivity;
import com.tencent.android.tpush.XGPushClickedResult;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

import static com.prilavia.daoxila.TestBackend.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen and its tabs, opened as the start screen opens it. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabsTest {
    private static final String CITIES = "https://api.app.example/outer/config/getCityList";
    private static final String UPGRADE = "https://app.weddingplanner.example/outer/config/upgrade";

    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * Every test starts with city code 310000 stored, so each request that carries cityCode can be
     * checked against that value.
     */
    @Before
    public void inShanghai() {
        SpUtil.getInstance().save("cityName", "上海").save("cityCode", "310000").apply();
        backend.json(CITIES, ok("{\"cityList\":[{\"cityName\":\"上海市\",\"cityCode\":\"310000\",\"tel\":\"400-021\","
                + "\"pinyin\":\"shanghai\"}],\"hotCityList\":[]}"));
    }

    /**
     * Returns only once home_tabs is visible, so tests never tap tabs before the bar is shown.
     */
    private HomeActivity open(Intent intent) {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        TestBackend.idleUntil(() -> activity.findViewById(R.id.home_tabs).getVisibility() == View.VISIBLE);
        return activity;
    }

    private HomeActivity open() {
        return open(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
    }

    /** Home opened once the launcher's version check has read this upgrade answer. */
    private HomeActivity openAfterVersionCheck(String upgrade) {
        // The upgrade reply is read by the same checkVersion call the launcher makes. The wait
        // ends when baihecheckversion is set, so home sees the answer when it opens.
        backend.json(UPGRADE, ok(upgrade));
        CommonUtils.checkVersion(RuntimeEnvironment.getApplication());
        TestBackend.idleUntil(() -> PrilaviaApplication.baihecheckversion != null);
        return open();
    }

    /**
     * The home tab is checked by default and fills in the city name, shortcuts, categories and
     * feed. The mall entry stays gone because this test never sets the mall switch.
     */
    @Test
    public void homeTabShowsTheCitysShortcutsCategoriesAndFeed() {
        backend.json("https://api.wedding-app.example/outer/config/navigateList",
                ok("[{\"id\":\"1\",\"name\":\"婚纱摄影\",\"icon\":\"\",\"type\":\"1\"}]"));
        backend.json("https://api.wedding-app.example/outer/config/categoriesByCityCode",
                ok("[{\"cid\":\"\",\"name\":\"推荐\"},{\"cid\":\"2\",\"name\":\"婚宴酒店\"}]"));
        backend.json("https://api.weddingapp.example/outer/home/infoFlow",
                ok("[{\"form\":\"store\",\"sname\":\"花田喜事\",\"sid\":\"s1\",\"cid\":\"2\"}]"));
        HomeActivity activity = open();

        TestBackend.idleUntil(() -> Screens.shows(activity, "花田喜事"));
        // the stored city is matched in the city list by its first two characters
        assertTrue(Screens.shows(activity, "上海市"));
        assertTrue(Screens.shows(activity, "婚纱摄影"));
        assertTrue(Screens.shows(activity, "婚宴酒店"));
        assertTrue(((CheckBox) activity.findViewById(R.id.tab_home)).isChecked());
        // Categories are requested for the stored city code.
        assertEquals("310000", backend.sent("https://api.wedding-app.example/outer/config/categoriesByCityCode").optString("cityCode"));
        assertEquals(View.GONE, activity.findViewById(R.id.rl_mall).getVisibility());
    }

    /**
     * Removing the flag makes the first ranking visit show its explanation dialog, and showing it
     * saves the flag as true. "全部" appears alongside the categories that getCid returned.
     */
    @Test
    public void rankingTabListsTheCitysRankings() {
        backend.json("https://api.example/outer/rankinglist/getCid", ok("[{\"cid\":\"2\",\"name\":\"婚宴酒店\"}]"));
        backend.json("https://app.ranking-service.example/outer/rankinglist/home",
                ok("[{\"id\":\"r1\",\"type\":\"1\",\"name\":\"十佳酒店榜\",\"intro\":\"口碑之选\",\"cname\":\"婚宴\"}]"));
        SpUtil.getInstance().remove("is_show_ranking_about_dialog").apply();
        HomeActivity activity = open();
        activity.findViewById(R.id.tab_ranking).performClick();
        // the first visit explains the rankings once
        TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(SpUtil.getInstance().getBoolean("is_show_ranking_about_dialog", false));
        ShadowDialog.getLatestDialog().dismiss();
        TestBackend.idleUntil(() -> Screens.shows(activity, "十佳酒店榜"));
        assertTrue(Screens.shows(activity, "全部"));
        assertTrue(Screens.shows(activity, "婚宴酒店"));
        assertEquals("310000", backend.sent("https://api.example/outer/rankinglist/getCid").optString("cityCode"));
    }

    /**
     * A MALL_SWITCH of "1" brings the mall tab. Its recommendation list is requested starting at
     * page 1.
     */
    @Test
    public void mallTabIsThereWhenTheMallIsOn() {
        SpUtil.getInstance().save("MALL_SWITCH", "1").apply();
        backend.json("https://app.example/outer/mall/recommendGoods", ok("[{\"id\":\"g1\",\"name\":\"喜糖礼盒\","
                + "\"sell_price\":\"19\",\"market_price\":\"29\",\"sale\":\"3\",\"img\":\"\"}]"));
        backend.json("https://app.example/outer/mall/categoryList", ok("[{\"id\":\"0\",\"name\":\"全部\"}]"));
        backend.json("https://app.example/outer/mall/bannerList", ok("[]"));
        backend.json("https://app.example/outer/mall/preferredMerchant", ok("{\"id\":\"s1\",\"name\":\"花店\",\"img\":\"\"}"));
        HomeActivity activity = open();
        activity.findViewById(R.id.tab_mall).performClick();
        TestBackend.idleUntil(() -> Screens.shows(activity, "喜糖礼盒"));
        assertEquals(1, backend.sent("https://app.example/outer/mall/recommendGoods").optInt("page"));
    }

    /**
     * The personal page is requested with viewUid set to the signed-in id. "5" is the follow count
     * from the reply.
     */
    @Test
    public void myTabShowsTheSignedInUsersPage() {
        Screens.signIn("u1");
        backend.json("https://sns.wedding.example/App/common/personPage", ok("{\"nickName\":\"小美\",\"likeNum\":\"3\","
                + "\"fansNum\":\"4\",\"followNum\":\"5\",\"footprintsNum\":\"6\"}"));
        HomeActivity activity = open();
        activity.findViewById(R.id.tab_my).performClick();
        TestBackend.idleUntil(() -> Screens.shows(activity, "小美"));
        assertTrue(Screens.shows(activity, "5"));
        assertEquals("u1", backend.sent("https://sns.wedding.example/App/common/personPage").optString("viewUid"));

        Screens.tap(activity.findViewById(R.id.my_settings));
        Screens.next(activity, SettingsActivity.class);

        // with no comments written yet, the comment entry invites a first one
        backend.json("https://app-api.wedding.example/outer/comment/userCommentCount", ok("\"0\""));
        // The comment-count reply is registered only now because only this tap requests it. A
        // count of "0" opens a dialog instead of the list.
        Screens.tap(activity.findViewById(R.id.my_comment_list));
        TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(Screens.dialogTexts().contains("去赚钱"));
    }

    @Test
    public void myTabsAdEntryOpensTheAdsPage() {
        Screens.signIn("u1");
        // With my_ad_switch at "1", the ad view is created only after the ad reply, hence the wait
        // for it to exist. Its linkUrl is passed to the web screen as the "url" extra.
        SpUtil.getInstance().save("my_ad_switch", "1").apply();
        backend.json("https://app-api.wedding.example/outer/ad/adListByType", ok("[{\"linkUrl\":\"https://m.example/ad\",\"picUrl\":\"\"}]"));
        HomeActivity activity = open();
        activity.findViewById(R.id.tab_my).performClick();
        TestBackend.idleUntil(() -> activity.findViewById(R.id.my_ad_view) != null);
        Screens.tap(activity.findViewById(R.id.my_ad_view));
        assertEquals("https://m.example/ad", Screens.awaitNext(activity, CommonWebViewActivity.class).getStringExtra("url"));
    }

    /**
     * The controller is kept so that a new intent can later reach the same home instance. Signed
     * out, the "my" tab opens login tagged with the profile fragment's class name, and the
     * selection goes back to the home tab.
     */
    @Test
    public void myTabSignedOutOpensLoginWhichComesBackToIt() {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity activity = controller.get();
        TestBackend.idleUntil(() -> activity.findViewById(R.id.home_tabs).getVisibility() == View.VISIBLE);
        activity.findViewById(R.id.tab_my).performClick();
        Intent login = Screens.next(activity, LoginActivity.class);
        assertEquals(MyProfileFragment.class.getName(), login.getStringExtra(LoginActivity.FROM_TAG));
        assertFalse(((CheckBox) activity.findViewById(R.id.tab_my)).isChecked());
        assertTrue(((CheckBox) activity.findViewById(R.id.tab_home)).isChecked());

        // signed in, the login screen brings the single home screen back on the index it names
        Screens.signIn("u1");
        // CURRENT_INDEX 3 selects the "my" tab. Idling the main looper lets the new intent be
        // handled before the checks.
        controller.newIntent(new Intent(activity, HomeActivity.class).putExtra(HomeActivity.CURRENT_INDEX, 3));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(((CheckBox) activity.findViewById(R.id.tab_my)).isChecked());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(MyProfileFragment.TAG).isVisible());
    }

    /**
     * forced "0" hides the must-upgrade button. The APK URL is built on the "prilavia.server"
     * system property so that the download reaches the registered path.
     */
    @Test
    public void aNewerVersionIsOfferedDownloadedAndInstalled() throws Exception {
        backend.bytes("https://dl.example/app/new.apk", new byte[]{1, 2, 3});
        HomeActivity activity = openAfterVersionCheck("{\"version\":\"9.0\",\"forced\":\"0\",\"msgContent\":\"修复了一些问题\","
                + "\"url\":\"" + System.getProperty("prilavia.server") + "/dl.example/app/new.apk\"}");

        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(Screens.dialogTexts().contains("修复了一些问题"));
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_must_upgrade).getVisibility());
        dialog.findViewById(R.id.btn_normal_upgrade).performClick();

        // the download lands on external storage, then the install asks for the unknown-sources setting
        TestBackend.idleUntil(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent next = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, next.getAction());
        // All three served bytes are saved to external storage under the URL's last path segment,
        // and the unknown-app-sources settings screen is started for a result.
        assertEquals(3, new File(Environment.getExternalStorageDirectory(), "new.apk").length());
    }

    /**
     * forced "1" shows the must-upgrade button and makes the dialog ignore cancel, so it is still
     * showing afterwards.
     */
    @Test
    public void aForcedUpgradeCannotBeCancelled() {
        openAfterVersionCheck("{\"version\":\"9.0\",\"forced\":\"1\",\"msgContent\":\"必须更新\",\"url\":\"\"}");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_must_upgrade).getVisibility());
        dialog.cancel();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void anOlderServerVersionOffersNoUpgrade() {
        // the installed 1.0 is newer than the server's 1
        openAfterVersionCheck("{\"version\":\"1\",\"forced\":\"0\",\"msgContent\":\"旧版本\",\"url\":\"\"}");
        // No dialog shows the old version's message.
        assertFalse(Screens.dialogTexts().contains("旧版本"));
    }

    @Test
    public void aClickedPushOpensItsPage() {
        // The "message" extra holds the push's custom content. Its "data" field is a JSON string
        // nested inside it, and that string's cid and sid become the "type" and "sid" extras of
        // the seller screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("message", new XGPushClickedResult("{\"type\":\"sellerDetail\",\"data\":\"{\\\"cid\\\":\\\"2\\\",\\\"sid\\\":\\\"s7\\\"}\"}"));
        HomeActivity activity = open(intent);
        Intent next = Screens.next(activity, SellerActivity.class);
        assertEquals("2", next.getStringExtra("type"));
        assertEquals("s7", next.getStringExtra("sid"));
    }

    /**
     * The first back press only shows a toast and starts nothing. The second, sent right after,
     * starts an intent in the home category, which leaves the app.
     */
    @Test
    public void backTwiceLeavesTheApp() {
        HomeActivity activity = open();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(Screens.toast().startsWith("再按一次退出"));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(activity).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void firstRunWithoutLocationFallsBackToBeijingAndAsksTheNewUser() {
        // With no stored city and an autologin reply that has an empty userid, home asks for
        // permissions including fine location.
        SpUtil.getInstance().remove("cityName").remove("cityCode").apply();
        backend.json("https://api.app.example/outer/setting/autologin", ok("{\"userid\":\"\",\"aiHLShow\":\"0\"}"));
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestBackend.idleUntil(() -> PrilaviaApplication.getUserInfo() != null);
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertTrue(Arrays.asList(asked).contains(Manifest.permission.ACCESS_FINE_LOCATION));

        // All requested permissions are answered as denied. The app then stores Beijing, code
        // 110000, and starts UserIdOptionActivity for a result with request code 130.
        int[] denied = new int[asked.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(0, asked, denied);
        TestBackend.idleUntil(() -> activity.findViewById(R.id.home_tabs).getVisibility() == View.VISIBLE);
        assertEquals("北京", SpUtil.getInstance().getCityName());
        assertEquals("110000", SpUtil.getInstance().getCityCode());
        ShadowActivity.IntentForResult next = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(UserIdOptionActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(130, next.requestCode);
    }

    /**
     * The city list here comes from another URL and has Hangzhou as its single hot city. Row 1 of
     * the city list holds the hot-city grid.
     */
    @Test
    public void choosingAHotCityReloadsTheHomeTabForIt() {
        backend.json("https://hlapp.example/outer/config/getCityList", ok("{\"cityList\":[{\"cityName\":\"杭州\","
                + "\"cityCode\":\"330100\",\"tel\":\"400-0571\",\"pinyin\":\"hangzhou\"}],\"hotCityList\":[{\"cityName\":\"杭州\","
                + "\"cityCode\":\"330100\",\"tel\":\"400-0571\",\"pinyin\":\"hangzhou\"}]}"));
        HomeActivity activity = open();
        Screens.tap(activity.findViewById(R.id.home_location));
        PopupWindow popup = Screens.popup();
        ListView cities = popup.getContentView().findViewById(R.id.city_container);
        TestBackend.idleUntil(() -> cities.getAdapter() != null);
        GridView hot = cities.getAdapter().getView(1, null, cities).findViewById(R.id.grid_city);
        hot.getAdapter().getView(0, null, hot).findViewById(R.id.tv_hot_city_name).performClick();

        // Picking the hot city closes the popup, stores code 330100 and reloads the categories
        // with the new code.
        assertFalse(popup.isShowing());
        assertEquals("330100", SpUtil.getInstance().getCityCode());
        TestBackend.idleUntil(() -> "330100".equals(backend.sent("https://api.wedding-app.example/outer/config/categoriesByCityCode").optString("cityCode")));
        assertTrue(Screens.shows(activity, "杭州"));
    }

    /**
     * Builds an ad reply for position "45" with one ad. Its extra carries a server time and a
     * countdown end time, and the countdown runs over the gap between them.
     */
    private static String countdownAd(String end) {
        return ok("[{\"positionId\":\"45\",\"adList\":[{\"picUrl\":\"\",\"extra\":{\"serverTime\":\"2024-05-01 10:00:00\","
                + "\"djsEndTime\":\"" + end + "\"}}]}]");
    }

    /**
     * The first ad ends five seconds after the server time, so the seconds view shows "5". The
     * refresh loads one that ends an hour after it, so hours shows "1".
     */
    @Test
    public void aReloadedCountdownIsNotEndedByTheOneBeforeIt() {
        String ads = "https://api.wedding-app.example/outer/ad/getAdList";
        backend.json(ads, countdownAd("2024-05-01 10:00:05"));
        HomeActivity activity = open();
        TextView seconds = activity.findViewById(R.id.tv_djs_second_view);
        TestBackend.idleUntil(() -> "5".equals(seconds.getText().toString()));

        backend.json(ads, countdownAd("2024-05-01 11:00:00"));
        ((HomeFragment) activity.getSupportFragmentManager().findFragmentByTag(HomeFragment.TAG)).refresh();
        TextView hours = activity.findViewById(R.id.tv_djs_hour_view);
        TestBackend.idleUntil(() -> "1".equals(hours.getText().toString()));
        // Ten seconds pass, which is enough for the first five-second countdown to have ended. The
        // countdown row stays visible, and hours reads "0" because 1:00:00 minus 10 s is 0:59:50.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_countDownTimer).getVisibility());
        assertEquals("0", hours.getText().toString());
    }

    /**
     * Opens a new home with this schedule reply and waits until the view model holds the data. It
     * then taps the schedule shortcut and returns the activity that the tap started.
     */
    private Intent scheduleToolTarget(String schedule) {
        backend.json("https://app.example/owner/home/scheduleCountDown", ok(schedule));
        HomeActivity activity = open();
        HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().findFragmentByTag(HomeFragment.TAG);
        TestBackend.idleUntil(() -> home.homeViewModel.getScheduleCountDownData().getValue() != null);
        Screens.tap(activity.findViewById(R.id.ll_home_jhsx));
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void theScheduleToolAsksForAWeddingDateFirst() {
        Screens.signIn("u1");
        // isSetHQ "0" sends the shortcut to the wedding-date screen. A second home with isSetHQ
        // "1" and a countdown goes to the schedule manager instead.
        assertEquals(MyWeddingDateActivity.class.getName(), scheduleToolTarget("{\"isSetHQ\":\"0\"}").getComponent().getClassName());
        Intent schedule = scheduleToolTarget("{\"isSetHQ\":\"1\",\"HQCountDown\":{\"days\":\"30\",\"hours\":\"1\","
                + "\"minutes\":\"2\",\"seconds\":\"3\"}}");
        assertEquals(WeddingScheduleManageAcitivity.class.getName(), schedule.getComponent().getClassName());
    }
}
