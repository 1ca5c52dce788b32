/*
 * Calls V3Router's routes from a bare Activity and reads back the Intent that activity started.
 * Each check compares the target's simple class name and asserts that the manifest resolves the
 * Intent. A route that starts nothing makes next() return null, so the checks also cover ids and
 * types that the router refuses. Every started route is read with next() before the next call,
 * since getNextStartedActivity takes one Intent at a time from the caller's record.
 */
package com.prilavia.daoxila.seller;

import android.app.Activity;
import android.content.Intent;

import com.prilavia.daoxila.Screens;
import com.prilavia.daoxila.v3.V3Router;
import com.prilavia.daoxila.v3.entity.AdvertParamsEntity;
import com.prilavia.daoxila.v3.entity.GuideAuthorEntity;
import com.prilavia.daoxila.v3.entity.GuideComment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** V3Router: each route reaches its screen, and that screen is declared in the manifest. */
@RunWith(RobolectricTestRunner.class)
public class RouterTest {
    private Activity caller;

    @Before
    public void caller() {
        // Builds a fresh plain Activity for each test, so no started Intent is left over from an
        // earlier test.
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The next screen the caller started: its simple class name, after checking it resolves. */
    private String next() {
        // Takes one started Intent off the caller's record; null means nothing was started.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        if (intent == null) {
            return null;
        }
        // resolveActivity with flags 0 returns null when no declared activity matches the
        // component, and the failure message then names that component.
        assertNotNull("not declared: " + intent.getComponent(), caller.getPackageManager().resolveActivity(intent, 0));
        String name = intent.getComponent().getClassName();
        // Keeps the part after the last dot, so a class name ending in ".SellerActivity" gives
        // "SellerActivity".
        return name.substring(name.lastIndexOf('.') + 1);
    }

    @Test
    public void sellerRoutesOpenTheirScreensOnlyWithTheirIds() {
        // With seller id "s1" the route opens SellerActivity, and the empty last argument is
        // accepted.
        V3Router.startWeddingMerchantActivity(caller, "2", "s1", "");
        assertEquals("SellerActivity", next());
        // An empty seller id and a null goods id are both refused; no read happens between the two
        // calls, so the single null below covers both.
        V3Router.startWeddingMerchantActivity(caller, "2", "", "");
        V3Router.startWeddingSeriesActivity(caller, "2", "s1", null);
        assertNull(next());
        // The goods route picks its screen by type: "3" leads to BanquetHallActivity and "9" leads
        // to GoodsActivity.
        V3Router.startWeddingSeriesActivity(caller, "3", "s1", "g1");
        assertEquals("BanquetHallActivity", next());
        V3Router.startWeddingSeriesActivity(caller, "9", "s1", "g1");
        assertEquals("GoodsActivity", next());
        V3Router.startWeddingCaseActivity(caller, "2", new ArrayList<>(), null);
        assertEquals("SellerCaseActivity", next());
        V3Router.startMerchantSeriesListActivity(caller, "2", "s1");
        assertEquals("GoodsListActivity", next());
        V3Router.startMerchantCaseListActivity(caller, "2", "s1");
        assertEquals("CaseListActivity", next());
        V3Router.startGalleryActivity(caller, new ArrayList<>(), 0);
        assertEquals("GalleryActivity", next());
        V3Router.startAuspiciousDayActivity(caller, "s1", 0, "");
        assertEquals("AuspiciousDayActivity", next());
    }

    @Test
    public void rankingsAndCategoriesPickTheirScreenByType() {
        // Ranking type "3" has its own screen, while "1" and "0" both lead to
        // RankingDetailActivity.
        String[][] rankings = {{"1", "RankingDetailActivity"}, {"3", "RankingServiceFlowActivity"}, {"0", "RankingDetailActivity"}};
        for (String[] row : rankings) {
            V3Router.startRankingDetailActivtiy(caller, row[0], "r1");
            assertEquals(row[1], next());
        }
        String[][] categories = {{"2", "WeddingPhotographyActivity"}, {"3", "WeddingHotelActivity"},
                {"9", "WeddingDressActivity"}, {"16", "WeddingOtherActivity"}};
        for (String[] row : categories) {
            V3Router.toCategoryDetail(caller, row[0]);
            assertEquals(row[1], next());
        }
    }

