/*
 * Robolectric tests cover the notice centre: the notice list, and what tapping a notice marks and
 * opens. They also cover the comment-reply and like-collection lists, and how the
 * GuideNoticeUnReadManager's unread counts drop when those lists are opened. The last test uses no
 * backend; it checks that three notice adapters report appended rows as inserted ranges.
 */
package com.prilavia.daoxila.guides;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.Screens;
import com.prilavia.daoxila.TestBackend;
import com.prilavia.daoxila.v3.V3Router;
import com.prilavia.daoxila.v3.activity.guide.GuideAnswerDetailActivity;
import com.prilavia.daoxila.v3.activity.guide.GuideCommentReplyActivity;
import com.prilavia.daoxila.v3.activity.guide.GuideLikeCollectionActivity;
import com.prilavia.daoxila.v3.activity.guide.GuideNoticeActivity;
import com.prilavia.daoxila.v3.activity.guide.common.GuideNoticeUnReadManager;
import com.prilavia.daoxila.v3.activity.guide.question.SysErrorGuideQuestionDetailActivity;
import com.prilavia.daoxila.v3.adapter.GuidleAddAttentionAdapter;
import com.prilavia.daoxila.v3.adapter.GuidleCommentReplyAdapter;
import com.prilavia.daoxila.v3.adapter.GuidleLikeCollectionAdapter;
import com.prilavia.daoxila.v3.entity.GuideNoticeEntity;
import com.prilavia.daoxila.v3.entity.UNReadNumEntity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicReference;

