/*
 * Opens a seller page through SellerPageTest.open, signed in as "u1", using the HOTEL reply plus
 * extra fields. The tests then drive follow, reserve, gift, skin, unclaimed and failed-load cases
 * against a TestBackend that answers each endpoint. Each HOTEL-based reply appends its own fields
 * and then "}" to HOTEL's open object, so the extras land in the same seller object. Replies are
 * registered before the click that sends the request, and each test idles until a toast, a dialog
 * text or a recorded request shows the result.
 */
package com.prilavia.daoxila.seller;

import android.content.Intent;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.Screens;
import com.prilavia.daoxila.TestBackend;
import com.prilavia.daoxila.activity.CommonWebViewActivity;
import com.prilavia.daoxila.activity.LoginActivity;
import com.prilavia.daoxila.v3.activity.seller.SellerActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static com.prilavia.daoxila.TestBackend.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** What a seller's page does: follow, reserve, gifts, its skin, and the unclaimed and empty cases. */
@RunWith(RobolectricTestRunner.class)
public class SellerActionsTest {
    private static final String FOLLOW = "https://api.wedding-app.example/owner/setting/addFavorite";
    private static final String CLIENT = "https://api.wedding-app.example/outer/setting/addclient";
    private static final String RESERVE = "https://api.wedding-app.example/outer/setting/addReserve";
    private static final String RESERVE_XSY = "https://app.example/outer/setting/addReserveXSY";

    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void followingSendsTheSellerAndShowsItFollowed() throws Exception {
        // The json calls are chained, so the follow reply and a client registration answered with
        // status "1" are both set before the page opens.
        backend.json(FOLLOW, ok("{}")).json(CLIENT, ok("{\"status\":\"1\"}"));
        SellerActivity activity = SellerPageTest.open(backend, SellerPageTest.HOTEL + ",\"tagIds\":\"t1\"}", "", "金陵饭店");
        activity.findViewById(R.id.seller_collection_iv).performClick();
        TestBackend.idleUntil(() -> "关注成功".equals(Screens.toast()));
        // The follow request must carry category "3", type "1", the signed-in user "u1" and seller
        // "s7", and the check compares these fields in that order.
        JSONObject sent = backend.sent(FOLLOW);
        assertEquals(Arrays.asList("3", "1", "u1", "s7"), Arrays.asList(sent.getString("category_id"),
                sent.getString("type"), sent.getString("userid"), sent.getString("id")));
    }

    @Test
    public void followingWhenSignedOutOpensLogin() {
        SellerActivity activity = SellerPageTest.open(backend, SellerPageTest.HOTEL + "}", "", "金陵饭店");
        // Signing out only after the page has loaded means that only the follow click sees no
        // user.
        Screens.signOut();
        activity.findViewById(R.id.seller_collection_iv).performClick();
        Screens.next(activity, LoginActivity.class);
        // No follow request was recorded, so the click went to login without calling the backend.
        assertNull(backend.last(FOLLOW));
    }

    @Test
    public void reservingAnUncrawledSellerBooksDirectlyAndAcrawledOneRegisters() throws Exception {
        // Reserve status "3" together with a custom orderButtonTitle; the resulting dialog shows
        // that title.
        backend.json(RESERVE, ok("{\"status\":\"3\"}")).json(CLIENT, ok("{\"status\":\"1\"}"));
        SellerActivity activity = SellerPageTest.open(backend, SellerPageTest.HOTEL + ",\"orderButtonTitle\":\"预约成功啦\"}", "", "金陵饭店");
        activity.findViewById(R.id.layout_learn_more).performClick();
        // Waits for both the recorded request and the dialog text, since either one could appear
        // first.
        TestBackend.idleUntil(() -> backend.last(RESERVE) != null && Screens.dialogTexts().contains("预约成功啦"));
        assertEquals("s7", backend.sent(RESERVE).getString("sid"));
        assertEquals("1", backend.sent(RESERVE).getString("type"));

        // With isCrawl "1" the same button sends a client registration of type "2" instead of a
        // reservation.
        SellerActivity crawled = SellerPageTest.open(backend, SellerPageTest.HOTEL + ",\"isCrawl\":\"1\"}", "", "金陵饭店");
        // Replacing the client reply after the page opens is still in time, because only the click
        // sends that request. Status "0" ends in the failure toast.
        backend.json(CLIENT, ok("{\"status\":\"0\"}"));
        crawled.findViewById(R.id.layout_learn_more).performClick();
        TestBackend.idleUntil(() -> "提交失败，请稍后重试～".equals(Screens.toast()));
        assertEquals("2", backend.sent(CLIENT).getString("type"));
    }

