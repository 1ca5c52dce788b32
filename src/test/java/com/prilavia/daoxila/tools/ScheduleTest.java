/*
 * Tests the wedding schedule screens under Robolectric, registering schedule replies on the
 * TestBackend rule and reading the texts each tab's list shows. openSchedule loads a list into the
 * manage screen and idles until its adapter exists. page pulls one tab's texts from whichever
 * fragment of that class has a view. assertInOrder checks that expected texts appear in order,
 * with anything allowed between them. Dates are built from the current day or NEXT_YEAR, so the
 * overdue, due-today and future-month groupings hold on whatever day the tests run. Completion is
 * changed by flipping a row's switch and checked through the sent request and the done tab's
 * label.
 */
package com.prilavia.daoxila.tools;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.kyleduo.switchbutton.SwitchButton;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.Screens;
import com.prilavia.daoxila.TestBackend;
import com.prilavia.daoxila.activity.tool.ModifyWeddingScheduleActivity;
import com.prilavia.daoxila.activity.tool.SysWeddingScheduleActivity;
import com.prilavia.daoxila.activity.tool.WeddingScheduleCategoryActivity;
import com.prilavia.daoxila.activity.tool.WeddingScheduleManageAcitivity;
import com.prilavia.daoxila.entity.tool.Schedule;
import com.prilavia.daoxila.fragment.tool.CategoryScheduleFragment;
import com.prilavia.daoxila.fragment.tool.CompleteScheduleFragment;
import com.prilavia.daoxila.fragment.tool.TimeScheduleFragment;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static com.prilavia.daoxila.TestBackend.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The wedding schedule: the three tabs (by category, by date, done), completing and reopening an
 * item, adding items from the templates or by hand, and editing one.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {
    private static final String GET_SCHEDULE = "https://app.example/owner/tools/getSchedule";
    /**
     * The next calendar year as text; dates in it always lie in the future, unlike the fixed past
     * system dates used for overdue items.
     */
    private static final String NEXT_YEAR = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) + 1);

    @Rule
    public TestBackend backend = new TestBackend().signedIn("u1");

    /**
     * Today shifted by offset days in the yyyy-MM-dd form the requests use; day(0) is today.
     */
    private static String day(int offset) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
    }

    /**
     * Builds an item whose subType is its type followed by 01. Its completion flag is 1 exactly
     * when completeDate is non-empty, so callers pass an empty string for an open item.
     */
    private static Schedule schedule(String id, String type, String title, String userDate, String sysDate, String completeDate) {
        return new Schedule(id, type + "01", type, title, "0", userDate, sysDate, completeDate, completeDate.isEmpty() ? "0" : "1", "");
    }

    private WeddingScheduleManageAcitivity openSchedule(Schedule... items) {
        // The reply wraps the items in itemList alongside an empty hqdate.
        backend.json(GET_SCHEDULE, ok("{\"hqdate\":\"\",\"itemList\":" + new Gson().toJson(items) + "}"));
        WeddingScheduleManageAcitivity manage = Robolectric.buildActivity(WeddingScheduleManageAcitivity.class,
                new Intent().putExtra("tab_index", 0)).setup().get();
        // Waits for the adapter the screen creates once the reply is handled, then idles so each
        // fragment's list binds its rows.
        TestBackend.idleUntil(() -> manage.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        return manage;
    }

    /**
     * Returns the list texts of the first fragment of the given class that has a view, and fails
     * the test when none has one.
     */
    private static List<String> page(Activity activity, Class<? extends Fragment> type) {
        for (Fragment fragment : ((WeddingScheduleManageAcitivity) activity).getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return Screens.texts(fragment.getView().findViewById(R.id.recyclerView));
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /**
     * Each expected text is searched for only after the previous match. Example: with texts [a, x,
     * b] and expected a then b, a is found at 0 so at becomes 0; b is at index 1 of the sublist
     * starting at 1, so at becomes 0 + 1 + 1 = 2. A text expected twice must therefore appear
     * twice.
     */
    private static void assertInOrder(List<String> texts, String... expected) {
        int at = -1;
        for (String text : expected) {
            int next = texts.subList(at + 1, texts.size()).indexOf(text);
            assertTrue(text + " not after position " + at + " in " + texts, next >= 0);
            at += next + 1;
        }
    }

    @Test
    public void scheduleIsShownByCategoryByDateAndDone() {
        // One done item and four open ones. A past system date with no user date counts as
        // overdue, today's user date as due today, and next-year items are grouped by month. Item
        // 4 has only a system date, so that date places it when no user date is set.
        WeddingScheduleManageAcitivity manage = openSchedule(
                schedule("1", "HY", "订酒店", NEXT_YEAR + "-06-01", "", ""),
                schedule("2", "JH", "见家长", "", "2020-01-01", ""),
                schedule("3", "HQ", "选婚庆", day(0), "", ""),
                schedule("4", "HY", "试菜", "", NEXT_YEAR + "-05-20", ""),
                schedule("5", "HS", "拍婚纱照", "", "2020-02-01", "2024-05-01"));

        TabLayout tabs = manage.findViewById(R.id.tabs);
        // The done tab's label carries the number of completed items, one here.
        assertEquals("已完成(1)", tabs.getTabAt(2).getText().toString());
        assertInOrder(page(manage, CategoryScheduleFragment.class),
                "确定结婚", "见家长", "应该已完成的事项", "婚庆相关", "选婚庆", "婚宴酒店", "试菜", "订酒店");
        assertInOrder(page(manage, TimeScheduleFragment.class),
                "应该已完成的事项", "见家长", "今天到期的事项", "选婚庆",
                NEXT_YEAR + "年05月", "试菜", NEXT_YEAR + "年06月", "订酒店");
        // The done page shows the category heading, the title, and the completion date with its
        // weekday and a done marker.
        assertEquals(Arrays.asList("婚纱影楼", "拍婚纱照", "2024年05月01日 周三 已完成"), page(manage, CompleteScheduleFragment.class));
    }

    @Test
    public void aChangeMadeElsewhereReloadsThePagesWithTheirMonthHeaders() {
        WeddingScheduleManageAcitivity manage = openSchedule(schedule("1", "HY", "订酒店", NEXT_YEAR + "-06-01", "", ""));
        // The second reply is registered after the first load, so only a reload can bring in the
        // new item.
        backend.json(GET_SCHEDULE, ok("{\"itemList\":" + new Gson().toJson(new Schedule[]{
                schedule("1", "HY", "订酒店", NEXT_YEAR + "-06-01", "", ""), schedule("6", "HY", "试菜", NEXT_YEAR + "-06-10", "", "")}) + "}"));

        // This local broadcast with the add_or_edit_schedule_refresh type makes the screen fetch
        // again. Both items then sit under one month header, in date order.
        LocalBroadcastManager.getInstance(manage).sendBroadcast(new Intent("com.prilavia.action.edit_wedding_schedule")
                .putExtra("type", "add_or_edit_schedule_refresh"));

        TestBackend.idleUntil(() -> page(manage, TimeScheduleFragment.class).contains("试菜"));
        assertInOrder(page(manage, TimeScheduleFragment.class), NEXT_YEAR + "年06月", "订酒店", "试菜");
    }

    @Test
    public void afterAFailedFirstLoadTheDeleteMenuAndARefreshStillWork() {
        // No schedule reply is registered, so the first load yields no list.
        WeddingScheduleManageAcitivity manage = Robolectric.buildActivity(WeddingScheduleManageAcitivity.class).setup().get();
        TestBackend.idleUntilAnswered();
        ((Toolbar) manage.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.more, 0);
        // The more menu's dialog offers a delete option, which must still respond with no data
        // loaded.
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_delete_item).performClick();
        backend.json(GET_SCHEDULE, ok("{\"itemList\":" + new Gson().toJson(new Schedule[]{schedule("1", "HY", "订酒店", NEXT_YEAR + "-06-01", "", "")}) + "}"));

        // The refresh broadcast then loads the now registered list as a first load would.
        LocalBroadcastManager.getInstance(manage).sendBroadcast(new Intent("com.prilavia.action.edit_wedding_schedule")
                .putExtra("type", "add_or_edit_schedule_refresh"));

        TestBackend.idleUntil(() -> manage.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertInOrder(page(manage, TimeScheduleFragment.class), NEXT_YEAR + "年06月", "订酒店");
    }

    @Test
    public void reopeningADoneItemSendsItBackAndMovesIt() throws Exception {
        // The done page's child 0 is the category heading and child 1 the row of item 5.
        backend.json("https://app.example/owner/tools/editSItem", ok("{\"id\":\"5\",\"completed\":\"0\"}"));
        WeddingScheduleManageAcitivity manage = openSchedule(schedule("5", "HS", "拍婚纱照", "", NEXT_YEAR + "-02-01", "2024-05-01"));
        Fragment done = manage.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CompleteScheduleFragment).findFirst().get();
        RecyclerView list = done.getView().findViewById(R.id.recyclerView);
        SwitchButton doneSwitch = list.getChildAt(1).findViewById(R.id.switch_button);

        // Turning the switch off sends completed 0 for that id. The done tab label then loses its
        // count and the item shows on the category page.
        doneSwitch.setChecked(false);

        TestBackend.idleUntil(() -> backend.last("https://app.example/owner/tools/editSItem") != null);
        JSONObject sent = backend.sent("https://app.example/owner/tools/editSItem");
        assertEquals("5", sent.getString("id"));
        assertEquals("0", sent.getString("completed"));
        TestBackend.idleUntil(() -> "已完成".equals(((TabLayout) manage.findViewById(R.id.tabs)).getTabAt(2).getText().toString()));
        shadowOf(Looper.getMainLooper()).idle();
        assertInOrder(page(manage, CategoryScheduleFragment.class), "婚纱影楼", "拍婚纱照");
    }

    @Test
    public void completingAnItemSendsItDoneToday() throws Exception {
        // Turning an open item's switch on sends completed 1 with today as completeDate, and the
        // done tab count becomes 1.
        backend.json("https://app.example/owner/tools/editSItem", ok("{\"id\":\"3\",\"completed\":\"1\"}"));
        WeddingScheduleManageAcitivity manage = openSchedule(schedule("3", "HQ", "选婚庆", NEXT_YEAR + "-03-01", "", ""));
        Fragment byCategory = manage.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof CategoryScheduleFragment).findFirst().get();
        RecyclerView list = byCategory.getView().findViewById(R.id.recyclerView);

        ((SwitchButton) list.getChildAt(1).findViewById(R.id.switch_button)).setChecked(true);

        TestBackend.idleUntil(() -> backend.last("https://app.example/owner/tools/editSItem") != null);
        JSONObject sent = backend.sent("https://app.example/owner/tools/editSItem");
        assertEquals("1", sent.getString("completed"));
        assertEquals(day(0), sent.getString("completeDate"));
        TestBackend.idleUntil(() -> "已完成(1)".equals(((TabLayout) manage.findViewById(R.id.tabs)).getTabAt(2).getText().toString()));
    }

    @Test
    public void completingOnTheDatePageTakesItsRowOffAndAnAnswerAfterLeavingIsDropped() {
        // Two open items on the date page, chosen with tab_index 1. Completing the first removes
        // its row while the second stays. The second completion is still pending when the screen
        // is destroyed, and its answer must then pass without error.
        backend.json("https://api.example/owner/tools/editSItem", ok("{\"id\":\"3\",\"completed\":\"1\"}"));
        backend.json(GET_SCHEDULE, ok("{\"itemList\":" + new Gson().toJson(new Schedule[]{
                schedule("3", "HQ", "选婚庆", NEXT_YEAR + "-03-01", "", ""), schedule("4", "HY", "试菜", NEXT_YEAR + "-03-02", "", "")}) + "}"));
        ActivityController<WeddingScheduleManageAcitivity> screen = Robolectric.buildActivity(WeddingScheduleManageAcitivity.class,
                new Intent().putExtra("tab_index", 1)).setup();
        WeddingScheduleManageAcitivity manage = screen.get();
        TestBackend.idleUntil(() -> manage.getAdapter() != null);
        shadowOf(Looper.getMainLooper()).idle();

        completeRow(manage, "选婚庆");
        TestBackend.idleUntil(() -> !page(manage, TimeScheduleFragment.class).contains("选婚庆"));
        assertTrue(page(manage, TimeScheduleFragment.class).contains("试菜"));

        completeRow(manage, "试菜");
        screen.pause().stop().destroy();
        TestBackend.idleUntilAnswered();
    }

    /**
     * Screens.find returns the view holding the title, which may be nested inside the row. The
     * loop climbs parents until it reaches the list's direct child, so the switch found is that
     * row's own.
     */
    private static void completeRow(WeddingScheduleManageAcitivity manage, String title) {
        RecyclerView list = manage.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof TimeScheduleFragment).findFirst().get().getView().findViewById(R.id.recyclerView);
        View row = Screens.find(list, title);
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        ((SwitchButton) row.findViewById(R.id.switch_button)).setChecked(true);
    }

    @Test
    public void templatesAreGroupedByTypeAndAWholeGroupIsAdded() throws Exception {
        // Three templates of two types give two group headings and three items, five rows. The add
        // button stays disabled until something is chosen.
        backend.json("https://api.wedding-tools.example/owner/tools/notAddedSItemList", ok("[{\"type\":\"HQ\",\"subType\":\"HQ01\",\"subTitle\":\"选婚庆\"},"
                + "{\"type\":\"HQ\",\"subType\":\"HQ02\",\"subTitle\":\"定司仪\"},{\"type\":\"MY\",\"subType\":\"MY01\",\"subTitle\":\"订机票\"}]"));
        backend.json("https://api.wedding-tools.example/owner/tools/addSItemTemplate", ok("\"\""));
        SysWeddingScheduleActivity add = Robolectric.buildActivity(SysWeddingScheduleActivity.class).setup().get();
        RecyclerView list = add.findViewById(R.id.recycler_view);
        TestBackend.idleUntil(() -> list.getAdapter().getItemCount() == 5);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("婚庆相关", "选婚庆", "定司仪", "蜜月", "订机票"), Screens.texts(list));
        assertFalse(add.findViewById(R.id.layout_add).isEnabled());

        // Tapping a group heading chooses all its templates, so the request lists both subTypes
        // joined by a comma and the screen closes.
        Screens.find(list, "婚庆相关").performClick();
        assertTrue(add.findViewById(R.id.layout_add).isEnabled());
        add.findViewById(R.id.layout_add).performClick();

        TestBackend.idleUntil(add::isFinishing);
        assertEquals("HQ01,HQ02", backend.sent("https://api.wedding-tools.example/owner/tools/addSItemTemplate").getString("subType"));
    }

    @Test
    public void ownItemIsAddedAsOtherUnlessACategoryIsChosen() throws Exception {
        // The add link opens the edit screen for a new item. It starts in the other category and
        // passes CO as the default to the category picker.
        backend.json("https://app.example/owner/tools/addSItem", ok("{\"id\":\"9\",\"subTitle\":\"买喜糖\"}"));
        SysWeddingScheduleActivity templates = Robolectric.buildActivity(SysWeddingScheduleActivity.class).setup().get();
        templates.findViewById(R.id.tv_add).performClick();
        Intent open = shadowOf(templates).getNextStartedActivity();
        ModifyWeddingScheduleActivity add = Robolectric.buildActivity(ModifyWeddingScheduleActivity.class, open).setup().get();
        assertEquals("添加自定义事项", Screens.text(add, R.id.tv_title));
        assertEquals("其他", Screens.text(add, R.id.tv_category));

        add.findViewById(R.id.layout_category).performClick();
        Intent pick = shadowOf(add).getNextStartedActivityForResult().intent;
        assertEquals("CO", pick.getStringExtra("default"));
        // Feeding back the picker's result sets the category. The saved item takes the picked
        // type, a subType of that type plus 9900, today as userDate and completed 0.
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("type", "HY").putExtra("value", "婚宴酒店"));
        assertEquals("婚宴酒店", Screens.text(add, R.id.tv_category));
        EditText name = add.findViewById(R.id.et_schedule);
        shadowOf(add).setCurrentFocus(name);
        name.setText("买喜糖");
        add.findViewById(R.id.tv_finish).performClick();

        TestBackend.idleUntil(add::isFinishing);
        JSONObject sent = backend.sent("https://app.example/owner/tools/addSItem");
        assertEquals("买喜糖", sent.getString("subTitle"));
        assertEquals("HY", sent.getString("type"));
        assertEquals("HY9900", sent.getString("subType"));
        assertEquals(day(0), sent.getString("userDate"));
        assertEquals("0", sent.getString("completed"));
    }

    @Test
    public void editedItemKeepsItsCompletionAndTakesThePickedDate() throws Exception {
        backend.json("https://app.example/owner/tools/editSItem", ok("{\"id\":\"5\",\"subTitle\":\"订酒店\"}"));
        // A done item opened for editing with type 3; its category name is resolved from the HY
        // type.
        Schedule item = schedule("5", "HY", "订酒店", NEXT_YEAR + "-06-01", "", "2024-05-01");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ModifyWeddingScheduleActivity.class)
                .putExtra("type", 3).putExtra("schedule", item);
        ModifyWeddingScheduleActivity edit = Robolectric.buildActivity(ModifyWeddingScheduleActivity.class, intent).setup().get();
        assertEquals("婚宴酒店", Screens.text(edit, R.id.tv_category));
        EditText name = edit.findViewById(R.id.et_schedule);
        assertEquals("订酒店", name.getText().toString());
        shadowOf(edit).setCurrentFocus(name);

        edit.findViewById(R.id.layout_expire_date).performClick();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The third wheel in the same group as the first wheel is the day; setting 15 moves the
        // shown date to the 15th of the item's month.
        NumberPicker day = (NumberPicker) ((android.view.ViewGroup) ToolsTests.firstWheel(picker).getParent()).getChildAt(2);
        day.setValue(15);
        Screens.find(picker, "确定").performClick();
        assertTrue(Screens.text(edit, R.id.tv_expire_date).startsWith(NEXT_YEAR + "年06月15日"));

        // Saving sends the new userDate and keeps completed 1 and the original completion date.
        edit.findViewById(R.id.tv_finish).performClick();
        TestBackend.idleUntil(edit::isFinishing);
        JSONObject sent = backend.sent("https://app.example/owner/tools/editSItem");
        assertEquals("5", sent.getString("id"));
        assertEquals(NEXT_YEAR + "-06-15", sent.getString("userDate"));
        assertEquals("1", sent.getString("completed"));
        assertEquals("2024-05-01", sent.getString("completeDate"));
    }

    @Test
    public void categoryListPreselectsTheGivenTypeAndReturnsTheChoice() {
        // With HY as the default, the list checks position 2. Choosing position 0 and finishing
        // returns type JH and its category name.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeddingScheduleCategoryActivity.class).putExtra("default", "HY");
        WeddingScheduleCategoryActivity categories = Robolectric.buildActivity(WeddingScheduleCategoryActivity.class, intent).setup().get();
        ListView list = categories.findViewById(R.id.list_category);
        assertEquals(2, list.getCheckedItemPosition());

        list.performItemClick(list.getChildAt(0), 0, 0);
        categories.findViewById(R.id.tv_finish).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(categories).getResultCode());
        assertEquals("JH", shadowOf(categories).getResultIntent().getStringExtra("type"));
        assertEquals("确定结婚", shadowOf(categories).getResultIntent().getStringExtra("value"));
    }
}
