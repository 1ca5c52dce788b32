/*
 * Tests the user's own guide and note lists, the collected-notes tab, a person's home page and a
 * seller's guide list under Robolectric, with each endpoint answered by the TestBackend rule. Each
 * test stubs JSON for the URLs a screen calls, builds or routes to the screen, waits for texts,
 * then checks sent parameters, started Intents, dialogs, toasts and view state. Several tests
 * cover edge cases: empty lists, recreation, a missing status, a failed next page, a failed
 * follow, and a follow tapped before the page has loaded.
 */
package com.prilavia.daoxila.community;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.Screens;
import com.prilavia.daoxila.TestBackend;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.activity.guide.SellerGuideListActivity;
import com.prilavia.daoxila.activity.my.MyCollectionsGuideActivity;
import com.prilavia.daoxila.activity.my.MyGuideListActivity;
import com.prilavia.daoxila.activity.my.PersonHomePageActivity;
import com.prilavia.daoxila.activity.user_attention.UserFansOrFollowListActivity;
import com.prilavia.daoxila.fragment.notes.MyCollectNoteListFragment;
import com.prilavia.daoxila.v3.V3Router;
import com.prilavia.daoxila.v3.activity.PublishArticleActivity;
import com.prilavia.daoxila.v3.entity.GuideAuthorEntity;
import com.prilavia.daoxila.x_recycler_view.XRecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static com.prilavia.daoxila.TestBackend.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user's own guide pages, a person's home page and a seller's guide list. */
@RunWith(RobolectricTestRunner.class)
public class MyPagesTest {
    /**
     * Endpoint keys; stubs and recorded requests are matched by these exact strings.
     */
    private static final String MY_ARTICLES = "https://social.weddingapp.example/App/article/myArticleList";
    private static final String ARTICLE = "https://sns.example/App/article/detailsArticle";
    private static final String DELETE = "https://sns.hunli.prilavia.com/App/article/delArticle";
    private static final String MY_POSTS = "https://sns.example/App/post/myPosts";
    private static final String MY_COLLECTED_POSTS = "https://sns.example/App/post/myCollect";
    private static final String PERSON = "https://sns.api.example/App/common/personPage";
    private static final String PERSON_FOLLOW = "https://sns.api.example/App/common/follow";
    private static final String PERSON_GUIDES = "https://community.service.example/App/common/personPageAQList";
    /**
     * A note whose title is the only variable part; the cover size of 0 by 0 still has to render.
     */
    private static final String NOTE = "{\"id\":\"n1\",\"title\":\"%s\",\"collectNum\":\"2\",\"cover\":{\"pic\":\"a.jpg\",\"width\":0,\"height\":0},\"author\":{\"name\":\"小美\"}}";
    /**
     * A guide with onlineStatus "2"; tests derive variants of it with String.replace.
     */
    private static final String GUIDE = "{\"id\":\"g2\",\"dataType\":1,\"publishType\":0,\"title\":\"%s\",\"onlineStatus\":\"2\",\"author\":{\"id\":\"u9\",\"name\":\"小李\"}}";

    @Rule
    public TestBackend backend = new TestBackend().signedIn("u1");

    @Test
    public void myGuidesListGuidesAndNotesAndReopenADraft() throws Exception {
        backend.json(MY_ARTICLES, ok("[" + String.format(GUIDE, "我的婚礼草稿") + "]"));
        backend.json(MY_POSTS, ok("[" + String.format(NOTE, "我的婚礼笔记") + "]"));
        MyGuideListActivity mine = Robolectric.buildActivity(MyGuideListActivity.class).setup().get();
        Screens.await(mine, "我的指南", "我的婚礼草稿", "我的婚礼笔记");
        // The list asks for the signed-in user's articles, so "u1" comes from the rule.
        assertEquals("u1", backend.sent(MY_ARTICLES).getString("userid"));
        assertEquals("1", backend.sent(MY_POSTS).getString("page"));

        // a draft (onlineStatus 2) opens the publish page to go on editing
        Screens.tap(mine, "我的婚礼草稿");
        Intent publish = Screens.next(mine, PublishArticleActivity.class);
        // The article detail is stubbed only after the tap, since the publish page requests it
        // when it is built.
        backend.json(ARTICLE, ok("{\"id\":\"g2\",\"title\":\"我的婚礼草稿\",\"content\":\"先写到这里\"}"));
        PublishArticleActivity edit = Robolectric.buildActivity(PublishArticleActivity.class, publish).setup().get();
        Screens.await(edit, "编辑文章", "我的婚礼草稿", "先写到这里");
        // The publish page reloads the draft by the id "g2" passed in the Intent.
        assertEquals("g2", backend.sent(ARTICLE).getString("articleID"));
    }

