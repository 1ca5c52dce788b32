/*
 * Robolectric tests cover the guide list screens: a column's guide list with its name and ads, the
 * guide search, the signed-in user's questions and a person's guide fragment. Each test stubs the
 * list endpoint with entries built from the GUIDE template, opens the screen by route, Robolectric
 * or Screens.host, and waits for titles to appear. The tests then check the request parameters,
 * along with refresh, paging and recreation behaviour.
 */
package com.prilavia.daoxila.guides;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.Screens;
import com.prilavia.daoxila.TestBackend;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.activity.my.MyGuideAnswerListActivity;
import com.prilavia.daoxila.v3.V3Router;
import com.prilavia.daoxila.v3.activity.guide.GuideListForColumnActivity;
import com.prilavia.daoxila.v3.activity.guide.GuideSearchActivity;
import com.prilavia.daoxila.v3.activity.guide.question.GuideQuestionDetailActivity;
import com.prilavia.daoxila.v3.fragment.PersonUserGuideListFragment;
import com.prilavia.daoxila.x_recycler_view.XRecyclerView;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

import static com.prilavia.daoxila.TestBackend.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** Guide lists: a column's guides with its header, the search, my questions and a person's guides. */
@RunWith(RobolectricTestRunner.class)
public class GuideListsTest {
    private static final String COLUMN_LIST = "https://sns.api.example/app/search/clist";
    private static final String COLUMN_INFO = "https://sns.wedding-app.example/App/article/getColumnInfoById";
    private static final String COLUMN_ADS = "https://app.wedding-app.example/outer/ad/getAdList";
    private static final String SEARCH = "https://sns.api.example/app/search/searcher";
    private static final String SUGGEST = "https://sns.api.example/app/search/suggestList";
    private static final String MY_QA = "https://sns.api.example/App/qa/myQaList";
    private static final String PERSON = "https://community.service.example/App/common/personPageAQList";
    /**
     * Template for one guide entry. String.format fills %s with the title, and everything else
     * stays fixed, including the id "g1".
     */
    static final String GUIDE = "{\"id\":\"g1\",\"dataType\":1,\"publishType\":0,\"title\":\"%s\",\"author\":{\"id\":\"u9\",\"name\":\"小李\"}}";

    @Rule
    public TestBackend backend = new TestBackend().signedIn("u1");

    @Test
    public void columnListShowsItsGuidesNameAndAds() throws Exception {
        backend.json(COLUMN_LIST, ok("[" + String.format(GUIDE, "备婚时间表") + "]"));
        backend.json(COLUMN_INFO, ok("{\"name\":\"备婚指南\"}"));
        backend.json(COLUMN_ADS, ok("[{\"positionId\":\"36\",\"adList\":[{\"slogan\":\"婚纱特卖\"}]}]"));
        GuideListForColumnActivity column = Screens.routed(GuideListForColumnActivity.class,
                caller -> V3Router.toGuideListForColumn(caller, "c7"));
        TestBackend.idleUntil(() -> Screens.shows(column, "备婚时间表") && Screens.shows(column, "备婚指南")
                && Screens.shows(column, "婚纱特卖"));
        // The column id given to the route is sent as "columnID". The ads request asks only for
        // position "36".
        assertEquals("c7", backend.sent(COLUMN_LIST).getString("columnID"));
        assertEquals("36", backend.sent(COLUMN_ADS).getString("positionIds"));
    }

    @Test
    public void pullingTheColumnListDownShowsEachGuideOnce() {
        backend.json(COLUMN_LIST, ok("[" + String.format(GUIDE, "备婚时间表") + "]"));
        GuideListForColumnActivity column = Screens.routed(GuideListForColumnActivity.class,
                caller -> V3Router.toGuideListForColumn(caller, "c7"));
        TestBackend.idleUntil(() -> Screens.shows(column, "备婚时间表"));
        backend.json(COLUMN_LIST, ok("[" + String.format(GUIDE, "备婚时间表") + "," + String.format(GUIDE, "婚宴怎么订") + "]"));
        ((XRecyclerView.LoadingListener) TestBackend.get(XRecyclerView.class, column.findViewById(R.id.list), "loadingListener")).onRefresh();
        TestBackend.idleUntil(() -> Screens.shows(column, "婚宴怎么订"));
        assertEquals(1, Collections.frequency(Screens.texts(column), "备婚时间表"));
    }

