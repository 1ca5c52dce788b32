/*
 * Robolectric tests cover the case list and the case detail page, both reached through V3Router
 * with category 2 and fed canned JSON by TestBackend. The list hands every loaded case id and the
 * tapped index to SellerCaseActivity, which fetches one case by cid and moves to the previous or
 * next id through PullToLoadView's listener. That listener is private, so listener reads it by
 * reflection and the tests call onRefresh and onLoadmore directly instead of dragging.
 * caseRequests counts detail requests to show that a case already fetched is not asked for again.
 */
package com.prilavia.daoxila.seller;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.Screens;
import com.prilavia.daoxila.TestBackend;
import com.prilavia.daoxila.activity.detail.GalleryActivity;
import com.prilavia.daoxila.customview.PullToLoadView;
import com.prilavia.daoxila.entity.detail.BannerEntity;
import com.prilavia.daoxila.v3.V3Router;
import com.prilavia.daoxila.v3.activity.seller.SellerCaseActivity;
import com.prilavia.daoxila.v3.activity.sellerlist.CaseListActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import static com.prilavia.daoxila.TestBackend.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** A seller's case list and the case pages it pages through. */
@RunWith(RobolectricTestRunner.class)
public class CaseTest {
    private static final String LIST = "https://app.example/outer/case/caseList";
    private static final String CASE = "https://api.example/outer/case/detail";

    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void caseListOpensTheTappedCaseWithAllLoadedIds() throws Exception {
        // Two claimed cases; tapping the second must pass both ids with index 1.
        backend.json(LIST, ok("[{\"caseId\":\"c1\",\"title\":\"草坪婚礼\",\"claimed\":\"1\",\"tags\":\"草坪\"},"
                + "{\"caseId\":\"c2\",\"title\":\"花园婚礼\",\"claimed\":\"1\",\"tags\":\"\"}]"));
        CaseListActivity activity = Screens.routed(CaseListActivity.class,
                caller -> V3Router.startMerchantCaseListActivity(caller, "2", "s1"));
        TestBackend.idleUntil(() -> Screens.shows(activity, "花园婚礼"));
        assertEquals("s1", backend.sent(LIST).getString("sid"));
        // The first list request asks for page 1.
        assertEquals(1, backend.sent(LIST).getInt("page"));

        Screens.tap(activity, "花园婚礼");
        Intent intent = Screens.next(activity, SellerCaseActivity.class);
        assertEquals(Arrays.asList("c1", "c2"), intent.getStringArrayListExtra("cids"));
        assertEquals(1, intent.getIntExtra("case_index", 0));
    }

    @Test
    public void unclaimedCasesListOnlyTheirTitles() {
        // The title 草坪婚礼 shows, yet nothing shows 草坪 alone, so an unclaimed case's tags are left
        // out.
        backend.json(LIST, ok("[{\"caseId\":\"c1\",\"title\":\"草坪婚礼\",\"claimed\":\"0\",\"tags\":\"草坪\"}]"));
        CaseListActivity activity = Screens.routed(CaseListActivity.class,
                caller -> V3Router.startMerchantCaseListActivity(caller, "2", "s1"));
        TestBackend.idleUntil(() -> Screens.shows(activity, "草坪婚礼"));
        assertFalse(Screens.shows(activity, "草坪"));
    }

    @Test
    public void aRecycledRowKeepsNoCoverOfTheCaseItShowedBefore() throws Exception {
        // A real 60 by 90 PNG in the cache dir gives the rows a local cover that can actually be
        // decoded into a drawable.
        File cover = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cover.png");
        ImageIO.write(new BufferedImage(60, 90, BufferedImage.TYPE_INT_RGB), "png", cover);
        // c0 has three covers and c1 to c29 one each, 30 cases in all, enough rows to scroll c0
        // off screen.
        StringBuilder cases = new StringBuilder("[{\"caseId\":\"c0\",\"title\":\"案例0\",\"claimed\":\"1\",\"tags\":\"\","
                + "\"picUrlList\":[\"" + cover + "\",\"" + cover + "\",\"" + cover + "\"]}");
        for (int i = 1; i < 30; i++) {
            cases.append(",{\"caseId\":\"c").append(i).append("\",\"title\":\"案例").append(i)
                    .append("\",\"claimed\":\"1\",\"tags\":\"\",\"picUrlList\":[\"").append(cover).append("\"]}");
        }
        backend.json(LIST, ok(cases + "]"));
        CaseListActivity activity = Screens.routed(CaseListActivity.class,
                caller -> V3Router.startMerchantCaseListActivity(caller, "2", "s1"));
        RecyclerView list = activity.findViewById(R.id.rv_fetch_more);
        TestBackend.idleUntil(() -> Screens.shows(activity, "案例0"));
        View row = list.findContainingItemView(Screens.find(activity, "案例0"));
        ImageView third = row.findViewById(R.id.iv_cover_three);
        // c0's third cover slot is filled before scrolling, so a leftover image would still be
        // present after the row is reused.
        TestBackend.idleUntil(() -> third.getDrawable() != null);

        // Six row heights scroll c0's row off screen so the RecyclerView rebinds that view to
        // another case.
        list.scrollBy(0, 6 * row.getHeight());
        // The row is recycled for a later case, which has one cover.
        assertEquals(list, row.getParent());
        assertTrue(list.getChildAdapterPosition(row) > 2);
        assertNull(third.getDrawable());
    }