    @Test
    public void gettingAGiftRegistersAndShowsTheResult() throws Exception {
        backend.json(CLIENT, ok("{\"status\":\"1\"}")).json(RESERVE_XSY, ok("\"1\""));
        // An extList entry with extType "7" shows a "到店礼" section, and its item message appears in
        // the claim dialog.
        SellerActivity activity = SellerPageTest.open(backend, SellerPageTest.HOTEL
                + ",\"extList\":[{\"extType\":\"7\",\"extItems\":[{\"msg\":\"到店送喜糖\",\"desc\":\"\"}]}]}", "", "到店送喜糖");
        assertTrue(Screens.shows(activity, "到店礼"));
        Screens.tap(activity, "领取");
        assertTrue(Screens.dialogTexts().contains("到店送喜糖"));
        // The dialog's get button sends a client registration of type "8", and after that the
        // result dialog shows "领取成功".
        Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_get));
        backend.awaitSent(CLIENT, "type", "8");
        TestBackend.idleUntil(() -> Screens.dialogTexts().contains("领取成功"));
    }

    @Test
    public void aPaidSellerWithASchemeTakesItsSkin() {
        // payCert 1 with scheme "2" switches the page's colours: a white seller name and #DDAE71
        // accents. extType "8" adds the "订单礼" entry.
        SellerActivity activity = SellerPageTest.open(backend, SellerPageTest.HOTEL
                + ",\"payCert\":1,\"scheme\":\"2\",\"extList\":[{\"extType\":\"8\",\"extItems\":[]}]}", "", "中山路1号");
        assertEquals(Color.WHITE, ((TextView) activity.findViewById(R.id.seller_name)).getCurrentTextColor());
        assertEquals(Color.parseColor("#DDAE71"), Screens.find(activity, "全部菜单(6)").getCurrentTextColor());
        assertEquals(Color.parseColor("#DDAE71"), Screens.find(activity, "订单礼").getCurrentTextColor());
        // The case tab strip's first child holds one TextView per case group; the first tab is
        // white and the second is #DDAE71.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.caseTab)).getChildAt(0);
        assertEquals(Color.WHITE, ((TextView) tabs.getChildAt(0)).getCurrentTextColor());
        assertEquals(Color.parseColor("#DDAE71"), ((TextView) tabs.getChildAt(1)).getCurrentTextColor());
    }

    @Test
    public void anUnclaimedSellerShowsTitlesOnlyAndItsIntroduction() {
        // claimed "0" with isIntroduce 1 shows titles without prices, plus the introduction. The
        // desc passed to the router, "附近好评商家", is shown on the page.
        SellerActivity activity = SellerPageTest.open(backend, "{\"cid\":\"2\",\"sid\":\"s7\",\"title\":\"小花婚庆\",\"claimed\":\"0\","
                + "\"isIntroduce\":1,\"description\":\"十年老店\",\"goodsList\":[{\"gid\":\"g1\",\"title\":\"森系套餐\",\"price\":\"3999\"}],"
                + "\"caseList\":[{\"title\":\"森系\",\"data\":[{\"caseId\":\"c1\",\"title\":\"草坪婚礼\"}]}]}", "附近好评商家", "小花婚庆");
        assertTrue(Screens.texts(activity).containsAll(Arrays.asList("附近好评商家", "商家品牌介绍", "十年老店", "森系套餐", "草坪婚礼")));
        assertFalse(Screens.shows(activity, "¥3999"));
        Screens.tap(activity, "查看详情");
        // The introduction's detail link opens the web view with a URL that contains
        // "storeIntroduce".
        assertTrue(Screens.next(activity, CommonWebViewActivity.class).getStringExtra("url").contains("storeIntroduce"));
    }

    @Test
    public void aSellerThatFailsToLoadShowsNoData() {
        // The detail request fails, and the page is built directly from an Intent with type "3"
        // and sid "s7" rather than through the router.
        backend.json(SellerPageTest.DETAIL, TestBackend.fail(""));
        SellerActivity activity = Robolectric.buildActivity(SellerActivity.class,
                new Intent().putExtra("type", "3").putExtra("sid", "s7")).setup().get();
        TestBackend.idleUntil(() -> Screens.shows(activity, "暂无数据"));
    }
}
