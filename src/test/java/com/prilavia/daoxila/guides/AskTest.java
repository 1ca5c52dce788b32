/*
 * Robolectric tests drive asking a question: picking a tag in the chooser, the publish button's
 * enabled rule, and the publish request. Tapping "选择标签" fetches the tag list and then starts the
 * chooser for a result. The test builds the chooser from that intent and feeds its result back
 * through ShadowActivity.receiveResult. The second test checks that a failed tag fetch followed by
 * a successful retry starts the chooser just once.
 */
package com.prilavia.daoxila.guides;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.Screens;
import com.prilavia.daoxila.TestBackend;
import com.prilavia.daoxila.v3.activity.guide.GuideChooseQuestionTagActivity;
import com.prilavia.daoxila.v3.activity.guide.question.GuideAskActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static com.prilavia.daoxila.TestBackend.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Asking a question: the tag chooser, the publish button's rule and the publish request. */
@RunWith(RobolectricTestRunner.class)
public class AskTest {
    private static final String TAGS = "https://sns.hunli.prilavia.com/App/Article/getTagList";
    private static final String ASK = "https://api.example/app/qa/ask";

    /**
     * This rule does not sign in, so each test calls Screens.signIn itself before building the
     * screen.
     */
    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void questionIsAskedWithTheChosenTag() throws Exception {
        Screens.signIn("u1");
        backend.json(TAGS, ok("[{\"id\":\"t1\",\"name\":\"婚宴\"},{\"id\":\"t2\",\"name\":\"婚纱\"}]"));
        backend.json(ASK, ok("\"ok\""));
        GuideAskActivity ask = Robolectric.buildActivity(GuideAskActivity.class).setup().get();
        TextView publish = ask.findViewById(R.id.toolbar_sub_title);
        Screens.tap(ask, "选择标签");
        ShadowActivity shadowAsk = shadowOf(ask);
        // The chooser starts only after the tag reply arrives, so the test polls for the pending
        // started-for-result intent.
        TestBackend.idleUntil(() -> shadowAsk.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult choose = shadowAsk.getNextStartedActivityForResult();

        GuideChooseQuestionTagActivity chooser = Robolectric.buildActivity(GuideChooseQuestionTagActivity.class, choose.intent).setup().get();
        // "其他" is not in the stubbed tag list, so the chooser adds it to the server's tags.
        assertTrue(Screens.shows(chooser, "婚宴") && Screens.shows(chooser, "其他"));
        Screens.find(chooser, "婚纱").performClick();
        assertTrue(chooser.isFinishing());
        Intent chosen = shadowOf(chooser).getResultIntent();
        // The position is zero-based: "婚纱" is the second tag, so the result carries 1.
        assertEquals(1, chosen.getIntExtra(GuideChooseQuestionTagActivity.INTENT_EXTRA_TAG_POSITION, -1));
        // The result is handed back manually because Robolectric does not route it between the two
        // built activities.
        shadowAsk.receiveResult(choose.intent, Activity.RESULT_OK, chosen);
        assertTrue(Screens.shows(ask, "婚纱"));
        // A chosen tag alone is not enough; publish stays disabled until the title has text.
        assertFalse(publish.isEnabled());

        ((EditText) ask.findViewById(R.id.question_title)).setText("婚纱租还是买");
        assertTrue(publish.isEnabled());
        publish.performClick();
        TestBackend.idleUntil(ask::isFinishing);
        JSONObject sent = backend.sent(ASK);
        // Tag position 1 is sent as its id "t2", taken from the list fetched earlier.
        assertEquals("t2", sent.getString("tagID"));
        assertEquals("婚纱租还是买", sent.getString("title"));
        assertEquals("发布成功", Screens.toast());
    }

    @Test
    public void aTagFetchRetriedAfterAFailureOpensTheChooserOnce() {
        Screens.signIn("u1");
        backend.json(TAGS, TestBackend.fail("网络错误"));
        GuideAskActivity ask = Robolectric.buildActivity(GuideAskActivity.class).setup().get();
        Screens.tap(ask, "选择标签");
        TestBackend.idleUntil(() -> "网络错误".equals(Screens.toast()));
        backend.json(TAGS, ok("[{\"id\":\"t1\",\"name\":\"婚宴\"}]"));
        Screens.tap(ask, "选择标签");
        ShadowActivity shadowAsk = shadowOf(ask);
        TestBackend.idleUntil(() -> shadowAsk.peekNextStartedActivityForResult() != null);
        TestBackend.idleUntilAnswered();
        shadowAsk.getNextStartedActivityForResult();
        assertNull(shadowAsk.getNextStartedActivityForResult());
    }
}
