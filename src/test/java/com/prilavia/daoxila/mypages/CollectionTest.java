/*
 * Robolectric tests drive the collected-items screen against a TestBackend rule that answers each
 * URL with canned JSON and records every request, signed in as "u3". Each test stubs the category
 * list through open(), builds the activity, and waits with idleUntil until the expected text shows
 * before checking the screen and the parameters of the requests sent. A stub must be set before
 * the request that reads it goes out, so the test re-stubs ahead of the click or notification that
 * triggers the next load. The @Before step empties the collection manager's listener list so that
 * only screens from the running test react to notifications.
 */
package com.prilavia.daoxila.mypages;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.Screens;
import com.prilavia.daoxila.TestBackend;
import com.prilavia.daoxila.activity.my.MyCollectedActivity;
import com.prilavia.daoxila.v3.manger.CollectionManger;
import com.prilavia.daoxila.x_recycler_view.XRecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static com.prilavia.daoxila.TestBackend.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My collections: a tab per collected category, for goods and for cases. */
@RunWith(RobolectricTestRunner.class)
public class CollectionTest {
    /**
     * One category URL serves both tabs, told apart only by its "type" parameter: "21" when the
     * goods tab loads and "22" when the case tab loads, as the first test asserts.
     */
    private static final String CATEGORIES = "https://app.example/owner/setting/showFavoriteCat";
    private static final String GOODS = "https://app.example/owner/setting/seriesFavoriteList";
    private static final String CASES = "https://app.example/owner/setting/caseFavoriteList";

    @Rule
    public TestBackend backend = new TestBackend().signedIn("u3");

    /**
     * TestBackend.get reads CollectionManger's "list" field with no instance. Without clearing it,
     * a notification in the reload test could make older activities send requests too and throw
     * off its request count.
     */
    @Before
    public void onlyThisTestsScreensListen() {
        // the screens of earlier tests are never destroyed and still listen: only this test's may
        ((List<?>) TestBackend.get(CollectionManger.class, null, "list")).clear();
    }

    /**
     * The category stub is set before the activity is built, because building it starts the
     * category request.
     */
    private MyCollectedActivity open(String categories) {
        backend.json(CATEGORIES, ok(categories));
        return Robolectric.buildActivity(MyCollectedActivity.class).setup().get();
    }

    /**
     * Both category names become tabs, but goods are fetched for the first category, cid "5". The
     * toolbar's case tab then refetches categories with type "22" and loads cases for that
     * answer's first category, "4".
     */
    @Test
    public void theGoodsTabListsEachCategorysGoodsAndTheCasesTabItsCases() throws Exception {
        backend.json(GOODS, ok("[{\"gid\":\"g1\",\"title\":\"韩式婚纱照\",\"cname\":\"婚纱摄影\"}]"));
        MyCollectedActivity activity = open("[{\"cid\":\"5\",\"cname\":\"婚纱摄影\"},{\"cid\":\"7\",\"cname\":\"婚礼跟拍\"}]");
        TestBackend.idleUntil(() -> Screens.shows(activity, "韩式婚纱照"));
        assertTrue(Screens.shows(activity, "婚礼跟拍"));
        assertEquals("21", backend.sent(CATEGORIES).getString("type"));
        assertEquals("u3", backend.sent(CATEGORIES).getString("userid"));
        // The first goods request is picked from the full request log rather than the latest one,
        // so its category_id shows which tab loaded first.
        assertEquals("5", TestBackend.params(backend.requests().stream().filter(r -> r.path.endsWith("seriesFavoriteList")).findFirst().get()).getString("category_id"));

        // Both stubs are replaced before the click, so the case tab reads a different category
        // list; the goods title disappearing shows that the list content was swapped, not added
        // to.
        backend.json(CATEGORIES, ok("[{\"cid\":\"4\",\"cname\":\"婚礼策划\"}]"));
        backend.json(CASES, ok("[{\"cid\":\"c1\",\"title\":\"草坪婚礼\",\"collectCount\":\"12\"}]"));
        Screens.find(activity.findViewById(R.id.toolbar), "案例").performClick();
        TestBackend.idleUntil(() -> Screens.shows(activity, "草坪婚礼"));
        assertFalse(Screens.shows(activity, "韩式婚纱照"));
        assertEquals("22", backend.sent(CATEGORIES).getString("type"));
        assertEquals("4", backend.sent(CASES).getString("category_id"));
    }

