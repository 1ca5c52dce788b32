/*
 * Opens the home tab against a stubbed backend and exercises its city and category pickers.
 * openHome stores a current city in SpUtil, registers canned JSON for the city and category
 * requests on the TestBackend rule, then starts HomeActivity. The tests poll with idleUntil
 * because those answers arrive after setup().
 */
package com.prilavia.daoxila.widgets;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.Screens;
import com.prilavia.daoxila.TestBackend;
import com.prilavia.daoxila.activity.HomeActivity;
import com.prilavia.daoxila.adapter.WeddingCategoryAdapter;
import com.prilavia.daoxila.entity.City;
import com.prilavia.daoxila.entity.home.CategoryEntity;
import com.prilavia.daoxila.utils.SpUtil;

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

/** The city and category pickers as the home tab opens them. */
@RunWith(RobolectricTestRunner.class)
public class HomePopupsTest {
    /**
     * Request URLs the TestBackend rule matches to the canned answers that openHome registers.
     */
    private static final String CITIES = "https://hlapp.example/outer/config/getCityList";
    private static final String CATEGORIES = "https://api.wedding-app.example/outer/config/categoriesByCityCode";

    @Rule
    public TestBackend backend = new TestBackend();

    private HomeActivity openHome() {
        // Stores a current city before the activity starts; its name and code match the 上海 entry
        // served below.
        SpUtil.getInstance().save("cityName", "上海").save("cityCode", "310000").apply();
        backend.json(CITIES, ok("{\"cityList\":[{\"cityName\":\"北京\",\"cityCode\":\"110000\",\"tel\":\"400-2\",\"pinyin\":\"beijing\"},"
                + "{\"cityName\":\"上海\",\"cityCode\":\"310000\",\"tel\":\"400-1\",\"pinyin\":\"shanghai\"}],"
                + "\"hotCityList\":[{\"cityName\":\"北京\",\"cityCode\":\"110000\",\"tel\":\"400-2\",\"pinyin\":\"beijing\"}]}"));
        // Six categories, the first with an empty cid, which is why the category grid later counts
        // 6 cells.
        backend.json(CATEGORIES, ok("[{\"cid\":\"\",\"name\":\"推荐\"},{\"cid\":\"1\",\"name\":\"婚纱摄影\"},{\"cid\":\"2\",\"name\":\"婚庆\"},"
                + "{\"cid\":\"3\",\"name\":\"婚宴酒店\"},{\"cid\":\"4\",\"name\":\"婚纱礼服\"},{\"cid\":\"5\",\"name\":\"婚戒\"}]"));
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    @Test
    public void citySearchMatchesNameOrPinyinPrefixesAndSaysWhenNothingMatches() {
        HomeActivity home = openHome();
        TestBackend.idleUntil(() -> home.findViewById(R.id.home_location) != null);
        Screens.tap(home.findViewById(R.id.home_location));
        View popup = Screens.popup().getContentView();
        ListView cities = popup.findViewById(R.id.city_container);
        // The list fills only after the city answer is parsed, so the test waits for the full row
        // count of 4 before typing.
        TestBackend.idleUntil(() -> cities.getAdapter() != null && cities.getAdapter().getCount() == 4);
        TextView search = popup.findViewById(R.id.search_edit);

        // Typed with a capital S, this still matches the lowercase pinyin shanghai, so one row
        // remains and the letter index hides during the search.
        search.setText("Shang");
        TestBackend.idleUntil(() -> cities.getAdapter().getCount() == 1);
        assertEquals("上海", ((City) cities.getAdapter().getItem(0)).cityName);
        assertEquals(View.GONE, popup.findViewById(R.id.letter_container).getVisibility());
        // No served city has this name or pinyin, so the empty-state view replaces the list.
        search.setText("广州");
        TestBackend.idleUntil(() -> popup.findViewById(R.id.no_data_view).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, cities.getVisibility());
    }

    @Test
    public void pickingACategoryTurnsTheHomePager() {
        HomeActivity home = openHome();
        TestBackend.idleUntil(() -> home.findViewById(R.id.layout_all_category) != null
                && home.findViewById(R.id.layout_all_category).getVisibility() == View.VISIBLE);
        View all = home.findViewById(R.id.layout_all_category);
        Screens.tap(all);
        PopupWindow popup = Screens.popup();
        GridView grid = popup.getContentView().findViewById(R.id.fl_category_list);
        assertEquals(6, grid.getAdapter().getCount());
        // Position 3 picks the fourth category; the popup closes and the pager lands on the same
        // index, 3.
        grid.performItemClick(null, 3, 3);

        assertFalse(popup.isShowing());
        assertEquals(3, ((ViewPager) home.findViewById(R.id.wedding_category_view_pager)).getCurrentItem());
    }

    @Test
    public void theCategoryTagsRefreshToTheNewList() {
        WeddingCategoryAdapter adapter = new WeddingCategoryAdapter(RuntimeEnvironment.getApplication(),
                Arrays.asList(new CategoryEntity("1", "婚纱摄影")));
        // Replaces the one-item list with two entries; view 1 must then show the second new name.
        adapter.refreshData(Arrays.asList(new CategoryEntity("2", "婚庆"), new CategoryEntity("3", "婚宴酒店")), 1);

        assertEquals(2, adapter.getCount());
        assertEquals("婚宴酒店", ((TextView) adapter.getView(1, null, null)).getText().toString());
    }
}
