/*
 * Robolectric tests cover a question's page: loading it, liking it, answering it, closing it on a
 * failed load, and staying up when the seller search comes back empty. They also cover the first-
 * and second-level answer lists. Each test stubs the endpoints it needs, opens the screen by route
 * or by an intent carrying the question id, and waits for text or for the activity to finish. It
 * then checks the toasts and the recorded request bodies.
 */
package com.prilavia.daoxila.guides;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.Screens;
import com.prilavia.daoxila.TestBackend;
import com.prilavia.daoxila.v3.V3Router;
import com.prilavia.daoxila.v3.activity.guide.GuideAnswersListActivity;
import com.prilavia.daoxila.v3.activity.guide.GuideSecondAnswerActivity;
import com.prilavia.daoxila.v3.activity.guide.answer.GuideAnswerActivity;
import com.prilavia.daoxila.v3.activity.guide.question.GuideQuestionDetailActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.prilavia.daoxila.TestBackend.fail;
import static com.prilavia.daoxila.TestBackend.ok;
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
    private static final String SEARCH = "https://app.service.example/outer/search/search";
    /**
     * Shared answer fixture: the question page embeds it in answerList, the answer list returns
     * it, and the answer detail returns it alone.
     */
    private static final String AN1 = "{\"answerID\":\"an1\",\"questionID\":\"q1\",\"contentTxt\":\"酒店占一半\",\"likeNum\":2,"
            + "\"author\":{\"id\":\"u3\",\"name\":\"过来人\"}}";

    @Rule
    public TestBackend backend = new TestBackend().signedIn("u1");

    @Test
    public void questionLoadsIsLikedAndAnswered() throws Exception {
        backend.json(QUESTION, ok("{\"id\":\"q1\",\"title\":\"婚礼预算怎么分配\",\"describeTxt\":\"十万块\",\"replyNum\":1,"
                + "\"likeNum\":5,\"author\":{\"id\":\"u2\",\"name\":\"新娘A\"},\"answerList\":[" + AN1 + "]}"));
        // the app shows the server's message
        backend.json(LIKE, "{\"code\":\"200\",\"msg\":\"成功\",\"data\":{\"result\":\"ok\"}}");
        backend.json(REPLY, ok("\"ok\""));
        GuideQuestionDetailActivity activity = Screens.routed(GuideQuestionDetailActivity.class,
                caller -> V3Router.toGuideArticleQuestionDetail(caller, 2, "q1"));
        TestBackend.idleUntil(() -> Screens.shows(activity, "婚礼预算怎么分配") && Screens.shows(activity, "酒店占一半"));
        // The detail request sends the question id under "qid".
        assertEquals("q1", backend.sent(QUESTION).getString("qid"));

        TextView zan = ((View) activity.findViewById(R.id.collect).getParent()).findViewById(R.id.zan);
        zan.performClick();
        // The like count goes from the stubbed 5 to 6, and the toast shows the reply's "msg".
        TestBackend.idleUntil(() -> "6".contentEquals(zan.getText()));
        assertEquals("成功", Screens.toast());
        zan.performClick();
        // This is asserted without idling, so the repeat tap's rejection toast appears at once.
        assertEquals("已经点过赞该问题", Screens.toast());

        Screens.find(activity, "写回答").performClick();
        Intent toAnswer = Screens.next(activity, GuideAnswerActivity.class);
        // The answer screen gets the asker's name through the extra and shows it as "@新娘A".
        assertEquals("新娘A", toAnswer.getStringExtra(GuideAnswerActivity.INTENT_EXTRA_ANSKER_NAME));
        GuideAnswerActivity answer = Robolectric.buildActivity(GuideAnswerActivity.class, toAnswer).setup().get();
        assertTrue(Screens.shows(answer, "@新娘A"));
        TextView commit = answer.findViewById(R.id.commit);
        // Commit starts disabled while the answer field is empty.
        assertTrue(!commit.isEnabled());
        ((EditText) answer.findViewById(R.id.edit)).setText("多比较几家");
        commit.performClick();
        TestBackend.idleUntil(answer::isFinishing);
        JSONObject sent = backend.sent(REPLY);
        // The reply request carries the question id as "qid" and the typed text as "contentTxt".
        // The screen then finishes with RESULT_OK.
        assertEquals("q1", sent.getString("qid"));
        assertEquals("多比较几家", sent.getString("contentTxt"));
        assertEquals(Activity.RESULT_OK, shadowOf(answer).getResultCode());
    }

    @Test
    public void aQuestionThatFailsToLoadClosesItsPage() {
        // A failed detail load shows "请求出错了！" and finishes the page instead of leaving it empty.
        backend.json(QUESTION, fail("不存在"));
        Intent intent = new Intent().putExtra(GuideQuestionDetailActivity.INTENT_EXTRA_QUESTION_ID, "q9");
        GuideQuestionDetailActivity activity = Robolectric.buildActivity(GuideQuestionDetailActivity.class, intent).setup().get();
        TestBackend.idleUntil(activity::isFinishing);
        assertEquals("请求出错了！", Screens.toast());
    }

    @Test
    public void aQuestionWhoseSellerSearchHasNoResultStillShows() {
        // The question carries a tagName, and the search reply's data is an empty object.
        backend.json(QUESTION, ok("{\"id\":\"q1\",\"title\":\"婚礼预算怎么分配\",\"tagName\":\"预算\",\"author\":{\"id\":\"u2\",\"name\":\"新娘A\"}}"));
        backend.json(SEARCH, "{\"code\":\"200\",\"msg\":\"\",\"data\":{}}");
        Intent intent = new Intent().putExtra(GuideQuestionDetailActivity.INTENT_EXTRA_QUESTION_ID, "q1");
        GuideQuestionDetailActivity activity = Robolectric.buildActivity(GuideQuestionDetailActivity.class, intent).setup().get();
        // The test waits for the search request and then drains the pending replies, so the author
        // check runs after the empty result has been handled.
        TestBackend.idleUntil(() -> backend.last(SEARCH) != null);
        TestBackend.idleUntilAnswered();
        assertTrue(Screens.shows(activity, "新娘A"));
    }

    @Test
    public void answerListsLoadFromTheirRoutes() throws Exception {
        backend.json(ANSWERS, ok("[" + AN1 + "]"));
        backend.json(ANSWER, ok(AN1));
        backend.json(SECOND, ok("[{\"answerID\":\"an2\",\"contentTxt\":\"同意\",\"author\":{\"id\":\"u4\",\"name\":\"路人\"}}]"));
        // The route is given asker id "u1", the signed-in user, and the list intent carries
        // INTENT_EXTRA_I_AM_ASKER as true.
        GuideAnswersListActivity list = Screens.routed(GuideAnswersListActivity.class,
                caller -> V3Router.toFirstAnswerList(caller, 1, "u1", "q1"));
        TestBackend.idleUntil(() -> Screens.shows(list, "酒店占一半"));
        assertTrue(Screens.shows(list, "1条回答"));
        assertTrue(list.getIntent().getBooleanExtra(GuideAnswersListActivity.INTENT_EXTRA_I_AM_ASKER, false));

        // The second-level list gets answer "an1" and question "q1". It shows the parent answer
        // from ANSWER and its replies from SECOND, requested by "firstID".
        GuideSecondAnswerActivity second = Screens.routed(GuideSecondAnswerActivity.class,
                caller -> V3Router.toSecondAnswerList(caller, 1, "an1", "q1"));
        TestBackend.idleUntil(() -> Screens.shows(second, "酒店占一半") && Screens.shows(second, "同意"));
        assertTrue(Screens.shows(second, "1条回复"));
        assertEquals("an1", backend.sent(SECOND).getString("firstID"));
    }
}