    @Test
    public void deletingOneOfMyGuidesTakesItOffTheList() throws Exception {
        backend.json(MY_ARTICLES, ok("[" + String.format(GUIDE, "旧的攻略") + ","
                + String.format(GUIDE, "新的攻略").replace("g2", "g3").replace("\"2\"", "\"1\"") + "]"));
        backend.json(DELETE, ok("\"\""));
        MyGuideListActivity mine = Robolectric.buildActivity(MyGuideListActivity.class).setup().get();
        Screens.await(mine, "旧的攻略", "审核未通过", "新的攻略", "审核通过");

        // findViewById returns the first match, so this is the more button of the first guide,
        // "g2".
        mine.findViewById(R.id.ll_more).performClick();
        // The delete choice is in the dialog the more button opened, which is found as the latest
        // dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_delete).performClick();
        TestBackend.idleUntil(() -> "删除成功".equals(Screens.toast()));
        assertEquals("g2", backend.sent(DELETE).getString("articleID"));
        // After the success toast, only the deleted guide is gone from the list.
        assertFalse(Screens.texts(mine).contains("旧的攻略"));
        assertTrue(Screens.texts(mine).contains("新的攻略"));
    }

    @Test
    public void myEmptyGuidesShowTheEmptyView() {
        backend.json(MY_ARTICLES, ok("[]"));
        backend.json(MY_POSTS, ok("[]"));
        MyGuideListActivity mine = Robolectric.buildActivity(MyGuideListActivity.class).setup().get();
        // Waits until both list requests have been sent, so the empty view is checked after both
        // empty answers and not only before loading.
        TestBackend.idleUntil(() -> backend.last(MY_ARTICLES) != null && backend.last(MY_POSTS) != null);
        Screens.await(mine, "暂无数据");
    }

    @Test
    public void myGuidesAreStillListedAfterTheScreenIsRecreated() {
        backend.json(MY_ARTICLES, ok("[" + String.format(GUIDE, "我的婚礼草稿") + "]"));
        ActivityController<MyGuideListActivity> mine = Robolectric.buildActivity(MyGuideListActivity.class).setup();
        Screens.await(mine.get(), "我的婚礼草稿");
        // The stub stays registered, so the test only checks that the title is shown again after
        // recreation.
        mine.recreate();
        Screens.await(mine.get(), "我的婚礼草稿");
    }

    @Test
    public void tappingMyGuideWithoutAStatusOpensNothing() {
        // Removing the onlineStatus field leaves a guide with no status, and tapping it must start
        // no activity.
        backend.json(MY_ARTICLES, ok("[" + String.format(GUIDE, "没有状态的攻略").replace(",\"onlineStatus\":\"2\"", "") + "]"));
        MyGuideListActivity mine = Robolectric.buildActivity(MyGuideListActivity.class).setup().get();
        Screens.await(mine, "没有状态的攻略");
        Screens.tap(mine, "没有状态的攻略");
        assertNull(shadowOf(mine).getNextStartedActivity());
    }

    @Test
    public void myCollectionsNotesTabShowsCollectedNotes() throws Exception {
        backend.json(MY_COLLECTED_POSTS, ok("[" + String.format(NOTE, "收藏的布置灵感") + "]"));
        MyCollectionsGuideActivity collections = Robolectric.buildActivity(MyCollectionsGuideActivity.class).setup().get();
        // Collected notes show only after switching to the notes tab, which sends the first page
        // request.
        Screens.tap(collections, "笔记");
        Screens.await(collections, "收藏的布置灵感", "小美");
        assertEquals("1", backend.sent(MY_COLLECTED_POSTS).getString("page"));
    }

    @Test
    public void aFailedNextPageOfCollectedNotesKeepsTheNotesAndLetsItBeAskedAgain() {
        backend.json(MY_COLLECTED_POSTS, ok("[" + String.format(NOTE, "收藏的布置灵感") + "]"));
        MyCollectNoteListFragment notes = new MyCollectNoteListFragment();
        // Screens.host places the fragment in an activity so its view and requests run.
        PrilaviaBaseActivity host = Screens.host(notes);
        Screens.await(host, "收藏的布置灵感");
        backend.json(MY_COLLECTED_POSTS, TestBackend.fail(""));
        ((XRecyclerView) notes.getView().findViewById(R.id.list)).onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        backend.awaitSent(MY_COLLECTED_POSTS, "page", "2");
        // Lets the failure be delivered before checking that page 1 and the load-more footer are
        // both still shown.
        TestBackend.idleUntilAnswered();
        assertTrue(Screens.texts(host).containsAll(Arrays.asList("收藏的布置灵感", "上拉加载更多")));
    }

