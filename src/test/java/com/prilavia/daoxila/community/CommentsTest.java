/*
 * Exercises the seller-comment screens under Robolectric against the TestBackend rule, which
 * answers each endpoint with a stubbed JSON reply and records the parameters each request sent.
 * Each test builds an activity from an Intent, waits for texts with Screens.await, acts on views,
 * then reads back what the screen posted. The create flow checks when submit is enabled and what
 * the payload carries. The list tests check paging and how a newly published comment reaches an
 * open list through EditCommentManger. The update flow checks that unchanged text is refused and
 * that a failed publish keeps the editor open.
 */
package com.prilavia.daoxila.community;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.Screens;
import com.prilavia.daoxila.TestBackend;
import com.prilavia.daoxila.v3.activity.EditCommentActivity;
import com.prilavia.daoxila.v3.activity.MyCommentListActivity;
import com.prilavia.daoxila.v3.activity.UserCommentListActivity;
import com.prilavia.daoxila.v3.entity.UserCommentBean;
import com.prilavia.daoxila.v3.manger.EditCommentManger;
import com.prilavia.daoxila.v3.widget.RatingBar;
import com.prilavia.daoxila.x_recycler_view.XRecyclerView;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static com.prilavia.daoxila.TestBackend.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Seller comments: writing one, a seller's comment list, and the user's own comments. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {
    /**
     * Stubs and recorded requests are matched by these exact strings, so a screen calling a
     * different URL would get no stubbed answer.
     */
    private static final String TAGS = "https://api.example/outer/tags/getServiceTags";
    private static final String ADD = "https://app.example/outer/comment/addComment";
    private static final String LIST = "https://api.example/outer/comment/commentList";
    private static final String MINE = "https://api.example/outer/comment/userCommentList";
    /**
     * One comment whose only variable part is its contents; the update test expects its id "c1"
     * and score "4" to be sent back unchanged.
     */
    private static final String COMMENT = "{\"id\":\"c1\",\"sid\":\"s1\",\"categoryId\":\"3\",\"user_nickname\":\"小王\",\"score\":\"4\",\"imgs\":[],\"contents\":\"%s\"}";

    /**
     * Signs in as user "u1" before each test, so screens that need a signed-in user send their
     * requests.
     */
    @Rule
    public TestBackend backend = new TestBackend().signedIn("u1");

    /**
     * Builds the create-mode editor for seller "s1" of type "3"; that type reaches the tag request
     * as "cid", as the first test checks.
     */
    private static Intent writeIntent() {
        // as the seller page's "write a comment" opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditCommentActivity.class);
        intent.putExtra("type", "3");
        intent.putExtra("sid", "s1");
        intent.putExtra("edit_type", "create_comment");
        return intent;
    }

    @Test
    public void newCommentSendsTextStarsAndChosenTag() throws Exception {
        // Two tags are stubbed and the test later picks only the second, so the sent tag id and
        // name show which tag was chosen.
        backend.json(TAGS, ok("[{\"tagId\":\"t1\",\"tagName\":\"服务好\"},{\"tagId\":\"t2\",\"tagName\":\"准时\"}]"));
        backend.json(ADD, ok(String.format(COMMENT, "很满意的一次婚礼拍摄服务推荐大家")));
        // setup() runs the activity through create, start and resume, which is when the tag
        // request goes out; the await holds until both tag names are drawn.
        EditCommentActivity edit = Robolectric.buildActivity(EditCommentActivity.class, writeIntent()).setup().get();
        Screens.await(edit, "服务好", "准时");
        assertEquals("3", backend.sent(TAGS).getString("cid"));

        TextView submit = edit.findViewById(R.id.comment_edit_submit);
        ((EditText) edit.findViewById(R.id.comment_edit_content)).setText("很满意的一次婚礼拍摄服务推荐大家");
        // The text set above has 16 characters, already past the 15-character minimum the tip test
        // shows, so the missing rating is the only thing keeping submit disabled.
        assertFalse("stars still missing", submit.isEnabled());
        ((RatingBar) edit.findViewById(R.id.comment_edit_rating_bar)).getChildAt(3).performClick();
        assertTrue(submit.isEnabled());
        Screens.tap(edit, "准时");
        submit.performClick();

        // Publishing is asynchronous; the test waits until the editor finishes itself, which the
        // screen does after a successful answer.
        TestBackend.idleUntil(edit::isFinishing);
        JSONObject sent = backend.sent(ADD);
        assertEquals("很满意的一次婚礼拍摄服务推荐大家", sent.getString("comments"));
        assertEquals("s1", sent.getString("sid"));
        assertEquals("4.0", sent.getString("score"));
        assertEquals("t2", sent.getString("tagIds"));
        assertEquals("准时", sent.getString("tagNames"));
    }

    @Test
    public void tipCountsTheCharactersStillNeeded() {
        EditCommentActivity edit = Robolectric.buildActivity(EditCommentActivity.class, writeIntent()).setup().get();
        TextView tips = edit.findViewById(R.id.comment_edit_tips);
        EditText content = edit.findViewById(R.id.comment_edit_content);
        assertEquals("加油少年，一口气写满15个字吧", tips.getText().toString());
        content.setText("婚礼很好");
        assertEquals("还差11个字，用力啊少年", tips.getText().toString());
        content.setText("123456789012345");
        assertEquals("太赞了，还能再写135个字", tips.getText().toString());
    }

    @Test
    public void sellerCommentsListAndANewCommentGoesOnTop() throws Exception {
        // The list is stubbed with one comment for seller "s1", the same sid the published bean
        // carries later.
        backend.json(LIST, ok("[" + String.format(COMMENT, "摄影师很耐心") + "]"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserCommentListActivity.class);
        intent.putExtra("sid", "s1");
        intent.putExtra("type", "3");
        intent.putExtra("is_commend_key", "0");
        UserCommentListActivity list = Robolectric.buildActivity(UserCommentListActivity.class, intent).setup().get();
        Screens.await(list, "用户评价", "摄影师很耐心");
        JSONObject sent = backend.sent(LIST);
        assertEquals("s1", sent.getString("sid"));
        // The first load asks for page 1.
        assertEquals(1, sent.getInt("page"));

        // type 3 without a comment yet offers the write button
        list.findViewById(R.id.tv_sub_title).performClick();
        // Screens.next returns the Intent the list tried to start, so the test reads the mode
        // without launching the editor.
        assertEquals("create_comment", Screens.next(list, EditCommentActivity.class).getStringExtra("edit_type"));

        // a comment published for this seller goes on top and the button goes away
        UserCommentBean published = new Gson().fromJson(String.format(COMMENT, "新写的评价"), UserCommentBean.class);
        // The manager singleton delivers the bean to the open list; because its sid matches, the
        // list puts it first and hides the write button.
        EditCommentManger.INSTANCE.notification(published);
        Screens.await(list, "新写的评价");
        assertFalse(list.findViewById(R.id.tv_sub_title).isShown());
    }

    @Test
    public void aGoodsCommentsListOpensWithoutTypeAndAFailedNextPageKeepsTheList() {
        backend.json(LIST, ok("[" + String.format(COMMENT, "摄影师很耐心") + "]"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserCommentListActivity.class);
        intent.putExtra("sid", "s1");
        UserCommentListActivity list = Robolectric.buildActivity(UserCommentListActivity.class, intent).setup().get();
        Screens.await(list, "摄影师很耐心");

        backend.json(LIST, TestBackend.fail(""));
        ((XRecyclerView) list.findViewById(R.id.rv_fetch_more)).onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        backend.awaitSent(LIST, "page", "2");
        // awaitSent only proves that page 2 was asked for; idleUntilAnswered lets the failure
        // reach the screen before the texts are checked.
        TestBackend.idleUntilAnswered();
        assertTrue(Screens.texts(list).containsAll(Arrays.asList("摄影师很耐心", "上拉加载更多")));
    }

    @Test
    public void myCommentsOpenTheEditorForAnUpdate() throws Exception {
        backend.json(MINE, ok("[" + String.format(COMMENT, "场地布置得很漂亮") + "]"));
        MyCommentListActivity mine = Robolectric.buildActivity(MyCommentListActivity.class).setup().get();
        Screens.await(mine, "我的评价", "场地布置得很漂亮");

        // The item's edit control opens the editor in update mode and passes on the comment's sid.
        mine.findViewById(R.id.edit_comment).performClick();
        Intent intent = Screens.next(mine, EditCommentActivity.class);
        assertEquals("update_comment", intent.getStringExtra("edit_type"));
        assertEquals("s1", intent.getStringExtra("sid"));

        // the editor starts from the old text and does not send it unchanged
        EditCommentActivity edit = Robolectric.buildActivity(EditCommentActivity.class, intent).setup().get();
        assertEquals("场地布置得很漂亮", ((EditText) edit.findViewById(R.id.comment_edit_content)).getText().toString());
    }

    @Test
    public void anUpdateMustChangeTheTextAndAFailedPublishSaysWhy() throws Exception {
        UserCommentBean old = new Gson().fromJson(String.format(COMMENT, "场地布置得很漂亮，灯光也很有氛围感"), UserCommentBean.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditCommentActivity.class);
        intent.putExtra("type", "3");
        intent.putExtra("sid", "s1");
        intent.putExtra("edit_type", "update_comment");
        intent.putExtra("comment_object", old);
        EditCommentActivity edit = Robolectric.buildActivity(EditCommentActivity.class, intent).setup().get();
        TextView submit = edit.findViewById(R.id.comment_edit_submit);
        submit.performClick();
        assertEquals("请编辑评论！", Screens.toast());
        assertEquals(null, backend.last(ADD));

        // The publish is stubbed to fail with a server message, which the screen must show as a
        // toast.
        backend.json(ADD, TestBackend.fail("评论已被锁定"));
        ((EditText) edit.findViewById(R.id.comment_edit_content)).setText("场地布置得很漂亮，灯光也很有氛围感！");
        submit.performClick();
        TestBackend.idleUntil(() -> "评论已被锁定".equals(Screens.toast()));
        // After a failure the editor stays open, so the user keeps their text.
        assertFalse(edit.isFinishing());
        JSONObject sent = backend.sent(ADD);
        assertEquals("c1", sent.getString("id"));
        // On update the score is sent as the bean's string "4", unlike the "4.0" computed from
        // stars on create.
        assertEquals("4", sent.getString("score"));
    }
}
