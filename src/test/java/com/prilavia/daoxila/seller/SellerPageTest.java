/*
 * Holds the shared seller-detail fixture and the open helper that SellerActionsTest reuses. Its
 * test checks that a claimed hotel shows each section and that taps lead to the menu, case, map
 * and tag actions. open signs in, registers the detail reply and only then routes, so the reply is
 * in place before the page's first request.
 */
package com.prilavia.daoxila.seller;

import android.content.Intent;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.Screens;
import com.prilavia.daoxila.TestBackend;
import com.prilavia.daoxila.activity.detail.DetailMapViewActivity;
import com.prilavia.daoxila.v3.V3Router;
import com.prilavia.daoxila.v3.activity.seller.BanquetMenuActivity;
import com.prilavia.daoxila.v3.activity.seller.SellerActivity;
import com.prilavia.daoxila.v3.activity.seller.SellerCaseActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static com.prilavia.daoxila.TestBackend.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A seller's page as the router opens it: its sections and where they lead. */
@RunWith(RobolectricTestRunner.class)
public class SellerPageTest {
    /**
     * Package-private so SellerActionsTest can answer or fail the same detail request.
     */
    static final String DETAIL = "https://api.wedding-seller.example/outer/seller/detail";
    private static final String TAG = "https://api.wedding-app.example/outer/tags/acceptTag";
    /**
     * HOTEL has no closing brace, so callers can append fields and then add "}" themselves.
     */
    static final String HOTEL = "{\"cid\":\"3\",\"sid\":\"s7\",\"title\":\"金陵饭店\",\"claimed\":\"1\","
            + "\"minPrice\":\"3000\",\"maxPrice\":\"5000\",\"address\":\"中山路1号\",\"distance\":\"2km\","
            + "\"longitude\":\"118.8\",\"latitude\":\"32.0\",\"seriesCount\":5,\"menuCount\":6,\"caseCount\":9,"
            + "\"goodsList\":[{\"gid\":\"g1\",\"cid\":\"3\",\"title\":\"水晶厅\"}],"
            + "\"menuList\":[{\"title\":\"喜宴\"},{\"title\":\"福宴\"}],"
            + "\"caseList\":[{\"title\":\"森系\",\"data\":[{\"caseId\":\"c1\",\"title\":\"草坪婚礼\",\"tags\":\"草坪\"},{\"caseId\":\"c2\",\"title\":\"花园婚礼\",\"tags\":\"\"}]},"
            + "{\"title\":\"中式\",\"data\":[{\"caseId\":\"c3\",\"title\":\"红妆\",\"tags\":\"\"}]}],"
            + "\"impressTags\":[{\"tagName\":\"服务好\",\"count\":\"12\",\"isAccept\":\"0\"}],"
            + "\"rankList\":[{\"title\":\"婚宴榜\",\"rank\":\"2\"}],"
            + "\"bannerList\":[{\"picUrl\":\"https://img.example/a.jpg\"}]";

    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * desc is the router's fourth argument, and shown is a text whose appearance marks the page as
     * loaded.
     */
    static SellerActivity open(TestBackend backend, String detail, String desc, String shown) {
        Screens.signIn("u1");
        backend.json(DETAIL, ok(detail));
        SellerActivity activity = Screens.routed(SellerActivity.class,
                caller -> V3Router.startWeddingMerchantActivity(caller, "3", "s7", desc));
        TestBackend.idleUntil(() -> Screens.shows(activity, shown));
        return activity;
    }

    @Test
    public void claimedHotelShowsItsSectionsAndOpensThem() throws Exception {
        SellerActivity activity = open(backend, HOTEL + "}", "", "金陵饭店");
        assertEquals("s7", backend.sent(DETAIL).getString("sid"));
        // The price range reads "¥3000-5000/桌", and the rank joins the list title with "  第2名".
        // seriesCount 5, menuCount 6 and caseCount 9 fill the three see-all labels.
        assertTrue(Screens.texts(activity).containsAll(Arrays.asList("¥3000-5000/桌", "婚宴榜  第2名", "中山路1号", "距您2km",
                "宴会厅", "水晶厅", "全部宴会厅(5)", "婚宴菜单", "喜宴", "福宴", "全部菜单(6)", "商家案例", "森系", "中式",
                "草坪婚礼", "查看全部案例(9)", "用户印象标签", "服务好(12)")));

        Screens.tap(activity, "福宴");
        Intent menu = Screens.next(activity, BanquetMenuActivity.class);
        // menu_index is the tapped title's position in menuList; "福宴" is the second entry, so the
        // index is 1.
        assertEquals(1, menu.getIntExtra("menu_index", -1));

        Screens.tap(activity, "花园婚礼");
        Intent caseIntent = Screens.next(activity, SellerCaseActivity.class);
        // The case screen receives the ids of the tapped case's own group only, c1 and c2, and the
        // index of "花园婚礼" within that group.
        assertEquals(Arrays.asList("c1", "c2"), caseIntent.getStringArrayListExtra("cids"));
        assertEquals(1, caseIntent.getIntExtra("case_index", 0));

        activity.findViewById(R.id.layout_address).performClick();
        Intent map = Screens.next(activity, DetailMapViewActivity.class);
        // The reply's string latitude "32.0" reaches the map as a float inside the location
        // Bundle.
        assertEquals(32.0f, map.getBundleExtra("location").getFloat("latitude"), 0.001);

        Screens.tap(activity, "服务好(12)");
        // Tapping a tag whose isAccept is "0" raises its count on screen from 12 to 13 at once.
        // The accept-tag request is then awaited separately.
        assertTrue(Screens.shows(activity, "服务好(13)"));
        TestBackend.idleUntil(() -> backend.last(TAG) != null);
        assertEquals("服务好", backend.sent(TAG).getString("tagName"));
    }
}
