package com.prilavia.daoxila.seller;

import android.app.Activity;
import android.content.Intent;

import com.prilavia.daoxila.TestBackend;
import com.prilavia.daoxila.v3.V3Router;
import com.prilavia.daoxila.v3.activity.seller.BanquetHallActivity;
import com.prilavia.daoxila.v3.activity.seller.GoodsActivity;
import com.prilavia.daoxila.v3.activity.sellerlist.GoodsListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A seller's whole list of goods, by category. */
@RunWith(RobolectricTestRunner.class)
public class GoodsListTest {
    private static final String LIST = "https://api.example/outer/goods/goodsList";

    @Rule
    public TestBackend backend = new TestBackend();

    private GoodsListActivity open(String type, String shown) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        V3Router.startMerchantSeriesListActivity(caller, type, "s1");
        GoodsListActivity activity = Robolectric.buildActivity(GoodsListActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        TestBackend.idleUntil(() -> Seller.shows(activity, shown));
        return activity;
    }

    @Test
    public void packagesOpenTheTappedGoods() throws Exception {
        backend.json(LIST, Seller.ok("[{\"gid\":\"g1\",\"cid\":\"2\",\"title\":\"星空婚礼\",\"price\":\"5999\",\"claimed\":\"1\"},"
                + "{\"gid\":\"g2\",\"cid\":\"2\",\"title\":\"森系婚礼\",\"price\":\"3999\",\"claimed\":\"1\"}]"));
        GoodsListActivity activity = open("2", "森系婚礼");
        assertEquals("s1", Seller.sent(backend.last(LIST)).getString("sid"));
        Seller.tap(activity, "森系婚礼");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("g2", intent.getStringExtra("gid"));
    }

    @Test
    public void banquetHallsOpenTheTappedHall() {
        backend.json(LIST, Seller.ok("[{\"gid\":\"g1\",\"cid\":\"3\",\"title\":\"水晶厅\",\"claimed\":\"1\"},"
                + "{\"gid\":\"g2\",\"cid\":\"3\",\"title\":\"金色厅\",\"claimed\":\"1\"}]"));
        GoodsListActivity activity = open("3", "金色厅");
        Seller.tap(activity, "水晶厅");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(BanquetHallActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("g1", intent.getStringExtra("gid"));
    }
}
