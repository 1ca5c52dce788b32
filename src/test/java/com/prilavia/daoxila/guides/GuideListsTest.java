package com.prilavia.daoxila.guides;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.TestBackend;
import com.prilavia.daoxila.activity.my.MyGuideAnswerListActivity;
import com.prilavia.daoxila.v3.V3Router;
import com.prilavia.daoxila.v3.activity.guide.GuideListForColumnActivity;
import com.prilavia.daoxila.v3.activity.guide.GuideSearchActivity;
import com.prilavia.daoxila.v3.activity.guide.question.GuideQuestionDetailActivity;
import com.prilavia.daoxila.v3.fragment.PersonUserGuideListFragment;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
    static final String GUIDE = "{\"id\":\"g1\",\"dataType\":1,\"publishType\":0,\"title\":\"%s\",\"author\":{\"id\":\"u9\",\"name\":\"小李\"}}";

    @Rule
    public TestBackend backend = new TestBackend();

    @Before
    public void signIn() {
        Guides.login();
    }

    @Test
    public void columnListShowsItsGuidesNameAndAds() throws Exception {
        backend.json(COLUMN_LIST, Guides.ok("[" + String.format(GUIDE, "备婚时间表") + "]"));
        backend.json(COLUMN_INFO, Guides.ok("{\"name\":\"备婚指南\"}"));
        backend.json(COLUMN_ADS, Guides.ok("[{\"positionId\":\"36\",\"adList\":[{\"slogan\":\"婚纱特卖\"}]}]"));
        Activity caller = Guides.caller();
        V3Router.toGuideListForColumn(caller, "c7");
        GuideListForColumnActivity column = Robolectric.buildActivity(GuideListForColumnActivity.class, Guides.started(caller)).setup().get();
        TestBackend.idleUntil(() -> Guides.shows(column, "备婚时间表") && Guides.shows(column, "备婚指南")
                && Guides.shows(column, "婚纱特卖"));
        assertEquals("c7", Guides.params(backend.last(COLUMN_LIST)).getString("columnID"));
        assertEquals("36", Guides.params(backend.last(COLUMN_ADS)).getString("positionIds"));
    }

    @Test
    public void tagSearchShowsResultsInsteadOfSuggestions() throws Exception {
        backend.json(SUGGEST, Guides.ok("[\"婚宴\",\"婚纱\"]"));
        backend.json(SEARCH, Guides.ok("[" + String.format(GUIDE, "婚纱怎么选") + "]"));
        Activity caller = Guides.caller();
        V3Router.toSearchPage(caller, "婚纱");
        Intent intent = Guides.started(caller);
        GuideSearchActivity search = Robolectric.buildActivity(GuideSearchActivity.class, intent).setup().get();
        TestBackend.idleUntil(() -> Guides.shows(search, "婚纱怎么选"));
        JSONObject sent = Guides.params(backend.last(SEARCH));
        assertEquals("婚纱", sent.getString("keywords"));
        assertFalse(search.findViewById(R.id.search_recommend_view).isShown());
    }

    @Test
    public void myQuestionsOpenTheQuestionAndAPersonsGuidesLoad() throws Exception {
        backend.json(MY_QA, Guides.ok("[{\"id\":\"q3\",\"title\":\"婚车怎么订\",\"status\":\"1\",\"username\":\"我\",\"describePic\":[]}]"));
        MyGuideAnswerListActivity mine = Robolectric.buildActivity(MyGuideAnswerListActivity.class).setup().get();
        TestBackend.idleUntil(() -> Guides.shows(mine, "婚车怎么订"));
        assertEquals("u1", Guides.params(backend.last(MY_QA)).getString("viewUid"));
        Guides.click(mine, "婚车怎么订");
        Intent opened = Guides.started(mine);
        assertEquals(GuideQuestionDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("q3", opened.getStringExtra(GuideQuestionDetailActivity.INTENT_EXTRA_QUESTION_ID));

        backend.json(PERSON, Guides.ok("[" + String.format(GUIDE, "我的婚礼日记") + "]"));
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        Fragment guides = PersonUserGuideListFragment.newInstance("2", "u9");
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, guides).commitNow();
        TestBackend.idleUntil(() -> Guides.shows(host, "我的婚礼日记"));
        JSONObject sent = Guides.params(backend.last(PERSON));
        assertEquals("u9", sent.getString("viewUid"));
        assertEquals("2", sent.getString("viewType"));
    }
}
