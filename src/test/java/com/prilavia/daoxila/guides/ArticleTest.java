/*
 * Robolectric tests cover the article detail page, its like button, comment publishing and the two
 * comment-list screens. They run against the TestBackend rule, which serves canned JSON for each
 * URL and records the request body sent to it. Each test registers its responses first, then opens
 * a screen through a V3Router route or Robolectric. It then pumps the main looper with
 * TestBackend.idleUntil until the expected text shows, and checks both the UI and the recorded
 * requests. The shared ARTICLE fixture is reused by string replacement to flip its like state.
 */
package com.prilavia.daoxila.guides;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.Screens;
import com.prilavia.daoxila.TestBackend;
import com.prilavia.daoxila.v3.V3Router;
import com.prilavia.daoxila.v3.activity.guide.GuideCommentsListActivity;
import com.prilavia.daoxila.v3.activity.guide.GuidePublishCommentActivity;
import com.prilavia.daoxila.v3.activity.guide.GuideSecondCommentActivity;
import com.prilavia.daoxila.v3.activity.guide.article.GuideArticleDetailActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static com.prilavia.daoxila.TestBackend.fail;
import static com.prilavia.daoxila.TestBackend.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The article page (its comments, sellers and ads, liking it, commenting on it) and the comment lists. */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {
    /**
     * These URLs serve two purposes: they register canned replies with backend.json, and they read
     * back with backend.sent what a screen posted.
     */
    private static final String DETAIL = "https://social.wedding.example/App/article/detailsArticle";
    private static final String COMMENTS = "https://social.wedding.example/App/article/getCommentList";
    private static final String SELLERS = "https://app.wedding.example/outer/search/sellerList";
    private static final String ADS = "https://app.wedding.example/outer/ad/getAdList";
    private static final String LIKE = "https://social.wedding.example/App/article/likeArticle";
    private static final String POST_COMMENT = "https://sns.example/App/article/postComment";
    private static final String ALL_COMMENTS = "https://sns.hunli.prilavia.com/App/article/getCommentList";
    private static final String COMMENT = "https://sns.app.example/App/article/getCommentDesc";
    private static final String REPLIES = "https://sns.app.example/App/article/getCommentSecondList";
    /**
     * The seller request is expected to echo categoryId "3" and sellerIds "s1" back as cid and
     * sellerIds. likeNum 3 with isLike 0 is the starting point that a successful like turns into
     * "4" and a selected button.
     */
    static final String ARTICLE = "{\"id\":\"a1\",\"title\":\"婚礼流程全攻略\",\"content\":\"<p>先订酒店<img src='p.jpg'></p>\","
            + "\"author\":{\"id\":\"u9\",\"name\":\"小李\",\"isFocus\":\"0\"},\"likeNum\":3,\"collectNum\":2,\"isLike\":0,"
            + "\"categoryId\":\"3\",\"sellerIds\":\"s1\",\"onlineStatus\":\"1\",\"createTime\":\"2024-05-01\",\"countCommentNum\":1,\"aType\":1}";

    /**
     * Every test here runs as signed-in user "u1".
     */
    @Rule
    public TestBackend backend = new TestBackend().signedIn("u1");

    /**
     * Opens the article "a1" through the route with type 1. Content is not guaranteed to show on
     * return, so callers still idle until their expected text appears.
     */
    private GuideArticleDetailActivity open() {
        GuideArticleDetailActivity activity = Screens.routed(GuideArticleDetailActivity.class,
                caller -> V3Router.toGuideArticleQuestionDetail(caller, 1, "a1"));
        // the page loads after a short delay
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return activity;
    }

    @Test
    public void articleLoadsWithCommentsSellersAndAdThenIsLiked() throws Exception {
        // All replies are registered before open(), because the page fires its requests as soon as
        // the delayed load runs.
        backend.json(DETAIL, ok(ARTICLE));
        backend.json(COMMENTS, ok("[{\"id\":\"c1\",\"comment\":\"写得真好\",\"createTime\":\"05-02\",\"author\":{\"id\":\"u3\",\"name\":\"阿芳\"}}]"));
        backend.json(SELLERS, ok("[{\"sid\":\"s1\",\"cid\":\"3\",\"sname\":\"花园酒店\"}]"));
        backend.json(ADS, ok("[{\"positionId\":\"37\",\"adList\":[{\"slogan\":\"婚宴八折\",\"type\":\"1\"}]}]"));
        backend.json(LIKE, ok("\"ok\""));
        backend.json(POST_COMMENT, ok("\"ok\""));
        GuideArticleDetailActivity activity = open();
        // The detail, comments, sellers and ad replies arrive as separate requests, so the wait
        // covers all four before anything is asserted.
        TestBackend.idleUntil(() -> Screens.shows(activity, "婚礼流程全攻略") && Screens.shows(activity, "写得真好")
                && Screens.shows(activity, "花园酒店") && Screens.shows(activity, "婚宴八折"));
        assertTrue(Screens.shows(activity, "小李"));
        assertTrue(Screens.shows(activity, "文中提到的商家"));
        JSONObject sent = backend.sent(SELLERS);
        assertEquals("3", sent.getString("cid"));
        assertEquals("s1", sent.getString("sellerIds"));
        // The ads request must ask for positions "5,37", while the stubbed reply only fills
        // position 37; its slogan still has to render.
        assertEquals("5,37", backend.sent(ADS).getString("positionIds"));

        // the footer's like button (comment rows have one too)
        TextView zan = ((View) activity.findViewById(R.id.collect).getParent()).findViewById(R.id.zan);
        zan.performClick();
        // The count goes from the fixture's 3 to 4 only after the LIKE reply returns, so the wait
        // polls the text rather than asserting right away.
        TestBackend.idleUntil(() -> "4".contentEquals(zan.getText()));
        assertEquals("1", backend.sent(LIKE).getString("type"));
        assertTrue(zan.isSelected());

        Screens.tap(activity, "写评论…");
        // Robolectric records the started activity instead of launching it, so the publish screen
        // is built by hand from the captured intent.
        Intent toComment = shadowOf(activity).getNextStartedActivity();
        assertEquals("a1", toComment.getStringExtra(GuidePublishCommentActivity.INTENT_EXTRA_ARTICLE_ID));
        GuidePublishCommentActivity publish = Robolectric.buildActivity(GuidePublishCommentActivity.class, toComment).setup().get();
        ((EditText) publish.findViewById(R.id.input)).setText("收藏了");
        // The counter reads "3/200" because the three typed characters are counted against the
        // limit.
        assertTrue(Screens.shows(publish, "3/200"));
        publish.findViewById(R.id.publish).performClick();
        // A successful post finishes the publish screen with RESULT_OK, which the following
        // asserts rely on.
        TestBackend.idleUntil(publish::isFinishing);
        assertEquals("收藏了", backend.sent(POST_COMMENT).getString("comment"));
        assertEquals(Activity.RESULT_OK, shadowOf(publish).getResultCode());
    }

    @Test
    public void unlikingSendsTheOppositeStateAndAFailureKeepsTheLike() throws Exception {
        // The article starts already liked, so a tap means unliking. The LIKE endpoint fails with
        // a server message.
        backend.json(DETAIL, ok(ARTICLE.replace("\"isLike\":0", "\"isLike\":1")));
        backend.json(LIKE, fail("操作太频繁"));
        GuideArticleDetailActivity activity = open();
        TestBackend.idleUntil(() -> Screens.shows(activity, "婚礼流程全攻略"));
        TextView zan = ((View) activity.findViewById(R.id.collect).getParent()).findViewById(R.id.zan);
        assertTrue(zan.isSelected());
        zan.performClick();
        TestBackend.idleUntil(() -> "操作太频繁".equals(Screens.toast()));
        // Unliking sends type "2" where liking sent "1". After the failure the button stays
        // selected and the count stays at 3.
        assertEquals("2", backend.sent(LIKE).getString("type"));
        assertTrue(zan.isSelected());
        assertEquals("3", zan.getText().toString());
    }

    @Test
    public void commentListsLoadFromTheirRoutes() throws Exception {
        // The first-level list reads ALL_COMMENTS. The second-level screen reads the single
        // comment from COMMENT and its replies from REPLIES.
        backend.json(ALL_COMMENTS, ok("[{\"id\":\"c1\",\"comment\":\"写得真好\",\"author\":{\"id\":\"u3\",\"name\":\"阿芳\"}}]"));
        backend.json(COMMENT, ok("{\"id\":\"c1\",\"comment\":\"写得真好\",\"author\":{\"id\":\"u3\",\"name\":\"阿芳\"}}"));
        backend.json(REPLIES, ok("[{\"id\":\"c2\",\"comment\":\"同感\",\"author\":{\"id\":\"u4\",\"name\":\"小周\"}}]"));
        GuideCommentsListActivity comments = Screens.routed(GuideCommentsListActivity.class,
                caller -> V3Router.toFirstCommentList(caller, 1, "a1"));
        TestBackend.idleUntil(() -> Screens.shows(comments, "写得真好"));
        assertTrue(Screens.shows(comments, "1条评论"));
        // The list request carries the article id under the key "articleID".
        assertEquals("a1", backend.sent(ALL_COMMENTS).getString("articleID"));

        // The reply screen gets comment "c1" and article "a1". It must show both the parent
        // comment and its reply, and it asks for replies by "firstID".
        GuideSecondCommentActivity replies = Screens.routed(GuideSecondCommentActivity.class,
                caller -> V3Router.toSecondCommentList(caller, 1, "c1", "a1"));
        TestBackend.idleUntil(() -> Screens.shows(replies, "写得真好") && Screens.shows(replies, "同感"));
        assertEquals("c1", backend.sent(REPLIES).getString("firstID"));
    }
}
