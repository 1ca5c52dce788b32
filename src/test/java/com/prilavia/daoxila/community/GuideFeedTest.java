/*
 * Covers the guide tab of the home screen and the real-weddings page under Robolectric, with every
 * endpoint stubbed through the TestBackend rule. Tests reach the tab through guideTab(), wait for
 * stubbed texts to be drawn, tap them, and check both the parameters each request sent and the
 * Intent each tap starts. Detail screens are then built from those Intents, and the tests check
 * that actions there, such as collecting or liking, show up in the visible counts.
 */
package com.prilavia.daoxila.community;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.Screens;
import com.prilavia.daoxila.TestBackend;
import com.prilavia.daoxila.activity.HomeActivity;
import com.prilavia.daoxila.activity.guide.GuideSellerCaseDetailActivity;
import com.prilavia.daoxila.activity.guide.RealWeddingActivity;
import com.prilavia.daoxila.activity.topic.GuideTopicDetailActivity;
import com.prilavia.daoxila.utils.SpUtil;
import com.prilavia.daoxila.v3.V3Router;
import com.prilavia.daoxila.v3.activity.guide.GuideListForColumnActivity;
import com.prilavia.daoxila.v3.entity.AdvertParamsEntity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.prilavia.daoxila.TestBackend.ok;
import static org.junit.Assert.assertEquals;

/** The guide tab of the home screen (the guide feed with its topic tags, the seller cases) and the real weddings. */
@RunWith(RobolectricTestRunner.class)
public class GuideFeedTest {
    /**
     * Endpoint keys for stubs and recorded requests; each must equal the URL the screen calls.
     */
    private static final String CITIES = "https://api.app.example/outer/config/getCityList";
    private static final String RECOMMEND = "https://sns.api.example/app/search/recommend";
    private static final String COLUMNS = "https://sns.wedding-app.example/app/Article/getTuijianCloumn";
    private static final String TOPIC_NAV = "https://sns.wedding-app.example/App/topic/nav";
    private static final String CASE_NAV = "https://community.example/App/case/navigationList";
    private static final String CASES = "https://api.weddingapp.example/outer/search/search";
    private static final String CASE_DETAIL = "https://app.wedding.example/outer/case/detail";
    private static final String ADD_FAVORITE = "https://api.wedding-app.example/owner/setting/addFavorite";
    private static final String REAL_WEDDINGS = "https://sns.wedding.example/app/search/clist";
    private static final String LIKE = "https://sns.wedding.example/App/article/likeArticle";

    @Rule
    public TestBackend backend = new TestBackend().signedIn("u1");

    /**
     * Runs before each test: the saved city and mall switch shape the home screen, and the empty
     * city list stub answers the request the home screen makes.
     */
    @Before
    public void inBeijingWithoutTheMall() {
        SpUtil.getInstance().save("cityName", "北京").save("MALL_SWITCH", "0").apply();
        // An empty hot-city list is enough for the home screen's city request to complete.
        backend.json(CITIES, ok("{\"hotCityList\":[]}"));
    }

