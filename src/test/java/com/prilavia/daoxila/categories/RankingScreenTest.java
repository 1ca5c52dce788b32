/*
 * Robolectric tests for RankingScreenActivity, which loads the categories with their ranking and
 * seller tags, lets the user pick tags in a grid, and opens a ranking or seller list for the
 * chosen tags. open() registers the categories and both tag lists, starts the screen for cid 3 and
 * waits for a cid-3 tag; choose() clicks grid positions in the order given. The tests then build
 * the list screen from the Intent the tag screen produced, with a newly registered answer, and
 * check which tag ids, names and category it sent.
 */
package com.prilavia.daoxila.categories;

import android.content.Intent;
import android.widget.GridView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.Screens;
import com.prilavia.daoxila.TestBackend;
import com.prilavia.daoxila.activity.ranking.RankingListForTagActivity;
import com.prilavia.daoxila.activity.ranking.RankingScreenActivity;
import com.prilavia.daoxila.activity.ranking.SellerListForTagActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.prilavia.daoxila.TestBackend.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Screening rankings and sellers by tags, and the lists that the chosen tags open. */
@RunWith(RobolectricTestRunner.class)
public class RankingScreenTest {
    static final String CIDS = "https://api.example/outer/rankinglist/getCid";
    static final String RANKING_TAGS = "https://api.example/outer/tags/getTags";
    static final String SELLER_TAGS = "https://api.example/outer/tags/getStoreServiceTags";
    static final String RANKINGS = "https://app.example/outer/rankinglist/home";
    static final String SELLERS = "https://app.example/outer/search/sellerList";

    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * Builds a tag answer for two categories: cid 1 always has one fixed tag and cid 3 gets the
     * given tags, read as pairs of id then name, so tags("s1", "停车方便") gives cid 3 the single tag
     * s1. The arguments must come in pairs; an odd count makes idNames[i + 1] run past the end.
     */
    private static String tags(String... idNames) {
        StringBuilder json = new StringBuilder("[{\"cid\":\"1\",\"tags\":[{\"tagId\":\"x\",\"tagName\":\"别类\"}]},{\"cid\":\"3\",\"tags\":[");
        for (int i = 0; i < idNames.length; i += 2) {
            // No comma before the first tag, so the array stays valid JSON.
            json.append(i == 0 ? "" : ",").append("{\"tagId\":\"").append(idNames[i]).append("\",\"tagName\":\"").append(idNames[i + 1]).append("\"}");
        }
        return ok(json + "]}]");
    }

    private RankingScreenActivity open() {
        backend.json(CIDS, ok("[{\"cid\":\"1\",\"name\":\"婚纱摄影\"},{\"cid\":\"3\",\"name\":\"婚宴酒店\"}]"));
        backend.json(RANKING_TAGS, tags("t1", "草坪", "t2", "中式", "t3", "五星"));
        backend.json(SELLER_TAGS, tags("s1", "停车方便"));
        // The screen is opened for cid 3, and the wait on "五星" shows that cid 3's tags, not cid
        // 1's, are in the grid.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RankingScreenActivity.class).putExtra("cid", "3");
        RankingScreenActivity activity = Robolectric.buildActivity(RankingScreenActivity.class, intent).setup().get();
        Screens.await(activity, "五星");
        return activity;
    }

    private static void choose(RankingScreenActivity activity, int... positions) {
        GridView grid = activity.findViewById(R.id.gv_tag_list);
        for (int position : positions) {
            // performItemClick with a null view still runs the grid's item-click listener; the
            // position doubles as the row id.
            grid.performItemClick(null, position, position);
        }
    }

    @Test
    public void threeChosenTagsOpenTheRankingsOfThoseTags() throws Exception {
        RankingScreenActivity activity = open();
        assertTrue(Screens.shows(activity, "婚宴酒店"));
        // Only two tags chosen: the screen must refuse with a toast and start nothing.
        choose(activity, 0, 1);
        Screens.tap(activity, "查看榜单");
        assertEquals("最少选择3个标签噢~", Screens.toast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A third tag at position 2 reaches the minimum of three, so the ranking list opens.
        choose(activity, 2);
        Screens.tap(activity, "查看榜单");
        Intent next = Screens.next(activity, RankingListForTagActivity.class);

        // The list's answer is registered only now, and the list is built from the exact Intent
        // the tag screen produced, so its extras are what is tested.
        backend.json(RANKINGS, ok("[{\"id\":\"r1\",\"type\":\"1\",\"name\":\"草坪婚礼榜\",\"intro\":\"十佳\",\"storeList\":[]}]"));
        RankingListForTagActivity list = Robolectric.buildActivity(RankingListForTagActivity.class, next).setup().get();
        Screens.await(list, "草坪婚礼榜");
        assertTrue(Screens.shows(list, "婚宴酒店"));
        JSONObject sent = backend.sent(RANKINGS);
        // Ids and names are sent comma-joined in the order chosen: positions 0, 1, 2 give
        // "t1,t2,t3" and "草坪,中式,五星".
        assertEquals("t1,t2,t3", sent.getString("tagIds"));
        assertEquals("草坪,中式,五星", sent.getString("tags"));
        assertEquals("3", sent.getString("cid"));
    }

    @Test
    public void tagsThatFailToLoadStillShowTheCategories() {
        // Only the categories are answered; neither tag request gets an answer, and both category
        // names must still show.
        backend.json(CIDS, ok("[{\"cid\":\"1\",\"name\":\"婚纱摄影\"},{\"cid\":\"3\",\"name\":\"婚宴酒店\"}]"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RankingScreenActivity.class).putExtra("cid", "3");
        RankingScreenActivity activity = Robolectric.buildActivity(RankingScreenActivity.class, intent).setup().get();
        Screens.await(activity, "婚纱摄影", "婚宴酒店");
    }

    @Test
    public void aChosenSellerTagOpensTheSellersOfThatTag() throws Exception {
        RankingScreenActivity activity = open();
        // Switching to the seller side loads the seller tags, here only s1.
        Screens.tap(activity, "商家");
        Screens.await(activity, "停车方便");
        choose(activity, 0);
        Screens.tap(activity, "查看商家");
        Intent next = Screens.next(activity, SellerListForTagActivity.class);

        backend.json(SELLERS, ok("[{\"sid\":\"s9\",\"sname\":\"湖畔酒店\",\"cid\":\"3\"}]"));
        SellerListForTagActivity list = Robolectric.buildActivity(SellerListForTagActivity.class, next).setup().get();
        Screens.await(list, "湖畔酒店");
        assertTrue(Screens.shows(list, "停车方便"));
        // A chosen seller tag is sent as a filter query of the form tags:<tagId>.
        assertEquals("tags:s1", backend.sent(SELLERS).getString("fq"));
    }
}