import static com.prilavia.daoxila.TestBackend.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The notices: the notice list and what a tap opens, the comment and like lists, unread counts. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTest {
    private static final String LIST = "https://sns.api.example/App/notice/listNotice";
    private static final String READ = "https://sns.api.example/App/notice/updateNoticeisView";
    private static final String READ_KIND = "https://sns.service.example/App/notice/updateNoticeViewByViewType";
    private static final String INFO = "https://sns.api.example/App/notice/noticeInfo";
    private static final String UNREAD = "https://sns.service.example/App/notice/listNoticeNumV2";
    private static final String QUESTION = "https://sns.guide-service.example/app/qa/qainfo";
    /**
     * JSON fragment naming the notice's source user; it is spliced into the list replies below.
     */
    private static final String USER = "\"sourceUser\":{\"id\":\"u5\",\"name\":\"阿美\"}";

    @Rule
    public TestBackend backend = new TestBackend().signedIn("u1");

    @Test
    public void noticeTapsMarkReadAndOpenTheAnswerOrTheRefusedQuestion() throws Exception {
        // Notice "7" is type 11 and already viewed. Notice "8" is type 1, unviewed, and points at
        // question "q1" through contentID.
        backend.json(LIST, ok("[{\"id\":\"7\",\"type\":11,\"isView\":1,\"username\":\"阿美\",\"msg\":\"回答了你的问题\",\"createTime\":\"05-03\"},"
                + "{\"id\":\"8\",\"type\":1,\"isView\":0,\"title\":\"问题未通过审核\",\"contentID\":\"q1\",\"createTime\":\"05-04\"}]"));
        backend.json(READ, ok("\"ok\""));
        backend.json(INFO, ok("{\"id\":\"7\",\"username\":\"阿美\",\"answerID\":\"an1\",\"contentTxt\":\"选海边场地\","
                + "\"questionID\":\"q1\",\"questionTitle\":\"婚礼在哪办\",\"replyTime\":\"05-03\"}"));
        backend.json(QUESTION, ok("{\"id\":\"q1\",\"title\":\"婚礼在哪办\",\"author\":{\"id\":\"u1\",\"name\":\"我\"}}"));
        GuideNoticeActivity notices = Screens.routed(GuideNoticeActivity.class, V3Router::toNoticeActivity);
        TestBackend.idleUntil(() -> Screens.shows(notices, "回答了你的问题") && Screens.shows(notices, "问题未通过审核"));
        assertEquals(1, backend.sent(LIST).getInt("page"));
        // The full list starts at page 1 and, unlike the filtered lists, sends no viewType.
        assertFalse(backend.sent(LIST).has("viewType"));

        Screens.tap(notices, "回答了你的问题");
        // Notice "7" is already viewed (isView 1), yet tapping it still posts READ with its
        // noticeID.
        TestBackend.idleUntil(() -> backend.last(READ) != null);
        assertEquals("7", backend.sent(READ).getString("noticeID"));
        // The answer page receives only the notice id and loads the answer and question text from
        // INFO itself.
        Intent toAnswer = Screens.next(notices, GuideAnswerDetailActivity.class);
        assertEquals("7", toAnswer.getStringExtra(GuideAnswerDetailActivity.INTENET_EXTRA_NOTICE_ID));
        GuideAnswerDetailActivity answer = Robolectric.buildActivity(GuideAnswerDetailActivity.class, toAnswer).setup().get();
        TestBackend.idleUntil(() -> Screens.shows(answer, "选海边场地") && Screens.shows(answer, "婚礼在哪办"));

        Screens.tap(notices, "问题未通过审核");
        // A type 1 notice opens the refused-question page, using its contentID as the question id.
        Intent toQuestion = Screens.next(notices, SysErrorGuideQuestionDetailActivity.class);
        assertEquals("q1", toQuestion.getStringExtra(SysErrorGuideQuestionDetailActivity.INTENT_EXTRA_QUESTION_ID));
        SysErrorGuideQuestionDetailActivity question = Robolectric.buildActivity(SysErrorGuideQuestionDetailActivity.class, toQuestion).setup().get();
        TestBackend.idleUntil(() -> Screens.shows(question, "婚礼在哪办"));
    }

    @Test
    public void aRefusedQuestionWithoutAuthorShowsItsAnswerAndAFailedLoadSaysSo() {
        // The question reply has no author, so the page shows "匿名用户" next to the answer list.
        backend.json(QUESTION, ok("{\"id\":\"q1\",\"title\":\"婚礼在哪办\",\"answerList\":[{\"id\":\"an1\",\"contentTxt\":\"选海边场地\"}]}"));
        Intent intent = new Intent().putExtra(SysErrorGuideQuestionDetailActivity.INTENT_EXTRA_QUESTION_ID, "q1");
        SysErrorGuideQuestionDetailActivity question = Robolectric.buildActivity(SysErrorGuideQuestionDetailActivity.class, intent).setup().get();
        TestBackend.idleUntil(() -> Screens.shows(question, "选海边场地") && Screens.shows(question, "匿名用户"));

        backend.json(QUESTION, TestBackend.fail("服务繁忙"));
        // A second instance with a failing reply must toast "加载失败" and must not leave its latest
        // dialog showing.
        Robolectric.buildActivity(SysErrorGuideQuestionDetailActivity.class, intent).setup();
        TestBackend.idleUntil(() -> "加载失败".equals(Screens.toast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void commentAndLikeListsLoadTheirKindAndClearItsUnreadCount() throws Exception {
        // Unread counts start at all 5, comment 2 and like 3.
        backend.json(UNREAD, ok("{\"all\":5,\"comment\":2,\"like\":3}"));
        backend.json(READ_KIND, ok("\"ok\""));
        AtomicReference<UNReadNumEntity> told = new AtomicReference<>();
        // The observer keeps the latest counts the manager publishes.
        Observer observer = (o, arg) -> told.set((UNReadNumEntity) arg);
        GuideNoticeUnReadManager.getManager().addObserver(observer);
        GuideNoticeUnReadManager.getManager().updateAllUnReadCount();
        TestBackend.idleUntil(() -> told.get() != null && told.get().all == 5);

        backend.json(LIST, ok("[{\"id\":\"9\",\"type\":11,\"msg\":\"回答了你的问题\"," + USER + ",\"answer\":{\"answer\":\"请乐队\"},"
                + "\"question\":{\"id\":\"q2\",\"title\":\"婚礼请什么乐队\",\"author\":{\"name\":\"我\"}}}]"));
        GuideCommentReplyActivity replies = Robolectric.buildActivity(GuideCommentReplyActivity.class).setup().get();
        TestBackend.idleUntil(() -> Screens.shows(replies, "请乐队") && Screens.shows(replies, "婚礼请什么乐队"));
        // The comment-reply list asks for viewType "3". Opening it zeroes the comment count, and
        // all drops from 5 to 3.
        assertEquals("3", backend.sent(LIST).getString("viewType"));
        assertEquals(0, told.get().comment);
        assertEquals(3, told.get().all);

        backend.json(LIST, ok("[{\"id\":\"10\",\"type\":16,\"msg\":\"赞了你的文章\"," + USER + ","
                + "\"article\":{\"id\":\"a1\",\"title\":\"婚礼流程全攻略\",\"author\":{\"name\":\"我\"}}}]"));
        GuideLikeCollectionActivity likes = Robolectric.buildActivity(GuideLikeCollectionActivity.class).setup().get();
        TestBackend.idleUntil(() -> Screens.shows(likes, "赞了你的文章") && Screens.shows(likes, "阿美"));
        // The like list asks for viewType "2". Opening it subtracts like 3 from the remaining 3,
        // leaving all at 0, and posts READ_KIND with viewType "2".
        assertEquals("2", backend.sent(LIST).getString("viewType"));
        assertEquals(0, told.get().all);
        backend.awaitSent(READ_KIND, "viewType", "2");
        // The manager is reached through a static getter, so the observer is removed to keep it
        // from outliving this test.
        GuideNoticeUnReadManager.getManager().deleteObserver(observer);
    }

    @Test
    public void appendedNoticesReachTheListAsInsertedRows() {
        List<String> told = new ArrayList<>();
        RecyclerView.AdapterDataObserver list = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                told.add(positionStart + "+" + itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                told.add(positionStart + "~" + itemCount);
            }
        };
        // The activity is only built, not set up; it serves just as the adapters' context.
        Activity host = Robolectric.buildActivity(Activity.class).get();
        GuidleAddAttentionAdapter follows = new GuidleAddAttentionAdapter(host);
        follows.registerAdapterDataObserver(list);
        GuidleLikeCollectionAdapter likes = new GuidleLikeCollectionAdapter(host);
        likes.registerAdapterDataObserver(list);
        GuidleCommentReplyAdapter replies = new GuidleCommentReplyAdapter(host);
        replies.registerAdapterDataObserver(list);
        GuideNoticeEntity notice = new GuideNoticeEntity();
        follows.addGuideNoticeEntitys(Arrays.asList(notice, notice));
        likes.addGuideNoticeEntitys(Collections.singletonList(notice));
        likes.addGuideNoticeEntitys(Arrays.asList(notice, notice));
        replies.addGuideNoticeEntitys(Collections.singletonList(notice));
        replies.addGuideNoticeEntitys(Arrays.asList(notice, notice, notice));
        // Expected sequence: follows gets 2 rows ("0+2"), likes 1 then 2 ("0+1", "1+2"), replies 1
        // then 3 ("0+1", "1+3"). There are no "~" entries at all.
        assertEquals(Arrays.asList("0+2", "0+1", "1+2", "0+1", "1+3"), told);
    }
}