    /**
     * Waits until the tab bar exists and is visible before clicking, because clicking a view that
     * is not there yet would fail.
     */
    private HomeActivity guideTab() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestBackend.idleUntil(() -> home.findViewById(R.id.tab_guide) != null && home.findViewById(R.id.home_tabs).isShown());
        home.findViewById(R.id.tab_guide).performClick();
        return home;
    }

    @Test
    public void guideFeedShowsGuidesColumnsAndTopicTagsThatOpenThem() throws Exception {
        // one guide of each look: no picture, big, small, and three pictures as an ad
        StringBuilder feed = new StringBuilder();
        // Builds four guides with publishType equal to their index; only the last gets dataType 0.
        // Every guide carries three pictures, so the layout choice comes from these two fields.
        for (int look = 0; look < 4; look++) {
            feed.append(look == 0 ? "[" : ",").append(String.format("{\"id\":\"g%d\",\"dataType\":%d,\"publishType\":%d,\"title\":\"备婚清单%d\","
                    + "\"pic\":[\"a.jpg\",\"b.jpg\",\"c.jpg\"],\"author\":{\"id\":\"u9\",\"name\":\"小李\"}}", look, look == 3 ? 0 : 1, look, look));
        }
        // The feed string ends without a closing bracket, so "]" is added here to make a JSON
        // array.
        backend.json(RECOMMEND, ok(feed + "]"));
        backend.json(TOPIC_NAV, ok("[{\"id\":\"t5\",\"type\":\"104\",\"name\":\"晒婚戒\"},{\"id\":\"t6\",\"type\":\"100\",\"name\":\"话题广场\"}]"));
        backend.json(COLUMNS, ok("[{\"id\":\"c7\",\"name\":\"备婚攻略\",\"directType\":\"1\"}]"));
        HomeActivity home = guideTab();
        Screens.await(home, "备婚清单0", "晒婚戒", "话题广场", "备婚攻略");
        // Scrolls to position look + 2 (3, 4, 5 for guides 1 to 3), so the test treats guide 0 as
        // sitting at position 2; each guide is scrolled into view before its title is awaited.
        for (int look = 1; look < 4; look++) {
            ((RecyclerView) home.findViewById(R.id.list)).scrollToPosition(look + 2);
            Screens.await(home, "备婚清单" + look);
        }
        assertEquals(1, backend.sent(RECOMMEND).getInt("page"));
        // The city saved as 北京 is expected to be sent as city code "110000".
        assertEquals("110000", backend.sent(TOPIC_NAV).getString("cityCode"));

        // The topic tag opens the topic page with its id, and the column entry opens the column
        // list.
        Screens.tap(home, "晒婚戒");
        Intent topic = Screens.next(home, GuideTopicDetailActivity.class);
        assertEquals("t5", topic.getStringExtra(GuideTopicDetailActivity.TOPIC_ID));
        Screens.tap(home, "备婚攻略");
        Screens.next(home, GuideListForColumnActivity.class);
    }

    @Test
    public void sellerCasesShowTheFirstTabsCasesAndOpenACaseToCollect() throws Exception {
        // The first navigation tab's tagType "9" is expected to become the "cid" of the case
        // search.
        backend.json(CASE_NAV, ok("[{\"tagType\":\"9\",\"name\":\"婚礼策划\"},{\"tagType\":\"7\",\"name\":\"婚纱摄影\"}]"));
        backend.json(CASES, ok("{\"count\":1,\"list\":[{\"caseId\":\"k1\",\"title\":\"森系草坪婚礼\",\"cid\":\"9\",\"collectCount\":\"3\"}]}"));
        HomeActivity home = guideTab();
        Screens.await(home, "婚礼策划", "婚纱摄影");
        // The cases list appears only after switching to the case sub-tab.
        Screens.tap(home, "案例");
        Screens.await(home, "森系草坪婚礼");
        assertEquals("9", backend.sent(CASES).getString("cid"));

        backend.json(CASE_DETAIL, ok("{\"caseId\":\"k1\",\"cid\":\"9\",\"sid\":\"s1\",\"title\":\"森系草坪婚礼\","
                + "\"detailText\":\" 户外仪式 \",\"sname\":\"花间策划\",\"seriesCount\":\"12\",\"caseCount\":\"30\",\"detailDesc\":[{\"picUrl\":\"a.jpg\"}],"
                + "\"caseList\":[{\"caseId\":\"k2\",\"title\":\"复古教堂婚礼\",\"cid\":\"9\",\"collectCount\":\"1\"}]}"));
        Screens.tap(home, "森系草坪婚礼");
        Intent intent = Screens.next(home, GuideSellerCaseDetailActivity.class);
        // The detail is built from the started Intent, so it receives exactly the extras the list
        // passed.
        GuideSellerCaseDetailActivity detail = Robolectric.buildActivity(GuideSellerCaseDetailActivity.class, intent).setup().get();
        // The padded detailText is expected to be shown trimmed, and the counts to be shown with
        // their unit texts, e.g. "12" becomes "12商品".
        Screens.await(detail, "户外仪式", "花间策划", "12商品", "30案例", "复古教堂婚礼");
        // The case id "k1" is sent under the key "cid".
        assertEquals("k1", backend.sent(CASE_DETAIL).getString("cid"));

        // collecting the case there counts it in the list
        backend.json(ADD_FAVORITE, ok("\"\""));
        detail.findViewById(R.id.seller_collection_iv).performClick();
        // Collecting in the detail raises the list's collect count from the stubbed 3 to 4 while
        // the home screen is still alive behind it.
        Screens.await(home, "4");
        assertEquals("k1", backend.sent(ADD_FAVORITE).getString("id"));
    }

    @Test
    public void realWeddingsFromTheirAdListAndLike() throws Exception {
        backend.json(REAL_WEDDINGS, ok("[{\"id\":\"g7\",\"title\":\"海边的婚礼\",\"likeNum\":4,\"isLike\":0,\"author\":{\"id\":\"u9\",\"name\":\"小海\"}}]"));
        backend.json(LIKE, ok("\"\""));
        // Routing an advert of type "11" through V3Router is expected to open the real-weddings
        // page, which requests column "19".
        RealWeddingActivity weddings = Screens.routed(RealWeddingActivity.class,
                caller -> V3Router.startAdvertDetailNew(caller, "11", new AdvertParamsEntity()));
        Screens.await(weddings, "海边的婚礼", "小海", "4");
        assertEquals("19", backend.sent(REAL_WEDDINGS).getString("columnID"));

        weddings.findViewById(R.id.real_wedding_item_like_iv).performClick();
        // Liking raises the stubbed likeNum from 4 to 5 and shows a toast.
        Screens.await(weddings, "5");
        assertEquals("点赞成功", Screens.toast());
        JSONObject sent = backend.sent(LIKE);
        assertEquals("g7", sent.getString("id"));
        // The like request carries type "1" because the stubbed isLike was 0.
        assertEquals("1", sent.getString("type"));
    }
}
