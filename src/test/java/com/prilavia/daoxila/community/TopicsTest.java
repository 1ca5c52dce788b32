/*
 * Tests the topic screens under Robolectric with endpoints stubbed by the TestBackend rule: a
 * guide topic's page with follow buttons, the topic list fragment and its web detail, and the
 * collected-topics list. Results are passed back by building an answer Intent, or by reading the
 * detail's result and feeding it to the list's shadow with receiveResult. The list tests check
 * that the collect count on screen follows those results and that collecting fails safely when
 * signed out, interrupted by a refresh, or when loading fails.
 */
package com.prilavia.daoxila.community;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.Screens;
import com.prilavia.daoxila.TestBackend;
import com.prilavia.daoxila.activity.LoginActivity;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.activity.my.MyCollectedTopicActivity;
import com.prilavia.daoxila.activity.topic.GuideTopicDetailActivity;
import com.prilavia.daoxila.activity.topic.TopicDetailActivity;
import com.prilavia.daoxila.fragment.topic.TopicListFragment;
import com.prilavia.daoxila.v3.V3Router;
import com.prilavia.daoxila.v3.activity.PublishArticleActivity;
import com.prilavia.daoxila.x_recycler_view.XRecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.prilavia.daoxila.TestBackend.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Topics: a guide topic's page, the topic list and detail with collecting, and my collected topics. */
@RunWith(RobolectricTestRunner.class)
public class TopicsTest {
    /**
     * Endpoint keys; each must equal the URL the screens call.
     */
    private static final String DETAIL = "https://api.example/App/topic/detail";
    private static final String FOLLOW = "https://api.example/App/topic/follow";
    private static final String POSTS = "https://sns.api.example/App/topic/postList";
    private static final String TOPICS = "https://api.wedding.example/outer/topic/topicListByCatId";
    private static final String ADD_FAVORITE = "https://app.wedding.example/owner/setting/addFavoriteTopic";
    private static final String MY_FAVORITES = "https://api.example/owner/setting/myFavoriteTopicList";
    /**
     * A topic template filled with id, title and collect count; isCollect "0" lets a tap collect
     * it.
     */
    private static final String TOPIC = "{\"tid\":\"%s\",\"title\":\"%s\",\"summary\":\"说说你的故事\",\"collectCount\":\"%s\",\"viewCount\":\"99\",\"isCollect\":\"0\"}";

    @Rule
    public TestBackend backend = new TestBackend().signedIn("u1");

    @Test
    public void guideTopicShowsItsHeaderAndGuidesAndFollows() throws Exception {
        backend.json(DETAIL, ok("{\"id\":\"t5\",\"type\":\"100\",\"name\":\"婚礼预算\",\"desc\":\"省钱妙招\",\"actNum\":\"12\",\"postNum\":\"30\",\"isFollow\":\"0\"}"));
        backend.json(POSTS, ok("[{\"id\":\"g1\",\"dataType\":1,\"title\":\"三万块办婚礼\",\"author\":{\"id\":\"u9\",\"name\":\"小李\"}}]"));
        backend.json(FOLLOW, ok("\"\""));
        GuideTopicDetailActivity topic = Screens.routed(GuideTopicDetailActivity.class,
                caller -> V3Router.toTopicDetail(caller, "t5"));
        // The header line is built from actNum 12 and postNum 30 as "12人在讨论 | 30篇".
        Screens.await(topic, "婚礼预算", "省钱妙招", "12人在讨论 | 30篇", "关注", "三万块办婚礼");
        // The detail and post list both send the topic id under the key "id".
        assertEquals("t5", backend.sent(DETAIL).getString("id"));
        assertEquals("t5", backend.sent(POSTS).getString("id"));

        topic.findViewById(R.id.tv_follow).performClick();
        Screens.await(topic, "已关注");
        // Following sends isFollow "1", the new state, because the stub said "0".
        assertEquals("1", backend.sent(FOLLOW).getString("isFollow"));

        // The start button opens the publish page tied to this topic with type "type_topic" and
        // the topic id as "tagID".
        Screens.tap(topic.findViewById(R.id.btn_start));
        Intent publish = Screens.next(topic, PublishArticleActivity.class);
        assertEquals("type_topic", publish.getStringExtra("type"));
        assertEquals("t5", publish.getStringExtra("tagID"));
    }

    @Test
    public void followingFromTheToolbarShowsOnBothFollowButtons() {
        // No post list is stubbed here; only the header is needed for the follow buttons.
        backend.json(DETAIL, ok("{\"id\":\"t5\",\"type\":\"101\",\"name\":\"婚礼预算\",\"isFollow\":\"0\"}"));
        backend.json(FOLLOW, ok("\"\""));
        GuideTopicDetailActivity topic = Screens.routed(GuideTopicDetailActivity.class,
                caller -> V3Router.toTopicDetail(caller, "t5"));
        Screens.await(topic, "婚礼预算");
        Screens.tap(topic.findViewById(R.id.follow_author_tb));
        // The toolbar button is tapped, but the wait targets the header button, so both must show
        // the followed state.
        TestBackend.idleUntil(() -> "已关注".equals(Screens.text(topic, R.id.tv_follow)));
        assertEquals("已关注", Screens.text(topic, R.id.follow_author_tb));
    }

