/*
 * Opens a seller's goods list through V3Router for a category type and seller "s1", with a
 * TestBackend rule answering the goods-list URL. The tests check what the list request sends,
 * where a tapped row leads for each category, and how the screen ends when the reply cannot be
 * read. The open helper waits for a given text to appear, so each test registers its JSON reply
 * first and only then opens the screen.
 */
package com.prilavia.daoxila.seller;

import android.content.Intent;

import com.prilavia.daoxila.Screens;
import com.prilavia.daoxila.TestBackend;
import com.prilavia.daoxila.v3.V3Router;
import com.prilavia.daoxila.v3.activity.seller.BanquetHallActivity;
import com.prilavia.daoxila.v3.activity.seller.GoodsActivity;
import com.prilavia.daoxila.v3.activity.sellerlist.GoodsListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.prilavia.daoxila.TestBackend.ok;
import static org.junit.Assert.assertEquals;

/** A seller's whole list of goods, by category. */
@RunWith(RobolectricTestRunner.class)
public class GoodsListTest {
    private static final String LIST = "https://api.example/outer/goods/goodsList";

    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * Routes with the given type and seller "s1", then idles until the shown text is on screen;
     * shown is the text that marks the list as loaded.
     */
    private GoodsListActivity open(String type, String shown) {
        GoodsListActivity activity = Screens.routed(GoodsListActivity.class,
                caller -> V3Router.startMerchantSeriesListActivity(caller, type, "s1"));
        TestBackend.idleUntil(() -> Screens.shows(activity, shown));
        return activity;
    }

    @Test
    public void packagesOpenTheTappedGoods() throws Exception {
        backend.json(LIST, ok("[{\"gid\":\"g1\",\"cid\":\"2\",\"title\":\"星空婚礼\",\"price\":\"5999\",\"claimed\":\"1\"},"
                + "{\"gid\":\"g2\",\"cid\":\"2\",\"title\":\"森系婚礼\",\"price\":\"3999\",\"claimed\":\"1\"}]"));
        GoodsListActivity activity = open("2", "森系婚礼");
        // The list request must carry the seller id that was passed to the router.
        assertEquals("s1", backend.sent(LIST).getString("sid"));
        Screens.tap(activity, "森系婚礼");
        // Rows of category "2" lead to GoodsActivity with the tapped row's gid; the tapped row
        // here is the second one, so the gid is g2.
        Intent intent = Screens.next(activity, GoodsActivity.class);
        assertEquals("g2", intent.getStringExtra("gid"));
    }

    @Test
    public void banquetHallsOpenTheTappedHall() {
        backend.json(LIST, ok("[{\"gid\":\"g1\",\"cid\":\"3\",\"title\":\"水晶厅\",\"claimed\":\"1\"},"
                + "{\"gid\":\"g2\",\"cid\":\"3\",\"title\":\"金色厅\",\"claimed\":\"1\"}]"));
        GoodsListActivity activity = open("3", "金色厅");
        Screens.tap(activity, "水晶厅");
        // With category "3" the same kind of tap leads to BanquetHallActivity, and the tapped row
        // is the first one, so the gid is g1.
        Intent intent = Screens.next(activity, BanquetHallActivity.class);
        assertEquals("g1", intent.getStringExtra("gid"));
    }

    @Test
    public void anUnreadableListEndsLoadingWithTheRetryView() {
        // The reply is a single object where a list is expected; the only check is that loading
        // ends on the retry text.
        backend.json(LIST, ok("{\"gid\":\"g1\"}"));
        open("2", "网络不给力，点击重试");
    }
}
