package com.prilavia.daoxila.guides;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.TestBackend;
import com.prilavia.daoxila.v3.V3Router;
import com.prilavia.daoxila.v3.activity.guide.GuideAnswersListActivity;
import com.prilavia.daoxila.v3.activity.guide.GuideSecondAnswerActivity;
import com.prilavia.daoxila.v3.activity.guide.answer.GuideAnswerActivity;
import com.prilavia.daoxila.v3.activity.guide.question.GuideQuestionDetailActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A question: its page, liking it, answering it, and its answer lists. */
@RunWith(RobolectricTestRunner.class)
public class QuestionTest {
    private static final String QUESTION = "https://sns.guide-service.example/app/qa/qainfo";
    private static final String LIKE = "https://sns.guide-service.example/app/qa/qlike";
    private static final String REPLY = "https://qa.example/app/qa/reply";
    private static final String ANSWERS = "https://sns.hunli.prilavia.com/app/qa/getAnswerList";
    private static final String ANSWER = "https://sns.example/app/qa/getAnswerDetail";
    private static final String SECOND = "https://sns.example/app/qa/getAnswerSecondList";
    private static final String AN1 = "{\"answerID\":\"an1\",\"questionID\":\"q1\",\"contentTxt\":\"酒店占一半\",\"likeNum\":2,"
            + "\"author\":{\"id\":\"u3\",\"name\":\"过来人\"}}";

    @Rule
    public TestBackend backend = new TestBackend();

    @Before
    public void signIn() {
        Guides.login();
    }

    @Test
    public void questionLoadsIsLikedAndAnswered() throws Exception {
        backend.json(QUESTION, Guides.ok("{\"id\":\"q1\",\"title\":\"婚礼预算怎么分配\",\"describeTxt\":\"十万块\",\"replyNum\":1,"
                + "\"likeNum\":5,\"author\":{\"id\":\"u2\",\"name\":\"新娘A\"},\"answerList\":[" + AN1 + "]}"));
        backend.json(LIKE, Guides.ok("\"ok\""));
        backend.json(REPLY, Guides.ok("\"ok\""));
        Activity caller = Guides.caller();
        V3Router.toGuideArticleQuestionDetail(caller, 2, "q1");
        GuideQuestionDetailActivity activity = Robolectric.buildActivity(GuideQuestionDetailActivity.class, Guides.started(caller)).setup().get();
        TestBackend.idleUntil(() -> Guides.shows(activity, "婚礼预算怎么分配") && Guides.shows(activity, "酒店占一半"));
        assertEquals("q1", Guides.params(backend.last(QUESTION)).getString("qid"));

        TextView zan = ((View) activity.findViewById(R.id.collect).getParent()).findViewById(R.id.zan);
        zan.performClick();
        TestBackend.idleUntil(() -> "6".contentEquals(zan.getText()));
        assertEquals("成功", Guides.toast());
        zan.performClick();
        assertEquals("已经点过赞该问题", Guides.toast());

        Guides.find(activity, "写回答").performClick();
        Intent toAnswer = Guides.started(activity);
        assertEquals("新娘A", toAnswer.getStringExtra(GuideAnswerActivity.INTENT_EXTRA_ANSKER_NAME));
        GuideAnswerActivity answer = Robolectric.buildActivity(GuideAnswerActivity.class, toAnswer).setup().get();
        assertTrue(Guides.shows(answer, "@新娘A"));
        TextView commit = answer.findViewById(R.id.commit);
        assertTrue(!commit.isEnabled());
        ((EditText) answer.findViewById(R.id.edit)).setText("多比较几家");
        commit.performClick();
        TestBackend.idleUntil(answer::isFinishing);
        JSONObject sent = Guides.params(backend.last(REPLY));
        assertEquals("q1", sent.getString("qid"));
        assertEquals("多比较几家", sent.getString("contentTxt"));
        assertEquals(Activity.RESULT_OK, shadowOf(answer).getResultCode());
    }

    @Test
    public void aQuestionThatFailsToLoadClosesItsPage() {
        backend.json(QUESTION, Guides.fail("不存在"));
        Intent intent = new Intent().putExtra(GuideQuestionDetailActivity.INTENT_EXTRA_QUESTION_ID, "q9");
        GuideQuestionDetailActivity activity = Robolectric.buildActivity(GuideQuestionDetailActivity.class, intent).setup().get();
        TestBackend.idleUntil(activity::isFinishing);
        assertEquals("请求出错了！", Guides.toast());
    }

    @Test
    public void answerListsLoadFromTheirRoutes() throws Exception {
        backend.json(ANSWERS, Guides.ok("[" + AN1 + "]"));
        backend.json(ANSWER, Guides.ok(AN1));
        backend.json(SECOND, Guides.ok("[{\"answerID\":\"an2\",\"contentTxt\":\"同意\",\"author\":{\"id\":\"u4\",\"name\":\"路人\"}}]"));
        Activity caller = Guides.caller();
        V3Router.toFirstAnswerList(caller, 1, "u1", "q1");
        Intent intent = Guides.started(caller);
        GuideAnswersListActivity list = Robolectric.buildActivity(GuideAnswersListActivity.class, intent).setup().get();
        TestBackend.idleUntil(() -> Guides.shows(list, "酒店占一半"));
        assertTrue(Guides.shows(list, "1条回答"));
        assertTrue(intent.getBooleanExtra(GuideAnswersListActivity.INTENT_EXTRA_I_AM_ASKER, false));

        V3Router.toSecondAnswerList(caller, 1, "an1", "q1");
        GuideSecondAnswerActivity second = Robolectric.buildActivity(GuideSecondAnswerActivity.class, Guides.started(caller)).setup().get();
        TestBackend.idleUntil(() -> Guides.shows(second, "酒店占一半") && Guides.shows(second, "同意"));
        assertTrue(Guides.shows(second, "1条回复"));
        assertEquals("an1", Guides.params(backend.last(SECOND)).getString("firstID"));
    }
}
