package com.prilavia.daoxila.categories;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.viewpager.widget.ViewPager;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.Screens;
import com.prilavia.daoxila.TestBackend;
import com.prilavia.daoxila.activity.weddings.WeddingDressActivity;
import com.prilavia.daoxila.activity.weddings.WeddingHotelActivity;
import com.prilavia.daoxila.activity.weddings.WeddingOptimalMerchant;
import com.prilavia.daoxila.activity.weddings.WeddingOtherActivity;
import com.prilavia.daoxila.activity.weddings.WeddingPhotographyActivity;
import com.prilavia.daoxila.fragment.HomeFragment;
import com.prilavia.daoxila.utils.SpUtil;
import com.prilavia.daoxila.v3.V3Router;
import com.prilavia.daoxila.v3.activity.guide.GuideListForColumnActivity;
import com.prilavia.standin.BackendStandIn;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static com.prilavia.daoxila.TestBackend.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The wedding category pages that the home shortcuts and V3Router.toCategoryDetail open. */
@RunWith(RobolectricTestRunner.class)
public class CategoryPagesTest {
    /**
     * Several of these share a path on different hosts: PHOTO_ADS and HOTEL_ADS, PHOTO_STYLES and
     * AREAS, and the three search URLs; since answers are filed by host and path, each one is a
     * separate answer.
     */
    static final String PHOTO_ADS = "https://api.wedding.example/outer/ad/getAdList";
    static final String PHOTO_STYLES = "https://api.wedding.example/outer/search/statistics";
    static final String STYLE_GOODS = "https://app.wedding.example/outer/search/search";
    static final String HOTEL_ADS = "https://app.weddingplanner.example/outer/ad/getAdList";
    static final String SEARCH = "https://app.example/outer/search/search";
    static final String AREAS = "https://api.example/outer/search/statistics";
    static final String OPTIMAL = "https://app.weddingplanner.example/outer/search/search";

    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * JUnit runs the rule's before() first, so the city saved here survives the rule's clearing of
     * the shared preferences.
     */
    @Before
    public void inBeijing() {
        SpUtil.getInstance().saveCityName("北京").apply();
    }

    /** Opens the page that the router opens for this category. */
    private static <A extends Activity> A category(Class<A> expected, String cid) {
        // The router is run from a calling screen, and expected is the page class that this cid
        // should open.
        return Screens.routed(expected, caller -> V3Router.toCategoryDetail(caller, cid));
    }

    @Test
    public void photographyShowsItsSellerStripStylesAndTheGoodsOfAStyle() throws Exception {
        // One ad position, 42, titled 金牌影楼, whose single ad is a store strip with rankId r9, which
        // the 更多 link passes on.
        backend.json(PHOTO_ADS, ok("[{\"positionId\":\"42\",\"title\":\"金牌影楼\",\"adList\":[{\"picUrl\":\"\","
                + "\"type\":\"1\",\"extra\":{\"rankId\":\"r9\",\"storeList\":[{\"sid\":\"s1\",\"sname\":\"光影影楼\",\"cid\":\"1\"}]}}]}]"));
        // Two styles, hs and sx; each key is expected to bring one goods request.
        backend.json(PHOTO_STYLES, ok("{\"styles\":[{\"name\":\"韩式\",\"key\":\"hs\"},{\"name\":\"森系\",\"key\":\"sx\"}]}"));
        backend.json(STYLE_GOODS, ok("{\"list\":[{\"gid\":\"g1\",\"sid\":\"s1\",\"cid\":\"1\",\"title\":\"韩式内景套餐\"}]}"));
        WeddingPhotographyActivity activity = category(WeddingPhotographyActivity.class, "1");
        Screens.await(activity, "韩式内景套餐");
        assertTrue(Screens.shows(activity, "婚纱摄影"));
        assertTrue(Screens.shows(activity, "金牌影楼"));
        assertTrue(Screens.shows(activity, "光影影楼"));
        assertTrue(Screens.shows(activity, "森系"));
        assertEquals("1", backend.sent(PHOTO_STYLES).getString("cid"));
        // Every request to the photography search host must carry cid 1, and its fq is collected;
        // with styles hs and sx the set must be exactly attr_value:hs and attr_value:sx, so no
        // other fq is sent there.
        Set<String> styles = new HashSet<>();
        for (BackendStandIn.Request request : backend.requests()) {
            if (request.path.endsWith("app.wedding.example/outer/search/search")) {
                assertEquals("1", TestBackend.params(request).getString("cid"));
                styles.add(TestBackend.params(request).getString("fq"));
            }
        }
        assertEquals(new HashSet<>(Arrays.asList("attr_value:hs", "attr_value:sx")), styles);

        Screens.tap(activity, "更多");
        Intent ranking = shadowOf(activity).getNextStartedActivity();
        assertEquals("r9", ranking.getStringExtra("id"));
        Screens.tap(activity, "优选商家");
        // The optimal sellers page gets the category as the CID extra, here 1.
        Intent optimal = Screens.next(activity, WeddingOptimalMerchant.class);
        assertEquals("1", optimal.getStringExtra("CID"));
    }

    @Test
    public void planningShowsItsSampleStrip() throws Exception {
        // Position 41's sample ad on category 2: the same page class, titled 婚礼策划, shows the
        // slogan and the price 8800 as ¥8800.
        backend.json(PHOTO_ADS, ok("[{\"positionId\":\"41\",\"title\":\"精选样片\",\"adList\":[{\"slogan\":\"星空主题\","
                + "\"type\":\"1\",\"extra\":{\"price\":\"8800\",\"caseId\":\"c1\"}}]}]"));
        backend.json(PHOTO_STYLES, ok("{\"styles\":[]}"));
        WeddingPhotographyActivity activity = category(WeddingPhotographyActivity.class, "2");
        Screens.await(activity, "星空主题");
        assertTrue(Screens.shows(activity, "婚礼策划"));
        assertTrue(Screens.shows(activity, "¥8800"));
    }

