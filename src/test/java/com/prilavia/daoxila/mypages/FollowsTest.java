/*
 * Tests cover the follow lists: the followed-sellers screen, the topic, seller and fans fragments
 * laid over that screen, and the standalone fans-or-follows screen, each with follow and unfollow
 * taps. The @Before step stubs the sellers list, and attention() waits for that seller's name to
 * show, so every test that calls it depends on that stub. host() adds a fragment over the
 * activity's content with commitNow, and tapFollow finds a row by its text and clicks the follow
 * button next to it. Each test stubs the follow endpoint's answer before tapping, then waits for
 * the row's label to change and checks the request parameters, the toast and sometimes the result
 * code.
 */
package com.prilavia.daoxila.mypages;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.Screens;
import com.prilavia.daoxila.TestBackend;
import com.prilavia.daoxila.activity.user_attention.UserAttentionListActivity;
import com.prilavia.daoxila.activity.user_attention.UserFansOrFollowListActivity;
import com.prilavia.daoxila.fragment.user_attention.UserAttentionSellerListFragment;
import com.prilavia.daoxila.fragment.user_attention.UserAttentionTopicListFragment;
import com.prilavia.daoxila.fragment.user_attention.UserFansOrFollowListFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.prilavia.daoxila.TestBackend.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Follows: the sellers and topics followed, fans and followed users, and (un)following from the lists. */
@RunWith(RobolectricTestRunner.class)
public class FollowsTest {
    /**
     * The constants span three hosts, and FANS and LIST_FANS share a path but differ in host; each
     * full URL is stubbed on its own, so the fans fragment and the standalone screen read
     * different answers.
     */
    private static final String SELLERS = "https://api.wedding-app.example/owner/setting/allCollectList";
    private static final String UNFOLLOW_SELLER = "https://api.wedding-app.example/owner/setting/delFavorite";
    private static final String TOPICS = "https://sns.example/App/common/topicFollowList";
    private static final String FOLLOW_TOPIC = "https://sns.example/App/topic/follow";
    private static final String FANS = "https://sns.example/App/common/fansList";
    private static final String FOLLOW_USER = "https://sns.example/App/common/follow";
    private static final String LIST_FOLLOWED = "https://sns.wedding-app.example/App/common/followList";
    private static final String LIST_FANS = "https://sns.wedding-app.example/App/common/fansList";
    private static final String LIST_FOLLOW = "https://sns.wedding-app.example/App/common/follow";

    /**
     * The signed-in id is also the viewUid that attention() passes, so that screen shows the
     * user's own follows.
     */
    @Rule
    public TestBackend backend = new TestBackend().signedIn("u1");

    @Before
    public void followedSellers() {
        // isCollect "1" makes this row start out with the followed label, which the first test
        // asserts before unfollowing.
        backend.json(SELLERS, ok("[{\"sid\":\"s8\",\"cid\":\"2\",\"sname\":\"花嫁影楼\",\"isCollect\":\"1\"}]"));
    }

    /** The follows screen as the profile opens it. */
    private UserAttentionListActivity attention() {
        // Passes the same two extras the profile does: whose follows to show, and "follow_type".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserAttentionListActivity.class)
                .putExtra("viewUid", "u1").putExtra("type", "follow_type");
        UserAttentionListActivity activity = Robolectric.buildActivity(UserAttentionListActivity.class, intent).setup().get();
        TestBackend.idleUntil(() -> Screens.texts(activity).contains("花嫁影楼"));
        return activity;
    }

