package com.prilavia.daoxila.home;

import android.content.Intent;
import android.view.View;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.TestBackend;
import com.prilavia.daoxila.activity.HomeActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScratchTest {
    @Rule
    public TestBackend backend = new TestBackend();

    static void texts(View v, StringBuilder b) {
        if (v instanceof android.widget.TextView && v.getVisibility() == 0) b.append('|').append(((android.widget.TextView) v).getText());
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) texts(((android.view.ViewGroup) v).getChildAt(i), b);
    }

    void debug(android.app.Activity activity, java.util.function.BooleanSupplier c) {
        try { TestBackend.idleUntil(c); } catch (AssertionError e) {
            StringBuilder b = new StringBuilder();
            for (com.prilavia.standin.BackendStandIn.Request r : backend.requests()) b.append(r.path).append(' ');
            Home.shows(activity, "");
            texts(activity.getWindow().getDecorView(), b);
            throw new AssertionError(b.toString());
        }
    }

    @Test
    public void feed() {
        Home.user(null);
        backend.json("https://api.app.example/outer/config/getCityList", Home.ok("{\"cityList\":[],\"hotCityList\":[{\"cityName\":\"杭州\",\"cityCode\":\"330100\",\"pinyin\":\"hangzhou\"}]}"));
        backend.json("https://api.wedding-app.example/outer/config/categoriesByCityCode",
                Home.ok("[{\"cid\":\"\",\"name\":\"推荐\"},{\"cid\":\"2\",\"name\":\"婚宴酒店\"},{\"cid\":\"3\",\"name\":\"a\"},{\"cid\":\"4\",\"name\":\"b\"},{\"cid\":\"5\",\"name\":\"c\"}]"));
        backend.json("https://api.weddingapp.example/outer/home/infoFlow",
                Home.ok("[{\"form\":\"store\",\"sname\":\"花田喜事\",\"sid\":\"s1\",\"cid\":\"2\"},"
                + "{\"form\":\"rank\",\"name\":\"十佳榜\",\"id\":\"r1\",\"type\":\"1\",\"storeList\":[{\"sname\":\"榜上店\",\"sid\":\"s2\",\"cid\":\"2\"}]},"
                + "{\"form\":\"goods\",\"title\":\"套餐甲\",\"sid\":\"s1\",\"gid\":\"g1\",\"cid\":\"2\"},"
                + "{\"form\":\"case\",\"title\":\"案例乙\",\"caseId\":\"c1\",\"cid\":\"2\",\"tags\":\"\"},"
                + "{\"form\":\"article\",\"title\":\"攻略丙\",\"publishType\":1,\"id\":\"a1\"},"
                + "{\"form\":\"article\",\"title\":\"攻略丁\",\"publishType\":0,\"id\":\"a2\"}]"));
        backend.json("https://api.weddingapp.example/outer/ad/getAdList", Home.ok("[{\"positionId\":\"11\",\"adList\":[{\"name\":\"广告戊\",\"picUrl\":\"\",\"type\":\"1\"}]}]"));
        backend.json("https://api.wedding-app.example/outer/ad/getAdList", Home.ok("[{\"positionId\":\"24\",\"title\":\"精选\",\"adList\":[{\"name\":\"广告己\",\"picUrl\":\"\"}]},{\"positionId\":\"31\",\"title\":\"好店\",\"adList\":[{\"name\":\"广告庚\",\"picUrl\":\"\"}]}]"));
        backend.json("https://api.wedding-app.example/outer/config/navigateList", Home.ok("[{\"id\":\"2\",\"name\":\"婚纱摄影\",\"icon\":\"\",\"type\":\"1\"}]"));
        backend.json("https://api.wedding-app.example/outer/config/searchHotWord", Home.ok("[{\"name\":\"婚纱\",\"word\":\"婚纱\"}]"));
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        debug(activity, () -> Home.shows(activity, "攻略丁") && Home.shows(activity, "精选"));
        // city picker
        activity.findViewById(R.id.home_location).performClick();
        android.widget.PopupWindow p = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        StringBuilder b = new StringBuilder("POPUP");
        texts(p.getContentView(), b);
        System.out.println(b);
        activity.findViewById(R.id.layout_all_category).performClick();
        p = org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        b = new StringBuilder("POPUP2");
        texts(p.getContentView(), b);
        System.out.println(b);
        activity.findViewById(R.id.tab_ranking).performClick();
        activity.findViewById(R.id.tab_home).performClick();
        for (int id : new int[]{R.id.ll_home_hdjr, R.id.ll_home_dzqj, R.id.ll_home_jhjz, R.id.ll_home_jhsx, R.id.ll_home_jhys, R.id.tv_all_tools, R.id.home_search_fake}) {
            Home.tap(activity.findViewById(id));
            TestBackend.idleUntil(() -> true);
            Intent i = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
            System.out.println("STARTED " + activity.getResources().getResourceEntryName(id) + " " + i + " " + (i == null ? "" : i.getExtras()));
        }
        androidx.recyclerview.widget.RecyclerView sc = activity.findViewById(R.id.short_cuts);
        System.out.println("SHORTCUT children " + sc.getChildCount());
        Home.tap(sc.getChildAt(0));
        Intent i = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        System.out.println("STARTED shortcut " + i + " " + (i == null ? "" : i.getExtras()));
    }
}