    @Test
    public void guideRoutesOpenTheirScreens() {
        GuideAuthorEntity author = new GuideAuthorEntity();
        // With identity "1", isClaim picks the page: "1" gives the seller home page and "0" the
        // personal home page.
        author.identity = "1";
        author.isClaim = "1";
        V3Router.toGuidePersonPage(caller, author);
        assertEquals("SellerHomePageActivity", next());
        author.isClaim = "0";
        V3Router.toGuidePersonPage(caller, author);
        assertEquals("PersonHomePageActivity", next());
        V3Router.toFirstCommentList(caller, 1, "a1");
        assertEquals("GuideCommentsListActivity", next());
        V3Router.toSecondCommentList(caller, new GuideComment());
        assertEquals("GuideSecondCommentActivity", next());
        V3Router.toFirstAnswerList(caller, 1, "u1", "q1");
        assertEquals("GuideAnswersListActivity", next());
        V3Router.toSecondAnswerList(caller, 1, "an1", "q1");
        assertEquals("GuideSecondAnswerActivity", next());
        // The first argument picks the article screen (1) or the question screen (2); 0 starts
        // nothing.
        V3Router.toGuideArticleQuestionDetail(caller, 1, "a1");
        assertEquals("GuideArticleDetailActivity", next());
        V3Router.toGuideArticleQuestionDetail(caller, 2, "q1");
        assertEquals("GuideQuestionDetailActivity", next());
        V3Router.toGuideArticleQuestionDetail(caller, 0, "x");
        assertNull(next());
        V3Router.toGuideListForColumn(caller, "c1");
        assertEquals("GuideListForColumnActivity", next());
        V3Router.toGuidePublishPage(caller, "a1");
        assertEquals("PublishArticleActivity", next());
        V3Router.toSellerGuideListPage(caller, "1", "u1");
        assertEquals("SellerGuideListActivity", next());
        V3Router.toTopicDetail(caller, "t1");
        assertEquals("GuideTopicDetailActivity", next());
        V3Router.toNoticeActivity(caller);
        assertEquals("GuideNoticeActivity", next());
        V3Router.toSearchPage(caller, "婚纱");
        assertEquals("GuideSearchActivity", next());
    }

    @Test
    public void advertsOpenTheScreenOfTheirType() {
        AdvertParamsEntity params = new AdvertParamsEntity();
        params.link = "https://m.example/a";
        params.categoryId = "2";
        params.storeId = "s1";
        params.rankId = "r1";
        params.articleId = "a1";
        params.guideColumnId = "c1";
        params.gid = "g1";
        params.caseId = "e1";
        params.toCategoryId = "3";
        // screens[i] is the expected screen for advert type i+1, so the loop checks types 1 to 11
        // in order. Types 2 and 3 both reach SellerActivity.
        String[] screens = {"CommonWebViewActivity", "SellerActivity", "SellerActivity", "RankingDetailActivity",
                "GuideArticleDetailActivity", "GuideListForColumnActivity", "GoodsActivity", "SellerCaseActivity",
                "OfficialTemplateListActivity", "WeddingHotelActivity", "RealWeddingActivity"};
        for (int type = 1; type <= screens.length; type++) {
            V3Router.startAdvertDetailNew(caller, String.valueOf(type), params);
            // The message names the type whose screen did not match.
            assertEquals("type " + type, screens[type - 1], next());
        }
        // Type 13 is beyond the table, so nothing starts and the unsupported-type toast is shown.
        V3Router.startAdvertDetailNew(caller, "13", params);
        assertNull(next());
        assertEquals("暂不支持的广告类型！", Screens.toast());
    }

    @Test
    public void aShopAppLinkWithoutAWebAddressOpensNothingWhenTheAppIsMissing() {
        AdvertParamsEntity params = new AdvertParamsEntity();
        // An app-scheme link with no web address; with no app installed to take it, the caller
        // starts nothing.
        params.link = "openapp.jdmobile://virtual?params=%7B%22category%22%3A%22jump%22%7D";
        V3Router.startAdvertDetailNew(caller, "1", params);
        assertNull(shadowOf(caller).getNextStartedActivity());
    }
}