    /**
     * Dresses (cid "9") use a grid, and tapping one starts the next screen with that item's gid
     * and the category id as "type". The sid in the same row is not what gets passed.
     */
    @Test
    public void dressesShowInAGridThatOpensTheTappedOneAndBanquetHallsWithTheirFacts() {
        backend.json(GOODS, ok("[{\"gid\":\"g2\",\"sid\":\"s2\",\"title\":\"鱼尾婚纱\",\"price\":\"3999\"},{\"gid\":\"g3\",\"title\":\"秀禾服\"}]"));
        MyCollectedActivity activity = open("[{\"cid\":\"9\",\"cname\":\"婚纱礼服\"},{\"cid\":\"3\",\"cname\":\"婚宴酒店\"}]");
        // The wait covers both tabs: the price "3999" must show with its currency sign, and the
        // second category's row must show a text with that ending.
        TestBackend.idleUntil(() -> Screens.shows(activity, "¥3999") && Screens.texts(activity).stream().anyMatch(t -> t.endsWith("柱子")));
        View dresses = Screens.find(activity, "¥3999");
        // Climbs from the price text to the enclosing XRecyclerView so that its layout manager can
        // be checked.
        while (!(dresses instanceof XRecyclerView)) {
            dresses = (View) dresses.getParent();
        }
        assertTrue(((XRecyclerView) dresses).getLayoutManager() instanceof GridLayoutManager);

        Screens.tap(activity, "鱼尾婚纱");
        Intent series = shadowOf(activity).getNextStartedActivity();
        assertEquals("g2", series.getStringExtra("gid"));
        assertEquals("9", series.getStringExtra("type"));
    }

    @Test
    public void aCollectionChangedElsewhereReloadsThatCategoryOnly() throws Exception {
        // The collection manager's notification takes its second argument as a type and its fourth
        // as a category id. A goods reload happens only when both match a loaded tab: "21" with
        // "5".
        backend.json(GOODS, ok("[{\"gid\":\"g1\",\"title\":\"韩式婚纱照\"}]"));
        MyCollectedActivity activity = open("[{\"cid\":\"5\",\"cname\":\"婚纱摄影\"}]");
        TestBackend.idleUntil(() -> Screens.shows(activity, "韩式婚纱照"));
        // In-flight requests are answered first so that the request count taken next is stable.
        TestBackend.idleUntilAnswered();
        int sent = backend.requests().size();

        // A wrong type ("22") and then a wrong category ("6") must send no request at all.
        CollectionManger.INSTANCE.notification("0", "22", "g1", "5");
        CollectionManger.INSTANCE.notification("0", "21", "g1", "6");
        TestBackend.idleUntilAnswered();
        assertEquals(sent, backend.requests().size());

        // The reload asks for page "1" and gets an empty list, so the old title vanishes; this
        // shows a reload replaces the list instead of appending to it.
        backend.json(GOODS, ok("[]"));
        CollectionManger.INSTANCE.notification("0", "21", "g1", "5");
        TestBackend.idleUntil(() -> !Screens.shows(activity, "韩式婚纱照"));
        assertEquals("1", backend.sent(GOODS).getString("page"));
    }

    /**
     * A next-page failure must not wipe the first page's rows.
     */
    @Test
    public void aFailedNextPageKeepsTheItemsLoaded() {
        backend.json(GOODS, ok("[{\"gid\":\"g1\",\"title\":\"韩式婚纱照\"}]"));
        MyCollectedActivity activity = open("[{\"cid\":\"5\",\"cname\":\"婚纱摄影\"}]");
        TestBackend.idleUntil(() -> Screens.shows(activity, "韩式婚纱照"));
        TestBackend.idleUntilAnswered();

        backend.json(GOODS, TestBackend.fail("服务繁忙"));
        ((XRecyclerView) activity.findViewById(R.id.pull_to_refresh_recycler_view)).onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        // Waits until the page "2" request has actually gone out before letting the failure be
        // answered.
        backend.awaitSent(GOODS, "page", "2");
        TestBackend.idleUntilAnswered();
        assertTrue(Screens.shows(activity, "韩式婚纱照"));
    }

    /**
     * An empty category array shows the empty message and hides the tab strip inside the fragment
     * container with GONE.
     */
    @Test
    public void noCollectedCategoryShowsTheEmptyText() {
        MyCollectedActivity activity = open("[]");
        TestBackend.idleUntil(() -> Screens.shows(activity, "您还没有收藏的东东，\n赶紧去看看吧~"));
        assertEquals(View.GONE, activity.findViewById(R.id.fragment_container).findViewById(R.id.tab).getVisibility());
    }
}