    @Test
    public void tripShootOpensThePhotographyAvoidFaultGuides() {
        backend.json(PHOTO_ADS, ok("[]"));
        backend.json(PHOTO_STYLES, ok("{\"styles\":[]}"));
        // Category 4 with empty ads and styles; its 避坑经验 link must open the guide list of column
        // 12.
        WeddingPhotographyActivity activity = category(WeddingPhotographyActivity.class, "4");
        Screens.tap(activity, "避坑经验");
        assertEquals("12", Screens.next(activity, GuideListForColumnActivity.class).getStringExtra("columnID"));
    }

    @Test
    public void hotelsListTheirSellersAndSendTheScreeningChoices() throws Exception {
        backend.json(HOTEL_ADS, ok("[]"));
        backend.json(AREAS, ok("{\"total\":\"1\",\"area\":[]}"));
        backend.json(SEARCH, ok("{\"list\":[{\"sid\":\"s3\",\"sname\":\"花园酒店\",\"cid\":\"3\"}]}"));
        WeddingHotelActivity activity = category(WeddingHotelActivity.class, "3");
        Screens.await(activity, "花园酒店");
        JSONObject first = backend.sent(SEARCH);
        assertEquals("3", first.getString("cid"));
        // The first hotel search carries the sort 10190 with cid 3.
        assertEquals("10190", first.getString("sort"));

        Screens.tap(activity.findViewById(R.id.layout_screening));
        PopupWindow screening = Screens.popup();
        ((android.widget.GridView) screening.getContentView().findViewById(R.id.grid_table_num)).performItemClick(null, 2, 2);
        screening.getContentView().findViewById(R.id.tv_commit).performClick();
        backend.awaitSent(SEARCH, "fq", "table_range:20-40");
        assertFalse(backend.sent(SEARCH).has("sort"));
        Screens.await(activity, "花园酒店");
    }

    @Test
    public void optimalSellersSendTheChosenSortAndHideTheBarForTripShoots() throws Exception {
        backend.json(OPTIMAL, ok("{\"list\":[{\"sid\":\"s5\",\"sname\":\"蓝调影像\",\"cid\":\"1\"}]}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeddingOptimalMerchant.class).putExtra("CID", "1");
        WeddingOptimalMerchant activity = Robolectric.buildActivity(WeddingOptimalMerchant.class, intent).setup().get();
        Screens.await(activity, "蓝调影像");
        // The first optimal sellers request carries showType 1.
        assertEquals("1", backend.sent(OPTIMAL).getString("showType"));

        Screens.tap(activity.findViewById(R.id.layout_sort));
        ListView sorts = Screens.popup().getContentView().findViewById(R.id.listview_in_popup);
        // Sort item 2 sends sort=score, and that request asks for page 1.
        sorts.performItemClick(null, 2, 2);
        backend.awaitSent(OPTIMAL, "sort", "score");
        assertEquals("1", backend.sent(OPTIMAL).getString("page"));

        Intent trip = new Intent(RuntimeEnvironment.getApplication(), WeddingOptimalMerchant.class)
                .putExtra("CID", HomeFragment.WeddingType.GLOBAL_TRIP_SHOOT.valueOf());
        WeddingOptimalMerchant tripShoots = Robolectric.buildActivity(WeddingOptimalMerchant.class, trip).setup().get();
        assertFalse(tripShoots.findViewById(R.id.wedding_optimal_merchant_filter_ll).isShown());
    }

    @Test
    public void dressesListGoodsAndCasesThenSellersOnTheSecondTab() throws Exception {
        // One answer holds a good, a case and a store, told apart by form; the first tab must show
        // the first two and the second tab the store.
        backend.json(SEARCH, ok("{\"list\":[{\"form\":\"goods\",\"gid\":\"g1\",\"sid\":\"s1\",\"cid\":\"9\",\"title\":\"鱼尾婚纱\"},"
                + "{\"form\":\"case\",\"caseId\":\"c1\",\"cid\":\"9\",\"title\":\"草坪婚纱照\",\"tags\":\"草坪\"},"
                + "{\"form\":\"store\",\"sid\":\"s1\",\"cid\":\"9\",\"sname\":\"白纱馆\"}]}"));
        WeddingDressActivity activity = category(WeddingDressActivity.class, "9");
        Screens.await(activity, "鱼尾婚纱");
        assertTrue(Screens.shows(activity, "草坪婚纱照"));
        ((ViewPager) activity.findViewById(R.id.wedding_dress_vp)).setCurrentItem(1);
        Screens.await(activity, "白纱馆");
        // The sellers tab's request, the newest to SEARCH, must still carry cid 9.
        JSONObject sellers = backend.sent(SEARCH);
        assertEquals("9", sellers.getString("cid"));
    }

    @Test
    public void aCategoryWithoutGoodsOpensOnItsSellers() throws Exception {
        // With an empty list the page for category 6 must move to its second tab, polled on the
        // main looper for at most 10 s.
        backend.json(SEARCH, ok("{\"list\":[]}"));
        WeddingOtherActivity activity = category(WeddingOtherActivity.class, "6");
        ViewPager pager = activity.findViewById(R.id.wedding_dress_vp);
        TestBackend.idleUntil(() -> pager.getCurrentItem() == 1);
        assertEquals("6", backend.sent(SEARCH).getString("cid"));
    }
}
