package com.prilavia.daoxila.categories;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.Screens;
import com.prilavia.daoxila.TestBackend;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.activity.my.SellerHomePageActivity;
import com.prilavia.daoxila.activity.weddings.InspirationCaseActivity;
import com.prilavia.daoxila.activity.weddings.SimilarGoodsActivity;
import com.prilavia.daoxila.activity.weddings.WeddingClassicSampleActivity;
import com.prilavia.daoxila.activity.weddings.WeddingFeaturedPackageActivity;
import com.prilavia.daoxila.customview.StatusLayout;
import com.prilavia.daoxila.fragment.wedding_list_fragment.WeddingAvoidingPitFragment;
import com.prilavia.daoxila.v3.V3Router;
import com.prilavia.daoxila.v3.entity.GuideAuthorEntity;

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

/** The lists that a category page leads to: packages, samples, cases, similar goods, guides and a seller's home page. */
@RunWith(RobolectricTestRunner.class)
public class CategoryListsTest {
    /**
     * PACKAGES_AND_CASES and SAMPLES share a path but differ in host, and answers are filed by
     * host and path, so they are separate answers; featured packages and inspiration cases both
     * use PACKAGES_AND_CASES and differ only in the params they send.
     */
    static final String PACKAGES_AND_CASES = "https://api.example/outer/search/search";
    static final String SAMPLES = "https://api.wedding-app.example/outer/search/search";
    static final String SIMILAR = "https://api.wedding-app.example/outer/goods/similGoodsList";
    static final String PERSON = "https://sns.example/App/common/personPage";
    static final String FOLLOW = "https://sns.example/App/common/follow";
    static final String COLUMN = "https://sns.wedding.example/app/search/clist";

    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * Starts an activity through create, start and resume with the category id under the uppercase
     * extra key CID, unlike the lowercase cid of the all-sellers screen.
     */
    private static <A extends Activity> A withCid(Class<A> type, String cid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("CID", cid);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void featuredPackagesListTheCategorysGoodsAndOpenOne() throws Exception {
        backend.json(PACKAGES_AND_CASES, ok("{\"list\":[{\"gid\":\"g2\",\"sid\":\"s2\",\"cid\":\"2\",\"title\":\"全包婚礼套餐\"}]}"));
        WeddingFeaturedPackageActivity activity = withCid(WeddingFeaturedPackageActivity.class, "2");
        Screens.await(activity, "全包婚礼套餐");
        // The featured package list for category 2 sends type 2 together with cid 2.
        JSONObject sent = backend.sent(PACKAGES_AND_CASES);
        assertEquals("2", sent.getString("type"));
        assertEquals("2", sent.getString("cid"));
        Screens.tap(activity, "全包婚礼套餐");
        // The tapped package's gid g2, taken from the answer, goes to the started activity.
        assertEquals("g2", shadowOf(activity).getNextStartedActivity().getStringExtra("gid"));
    }

    @Test
    public void classicSamplesListTheCategorysCasesOrSayThereAreNone() throws Exception {
        backend.json(SAMPLES, ok("{\"list\":[{\"caseId\":\"c3\",\"cid\":\"1\",\"title\":\"海边旅拍\",\"tags\":\"海边\"}]}"));
        WeddingClassicSampleActivity activity = withCid(WeddingClassicSampleActivity.class, "1");
        Screens.await(activity, "海边旅拍");
        // The samples list sends type 4 where the packages send type 2.
        assertEquals("4", backend.sent(SAMPLES).getString("type"));
        Screens.tap(activity, "海边旅拍");
        // The tapped case's caseId c3 is passed as the first item of the cids array extra.
        assertEquals("c3", shadowOf(activity).getNextStartedActivity().getStringArrayListExtra("cids").get(0));

        // Rewriting the answer file changes what later requests get, so the second activity sees
        // an empty list; its StatusLayout reaching EXPAND marks the load, and sent reads the
        // newest request, which carries cid 4.
        backend.json(SAMPLES, ok("{\"list\":[]}"));
        WeddingClassicSampleActivity empty = withCid(WeddingClassicSampleActivity.class, "4");
        StatusLayout status = empty.findViewById(R.id.wedding_classic_sample_sl);
        TestBackend.idleUntil(() -> status.getStatus() == StatusLayout.Status.EXPAND);
        assertEquals("4", backend.sent(SAMPLES).getString("cid"));
    }

    @Test
    public void inspirationCasesShowWeddingThenPhotographyCases() throws Exception {
        backend.json(PACKAGES_AND_CASES, ok("{\"list\":[{\"caseId\":\"c1\",\"cid\":\"2\",\"title\":\"森林婚礼\",\"tags\":\"森系\"}]}"));
        // Started with no extras; the first tab lists the case of cid 2 while the 摄影案例 tab title
        // is shown.
        InspirationCaseActivity activity = Robolectric.buildActivity(InspirationCaseActivity.class).setup().get();
        Screens.await(activity, "森林婚礼");
        assertTrue(Screens.shows(activity, "摄影案例"));
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(1);
        backend.awaitSent(PACKAGES_AND_CASES, "cid", "1");
    }

    @Test
    public void similarGoodsShowTheGoodsAboveTheSimilarOnesAndOpenTheTappedOne() throws Exception {
        // goods is the item the page was opened for and list holds the similar ones; the last one
        // is in cid 9, the others in cid 1.
        backend.json(SIMILAR, ok("{\"goods\":{\"gid\":\"g1\",\"sid\":\"s1\",\"cid\":\"1\",\"title\":\"原套餐\",\"sname\":\"光影\","
                + "\"price\":\"5999\"},\"list\":[{\"gid\":\"g7\",\"sid\":\"s7\",\"cid\":\"1\",\"title\":\"相似套餐\"},"
                + "{\"gid\":\"g8\",\"sid\":\"s8\",\"cid\":\"9\",\"title\":\"相似婚纱\"}]}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimilarGoodsActivity.class).putExtra("gid", "g1");
        SimilarGoodsActivity activity = Robolectric.buildActivity(SimilarGoodsActivity.class, intent).setup().get();
        Screens.await(activity, "相似婚纱");
        assertTrue(Screens.shows(activity, "原套餐"));
        assertTrue(Screens.shows(activity, "5999"));
        assertTrue(Screens.shows(activity, "相似套餐"));
        assertEquals("g1", backend.sent(SIMILAR).getString("gid"));
        // Tapping the top item opens its own gid g1, and tapping a similar one opens that one's
        // gid g8.
        Screens.tap(activity, "原套餐");
        assertEquals("g1", shadowOf(activity).getNextStartedActivity().getStringExtra("gid"));
        Screens.tap(activity, "相似婚纱");
        assertEquals("g8", shadowOf(activity).getNextStartedActivity().getStringExtra("gid"));
    }

    @Test
    public void similarDressesShowTheirCollectCountAsCollected() throws Exception {
        // With isCollect 1 and collectCount 321, the view showing 321 must be in the selected
        // state.
        backend.json(SIMILAR, ok("{\"goods\":{\"gid\":\"g1\",\"sid\":\"s1\",\"cid\":\"1\",\"title\":\"原套餐\"},"
                + "\"list\":[{\"gid\":\"g8\",\"sid\":\"s8\",\"cid\":\"9\",\"title\":\"相似婚纱\",\"collectCount\":\"321\",\"isCollect\":\"1\"}]}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SimilarGoodsActivity.class).putExtra("gid", "g1");
        SimilarGoodsActivity activity = Robolectric.buildActivity(SimilarGoodsActivity.class, intent).setup().get();
        Screens.await(activity, "相似婚纱");
        assertTrue(Screens.find(activity, "321").isSelected());
    }

    @Test
    public void avoidingPitsListTheColumnsGuides() throws Exception {
        backend.json(COLUMN, ok("[{\"id\":\"a1\",\"dataType\":1,\"publishType\":0,\"title\":\"婚纱照避坑指南\","
                + "\"author\":{\"id\":\"u9\",\"name\":\"小李\"}}]"));
        WeddingAvoidingPitFragment fragment = new WeddingAvoidingPitFragment();
        Bundle args = new Bundle();
        // The column id goes in through the fragment's arguments under KEY_COLUMNID and must come
        // back as the request's columnID param.
        args.putString(WeddingAvoidingPitFragment.KEY_COLUMNID, "12");
        fragment.setArguments(args);
        PrilaviaBaseActivity host = Screens.host(fragment);
        Screens.await(host, "婚纱照避坑指南");
        assertEquals("12", backend.sent(COLUMN).getString("columnID"));
    }

    /** Opens the home page of seller u7, a claimed store, as a guide author's link does. */
    private SellerHomePageActivity openSellerHomePage() {
        // Author u7 with identity 1 and isClaim 1; Screens.routed is given SellerHomePageActivity
        // as the class that V3Router.toGuidePersonPage is expected to open for this author.
        GuideAuthorEntity author = new GuideAuthorEntity();
        author.id = "u7";
        author.identity = "1";
        author.isClaim = "1";
        return Screens.routed(SellerHomePageActivity.class, caller -> V3Router.toGuidePersonPage(caller, author));
    }

    @Test
    public void aSellersHomePageShowsTheStoreAndFollowsIt() throws Exception {
        // isFollow 0 marks the store as not yet followed; storeID s7 is what the arrow later
        // passes on as sid.
        backend.json(PERSON, ok("{\"userID\":\"u7\",\"store_name\":\"花田喜事\",\"fansNum\":\"12\",\"isFollow\":\"0\","
                + "\"storeID\":\"s7\",\"categoryId\":\"2\"}"));
        backend.json(FOLLOW, ok("{}"));
        SellerHomePageActivity activity = openSellerHomePage();
        Screens.await(activity, "花田喜事");
        assertTrue(Screens.shows(activity, "12"));
        // The page asks for u7's data under the param viewUid.
        assertEquals("u7", backend.sent(PERSON).getString("viewUid"));

        // Following must send followUid u7 with isFollow 1 and leave the page showing 已关注.
        Screens.tap(activity.findViewById(R.id.tv_follow));
        Screens.await(activity, "已关注");
        JSONObject follow = backend.sent(FOLLOW);
        assertEquals("u7", follow.getString("followUid"));
        assertEquals("1", follow.getString("isFollow"));

        Screens.tap(activity.findViewById(R.id.ll_right_arrow));
        assertEquals("s7", shadowOf(activity).getNextStartedActivity().getStringExtra("sid"));
        // The rule's after() still waits for every pending request to be answered after this
        // finish.
        activity.finish();
    }

    @Test
    public void aSellersFollowTappedBeforeThePageHasLoadedSendsNothing() {
        SellerHomePageActivity activity = openSellerHomePage();
        TestBackend.idleUntilAnswered();
        activity.findViewById(R.id.follow_author_tb).performClick();
        assertNull(backend.last(FOLLOW));
    }
}