    @Test
    public void casePageLoadsTheChosenCaseAndPagesToTheNext() throws Exception {
        Screens.signIn("u1");
        backend.json(CASE, ok("{\"sid\":\"s1\",\"title\":\"花园婚礼\",\"detailText\":\"一场户外婚礼\","
                + "\"detailDesc\":[{\"picUrl\":\"https://img.example/p1.jpg\",\"text\":\"仪式区\"}]}"));
        // Opening at index 1 of c1 and c2 fetches c2, the last id, so the footer says there is no
        // later case and the header offers the earlier one.
        SellerCaseActivity activity = Screens.routed(SellerCaseActivity.class,
                caller -> V3Router.startWeddingCaseActivity(caller, "2", new ArrayList<>(Arrays.asList("c1", "c2")), 1));
        TestBackend.idleUntil(() -> Screens.shows(activity, "仪式区"));
        assertEquals("c2", backend.sent(CASE).getString("cid"));
        assertTrue(Screens.texts(activity).containsAll(Arrays.asList("花园婚礼", "一场户外婚礼", "已经是最后一个案例了", "下拉查看上一个案例")));

        ((View) Screens.find(activity, "仪式区").getParent()).findViewById(R.id.layout_pic).performClick();
        Intent gallery = Screens.next(activity, GalleryActivity.class);
        assertEquals(0, gallery.getIntExtra("index", -1));
        assertEquals("https://img.example/p1.jpg",
                gallery.<BannerEntity>getParcelableArrayListExtra("data").get(0).picUrl);

        // The stub is replaced before onRefresh so the earlier case, c1, gets its own detail; at
        // index 0 the header then says it is the first case.
        backend.json(CASE, ok("{\"sid\":\"s1\",\"title\":\"草坪婚礼\",\"detailText\":\"阳光草坪\"}"));
        listener(activity).onRefresh();
        TestBackend.idleUntil(() -> Screens.shows(activity, "阳光草坪"));
        assertEquals("c1", backend.sent(CASE).getString("cid"));
        assertTrue(Screens.shows(activity, "已经是第一个案例了"));

        // onLoadmore returns to c2, fetched earlier; the request count must not change while its
        // content 仪式区 comes back.
        long asked = caseRequests();
        listener(activity).onLoadmore();
        TestBackend.idleUntil(() -> Screens.shows(activity, "仪式区"));
        assertEquals("the cached case is shown without asking again", asked, caseRequests());
    }

    @Test
    public void caseGalleryOpensAtTheTappedPicture() {
        // The data holds a video cover and two detail pictures; the test pins the gallery index
        // each tapped picture passes on, 0 for the second row of images_recycler and 2 for the
        // picture captioned 仪式区.
        backend.json(CASE, ok("{\"sid\":\"s1\",\"title\":\"花园婚礼\",\"videoPic\":\"https://img.example/v.jpg\",\"videoUrl\":\"https://img.example/v.mp4\","
                + "\"detailDesc\":[{\"picUrl\":\"https://img.example/p1.jpg\"},{\"picUrl\":\"https://img.example/p2.jpg\",\"text\":\"仪式区\"}]}"));
        SellerCaseActivity activity = Screens.routed(SellerCaseActivity.class,
                caller -> V3Router.startWeddingCaseActivity(caller, "2", new ArrayList<>(Arrays.asList("c1")), 0));
        TestBackend.idleUntil(() -> Screens.shows(activity, "仪式区"));
        ((RecyclerView) activity.findViewById(R.id.images_recycler)).getChildAt(1).findViewById(R.id.layout_pic).performClick();
        assertEquals(0, Screens.next(activity, GalleryActivity.class).getIntExtra("index", -1));
        ((View) Screens.find(activity, "仪式区").getParent()).findViewById(R.id.layout_pic).performClick();
        assertEquals(2, Screens.next(activity, GalleryActivity.class).getIntExtra("index", -1));
    }

    @Test
    public void overlapLaysHeaderAndFooterInsideThePageBehindTheContent() {
        backend.json(CASE, ok("{\"sid\":\"s1\",\"title\":\"花园婚礼\",\"detailText\":\"一场户外婚礼\"}"));
        SellerCaseActivity activity = Screens.routed(SellerCaseActivity.class,
                caller -> V3Router.startWeddingCaseActivity(caller, "2", new ArrayList<>(Arrays.asList("c1", "c2")), 0));
        TestBackend.idleUntil(() -> Screens.shows(activity, "一场户外婚礼"));
        PullToLoadView pull = activity.findViewById(R.id.springView);
        // OVERLAP is set after the page has loaded, so the activity is laid out again before
        // positions are read.
        pull.setType(PullToLoadView.Type.OVERLAP);
        Screens.layout(activity);
        assertTrue(pull.getHeight() > 0);
        // In this mode the header sits at the very top of the page, inside it rather than above
        // it.
        assertEquals(0, pull.getHeaderView().getTop());
        // The footer is the first child, drawn below the header and the content.
        assertEquals(pull.getHeight(), pull.getChildAt(0).getBottom());
    }

    /**
     * Counts every recorded request whose path ends in /case/detail since the test began.
     */
    private long caseRequests() {
        return backend.requests().stream().filter(request -> request.path.endsWith("/case/detail")).count();
    }

    /**
     * Reads the private listener field from the page's springView so tests can trigger refresh and
     * load-more directly; renaming that field makes getDeclaredField throw NoSuchFieldException.
     */
    private static PullToLoadView.OnFreshListener listener(Activity activity) throws Exception {
        Field field = PullToLoadView.class.getDeclaredField("listener");
        field.setAccessible(true);
        return (PullToLoadView.OnFreshListener) field.get(activity.findViewById(R.id.springView));
    }
}
