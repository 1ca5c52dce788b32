/*
 * Robolectric tests for a category's ranking tab, hosted as RankingListFragment, and for
 * RankingSellerFragment, the ranking screen's seller list. Each test registers JSON answers for
 * the rankings, ads or seller endpoint, hosts the fragment in a PrilaviaBaseActivity through
 * Screens.host, waits for text and then checks the sent params and the shown text. Links are
 * checked through the next started activity's Intent. Two checks rebuild the view with
 * Screens.newView: a fresh view must ask for page one again and must not add a second header.
 */
package com.prilavia.daoxila.categories;

import android.content.Intent;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.Screens;
import com.prilavia.daoxila.TestBackend;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.activity.ranking.RankingAllSellerActivity;
import com.prilavia.daoxila.activity.ranking.RankingDetailActivity;
import com.prilavia.daoxila.activity.ranking.RankingScreenActivity;
import com.prilavia.daoxila.fragment.ranking.RankingListFragment;
import com.prilavia.daoxila.fragment.ranking.RankingSellerFragment;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.LinkedHashMap;

import static com.prilavia.daoxila.TestBackend.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** A category's rankings (the ranking tab's page) and the ranking screen's seller list. */
@RunWith(RobolectricTestRunner.class)
public class RankingListsTest {
    static final String RANKINGS = "https://app.ranking-service.example/outer/rankinglist/home";
    static final String ADS = "https://app.example/outer/ad/getAdList";
    static final String SELLERS = "https://app.ranking-service.example/outer/search/sellerList";

    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void aCategorysRankingsOpenTheirDetailTheScreeningAndAllSellers() throws Exception {
        // A plain ranking of type 1 with an empty store list and a flow ranking of type 3 whose
        // step intro must show on the tab.
        backend.json(RANKINGS, ok("[{\"id\":\"r1\",\"type\":\"1\",\"name\":\"人气酒店榜\",\"intro\":\"最受欢迎\","
                + "\"cname\":\"婚宴酒店\",\"storeList\":[]},{\"id\":\"f1\",\"type\":\"3\",\"name\":\"备婚流程榜\","
                + "\"flowList\":[{\"tagName\":\"试菜\",\"intro\":\"先试菜\"}]}]"));
        backend.json(ADS, ok("[]"));
        PrilaviaBaseActivity host = Screens.host(RankingListFragment.newInstance("3", "婚宴酒店"));
        Screens.await(host, "人气酒店榜");
        // The header is built from the category name given to newInstance: "婚宴酒店" gives
        // "婚宴酒店商家权威排名".
        assertTrue(Screens.shows(host, "婚宴酒店商家权威排名"));
        assertTrue(Screens.shows(host, "先试菜"));
        JSONObject sent = backend.sent(RANKINGS);
        assertEquals("3", sent.getString("cid"));
        assertEquals("1", sent.getString("page"));
        // The ads request on this tab asks for position 2.
        assertEquals("2", backend.sent(ADS).getString("positionIds"));

        Screens.tap(host, "人气酒店榜");
        Intent detail = Screens.next(host, RankingDetailActivity.class);
        assertEquals("r1", detail.getStringExtra("id"));

        // The filter and seller-list entries have no text to tap, so they are found by view id.
        Screens.tap(host.findViewById(R.id.fl_filter));
        Intent screen = Screens.next(host, RankingScreenActivity.class);
        assertEquals("3", screen.getStringExtra("cid"));

        Screens.tap(host.findViewById(R.id.fl_seller_list));
        Screens.next(host, RankingAllSellerActivity.class);
    }

    @Test
    public void noRankingsShowTheEmptyPage() {
        backend.json(RANKINGS, ok("[]"));
        PrilaviaBaseActivity host = Screens.host(RankingListFragment.newInstance("0", "全部"));
        // An empty list is what shows noDataView, so the wait needs both the rankings request sent
        // and the view shown before it ends.
        TestBackend.idleUntil(() -> backend.last(RANKINGS) != null && host.findViewById(R.id.noDataView).isShown());
    }

    @Test
    public void theSellerListSendsTheChosenSortAndScreening() throws Exception {
        backend.json(SELLERS, ok("[{\"sid\":\"s1\",\"sname\":\"星光影楼\",\"cid\":\"1\"}]"));
        RankingSellerFragment fragment = RankingSellerFragment.newInstance("1");
        // LinkedHashMap keeps insertion order, which the joined keyWord below depends on.
        LinkedHashMap<String, String> screening = new LinkedHashMap<>();
        screening.put("storePrice", "5000-10000");
        screening.put("storeArea", "110105");
        screening.put("storeOther", "韩式");
        // The screening is set before the fragment is hosted, so the very first request already
        // carries it.
        fragment.setKeyWord(screening);
        PrilaviaBaseActivity host = Screens.host(fragment);
        Screens.await(host, "星光影楼");
        JSONObject first = backend.sent(SELLERS);
        // Price and other values are joined with a comma into keyWord in insertion order, while
        // storeArea goes into areaCode on its own; no sort is sent until a menu item is chosen.
        assertEquals("5000-10000,韩式", first.getString("keyWord"));
        assertEquals("110105", first.getString("areaCode"));
        assertFalse(first.has("sort"));

        // The selected index and the selection callback are both driven by hand; menu item 2 must
        // send sort=price_asc.
        fragment.setCurrentSelectedMenuIndex(2);
        fragment.onMenuItemSelected(2);
        backend.awaitSent(SELLERS, "sort", "price_asc");
        Screens.await(host, "星光影楼");
    }

    @Test
    public void aNewViewOfTheRankingsHasOneHeaderAndStartsAtPageOne() throws Exception {
        backend.json(RANKINGS, ok("[{\"id\":\"r1\",\"type\":\"1\",\"name\":\"人气酒店榜\",\"storeList\":[]}]"));
        backend.json(ADS, ok("[]"));
        RankingListFragment fragment = RankingListFragment.newInstance("3", "婚宴酒店");
        PrilaviaBaseActivity host = Screens.host(fragment);
        Screens.await(host, "人气酒店榜");
        Screens.newView(fragment);
        // The rebuilt view's requests are let finish before the last page param is read.
        TestBackend.idleUntilAnswered();
        assertEquals("1", backend.sent(RANKINGS).getString("page"));
        // Counting exact matches among all shown texts catches a header added a second time by the
        // rebuilt view.
        assertEquals(1, Collections.frequency(Screens.texts(host), "婚宴酒店商家权威排名"));
    }
}
