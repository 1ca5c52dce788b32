package com.prilavia.daoxila.community;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.TestBackend;
import com.prilavia.daoxila.activity.LoginActivity;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.activity.my.MyCollectedTopicActivity;
import com.prilavia.daoxila.activity.topic.GuideTopicDetailActivity;
import com.prilavia.daoxila.activity.topic.TopicDetailActivity;
import com.prilavia.daoxila.fragment.topic.TopicListFragment;
import com.prilavia.daoxila.v3.V3Router;
import com.prilavia.daoxila.v3.activity.PublishArticleActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Topics: a guide topic's page, the topic list and detail with collecting, and my collected topics. */
@RunWith(RobolectricTestRunner.class)
public class TopicsTest {
    private static final String DETAIL = "https://api.example/App/topic/detail";
    private static final String FOLLOW = "https://api.example/App/topic/follow";
    private static final String POSTS = "https://sns.api.example/App/topic/postList";
    private static final String TOPICS = "https://api.wedding.example/outer/topic/topicListByCatId";
    private static final String ADD_FAVORITE = "https://app.wedding.example/owner/setting/addFavoriteTopic";
    private static final String MY_FAVORITES = "https://api.example/owner/setting/myFavoriteTopicList";
    private static final String TOPIC = "{\"tid\":\"%s\",\"title\":\"%s\",\"summary\":\"说说你的故事\",\"collectCount\":\"%s\",\"viewCount\":\"99\",\"isCollect\":\"0\"}";

    @Rule
    public TestBackend backend = new TestBackend();

    @Before
    public void signIn() {
        Community.signIn(true);
    }

    @Test
    public void guideTopicShowsItsHeaderAndGuidesAndFollows() throws Exception {
        backend.json(DETAIL, Community.result("{\"id\":\"t5\",\"type\":\"100\",\"name\":\"婚礼预算\",\"desc\":\"省钱妙招\",\"actNum\":\"12\",\"postNum\":\"30\",\"isFollow\":\"0\"}"));
        backend.json(POSTS, Community.result("[{\"id\":\"g1\",\"dataType\":1,\"title\":\"三万块办婚礼\",\"author\":{\"id\":\"u9\",\"name\":\"小李\"}}]"));
        backend.json(FOLLOW, Community.result("\"\""));
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        V3Router.toTopicDetail(caller, "t5");
        Intent intent = Community.opened(caller, GuideTopicDetailActivity.class);
        GuideTopicDetailActivity topic = Robolectric.buildActivity(GuideTopicDetailActivity.class, intent).setup().get();
        Community.showing(topic, "婚礼预算", "省钱妙招", "12人在讨论 | 30篇", "关注", "三万块办婚礼");
        assertEquals("t5", Community.sent(backend, DETAIL).getString("id"));
        assertEquals("t5", Community.sent(backend, POSTS).getString("id"));

        topic.findViewById(R.id.tv_follow).performClick();
        Community.showing(topic, "已关注");
        assertEquals("1", Community.sent(backend, FOLLOW).getString("isFollow"));

        Thread.sleep(600); // taps closer than 500 ms are dropped
        topic.findViewById(R.id.btn_start).performClick();
        Intent publish = Community.opened(topic, PublishArticleActivity.class);
        assertEquals("type_topic", publish.getStringExtra("type"));
        assertEquals("t5", publish.getStringExtra("tagID"));
    }

    @Test
    public void topicListOpensTheTopicAndCountsItsCollect() throws Exception {
        backend.json(TOPICS, Community.result("[" + String.format(TOPIC, "p1", "闺蜜团怎么选", "7") + "]"));
        backend.json(ADD_FAVORITE, Community.result("\"\""));
        PrilaviaBaseActivity host = Community.host(PrilaviaBaseActivity.class, TopicListFragment.newInstance("c2"));
        Community.showing(host, "闺蜜团怎么选", "7");
        assertEquals("c2", Community.sent(backend, TOPICS).getString("catId"));

        Community.tap(host, "闺蜜团怎么选");
        Intent intent = Community.opened(host, TopicDetailActivity.class);
        TopicDetailActivity detail = Robolectric.buildActivity(TopicDetailActivity.class, intent).setup().get();
        String page = shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(page, page.startsWith("https://m.wedding.example/outer/app/topicDetail") && page.contains("%22tid%22%3A%22p1%22"));

        Toolbar toolbar = detail.findViewById(R.id.toolbar_navigation);
        toolbar.getMenu().performIdentifierAction(R.id.collect, 0);
        TestBackend.idleUntil(() -> shadowOf(detail).getResultCode() == Activity.RESULT_OK);
        assertEquals("p1", Community.sent(backend, ADD_FAVORITE).getString("tid"));

        // the list takes the detail's answer: one more collect
        Intent answer = shadowOf(detail).getResultIntent();
        shadowOf(host).receiveResult(intent, Activity.RESULT_OK, answer);
        Community.showing(host, "8");
    }

    @Test
    public void collectingWhenSignedOutAsksToSignIn() {
        backend.json(TOPICS, Community.result("[" + String.format(TOPIC, "p1", "闺蜜团怎么选", "7") + "]"));
        PrilaviaBaseActivity host = Community.host(PrilaviaBaseActivity.class, TopicListFragment.newInstance(""));
        Community.showing(host, "闺蜜团怎么选");
        Community.signIn(false);
        Community.tap(host, "7");
        Community.opened(host, LoginActivity.class);
        assertEquals(null, backend.last(ADD_FAVORITE));
    }

    @Test
    public void myCollectedTopicsDropATopicUncollectedInItsDetail() throws Exception {
        backend.json(MY_FAVORITES, Community.result("[" + String.format(TOPIC, "p3", "婚纱照去哪拍", "4") + "]"));
        MyCollectedTopicActivity mine = Robolectric.buildActivity(MyCollectedTopicActivity.class).setup().get();
        Community.showing(mine, "婚纱照去哪拍");
        assertEquals(1, Community.sent(backend, MY_FAVORITES).getInt("page"));

        Community.tap(mine, "婚纱照去哪拍");
        Intent intent = Community.opened(mine, TopicDetailActivity.class);
        assertEquals(0, intent.getIntExtra("position", -1));
        Intent answer = new Intent().putExtra("position", 0).putExtra("is_collect", "0");
        shadowOf(mine).receiveResult(intent, Activity.RESULT_OK, answer);
        assertTrue(mine.findViewById(R.id.no_collected_topic_view).isShown());
    }

    @Test
    public void aTopicListThatFailsToLoadShowsNoData() {
        PrilaviaBaseActivity host = Community.host(PrilaviaBaseActivity.class, TopicListFragment.newInstance("c2"));
        TestBackend.idleUntil(() -> "加载失败".equals(Community.toast()));
        assertTrue(host.findViewById(R.id.no_data_common_view).isShown());
    }
}