    @Test
    public void personPageShowsTheUserAndFollows() throws Exception {
        backend.json(PERSON, ok("{\"userID\":\"u9\",\"nickName\":\"小李\",\"isFollow\":\"0\",\"likeNum\":\"15\",\"fansNum\":\"8\",\"followNum\":\"3\"}"));
        backend.json(PERSON_GUIDES, ok("[" + String.format(GUIDE, "小李的婚礼日记") + "]"));
        backend.json(PERSON_FOLLOW, ok("\"\""));
        GuideAuthorEntity author = new GuideAuthorEntity();
        author.id = "u9";
        // Routing with an author that has only an id is enough for the person page, which requests
        // the rest by "viewUid".
        PersonHomePageActivity person = Screens.routed(PersonHomePageActivity.class,
                caller -> V3Router.toGuidePersonPage(caller, author));
        // The like, fans and follow counts (15, 8, 3) come straight from the stub, and isFollow
        // "0" shows the follow label.
        Screens.await(person, "小李", "15", "8", "3", "关注", "小李的婚礼日记");
        assertEquals("u9", backend.sent(PERSON).getString("viewUid"));

        person.findViewById(R.id.tv_follow).performClick();
        // A successful follow turns the label into 已关注 and sends the viewed id as "followUid".
        Screens.await(person, "已关注");
        assertEquals("u9", backend.sent(PERSON_FOLLOW).getString("followUid"));

        Screens.tap(person.findViewById(R.id.ll_fans));
        // Tapping the fans count opens the list in fans mode.
        assertEquals("fans_type", Screens.next(person, UserFansOrFollowListActivity.class).getStringExtra("type"));
    }

    @Test
    public void sellerGuideListShowsTheSellersAnswers() throws Exception {
        backend.json(PERSON_GUIDES, ok("[" + String.format(GUIDE, "婚宴怎么选酒店") + "]"));
        SellerGuideListActivity list = Screens.routed(SellerGuideListActivity.class,
                caller -> V3Router.toSellerGuideListPage(caller, "2", "u9"));
        Screens.await(list, "全部问答", "婚宴怎么选酒店");
        assertEquals("2", backend.sent(PERSON_GUIDES).getString("viewType"));
        assertEquals("u9", backend.sent(PERSON_GUIDES).getString("viewUid"));
    }

    @Test
    public void mutualFollowersAreLabelledSoAndAFailedFollowSaysSo() {
        // An empty nickname is expected to show as 匿名用户, and huguan "1" as the mutual-follow
        // label.
        backend.json(PERSON, ok("{\"userID\":\"u9\",\"nickName\":\"\",\"huguan\":\"1\",\"isFollow\":\"1\"}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonHomePageActivity.class).putExtra(PersonHomePageActivity.VIEW_UID, "u9");
        PersonHomePageActivity person = Robolectric.buildActivity(PersonHomePageActivity.class, intent).setup().get();
        Screens.await(person, "匿名用户", "互相关注");

        person.findViewById(R.id.tv_follow).performClick();
        // No follow stub is registered, and the test expects the network-error toast.
        TestBackend.idleUntil(() -> "网络开小差了".equals(Screens.toast()));
        // After a failed follow the label keeps its previous text.
        assertEquals("互相关注", ((TextView) person.findViewById(R.id.tv_follow)).getText().toString());
    }

    @Test
    public void followTappedBeforeThePersonHasLoadedSendsNothing() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonHomePageActivity.class).putExtra(PersonHomePageActivity.VIEW_UID, "u9");
        PersonHomePageActivity person = Robolectric.buildActivity(PersonHomePageActivity.class, intent).setup().get();
        // No person stub is registered; the test waits for every answer, so the page is left
        // unloaded.
        TestBackend.idleUntilAnswered();
        person.findViewById(R.id.follow_author_tb).performClick();
        // The follow button in the toolbar sends no request while the person is unknown.
        assertNull(backend.last(PERSON_FOLLOW));
    }
}
