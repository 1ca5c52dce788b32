package com.prilavia.daoxila.seller;

import android.app.Activity;

import com.prilavia.daoxila.TestBackend;
import com.prilavia.daoxila.v3.V3Router;
import com.prilavia.daoxila.v3.activity.seller.SellerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SellerPageTest {
    private static final String DETAIL = "https://api.wedding-seller.example/outer/seller/detail";

    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void claimedSellerShowsItsSections() throws Exception {
        backend.json(DETAIL, Seller.ok("{\"cid\":\"2\",\"sid\":\"s7\",\"title\":\"花田婚礼\",\"claimed\":\"1\","
                + "\"minPrice\":\"3000\",\"maxPrice\":\"5000\",\"address\":\"中山路1号\",\"seriesCount\":5,"
                + "\"goodsList\":[{\"gid\":\"g1\",\"title\":\"森系套餐\",\"price\":\"3999\",\"collectCount\":\"3\"}],"
                + "\"bannerList\":[{\"picUrl\":\"https://img.example/a.jpg\"}]}"));
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        V3Router.startWeddingMerchantActivity(caller, "2", "s7", "");
        SellerActivity activity = Robolectric.buildActivity(SellerActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        TestBackend.idleUntil(() -> Seller.shows(activity, "¥3000-5000"));
        System.out.println(Seller.texts(activity));
        assertEquals("s7", Seller.sent(backend.last(DETAIL)).getString("sid"));
    }
}
