package com.prilavia.daoxila.categories;

import android.app.Activity;
import android.content.Intent;

import com.prilavia.daoxila.TestBackend;
import com.prilavia.daoxila.activity.ranking.RankingAllSellerActivity;
import com.prilavia.daoxila.activity.ranking.RankingDetailActivity;
import com.prilavia.daoxila.activity.ranking.RankingServiceFlowActivity;
import com.prilavia.daoxila.activity.ranking.SellerListForTagActivity;
import com.prilavia.daoxila.v3.V3Router;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** One ranking's page and a service-flow ranking's page, opened the way the router opens them. */
@RunWith(RobolectricTestRunner.class)
public class RankingDetailTest {
    static final String RANKING = "https://api.example/outer/rankinglist/ranking";
    static final String FLOW = "https://app.example/outer/rankinglist/serviceFlowRanking";

    @Rule
    public TestBackend backend = new TestBackend();

    /** Opens the screen that V3Router starts for a ranking of this type. */
    private static <A extends Activity> A route(Class<A> expected, String type, String id) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        V3Router.startRankingDetailActivtiy(caller, type, id);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    @Test
    public void aRankingShowsItsSponsoredAndRankedSellersAndLeadsToAllSellersOfItsCategory() {
        backend.json(RANKING, Categories.result("{\"id\":\"r1\",\"type\":\"1\",\"cid\":\"2\",\"name\":\"口碑婚庆榜\","
                + "\"onReason\":\"按评价排名\",\"update_time\":\"2024-05-01\",\"ad1\":{\"sid\":\"a1\",\"sname\":\"推广婚庆\",\"cid\":\"2\"},"
                + "\"ad2\":{},\"storeInfoList\":[{\"sid\":\"s1\",\"sname\":\"一号婚庆\",\"cid\":\"2\",\"rankingScore\":\"98\"},"
                + "{\"sid\":\"s2\",\"sname\":\"二号婚庆\",\"cid\":\"2\",\"rankingScore\":\"95\"}]}"));
        RankingDetailActivity activity = route(RankingDetailActivity.class, "1", "r1");
        Categories.awaitShown(activity, "口碑婚庆榜");
        assertEquals("r1", Categories.sent(backend.last(RANKING)).optString("id"));
        assertTrue(Categories.shows(activity, "按评价排名"));
        assertTrue(Categories.shows(activity, "更新时间：2024-05-01"));
        assertTrue(Categories.shows(activity, "推广婚庆"));
        assertTrue(Categories.shows(activity, "98分"));
        assertTrue(Categories.shows(activity, "二号婚庆"));

        Categories.tapText(activity, "查看全部商家");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SellerListForTagActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("cid"));
    }

    @Test
    public void aRankingThatFailsToLoadShowsNoData() {
        RankingDetailActivity activity = route(RankingDetailActivity.class, "2", "gone");
        Categories.awaitShown(activity, "暂无数据");
        assertFalse(Categories.shows(activity, "上榜商家"));
    }

    @Test
    public void aServiceFlowRankingListsItsStepsAndOpensAStepsRanking() {
        backend.json(FLOW, Categories.result("{\"id\":\"f1\",\"cid\":\"3\",\"name\":\"备婚流程榜\",\"onReason\":\"全流程\","
                + "\"update_time\":\"2024-06-01\",\"generalAndServiceRanking\":[{\"id\":\"r7\",\"type\":\"2\",\"tagName\":\"场地\","
                + "\"intro\":\"选场地\",\"storeInfoList\":[{\"sid\":\"s1\",\"sname\":\"花园酒店\",\"rankingScore\":\"97\"}]}]}"));
        RankingServiceFlowActivity activity = route(RankingServiceFlowActivity.class, "3", "f1");
        Categories.awaitShown(activity, "备婚流程榜");
        assertEquals("f1", Categories.sent(backend.last(FLOW)).optString("id"));
        assertTrue(Categories.shows(activity, "选场地"));
        assertTrue(Categories.shows(activity, "花园酒店"));

        Categories.tapText(activity, "查看完整榜单");
        Intent step = shadowOf(activity).getNextStartedActivity();
        assertEquals(RankingDetailActivity.class.getName(), step.getComponent().getClassName());
        assertEquals("r7", step.getStringExtra("id"));

        Categories.tapText(activity, "查看全部商家");
        Intent all = shadowOf(activity).getNextStartedActivity();
        assertEquals(RankingAllSellerActivity.class.getName(), all.getComponent().getClassName());
        assertEquals("3", all.getStringExtra("cid"));
    }
}