    @Test
    public void topicListOpensTheTopicAndCountsItsCollect() throws Exception {
        backend.json(TOPICS, ok("[" + String.format(TOPIC, "p1", "闺蜜团怎么选", "7") + "]"));
        backend.json(ADD_FAVORITE, ok("\"\""));
        PrilaviaBaseActivity host = Screens.host(TopicListFragment.newInstance("c2"));
        Screens.await(host, "闺蜜团怎么选", "7");
        // The category passed to newInstance is sent as "catId".
        assertEquals("c2", backend.sent(TOPICS).getString("catId"));

        Screens.tap(host, "闺蜜团怎么选");
        Intent intent = Screens.next(host, TopicDetailActivity.class);
        TopicDetailActivity detail = Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().get();
        String page = shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl();
        // The web page must start with the detail address and carry the percent-encoded form of
        // "tid":"p1" in its query.
        assertTrue(page, page.startsWith("https://m.wedding.example/outer/app/topicDetail") && page.contains("%22tid%22%3A%22p1%22"));

        Toolbar toolbar = detail.findViewById(R.id.toolbar_navigation);
        // Collecting is a toolbar menu action; the detail sets RESULT_OK once the request
        // succeeds.
        toolbar.getMenu().performIdentifierAction(R.id.collect, 0);
        TestBackend.idleUntil(() -> shadowOf(detail).getResultCode() == Activity.RESULT_OK);
        assertEquals("p1", backend.sent(ADD_FAVORITE).getString("tid"));

        // the list takes the detail's answer: one more collect
        Intent answer = shadowOf(detail).getResultIntent();
        // Feeds the detail's result to the host, which raises the count from 7 to 8.
        shadowOf(host).receiveResult(intent, Activity.RESULT_OK, answer);
        Screens.await(host, "8");
    }

    @Test
    public void collectingWhenSignedOutAsksToSignIn() {
        backend.json(TOPICS, ok("[" + String.format(TOPIC, "p1", "闺蜜团怎么选", "7") + "]"));
        // An empty category id still loads the list, and sign-out happens after loading.
        PrilaviaBaseActivity host = Screens.host(TopicListFragment.newInstance(""));
        Screens.await(host, "闺蜜团怎么选");
        Screens.signOut();
        // The count text "7" is the collect control; signed out, it opens sign-in and sends
        // nothing.
        Screens.tap(host, "7");
        Screens.next(host, LoginActivity.class);
        assertEquals(null, backend.last(ADD_FAVORITE));
    }

    @Test
    public void aCollectCutShortByAPullToRefreshLeavesCollectingPossible() throws Exception {
        backend.json(TOPICS, ok("[" + String.format(TOPIC, "p1", "闺蜜团怎么选", "7") + "]"));
        // The same add-favorite URL as ADD_FAVORITE, stubbed to succeed.
        backend.json("https://api.wedding.example/owner/setting/addFavoriteTopic", ok("\"\""));
        PrilaviaBaseActivity host = Screens.host(TopicListFragment.newInstance("c2"));
        Screens.await(host, "闺蜜团怎么选", "7");
        Screens.tap(host, "7");
        ((XRecyclerView.LoadingListener) TestBackend.get(XRecyclerView.class, host.findViewById(R.id.pull_to_refresh_recycler_view), "loadingListener")).onRefresh();
        Screens.await(host, "闺蜜团怎么选", "7");

        // After the reload, a second tap must still collect and raise 7 to 8.
        Screens.tap(host, "7");
        Screens.await(host, "8");
    }

    @Test
    public void myCollectedTopicsDropATopicUncollectedInItsDetail() throws Exception {
        backend.json(MY_FAVORITES, ok("[" + String.format(TOPIC, "p3", "婚纱照去哪拍", "4") + "]"));
        MyCollectedTopicActivity mine = Robolectric.buildActivity(MyCollectedTopicActivity.class).setup().get();
        Screens.await(mine, "婚纱照去哪拍");
        assertEquals(1, backend.sent(MY_FAVORITES).getInt("page"));

        Screens.tap(mine, "婚纱照去哪拍");
        Intent intent = Screens.next(mine, TopicDetailActivity.class);
        // The list passes the tapped row's index, 0, so the detail's answer can name the row.
        assertEquals(0, intent.getIntExtra("position", -1));
        // An answer with is_collect "0" for position 0 means the topic was uncollected, so the
        // list drops it.
        Intent answer = new Intent().putExtra("position", 0).putExtra("is_collect", "0");
        shadowOf(mine).receiveResult(intent, Activity.RESULT_OK, answer);
        // Removing the only topic leaves the list empty, so its empty view is shown.
        assertTrue(mine.findViewById(R.id.no_collected_topic_view).isShown());
    }

    @Test
    public void aTopicListThatFailsToLoadShowsNoData() {
        // Nothing is stubbed, and the test expects the load-failed toast followed by the no-data
        // view.
        PrilaviaBaseActivity host = Screens.host(TopicListFragment.newInstance("c2"));
        TestBackend.idleUntil(() -> "加载失败".equals(Screens.toast()));
        assertTrue(host.findViewById(R.id.no_data_common_view).isShown());
    }
}
