/*
 * Robolectric tests for the two ranking pages that V3Router opens from a type and an id: the plain
 * ranking page and the service-flow page. Each test registers a JSON answer for the page's
 * endpoint on the rule's backend and routes to the screen. It then waits for expected text and
 * checks both what was shown and what the page sent, such as the routed id. Links on the page are
 * checked through the Intent of the next started activity and its extras. The test with no
 * registered answer and those answering null all expect the "暂无数据" page.
 */
package com.prilavia.daoxila.categories;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.widget.Toolbar;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.Screens;
import com.prilavia.daoxila.TestBackend;
import com.prilavia.daoxila.activity.ranking.RankingAllSellerActivity;
import com.prilavia.daoxila.activity.ranking.RankingDetailActivity;
import com.prilavia.daoxila.activity.ranking.RankingServiceFlowActivity;
import com.prilavia.daoxila.activity.ranking.SellerListForTagActivity;
import com.prilavia.daoxila.v3.V3Router;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.prilavia.daoxila.TestBackend.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** One ranking's page and a service-flow ranking's page, opened the way the router opens them. */
@RunWith(RobolectricTestRunner.class)
public class RankingDetailTest {
    /**
     * Keys under which each page's answer is registered and its sent params are read back.
     */
    static final String RANKING = "https://api.example/outer/rankinglist/ranking";
    static final String FLOW = "https://app.example/outer/rankinglist/serviceFlowRanking";

    /**
     * A JUnit rule field is created anew for each test, so answers registered in one test do not
     * carry into the next.
     */
    @Rule
    public TestBackend backend = new TestBackend();

    /** Opens the screen that V3Router starts for a ranking of this type. */
    private static <A extends Activity> A route(Class<A> expected, String type, String id) {
        // The router picks the screen from the type, and Screens.routed is told which class to
        // expect; the tests below pair types 1 and 2 with RankingDetailActivity and type 3 with
        // RankingServiceFlowActivity.
        return Screens.routed(expected, caller -> V3Router.startRankingDetailActivtiy(caller, type, id));
    }

    @Test
    public void aRankingShowsItsSponsoredAndRankedSellersAndLeadsToAllSellersOfItsCategory() {
        // One filled sponsored slot (ad1), one empty slot (ad2) and two ranked sellers, all in
        // category 2; cid 2 is what the all-sellers link must carry later.
        backend.json(RANKING, ok("{\"id\":\"r1\",\"type\":\"1\",\"cid\":\"2\",\"name\":\"口碑婚庆榜\","
                + "\"onReason\":\"按评价排名\",\"update_time\":\"2024-05-01\",\"ad1\":{\"sid\":\"a1\",\"sname\":\"推广婚庆\",\"cid\":\"2\"},"
                + "\"ad2\":{},\"storeInfoList\":[{\"sid\":\"s1\",\"sname\":\"一号婚庆\",\"cid\":\"2\",\"rankingScore\":\"98\"},"
                + "{\"sid\":\"s2\",\"sname\":\"二号婚庆\",\"cid\":\"2\",\"rankingScore\":\"95\"}]}"));
        RankingDetailActivity activity = route(RankingDetailActivity.class, "1", "r1");
        Screens.await(activity, "口碑婚庆榜");
        // The request must carry the routed id, r1, not merely reach the endpoint.
        assertEquals("r1", backend.sent(RANKING).optString("id"));
        assertTrue(Screens.shows(activity, "按评价排名"));
        assertTrue(Screens.shows(activity, "更新时间：2024-05-01"));
        assertTrue(Screens.shows(activity, "推广婚庆"));
        // The score is shown with a suffix, so rankingScore "98" appears as "98分".
        assertTrue(Screens.shows(activity, "98分"));
        assertTrue(Screens.shows(activity, "二号婚庆"));

        // The all-sellers link opens the tag seller list for the ranking's own cid.
        Screens.tap(activity, "查看全部商家");
        Intent next = Screens.next(activity, SellerListForTagActivity.class);
        assertEquals("2", next.getStringExtra("cid"));
    }

    @Test
    public void aRankingThatFailsToLoadShowsNoData() {
        // Nothing is registered for RANKING, so the load fails; the page must fall back to the
        // no-data text and leave out the ranked-seller section.
        RankingDetailActivity activity = route(RankingDetailActivity.class, "2", "gone");
        Screens.await(activity, "暂无数据");
        assertFalse(Screens.shows(activity, "上榜商家"));
    }

    @Test
    public void aRankingWithoutAResultShowsNoDataAndItsShareDoesNothing() {
        // A successful answer whose result is null; the test only checks that tapping share with
        // no ranking loaded runs without throwing.
        backend.json(RANKING, ok("null"));
        RankingDetailActivity activity = route(RankingDetailActivity.class, "1", "r1");
        Screens.await(activity, "暂无数据");
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.share, 0);
    }

    @Test
    public void aServiceFlowRankingWithoutAResultShowsNoData() {
        backend.json(FLOW, ok("null"));
        RankingServiceFlowActivity activity = route(RankingServiceFlowActivity.class, "3", "f1");
        Screens.await(activity, "暂无数据");
        assertFalse(Screens.shows(activity, "查看全部商家"));
    }

    @Test
    public void aServiceFlowRankingListsItsStepsAndOpensAStepsRanking() {
        // A flow with one step, ranking r7 of type 2 with one seller; r7 is the id the step's
        // full-ranking link must open and cid 3 the one the all-sellers link carries.
        backend.json(FLOW, ok("{\"id\":\"f1\",\"cid\":\"3\",\"name\":\"备婚流程榜\",\"onReason\":\"全流程\","
                + "\"update_time\":\"2024-06-01\",\"generalAndServiceRanking\":[{\"id\":\"r7\",\"type\":\"2\",\"tagName\":\"场地\","
                + "\"intro\":\"选场地\",\"storeInfoList\":[{\"sid\":\"s1\",\"sname\":\"花园酒店\",\"rankingScore\":\"97\"}]}]}"));
        RankingServiceFlowActivity activity = route(RankingServiceFlowActivity.class, "3", "f1");
        Screens.await(activity, "备婚流程榜");
        assertEquals("f1", backend.sent(FLOW).optString("id"));
        assertTrue(Screens.shows(activity, "选场地"));
        assertTrue(Screens.shows(activity, "花园酒店"));

        // A step's full-ranking link opens the plain ranking page with that step's id, not the
        // flow's.
        Screens.tap(activity, "查看完整榜单");
        Intent step = Screens.next(activity, RankingDetailActivity.class);
        assertEquals("r7", step.getStringExtra("id"));

        Screens.tap(activity, "查看全部商家");
        Intent all = Screens.next(activity, RankingAllSellerActivity.class);
        assertEquals("3", all.getStringExtra("cid"));
    }
}
