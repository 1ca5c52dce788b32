/*
 * Puts each screening, sort and column widget on one bare activity and checks the choices it hands
 * back. show() makes a widget the 120-pixel child of a vertical layout set as the content.
 * Listeners copy each parameter map into chosen, so later changes to the map cannot alter what a
 * test recorded. Tests click list, grid and label children in the popups from Screens.popup(),
 * then commit or reset and compare the recorded maps. The banquet bar's area tab waits on a
 * stubbed statistics answer, and the last test drags a column with synthetic touch events.
 */
package com.prilavia.daoxila.widgets;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.Screens;
import com.prilavia.daoxila.TestBackend;
import com.prilavia.daoxila.customview.AllSellerScreeningBar;
import com.prilavia.daoxila.customview.BanquetScreeningBar;
import com.prilavia.daoxila.customview.PartyAndPhotoScreeningBar;
import com.prilavia.daoxila.customview.SellerScreeningPopupWindow;
import com.prilavia.daoxila.entity.weddinglist.WeddingScreenEntity;
import com.prilavia.daoxila.v3.entity.GuideColumnEntity;
import com.prilavia.daoxila.v3.widget.GuideColumnsPopupWindow;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.prilavia.daoxila.TestBackend.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The screening, sort and column popups hand the choice to their caller. */
@RunWith(RobolectricTestRunner.class)
public class PopupsTest {
    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * JUnit makes a new test instance for each test, so each test gets a fresh activity and an
     * empty chosen list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Every map a widget hands its listener, in order; tests read an indexed entry or the last
     * one.
     */
    private final List<Map<String, String>> chosen = new ArrayList<>();