    /**
     * commitNow, not commit, so the fragment's view exists as soon as this returns and callers can
     * read getView() at once. Adding it to android.R.id.content lays it over the activity's own
     * views.
     */
    private static Fragment host(Activity activity, Fragment fragment) {
        ((UserAttentionListActivity) activity).getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /**
     * Climbs from the text to the ll_content_view row and then looks up tv_follow_status from that
     * row's parent, because the button is a sibling of the content view, not inside it.
     */
    private static void tapFollow(View root, String name) {
        View row = Screens.find(root, name);
        while (row.getId() != R.id.ll_content_view) {
            row = (View) row.getParent();
        }
        ((View) row.getParent()).findViewById(R.id.tv_follow_status).performClick();
    }

    @Test
    public void theFollowedSellersListUnfollowsOnTap() throws Exception {
        // The unfollow answer is stubbed before the screen opens, since the tap below sends it.
        backend.json(UNFOLLOW_SELLER, ok("\"ok\""));
        UserAttentionListActivity activity = attention();
        assertEquals("关注的商家", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("u1", backend.sent(SELLERS).getString("targetId"));
        View root = activity.getWindow().getDecorView();
        assertTrue(Screens.texts(root).contains("已关注"));

        tapFollow(root, "花嫁影楼");
        // List.contains matches whole strings, so this waits for the bare follow label and not the
        // longer followed label that contains it.
        TestBackend.idleUntil(() -> Screens.texts(root).contains("关注"));
        // The seller is unfollowed by its sid, sent as "id". The screen then sets RESULT_OK.
        assertEquals("s8", backend.sent(UNFOLLOW_SELLER).getString("id"));
        assertEquals("已取消关注", Screens.toast());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void theFollowedTopicsListFollowsOnTap() throws Exception {
        // isFollow "0" makes the tap a follow, so the request carries isFollow "1".
        backend.json(TOPICS, ok("[{\"id\":\"t5\",\"name\":\"户外婚礼\",\"isFollow\":\"0\"}]"));
        backend.json(FOLLOW_TOPIC, ok("\"ok\""));
        Fragment topics = host(attention(), UserAttentionTopicListFragment.newInstance("u9"));
        // The topic name shows wrapped in "#" on both sides, which is why the lookups use that
        // form.
        TestBackend.idleUntil(() -> Screens.texts(topics.getView()).contains("#户外婚礼#"));
        assertEquals("u9", backend.sent(TOPICS).getString("viewUid"));

        tapFollow(topics.getView(), "#户外婚礼#");
        TestBackend.idleUntil(() -> Screens.texts(topics.getView()).contains("已关注"));
        assertEquals("t5", backend.sent(FOLLOW_TOPIC).getString("followId"));
        assertEquals("1", backend.sent(FOLLOW_TOPIC).getString("isFollow"));
    }

    /**
     * The fragment is removed before the follow answer arrives. The test passes only if handling
     * the late answer throws nothing, and the request must still have been sent.
     */
    @Test
    public void aTopicFollowAnsweredAfterTheListIsClosedIsTakenQuietly() throws Exception {
        backend.json(TOPICS, ok("[{\"id\":\"t5\",\"name\":\"户外婚礼\",\"isFollow\":\"0\"}]"));
        backend.json(FOLLOW_TOPIC, ok("\"ok\""));
        UserAttentionListActivity activity = attention();
        Fragment topics = host(activity, UserAttentionTopicListFragment.newInstance("u9"));
        TestBackend.idleUntil(() -> Screens.texts(topics.getView()).contains("#户外婚礼#"));

        tapFollow(topics.getView(), "#户外婚礼#");
        activity.getSupportFragmentManager().beginTransaction().remove(topics).commitNow();
        TestBackend.idleUntilAnswered();
        assertEquals("t5", backend.sent(FOLLOW_TOPIC).getString("followId"));
    }

    /**
     * After Screens.newView the seller list must show again in the fragment's current view, not
     * only in the first view it made.
     */
    @Test
    public void theFollowedSellersListComesBackWhenItsViewIsMadeAgain() {
        UserAttentionListActivity activity = attention();
        Fragment sellers = host(activity, UserAttentionSellerListFragment.newInstance("u1"));
        TestBackend.idleUntil(() -> Screens.texts(sellers.getView()).contains("花嫁影楼"));

        Screens.newView(sellers);
        TestBackend.idleUntil(() -> Screens.texts(sellers.getView()).contains("花嫁影楼"));
    }

    @Test
    public void theFansListFollowsBackAndShowsTheMutualFollow() throws Exception {
        // The follow answer's "huguan" of "1" turns the row label into the mutual-follow text, not
        // the plain followed label.
        backend.json(FANS, ok("[{\"userID\":\"u4\",\"nickName\":\"小美\",\"isFollow\":\"0\"}]"));
        backend.json(FOLLOW_USER, ok("{\"huguan\":\"1\"}"));
        Fragment fans = host(attention(), UserFansOrFollowListFragment.newInstance("u1", "fans_type"));
        TestBackend.idleUntil(() -> Screens.texts(fans.getView()).contains("小美"));
        // The header count is built from the list size: one fan gives "1名好友关注了你".
        assertTrue(Screens.texts(fans.getView()).contains("1名好友关注了你"));

        tapFollow(fans.getView(), "小美");
        TestBackend.idleUntil(() -> Screens.texts(fans.getView()).contains("互相关注"));
        assertEquals("u4", backend.sent(FOLLOW_USER).getString("followUid"));
        assertEquals("关注成功", Screens.toast());
    }

    @Test
    public void someoneElsesFollowedUsersListUnfollowsOnTap() throws Exception {
        // The second user has no nickName, so the row must fall back to the placeholder name
        // asserted below.
        backend.json(LIST_FOLLOWED, ok("[{\"userID\":\"u4\",\"nickName\":\"小美\",\"isFollow\":\"1\"},{\"userID\":\"u5\",\"isFollow\":\"1\"}]"));
        // The rows already have isFollow "1", so tapping one unfollows it (isFollow "0" is sent),
        // and "huguan" "0" leaves the plain label.
        backend.json(LIST_FOLLOW, ok("{\"huguan\":\"0\"}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserFansOrFollowListActivity.class)
                .putExtra("viewUid", "u9").putExtra("type", "follow_type");
        UserFansOrFollowListActivity activity = Robolectric.buildActivity(UserFansOrFollowListActivity.class, intent).setup().get();
        View root = activity.getWindow().getDecorView();
        TestBackend.idleUntil(() -> Screens.texts(root).contains("小美"));
        assertTrue(Screens.texts(root).contains("TA的关注"));
        assertTrue(Screens.texts(root).contains("匿名用户"));
        // The fan-count header stays hidden for "follow_type", even though the list is not empty.
        assertFalse(activity.findViewById(R.id.ll_fans_num_view).isShown());
        assertEquals("u9", backend.sent(LIST_FOLLOWED).getString("viewUid"));

        tapFollow(root, "小美");
        TestBackend.idleUntil(() -> Screens.texts(root).contains("关注"));
        assertEquals("0", backend.sent(LIST_FOLLOW).getString("isFollow"));
        assertEquals("已取消关注", Screens.toast());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    /**
     * Viewing one's own fans ("u1" is the signed-in user) gives the "我的粉丝" title and a count built
     * from the list size, two entries giving "2名好友关注了你".
     */
    @Test
    public void myOwnFansListCountsThemAndSaysWhenThereAreNone() {
        backend.json(LIST_FANS, ok("[{\"userID\":\"u4\",\"nickName\":\"小美\"},{\"userID\":\"u5\",\"nickName\":\"阿杰\"}]"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserFansOrFollowListActivity.class)
                .putExtra("viewUid", "u1").putExtra("type", "fans_type");
        UserFansOrFollowListActivity mine = Robolectric.buildActivity(UserFansOrFollowListActivity.class, intent).setup().get();
        TestBackend.idleUntil(() -> Screens.texts(mine).contains("2名好友关注了你"));
        assertTrue(Screens.texts(mine).contains("我的粉丝"));

        // The stub is swapped before building a second screen from the same intent. With no fans,
        // the empty text shows and the count header stays hidden.
        backend.json(LIST_FANS, ok("[]"));
        UserFansOrFollowListActivity none = Robolectric.buildActivity(UserFansOrFollowListActivity.class, intent).setup().get();
        TestBackend.idleUntil(() -> Screens.texts(none).contains("还没有粉丝哦~"));
        assertFalse(none.findViewById(R.id.ll_fans_num_view).isShown());
    }
}