    @Test
    public void tagSearchShowsResultsInsteadOfSuggestions() throws Exception {
        backend.json(SUGGEST, ok("[\"婚宴\",\"婚纱\"]"));
        backend.json(SEARCH, ok("[" + String.format(GUIDE, "婚纱怎么选") + "]"));
        // Routing with the keyword "婚纱" searches straight away. The suggestion panel must then be
        // hidden even though SUGGEST has a reply.
        GuideSearchActivity search = Screens.routed(GuideSearchActivity.class, caller -> V3Router.toSearchPage(caller, "婚纱"));
        TestBackend.idleUntil(() -> Screens.shows(search, "婚纱怎么选"));
        JSONObject sent = backend.sent(SEARCH);
        assertEquals("婚纱", sent.getString("keywords"));
        assertFalse(search.findViewById(R.id.search_recommend_view).isShown());
    }

    @Test
    public void aSearchAfterOneWithNoResultsLoadsItsNextPage() {
        backend.json(SEARCH, ok("[]"));
        GuideSearchActivity search = Screens.routed(GuideSearchActivity.class, caller -> V3Router.toSearchPage(caller, "婚纱"));
        TestBackend.idleUntil(() -> "什么也没找到,换个内容试试".equals(Screens.toast()));
        backend.json(SEARCH, ok("[" + String.format(GUIDE, "婚宴怎么订") + "]"));
        EditText edit = search.findViewById(R.id.search_edit);
        edit.setText("婚宴");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestBackend.idleUntil(() -> Screens.shows(search, "婚宴怎么订"));
        ((XRecyclerView) search.findViewById(R.id.list)).onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        backend.awaitSent(SEARCH, "page", "2");
    }

    @Test
    public void myQuestionsOpenTheQuestionAndAPersonsGuidesLoad() throws Exception {
        backend.json(MY_QA, ok("[{\"id\":\"q3\",\"title\":\"婚车怎么订\",\"status\":\"1\",\"username\":\"我\",\"describePic\":[]}]"));
        MyGuideAnswerListActivity mine = Robolectric.buildActivity(MyGuideAnswerListActivity.class).setup().get();
        TestBackend.idleUntil(() -> Screens.shows(mine, "婚车怎么订"));
        // The user's own questions are requested with the signed-in user's id as "viewUid".
        assertEquals("u1", backend.sent(MY_QA).getString("viewUid"));
        Screens.tap(mine, "婚车怎么订");
        // Tapping a row starts the question detail activity, passing the row's id "q3" as the
        // question id extra.
        Intent opened = Screens.next(mine, GuideQuestionDetailActivity.class);
        assertEquals("q3", opened.getStringExtra(GuideQuestionDetailActivity.INTENT_EXTRA_QUESTION_ID));

        backend.json(PERSON, ok("[" + String.format(GUIDE, "我的婚礼日记") + "]"));
        // newInstance("2", "u9") reaches the request as viewType "2" and viewUid "u9".
        PrilaviaBaseActivity host = Screens.host(PersonUserGuideListFragment.newInstance("2", "u9"));
        TestBackend.idleUntil(() -> Screens.shows(host, "我的婚礼日记"));
        JSONObject sent = backend.sent(PERSON);
        assertEquals("u9", sent.getString("viewUid"));
        assertEquals("2", sent.getString("viewType"));
    }

    @Test
    public void myQuestionsShowAgainWhenTheScreenIsRecreated() {
        backend.json(MY_QA, ok("[{\"id\":\"q3\",\"title\":\"婚车怎么订\",\"status\":\"1\",\"username\":\"我\",\"describePic\":[]}]"));
        // recreate() destroys and rebuilds the activity, so the list has to reload or restore its
        // rows for the second await to pass.
        ActivityController<MyGuideAnswerListActivity> mine = Robolectric.buildActivity(MyGuideAnswerListActivity.class).setup();
        Screens.await(mine.get(), "婚车怎么订");
        mine.recreate();
        Screens.await(mine.get(), "婚车怎么订");
    }
}
