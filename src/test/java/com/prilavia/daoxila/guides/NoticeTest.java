package com.prilavia.daoxila.guides;

import android.app.Activity;
import android.content.Intent;

import com.prilavia.daoxila.TestBackend;
import com.prilavia.daoxila.v3.V3Router;
import com.prilavia.daoxila.v3.activity.guide.GuideAnswerDetailActivity;
import com.prilavia.daoxila.v3.activity.guide.GuideCommentReplyActivity;
import com.prilavia.daoxila.v3.activity.guide.GuideLikeCollectionActivity;
import com.prilavia.daoxila.v3.activity.guide.GuideNoticeActivity;
import com.prilavia.daoxila.v3.activity.guide.question.SysErrorGuideQuestionDetailActivity;
import com.prilavia.daoxila.v3.activity.guide.common.GuideNoticeUnReadManager;
import com.prilavia.daoxila.v3.entity.UNReadNumEntity;
import com.prilavia.daoxila.v3.other.GuideSort;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Observer;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The notices: the notice list and what a tap opens, the comment and like lists, unread counts. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
    private static final String LIST = "https://sns.api.example/App/notice/listNotice";
    private static final String READ = "https://sns.api.example/App/notice/updateNoticeisView";
    private static final String READ_KIND = "https://sns.service.example/App/notice/updateNoticeViewByViewType";
    private static final String INFO = "https://sns.api.example/App/notice/noticeInfo";
    private static final String UNREAD = "https://sns.service.example/App/notice/listNoticeNumV2";
    private static final String QUESTION = "https://sns.guide-service.example/app/qa/qainfo";
    private static final String USER = "\"sourceUser\":{\"id\":\"u5\",\"name\":\"阿美\"}";

    @Rule
    public TestBackend backend = new TestBackend();

    @Before
    public void signIn() {
        Guides.login();
    }

    @Test
    public void noticeTapsMarkReadAndOpenTheAnswerOrTheRefusedQuestion() throws Exception {
        backend.json(LIST, Guides.ok("[{\"id\":\"7\",\"type\":11,\"isView\":1,\"username\":\"阿美\",\"msg\":\"回答了你的问题\",\"createTime\":\"05-03\"},"
                + "{\"id\":\"8\",\"type\":1,\"isView\":0,\"title\":\"问题未通过审核\",\"contentID\":\"q1\",\"createTime\":\"05-04\"}]"));
        backend.json(READ, Guides.ok("\"ok\""));
        backend.json(INFO, Guides.ok("{\"id\":\"7\",\"username\":\"阿美\",\"answerID\":\"an1\",\"contentTxt\":\"选海边场地\","
                + "\"questionID\":\"q1\",\"questionTitle\":\"婚礼在哪办\",\"replyTime\":\"05-03\"}"));
        backend.json(QUESTION, Guides.ok("{\"id\":\"q1\",\"title\":\"婚礼在哪办\",\"author\":{\"id\":\"u1\",\"name\":\"我\"}}"));
        Activity caller = Guides.caller();
        V3Router.toNoticeActivity(caller);
        GuideNoticeActivity notices = Robolectric.buildActivity(GuideNoticeActivity.class, Guides.started(caller)).setup().get();
        TestBackend.idleUntil(() -> Guides.shows(notices, "回答了你的问题") && Guides.shows(notices, "问题未通过审核"));
        assertEquals(1, Guides.params(backend.last(LIST)).getInt("page"));
        assertFalse(Guides.params(backend.last(LIST)).has("viewType"));

        Guides.click(notices, "回答了你的问题");
        TestBackend.idleUntil(() -> backend.last(READ) != null);
        assertEquals("7", Guides.params(backend.last(READ)).getString("noticeID"));
        Intent toAnswer = Guides.started(notices);
        assertEquals("7", toAnswer.getStringExtra(GuideAnswerDetailActivity.INTENET_EXTRA_NOTICE_ID));
        GuideAnswerDetailActivity answer = Robolectric.buildActivity(GuideAnswerDetailActivity.class, toAnswer).setup().get();
        TestBackend.idleUntil(() -> Guides.shows(answer, "选海边场地") && Guides.shows(answer, "婚礼在哪办"));

        Guides.click(notices, "问题未通过审核");
        Intent toQuestion = Guides.started(notices);
        assertEquals("q1", toQuestion.getStringExtra(SysErrorGuideQuestionDetailActivity.INTENT_EXTRA_QUESTION_ID));
        SysErrorGuideQuestionDetailActivity question = Robolectric.buildActivity(SysErrorGuideQuestionDetailActivity.class, toQuestion).setup().get();
        TestBackend.idleUntil(() -> Guides.shows(question, "婚礼在哪办"));
    }

    @Test
    public void commentAndLikeListsLoadTheirKindAndClearItsUnreadCount() throws Exception {
        backend.json(UNREAD, Guides.ok("{\"all\":5,\"comment\":2,\"like\":3}"));
        backend.json(READ_KIND, Guides.ok("\"ok\""));
        AtomicReference<UNReadNumEntity> told = new AtomicReference<>();
        Observer observer = (o, arg) -> told.set((UNReadNumEntity) arg);
        GuideNoticeUnReadManager.getManager().addObserver(observer);
        GuideNoticeUnReadManager.getManager().updateAllUnReadCount();
        TestBackend.idleUntil(() -> told.get() != null && told.get().all == 5);

        backend.json(LIST, Guides.ok("[{\"id\":\"9\",\"type\":11,\"msg\":\"回答了你的问题\"," + USER + ",\"answer\":{\"answer\":\"请乐队\"},"
                + "\"question\":{\"id\":\"q2\",\"title\":\"婚礼请什么乐队\",\"author\":{\"name\":\"我\"}}}]"));
        GuideCommentReplyActivity replies = Robolectric.buildActivity(GuideCommentReplyActivity.class).setup().get();
        TestBackend.idleUntil(() -> Guides.shows(replies, "请乐队") && Guides.shows(replies, "婚礼请什么乐队"));
        assertEquals("3", Guides.params(backend.last(LIST)).getString("viewType"));
        assertEquals(0, told.get().comment);
        assertEquals(3, told.get().all);

        backend.json(LIST, Guides.ok("[{\"id\":\"10\",\"type\":16,\"msg\":\"赞了你的文章\"," + USER + ","
                + "\"article\":{\"id\":\"a1\",\"title\":\"婚礼流程全攻略\",\"author\":{\"name\":\"我\"}}}]"));
        GuideLikeCollectionActivity likes = Robolectric.buildActivity(GuideLikeCollectionActivity.class).setup().get();
        TestBackend.idleUntil(() -> Guides.shows(likes, "赞了你的文章") && Guides.shows(likes, "阿美"));
        assertEquals("2", Guides.params(backend.last(LIST)).getString("viewType"));
        assertEquals(0, told.get().all);
        TestBackend.idleUntil(() -> "2".equals(viewTypeOf(backend.last(READ_KIND))));
        GuideNoticeUnReadManager.getManager().deleteObserver(observer);
    }

    private static String viewTypeOf(com.prilavia.standin.BackendStandIn.Request request) {
        try {
            return request == null ? null : Guides.params(request).optString("viewType");
        } catch (Exception e) {
            return null;
        }
    }
}
