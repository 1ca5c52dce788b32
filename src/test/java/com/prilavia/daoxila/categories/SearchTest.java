/*
 * Robolectric tests for SearchActivity and its search fragments. A history of one word is stored
 * before each test. open() registers answers for ads, hot words and both search endpoints, waits
 * for the hot word and lets all requests finish. Goods go to one search endpoint and sellers and
 * rankings to another with the same path, so searchesByType gathers every recorded search by its
 * type param. The remaining tests host one fragment at a time to check an offline seller search,
 * guide results and their empty text, and that a rebuilt view asks again.
 */
package com.prilavia.daoxila.categories;

import android.net.ConnectivityManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.Screens;
import com.prilavia.daoxila.TestBackend;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.activity.ranking.RankingDetailActivity;
import com.prilavia.daoxila.activity.search.SearchActivity;
import com.prilavia.daoxila.fragment.search.SearchGuideFragment;
import com.prilavia.daoxila.fragment.search.SearchRankingFragment;
import com.prilavia.daoxila.fragment.search.SearchSerllerFragment;
import com.prilavia.daoxila.utils.SpUtil;
import com.prilavia.standin.BackendStandIn;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static com.prilavia.daoxila.TestBackend.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The search screen: history, ad and hot words, and a word searched on the goods, seller and ranking tabs. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    static final String ADS = "https://app.example/outer/ad/getAdList";
    static final String HOT_WORDS = "https://app.example/outer/config/searchHotWord";
    static final String GOODS = "https://app.example/outer/search/search";
    static final String SELLERS_AND_RANKINGS = "https://app.wedding-search.example/outer/search/search";
    static final String RECOMMEND = "https://app.wedding-search.example/outer/search/recommend";
    static final String GUIDES = "https://sns.api.example/app/search/searcher";

    @Rule
    public TestBackend backend = new TestBackend();

    @Before
    public void withHistory() {
        // History is kept as a JSON array string under search_history; one stored word lets the
        // tests check it is shown and that a new word goes in front of it.
        SpUtil.getInstance().save("search_history", "[\"婚纱\"]").apply();
    }

    private SearchActivity open() {
        // The ad list is grouped by positionId; one ad of type 1 whose name must show on the
        // screen.
        backend.json(ADS, ok("[{\"positionId\":\"44\",\"adList\":[{\"name\":\"六月特惠\",\"type\":\"1\",\"extra\":{}}]}]"));
        backend.json(HOT_WORDS, ok("[{\"hotWord\":\"草坪婚礼\",\"cid\":\"2\",\"tag\":\"lawn\"}]"));
        backend.json(GOODS, ok("{\"list\":[{\"gid\":\"g1\",\"title\":\"森系外景套餐\",\"sname\":\"光影\",\"cid\":\"1\"}]}"));
        // One item carrying both seller and ranking fields, so the same answer fills the seller
        // tab and the ranking tab.
        backend.json(SELLERS_AND_RANKINGS, ok("{\"list\":[{\"sid\":\"s1\",\"sname\":\"花园酒店\",\"cid\":\"3\","
                + "\"id\":\"r1\",\"type\":\"1\",\"name\":\"人气榜\"}]}"));
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        Screens.await(activity, "草坪婚礼");
        // Letting every request finish here means later reads of backend.requests() start from a
        // settled state.
        TestBackend.idleUntilAnswered();
        return activity;
    }

    /** The params of each search request by its type (2 goods, 1 sellers, 3 rankings). */
    private Map<String, JSONObject> searchesByType() {
        // Both search endpoints end in the same path, so matching the suffix gathers goods, seller
        // and ranking searches together. Keyed by type, a later request of a type overwrites an
        // earlier one, so each entry holds the last one listed.
        Map<String, JSONObject> byType = new HashMap<>();
        for (BackendStandIn.Request request : backend.requests()) {
            if (request.path.endsWith("/outer/search/search")) {
                JSONObject params = TestBackend.params(request);
                byType.put(params.optString("type"), params);
            }
        }
        return byType;
    }

    @Test
    public void aTypedWordIsSearchedOnEveryTabAndKeptInTheHistory() {
        SearchActivity activity = open();
        assertTrue(Screens.shows(activity, "婚纱"));
        assertTrue(Screens.shows(activity, "六月特惠"));

        EditText edit = activity.findViewById(R.id.search_edit);
        edit.setText("森系");
        // Setting text alone does not search; the IME search action starts it.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Screens.await(activity, "森系外景套餐");
        // the three tabs search at once: their requests may come in any order
        TestBackend.idleUntilAnswered();
        // Each of the three types must have sent the typed word.
        for (String type : new String[]{"1", "2", "3"}) {
            assertEquals("森系", searchesByType().get(type).optString("keyword"));
        }
        // A typed search sends no cid with the goods search, unlike a hot word.
        assertFalse(searchesByType().get("2").has("cid"));
        // The new word is put before the stored one, giving ["森系","婚纱"].
        assertEquals("[\"森系\",\"婚纱\"]", SpUtil.getInstance().getString("search_history", ""));

        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        // Page 1 is the seller tab and page 2 the ranking tab, both answered from the shared item
        // above.
        Screens.await(activity, "花园酒店");
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
        Screens.await(activity, "人气榜");
    }

    @Test
    public void aTappedAdOpensItsOwnPage() {
        // Two ads of type 4, each with its own rankId; tapping the second must open r2, so the tap
        // picks the tapped ad and not the first one.
        backend.json(ADS, ok("[{\"positionId\":\"44\",\"adList\":[{\"name\":\"六月特惠\",\"type\":\"4\",\"extra\":{\"rankId\":\"r1\"}},"
                + "{\"name\":\"七月特惠\",\"type\":\"4\",\"extra\":{\"rankId\":\"r2\"}}]}]"));
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        Screens.await(activity, "七月特惠");
        Screens.tap(activity, "七月特惠");
        assertEquals("r2", Screens.next(activity, RankingDetailActivity.class).getStringExtra("id"));
    }

    @Test
    public void aHotWordSearchesItsCategoryWithoutAKeyword() {
        SearchActivity activity = open();
        Screens.tap(activity, "草坪婚礼");
        TestBackend.idleUntilAnswered();
        // A hot word searches all three types; the goods search carries the hot word's cid, 2, and
        // an empty keyword.
        assertEquals(3, searchesByType().size());
        JSONObject goods = searchesByType().get("2");
        assertEquals("2", goods.optString("cid"));
        assertEquals("", goods.optString("keyword"));
    }

    @Test
    public void anEmptySearchAsksForAWordAndNoSellersShowTheRecommended() {
        SearchActivity activity = open();
        EditText edit = activity.findViewById(R.id.search_edit);
        // An empty box must not search; a toast asks for a word instead.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索关键字", Screens.toast());

        // Re-registering the answers changes what the next search gets: no sellers, so the seller
        // tab falls back to the recommended sellers under the no-result text.
        backend.json(SELLERS_AND_RANKINGS, ok("{\"list\":[]}"));
        backend.json(RECOMMEND, ok("[{\"sid\":\"s8\",\"sname\":\"推荐影楼\",\"cid\":\"1\"}]"));
        edit.setText("无此商家");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        Screens.await(activity, "推荐影楼");
        assertTrue(Screens.shows(activity, "没有找到相关的商家，试试其它的关键词吧"));
    }

    @Test
    public void offlineTheSellerSearchLeavesNoLoadingOverTheScreen() {
        // A null active network makes the app see no connection; the hosted seller fragment must
        // then not leave the base activity's loading view, read by field name through
        // TestBackend.get, shown.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        PrilaviaBaseActivity host = Screens.host(SearchSerllerFragment.newInstance("1", "森系", null));
        assertFalse(((View) TestBackend.get(PrilaviaBaseActivity.class, host, "mLoadingView")).isShown());
    }

    @Test
    public void theGuideSearchListsTheGuidesOfTheWordOrSaysThereAreNone() {
        backend.json(GUIDES, ok("[{\"id\":\"g1\",\"dataType\":1,\"publishType\":0,\"title\":\"草坪婚礼攻略\","
                + "\"author\":{\"id\":\"u9\",\"name\":\"小李\"}}]"));
        PrilaviaBaseActivity host = Screens.host(SearchGuideFragment.newInstance("草坪"));
        Screens.await(host, "草坪婚礼攻略");
        // The guide search sends the word as keywords.
        assertEquals("草坪", backend.sent(GUIDES).optString("keywords"));

        backend.json(GUIDES, ok("[]"));
        // The two-argument form takes the text to show when no guide is found.
        PrilaviaBaseActivity none = Screens.host(SearchGuideFragment.newInstance("无", "没有相关攻略"));
        Screens.await(none, "没有相关攻略");
    }

    @Test
    public void aNewViewOfTheRankingSearchAsksForPageOneAgain() {
        SearchRankingFragment fragment = SearchRankingFragment.newInstance("3", "森系", null);
        backend.json(SELLERS_AND_RANKINGS, ok("{\"list\":[{\"id\":\"r1\",\"type\":\"1\",\"name\":\"人气榜\"}]}"));
        PrilaviaBaseActivity host = Screens.host(fragment);
        Screens.await(host, "人气榜");
        // After the view is rebuilt the fragment must start again from page 1 rather than go on to
        // a next page.
        Screens.newView(fragment);
        TestBackend.idleUntilAnswered();
        assertEquals("1", backend.sent(SELLERS_AND_RANKINGS).optString("page"));
    }

    @Test
    public void aNewViewOfTheGuideSearchListsItsGuidesAgain() {
        backend.json(GUIDES, ok("[{\"id\":\"g1\",\"dataType\":1,\"publishType\":0,\"title\":\"草坪婚礼攻略\","
                + "\"author\":{\"id\":\"u9\",\"name\":\"小李\"}}]"));
        SearchGuideFragment fragment = SearchGuideFragment.newInstance("草坪");
        PrilaviaBaseActivity host = Screens.host(fragment);
        Screens.await(host, "草坪婚礼攻略");
        // The rebuilt view must show the guides again.
        Screens.newView(fragment);
        Screens.await(host, "草坪婚礼攻略");
    }
}
