/*
 * One test opens a case page, a seller page from SellerPageTest.open with its HOTEL data, and a
 * goods page, taps 咨询 on each, and checks the title and source title left in Unicorn.lastTitle and
 * Unicorn.lastSource.
 */
package com.prilavia.daoxila.seller;

import android.app.Activity;

import com.prilavia.daoxila.Screens;
import com.prilavia.daoxila.TestBackend;
import com.prilavia.daoxila.v3.V3Router;
import com.prilavia.daoxila.v3.activity.seller.GoodsActivity;
import com.prilavia.daoxila.v3.activity.seller.SellerCaseActivity;
import com.qiyukf.unicorn.api.Unicorn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static com.prilavia.daoxila.TestBackend.ok;
import static org.junit.Assert.assertEquals;

/** 咨询 on a seller's pages opens customer service, which the app's start has initialised. */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest {
    private static final String CASE = "https://api.example/outer/case/detail";
    private static final String GOODS = "https://app.wedding.example/outer/goods/detail";

    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * The expected title is the seller's name and the source title names the kind of page the tap
     * came from.
     */
    private static void consult(Activity page, String title, String source) {
        Screens.tap(page, "咨询");
        assertEquals(title, Unicorn.lastTitle);
        assertEquals(source, Unicorn.lastSource.title);
    }

    @Test
    public void consultingOnACaseSellerOrGoodsPageOpensCustomerServiceWithThatPage() {
        backend.json(CASE, ok("{\"sid\":\"s1\",\"sname\":\"花园工作室\",\"title\":\"花园婚礼\"}"));
        SellerCaseActivity casePage = Screens.routed(SellerCaseActivity.class,
                caller -> V3Router.startWeddingCaseActivity(caller, "2", new ArrayList<>(Arrays.asList("c1")), 0));
        TestBackend.idleUntil(() -> Screens.shows(casePage, "花园婚礼"));
        consult(casePage, "花园工作室", "案例详情");

        consult(SellerPageTest.open(backend, SellerPageTest.HOTEL + "}", "", "金陵饭店"), "金陵饭店", "商家详情");

        backend.json(GOODS, ok("{\"cid\":\"21\",\"sid\":\"s1\",\"gid\":\"g1\",\"title\":\"婚礼跟拍\",\"price\":\"5999\","
                + "\"sname\":\"光影工作室\",\"goodsSimpleAttr\":[],\"goodsDetailAttr\":[]}"));
        GoodsActivity goods = Screens.routed(GoodsActivity.class, caller -> V3Router.startWeddingSeriesActivity(caller, "21", "s1", "g1"));
        TestBackend.idleUntil(() -> Screens.shows(goods, "¥5999"));
        // Goods pages pass 示例应用 as the source title, unlike the 案例详情 and 商家详情 of the case and
        // seller pages.
        consult(goods, "光影工作室", "示例应用");
    }
}
