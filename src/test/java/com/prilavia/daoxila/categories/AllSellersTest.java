package com.prilavia.daoxila.categories;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.Screens;
import com.prilavia.daoxila.TestBackend;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.activity.ranking.RankingAllSellerActivity;
import com.prilavia.daoxila.fragment.ranking.RankingSerllerListFragment;
import com.prilavia.daoxila.utils.SpUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.prilavia.daoxila.TestBackend.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** All sellers of a category, with the screening bar's area, sort and filter choices. */
@RunWith(RobolectricTestRunner.class)
public class AllSellersTest {
    static final String CATEGORIES = "https://app.example/outer/config/categoriesByCityCode";
    static final String SELLER_ADS = "https://app.example/outer/ad/sellerAdList";
    static final String SELLERS = "https://app.example/outer/search/sellerList";
    static final String AREAS = "https://api.example/outer/search/statistics";

    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * JUnit runs the rule's before() ahead of this method, so the city saved here survives the
     * rule's clearing of the shared preferences.
     */
    @Before
    public void inBeijing() {
        SpUtil.getInstance().saveCityName("北京").apply();
    }

    /**
     * Writes all four answers, then builds the activity through create, start and resume, with the
     * category id under the lowercase extra key cid.
     */
    private RankingAllSellerActivity open(String cid) {
        // The middle category has an empty cid, and the first test expects the screen to leave it
        // out.
        backend.json(CATEGORIES, ok("[{\"cid\":\"1\",\"name\":\"婚纱摄影\"},{\"cid\":\"\",\"name\":\"空\"},"
                + "{\"cid\":\"3\",\"name\":\"婚宴酒店\"}]"));
        backend.json(SELLER_ADS, ok("[{\"sid\":\"a1\",\"sname\":\"推广酒店\",\"cid\":\"3\"}]"));
        backend.json(SELLERS, ok("[{\"sid\":\"s1\",\"sname\":\"花园酒店\",\"cid\":\"3\"}]"));
        backend.json(AREAS, ok("{\"total\":\"9\",\"area\":[{\"code\":\"110105\",\"name\":\"朝阳区\",\"count\":\"4\"}]}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RankingAllSellerActivity.class).putExtra("cid", cid);
        return Robolectric.buildActivity(RankingAllSellerActivity.class, intent).setup().get();
    }

    @Test
    public void opensOnTheCallersCategoryAndListsItsSellersAfterThePromotedOnes() {
        RankingAllSellerActivity activity = open("3");
        Screens.await(activity, "花园酒店");
        assertTrue(Screens.shows(activity, "推广酒店"));
        assertTrue(Screens.shows(activity, "婚纱摄影"));
        assertFalse(Screens.shows(activity, "空"));
        // The seller request carries the opened category and, in mustNot, the promoted seller's
        // sid: ad a1 gives sid:a1.
        assertEquals("3", backend.sent(SELLERS).optString("cid"));
        assertEquals("sid:a1", backend.sent(SELLERS).optString("mustNot"));
    }

    @Test
    public void areaSortAndFilterChoicesReachTheSellerRequest() {
        RankingAllSellerActivity activity = open("3");
        Screens.await(activity, "花园酒店");

        Screens.tap(activity.findViewById(R.id.layout_sort));
        ListView sorts = Screens.popup().getContentView().findViewById(R.id.listview_in_popup);
        // Sort item 1 is the one that sends sort=hot and shows 人气最高; awaitSent polls until the
        // last seller request carries it.
        sorts.performItemClick(null, 1, 1);
        backend.awaitSent(SELLERS, "sort", "hot");
        assertTrue(Screens.shows(activity, "人气最高"));

        // The area bar is tapped only once it is enabled, polled on the main looper for at most 10
        // s.
        TestBackend.idleUntil(() -> activity.findViewById(R.id.layout_city).isEnabled());
        Screens.tap(activity.findViewById(R.id.layout_city));
        ListView areas = Screens.popup().getContentView().findViewById(R.id.listview_in_popup);
        // Item 1 picks 朝阳区, code 110105, the only area in the AREAS answer; the sort chosen before
        // must still be sent with it.
        areas.performItemClick(null, 1, 1);
        backend.awaitSent(SELLERS, "area", "110105");
        assertEquals("hot", backend.sent(SELLERS).optString("sort"));

        Screens.tap(activity.findViewById(R.id.layout_screening));
        PopupWindow screening = Screens.popup();
        GridView prices = screening.getContentView().findViewById(R.id.grid_price);
        // Price item 2 maps to fq price_range:3000-5000, which is sent only after the commit
        // button is clicked.
        prices.performItemClick(null, 2, 2);
        screening.getContentView().findViewById(R.id.tv_commit).performClick();
        backend.awaitSent(SELLERS, "fq", "price_range:3000-5000");
    }

    @Test
    public void offlineTheSellerListLeavesNoLoadingOverTheScreen() {
        // Only the ad answer is written and the active network is removed; once every queued
        // request has finished, the host's private mLoadingView, read by reflection, must not be
        // shown.
        backend.json(SELLER_ADS, ok("[]"));
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        PrilaviaBaseActivity host = Screens.host(RankingSerllerListFragment.newInstance("3"));
        TestBackend.idleUntilAnswered();
        assertFalse(((View) TestBackend.get(PrilaviaBaseActivity.class, host, "mLoadingView")).isShown());
    }
}