    private <T extends View> T show(T bar) {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120));
        activity.setContentView(root);
        return bar;
    }

    /**
     * Arguments alternate key and value, and LinkedHashMap keeps their order:
     * map("p1","a","p2","b") gives {p1=a, p2=b}. An odd count throws
     * ArrayIndexOutOfBoundsException at the last key.
     */
    private static LinkedHashMap<String, String> map(String... keysAndValues) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    @Test
    public void banquetBarCollectsAreaStoreTypeAndPriceFromItsPopups() {
        // A total of 9 and one area with count 4, so the area list's first two rows read 全城 (9)
        // and 朝阳区 (4).
        backend.json("https://hlapp.example/outer/search/statistics",
                ok("{\"total\":\"9\",\"area\":[{\"code\":\"110105\",\"name\":\"朝阳区\",\"count\":\"4\"}]}"));
        BanquetScreeningBar bar = show(new BanquetScreeningBar(activity));
        bar.setOnItemSelectedListener(params -> chosen.add(new HashMap<>(params)));
        View area = bar.findViewById(R.id.layout_city);
        // The area tab enables only after the statistics arrive, so a click before that would open
        // nothing.
        TestBackend.idleUntil(area::isEnabled);

        area.performClick();
        ListView areas = Screens.popup().getContentView().findViewById(R.id.listview_in_popup);
        assertEquals(Arrays.asList("全城 (9)", "朝阳区 (4)"), Arrays.asList(areas.getAdapter().getItem(0), areas.getAdapter().getItem(1)));
        // Row 1 is the first real area: its code 110105 becomes the area parameter, and the tab
        // label shows its name.
        areas.performItemClick(null, 1, 1);
        assertFalse(Screens.popup().isShowing());
        assertEquals("朝阳区", ((TextView) bar.findViewById(R.id.tv_city)).getText().toString());

        // Position 2 of the type list gives storeType 2 in the final map and the label shown on
        // tv_type.
        bar.findViewById(R.id.layout_type).performClick();
        ((ListView) Screens.popup().getContentView().findViewById(R.id.listview_in_popup)).performItemClick(null, 2, 2);
        assertEquals("餐厅", ((TextView) bar.findViewById(R.id.tv_type)).getText().toString());

        bar.findViewById(R.id.layout_screening).performClick();
        PopupWindow screening = Screens.popup();
        View panel = screening.getContentView();
        assertEquals(View.GONE, panel.findViewById(R.id.ll_store_type).getVisibility()); // no cid: price only
        ((GridView) panel.findViewById(R.id.grid_price)).performItemClick(null, 1, 1);
        panel.findViewById(R.id.tv_commit).performClick();

        assertFalse(screening.isShowing());
        // The last map is compared because earlier choices may already have been reported; only
        // the final one must carry all three keys.
        Map<String, String> expected = new HashMap<>();
        expected.put("area", "110105");
        expected.put("storeType", "2");
        expected.put("price_range", "0-5000");
        assertEquals(expected, chosen.get(chosen.size() - 1));
        assertEquals(ContextCompat.getColor(activity, R.color.common_orange),
                ((TextView) bar.findViewById(R.id.tv_screening)).getCurrentTextColor()); // marks the active filter
    }

    @Test
    public void banquetBarKeepsTheAreaTabOffWhenTheStatisticsCarryNoResult() {
        // A null body carries no statistics, so the area tab must stay disabled once the answer is
        // handled.
        backend.json("https://hlapp.example/outer/search/statistics", ok("null"));
        BanquetScreeningBar bar = show(new BanquetScreeningBar(activity));
        // With no enabled state to poll for, the test waits for the stubbed answer itself.
        TestBackend.idleUntilAnswered();
        assertFalse(bar.findViewById(R.id.layout_city).isEnabled());
    }

    @Test
    public void banquetCidScreensStoreTypeAndTablesAndResetDropsTheFilter() {
        AllSellerScreeningBar bar = show(new AllSellerScreeningBar(activity));
        bar.setActivity(activity);
        // With cid 3 the panel shows the table-count row; in the banquet test, which sets no cid,
        // the store-type row is gone.
        bar.setCid("3");
        bar.setOnItemSelectedListener(params -> chosen.add(new HashMap<>(params)));

        bar.findViewById(R.id.layout_screening).performClick();
        View panel = Screens.popup().getContentView();
        assertEquals(View.VISIBLE, panel.findViewById(R.id.ll_table_num).getVisibility());
        ((GridView) panel.findViewById(R.id.grid_store_type)).performItemClick(null, 1, 1);
        ((GridView) panel.findViewById(R.id.grid_table_num)).performItemClick(null, 0, 0); // "不限" sends nothing
        panel.findViewById(R.id.tv_commit).performClick();
        // Store-type cell 1 becomes fq siteTypes:1, and table cell 0 adds nothing to it.
        assertEquals("siteTypes:1", chosen.get(0).get("fq"));

        bar.findViewById(R.id.layout_screening).performClick();
        // Reset returns the store-type grid to position 0, and the next commit sends no fq key at
        // all rather than an empty one.
        panel.findViewById(R.id.tv_reset).performClick();
        assertEquals(0, ((GridView) panel.findViewById(R.id.grid_store_type)).getCheckedItemPosition());
        panel.findViewById(R.id.tv_commit).performClick();
        assertFalse(chosen.get(1).containsKey("fq"));
    }

    @Test
    public void partyAndPhotoBarHandsOnTheSeriesChoiceAndResetEmptiesIt() {
        PartyAndPhotoScreeningBar bar = show(new PartyAndPhotoScreeningBar(activity));
        bar.setOnItemSelectedListener(params -> chosen.add(new LinkedHashMap<>(params)));
        // Fills the panel directly, with no request: prices map code to name, labels map name to
        // code (so 复古 gives l2), and the other options come next; the last argument is null.
        bar.getmScreeningPopupWindow().initViewForSeries(map("p1", "5000以下", "p2", "5000以上"),
                map("森系", "l1", "复古", "l2"), map("o1", "有优惠"), null);

        bar.findViewById(R.id.layout_screening).performClick();
        PopupWindow popup = Screens.popup();
        View panel = popup.getContentView();
        assertEquals(View.GONE, panel.findViewById(R.id.store_price_view).getVisibility());
        ViewGroup labels = panel.findViewById(R.id.series_label_flowLayout);
        assertEquals("复古", ((TextView) labels.getChildAt(2).findViewById(R.id.photo_party_tag)).getText().toString());
        // Child 0 is a leading label that starts selected, so the given labels begin at child 1,
        // and picking one clears child 0.
        assertTrue(labels.getChildAt(0).isSelected());
        labels.getChildAt(2).performClick();
        assertFalse(labels.getChildAt(0).isSelected());
        ((GridView) panel.findViewById(R.id.series_price_grid)).performItemClick(null, 2, 2);
        panel.findViewById(R.id.tv_commit).performClick();

        assertFalse(popup.isShowing());
        // Only the chosen keys appear, with no seriesOther, and the screening label is left
        // unselected.
        assertEquals(map("seriesLabel", "l2", "seriesPrice", "p2"), chosen.get(0));
        assertFalse(((TextView) bar.findViewById(R.id.tv_screening)).isSelected());

        bar.findViewById(R.id.layout_screening).performClick();
        panel.findViewById(R.id.tv_reset).performClick();
        assertTrue(labels.getChildAt(0).isSelected());
        panel.findViewById(R.id.tv_commit).performClick();
        // After reset, the commit sends all three series keys with empty values.
        assertEquals(map("seriesLabel", "", "seriesPrice", "", "seriesOther", ""), chosen.get(1));
    }

    @Test
    public void sellerScreeningRestoresTheEarlierStoreChoiceAndHandsOnNewOnes() {
        View anchor = show(new View(activity));
        SellerScreeningPopupWindow popup = new SellerScreeningPopupWindow(activity);
        popup.setOnItemsSelectedListner(params -> chosen.add(new LinkedHashMap<>(params)));
        // The last map restores earlier choices: area a2 is checked at position 2, after a leading
        // cell, while storePrice gone matches no offered price, so that grid stays at 0.
        popup.initViewForStore(map("s1", "1万以下", "s2", "1万以上"),
                Arrays.asList(new WeddingScreenEntity.Store.StoreArea("a1", "朝阳区", "3"),
                        new WeddingScreenEntity.Store.StoreArea("a2", "海淀区", "5")),
                map("o1", "可到店"), map("storeArea", "a2", "storePrice", "gone"));
        popup.showAsDropDown(anchor, 0, 0);
        View panel = popup.getContentView();

        assertEquals(View.GONE, panel.findViewById(R.id.series_label_view).getVisibility());
        GridView areas = panel.findViewById(R.id.store_area_grid);
        assertEquals("海淀区", ((TextView) areas.getAdapter().getView(2, null, areas)).getText().toString());
        assertEquals(2, areas.getCheckedItemPosition());
        assertEquals(0, ((GridView) panel.findViewById(R.id.store_price_grid)).getCheckedItemPosition()); // no longer offered
        ((GridView) panel.findViewById(R.id.store_other_grid)).performItemClick(null, 1, 1);
        panel.findViewById(R.id.tv_commit).performClick();

        assertFalse(popup.isShowing());
        // Only storeOther comes back, o1 from other-grid position 1; the restored area a2 is not
        // in the map.
        assertEquals(map("storeOther", "o1"), chosen.get(0));
    }

    /**
     * Builds a one-pointer event 10 pixels inside the target's top-left corner, in the coordinates
     * of the view it is sent to, and recycles it after dispatch.
     */
    private static void touch(View view, int action, View at) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, at.getLeft() + 10, at.getTop() + 10, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void columnsEditModeDragsACheckedColumnToANewPlaceInTheCallersList() {
        View anchor = show(new View(activity));
        ArrayList<GuideColumnEntity> columns = new ArrayList<>();
        for (String name : new String[]{"备婚", "婚纱", "婚宴", "蜜月"}) {
            GuideColumnEntity column = new GuideColumnEntity();
            column.name = name;
            column.categoryName = "攻略";
            columns.add(column);
        }
        GuideColumnsPopupWindow popup = new GuideColumnsPopupWindow(activity, columns);
        popup.showAsDropDown(anchor, 0, 0);
        View panel = popup.getContentView();
        // Edit mode changes the button text and shows the drag hint; the looper is then idled so
        // the grid has laid out its children before they are read.
        panel.findViewById(R.id.edit).performClick();
        assertEquals("完成", ((TextView) panel.findViewById(R.id.edit)).getText().toString());
        assertEquals("长按拖动排序", ((TextView) panel.findViewById(R.id.editing_text)).getText().toString());
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView grid = panel.findViewById(R.id.grid);
        assertEquals(4, grid.getChildCount());
        View first = grid.getChildAt(0);
        first.findViewById(R.id.column).performClick(); // checked: only a checked column moves
        // The down event comes before the long click, so the drag starts from the touched row.
        touch(grid, MotionEvent.ACTION_DOWN, first);
        first.findViewById(R.id.column).performLongClick();
        View second = grid.getChildAt(1);
        // Two moves over the second cell, then the up ends the drag there.
        touch(grid, MotionEvent.ACTION_MOVE, second);
        touch(grid, MotionEvent.ACTION_MOVE, second);
        touch(grid, MotionEvent.ACTION_UP, second);

        List<String> order = new ArrayList<>();
        for (GuideColumnEntity column : columns) {
            order.add(column.name);
        }
        // The caller's own list is reordered: the first two columns swap and the rest keep their
        // places.
        assertEquals(Arrays.asList("婚纱", "备婚", "婚宴", "蜜月"), order);
    }
}
