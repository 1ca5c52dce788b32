/*
 * Drives the budget screens under Robolectric, using the TestBackend rule to register replies with
 * json(...) and to read back what a screen sent with sent(...) and last(...). Each test registers
 * its replies before building an activity. It then idles the main looper or waits with idleUntil
 * until the reply has reached the views, and only then reads texts or inspects the next started
 * intent. The budget helper builds a saved-budget payload that tests reuse either as a reply body
 * or parsed back into an Assigned extra. Some tests destroy or leave a screen while a request is
 * still pending and pass as long as the late answer lands without error.
 */
package com.prilavia.daoxila.tools;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.Screens;
import com.prilavia.daoxila.TestBackend;
import com.prilavia.daoxila.activity.my.WeddingBudgetActivity;
import com.prilavia.daoxila.activity.tool.BudgetAIRobotActivity;
import com.prilavia.daoxila.activity.tool.BudgetDetailActivity;
import com.prilavia.daoxila.activity.tool.BudgetInputActivity;
import com.prilavia.daoxila.activity.tool.BudgetItemModifyActivity;
import com.prilavia.daoxila.activity.tool.BudgetTypeChooseActivity;
import com.prilavia.daoxila.activity.tool.MoneyRecordActivity;
import com.prilavia.daoxila.activity.tool.ToolsAllActivity;
import com.prilavia.daoxila.entity.tool.Assigned;
import com.prilavia.daoxila.entity.tool.BudgetAssigned;
import com.prilavia.daoxila.entity.tool.BudgetItem;
import com.prilavia.daoxila.utils.SpUtil;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import static com.prilavia.daoxila.TestBackend.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The budget allocator: the tools page opens it, the budget is entered, a wedding type chosen,
 * split by the type's shares, edited, saved, and the expenses and gifts shown beside it.
 */
@RunWith(RobolectricTestRunner.class)
public class BudgetToolsTest {
    private static final String GET_BUDGET = "https://app.example/owner/tools/getBudget";

    /**
     * Signs in as u1 for every test; the tools-page test checks that this id travels in the userid
     * field of the budget request.
     */
    @Rule
    public TestBackend backend = new TestBackend().signedIn("u1");

    /**
     * Builds the reply body for a saved budget. The items go into weddingList while beforeList and
     * afterList stay empty. The allocation is serialized to a JSON string and nested as a string
     * field of the budget, and an empty expendList is appended. openTab parses the same text into
     * an Assigned, so the field names here must match that entity.
     */
    private static String budget(int type, double money, BudgetItem... items) {
        BudgetAssigned allocation = new BudgetAssigned();
        allocation.beforeList = new ArrayList<>();
        allocation.weddingList = new ArrayList<>(Arrays.asList(items));
        allocation.afterList = new ArrayList<>();
        Assigned.Budget budget = new Assigned.Budget();
        budget.type = type;
        budget.money = (float) money;
        budget.allocation = new Gson().toJson(allocation);
        return "{\"budget\":" + new Gson().toJson(budget) + ",\"expendList\":[]}";
    }

    /**
     * Builds a named item with an amount; callers use it both in reply payloads and as the
     * starting state handed to the edit screen.
     */
    private static BudgetItem item(String name, double budget) {
        BudgetItem item = new BudgetItem();
        item.name = name;
        item.budget = budget;
        return item;
    }

    @Test
    public void toolsPageOpensTheSavedBudgetAndCountsTheTap() throws Exception {
        // A saved budget of type 1 is on the server, so tapping the tile is expected to skip the
        // input step and open the detail screen carrying that budget as the assigned extra.
        backend.json("https://api.app.example/owner/tools/getBudget", ok(budget(1, 60000, item("婚宴酒店", 60000))));
        ToolsAllActivity tools = Robolectric.buildActivity(ToolsAllActivity.class,
                new Intent().putExtra("title", "备婚工具")).setup().get();
        assertEquals("备婚工具", Screens.text(tools, R.id.tv_title));
        // Read before the tap so the stored counter can be compared afterwards, proving one tap
        // adds exactly one.
        int taps = SpUtil.getInstance().getHomeToolBudgetNum();

        tools.findViewById(R.id.tool_more_money).performClick();

        // The next screen depends on the fetched budget, so the test waits for it to be started
        // rather than reading it straight after the click.
        Intent next = Screens.awaitNext(tools, BudgetDetailActivity.class);
        assertEquals(1, ((Assigned) next.getSerializableExtra("assigned")).budget.type);
        assertEquals("u1", backend.sent("https://api.app.example/owner/tools/getBudget").getString("userid"));
        assertEquals(taps + 1, SpUtil.getInstance().getHomeToolBudgetNum());
    }

    @Test
    public void withoutASavedBudgetOrAnAnswerTheToolsPageAsksForOne() {
        // No budget reply is registered and no title extra is passed, so the title shows its
        // default text and the tile leads to the input screen instead of the detail screen.
        ToolsAllActivity tools = Robolectric.buildActivity(ToolsAllActivity.class).setup().get();
        assertEquals("更多", Screens.text(tools, R.id.tv_title));
        tools.findViewById(R.id.tool_more_money).performClick();
        Screens.awaitNext(tools, BudgetInputActivity.class);
    }

    @Test
    public void budgetBelow20000IsRefusedAndALargerOneGoesToTheTypeChoice() {
        BudgetInputActivity input = Robolectric.buildActivity(BudgetInputActivity.class).setup().get();
        EditText amount = input.findViewById(R.id.et_input);

        // 19999 is one below the 20000 minimum the test name gives: a toast appears and no screen
        // is started.
        amount.setText("19999");
        input.findViewById(R.id.btn_next).performClick();
        assertEquals("婚礼花费多，再多给点预算吧", Screens.toast());
        assertNull(shadowOf(input).getNextStartedActivity());

        // 50000 passes, is handed on as a double extra, and the input screen finishes so Back does
        // not return to it.
        amount.setText("50000");
        input.findViewById(R.id.btn_next).performClick();
        Intent next = Screens.next(input, BudgetTypeChooseActivity.class);
        assertEquals(50000.0, next.getDoubleExtra("budget", 0), 0);
        assertTrue(input.isFinishing());
    }

    @Test
    public void chosenWeddingTypeGoesToTheAnalysis() {
        // isModify is passed in only to check that the type screen forwards it unchanged alongside
        // the budget.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BudgetTypeChooseActivity.class)
                .putExtra("budget", 50000.0).putExtra("isModify", true);
        BudgetTypeChooseActivity choose = Robolectric.buildActivity(BudgetTypeChooseActivity.class, intent).setup().get();

        // Selecting the travel-wedding option before pressing go yields weddingType 2 on the
        // outgoing intent.
        choose.findViewById(R.id.ll_travel_wedding).performClick();
        choose.findViewById(R.id.btn_go).performClick();

        Intent next = Screens.next(choose, BudgetDetailActivity.class);
        assertEquals(2, next.getIntExtra("weddingType", -1));
        assertEquals(50000.0, next.getDoubleExtra("budget", 0), 0);
        assertTrue(next.getBooleanExtra("isModify", false));
    }

    @Test
    public void newBudgetIsSplitByTheTypeSharesAgainstTheExpensesAndSavedOnLeaving() throws Exception {
        // Two expenses of 30000 and 1000, the second with an empty category, make the spent total
        // 30000 + 1000 = 31000 regardless of category.
        backend.json(GET_BUDGET, ok("{\"expendList\":[{\"catagory\":\"婚宴酒店\",\"money\":30000,\"period\":\"婚礼消费\"},"
                + "{\"catagory\":\"\",\"money\":1000,\"period\":\"其他\"}]}"));
        backend.json("https://app.example/owner/tools/addBudget", ok("\"1\""));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BudgetDetailActivity.class)
                .putExtra("budget", 100000.0).putExtra("weddingType", 0).putExtra("isModify", false);
        ActivityController<BudgetDetailActivity> controller = Robolectric.buildActivity(BudgetDetailActivity.class, intent).setup();
        BudgetDetailActivity detail = controller.get();

        // The sums are filled only after the expense reply is handled, so the test waits until the
        // wedding sum is non-empty before reading any figure.
        TestBackend.idleUntil(() -> Screens.text(detail, R.id.tv_wedding_sum).length() > 0);
        assertEquals("您选择的是常规婚礼,数据分析如下:", Screens.text(detail, R.id.tv_wedding_type));
        // For type 0 and a budget of 100000, the three phase sums 15200 + 75100 + 9700 add back to
        // exactly 100000. The left figure is 100000 - 31000 = 69000. Sums carry a currency sign
        // and the totals do not.
        assertEquals("¥15,200", Screens.text(detail, R.id.tv_before_wedding_sum));
        assertEquals("¥75,100", Screens.text(detail, R.id.tv_wedding_sum));
        assertEquals("¥9,700", Screens.text(detail, R.id.tv_after_wedding_sum));
        assertEquals("100,000", Screens.text(detail, R.id.tv_total_budget_number));
        assertEquals("31,000", Screens.text(detail, R.id.tv_total_cost));
        assertEquals("69,000", Screens.text(detail, R.id.tv_total_left));

        // The budget is saved when the screen is left, so the controller is taken through pause,
        // stop and destroy before waiting for the save request.
        controller.pause().stop().destroy();
        TestBackend.idleUntil(() -> backend.last("https://app.example/owner/tools/addBudget") != null);
        JSONObject saved = backend.sent("https://app.example/owner/tools/addBudget");
        assertEquals(0, saved.getInt("type"));
        assertEquals(100000, saved.getDouble("money"), 0.01);
        // allocation is sent as a JSON string and so is parsed a second time. The type-0 split
        // puts two named items first in beforeList, nine items in weddingList and the honeymoon
        // item first in afterList.
        BudgetAssigned allocation = new Gson().fromJson(saved.getString("allocation"), BudgetAssigned.class);
        assertEquals(Arrays.asList("珠宝首饰", "婚纱摄影"), Arrays.asList(allocation.beforeList.get(0).name, allocation.beforeList.get(1).name));
        assertEquals(9, allocation.weddingList.size());
        assertEquals("蜜月旅行", allocation.afterList.get(0).name);
    }

    @Test
    public void editingKeepsTheTotalAcrossTheChosenItemsAndNeedsTwo() {
        // Two chosen items whose starting budgets of 1 do not decide the result: the 100000 total
        // is recomputed across them. afterList starts and stays empty.
        BudgetAssigned current = new BudgetAssigned();
        current.beforeList = new ArrayList<>(Arrays.asList(item("珠宝首饰", 1)));
        current.weddingList = new ArrayList<>(Arrays.asList(item("婚宴酒店", 1)));
        current.afterList = new ArrayList<>();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BudgetItemModifyActivity.class)
                .putExtra("budgetAssigned", current).putExtra("weddingType", 0).putExtra("total", 100000.0);
        BudgetItemModifyActivity modify = Robolectric.buildActivity(BudgetItemModifyActivity.class, intent).setup().get();
        RecyclerView before = modify.findViewById(R.id.rv_list1);
        // Idles so the lists bind their rows before Screens.find looks for an item's text.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // The first tap on the jewellery row leaves fewer than two items chosen, so OK only shows
        // the toast and the screen stays open.
        Screens.find(before, "珠宝首饰").performClick();
        modify.findViewById(R.id.btn_ok).performClick();
        assertEquals("请至少选择2个项目", Screens.toast());
        assertFalse(modify.isFinishing());

        // A second tap on the same row chooses it again, and OK now finishes with RESULT_OK and
        // the updated allocation in the result intent.
        Screens.find(before, "珠宝首饰").performClick();
        modify.findViewById(R.id.btn_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(modify).getResultCode());
        BudgetAssigned result = (BudgetAssigned) shadowOf(modify).getResultIntent().getSerializableExtra("budgetAssigned");
        // The 100000 total is shared in the ratio 0.100 to 0.458, about 100000 × 0.100 / 0.558 ≈
        // 17921 for jewellery and ≈ 82079 for the banquet; together they must still make 100000.
        double jewellery = result.beforeList.get(0).budget, banquet = result.weddingList.get(0).budget;
        assertEquals(100000, jewellery + banquet, 0.01);
        assertEquals(0.100 / 0.458, jewellery / banquet, 1e-9);
        assertTrue(result.afterList.isEmpty());
    }

    @Test
    public void aiRobotOffersTheCitysCategoriesWithAnIdAndTakesTheChoice() {
        // Three categories come back and the one with an empty cid is left out, so the list
        // settles at two rows.
        backend.json("https://app.example/outer/config/categoriesByCityCode", ok("[{\"cid\":\"3\",\"name\":\"婚宴酒店\"},"
                + "{\"cid\":\"\",\"name\":\"无编号\"},{\"cid\":\"7\",\"name\":\"婚纱摄影\"}]"));
        BudgetAIRobotActivity robot = Robolectric.buildActivity(BudgetAIRobotActivity.class).setup().get();
        RecyclerView list = robot.findViewById(R.id.rv_list);
        TestBackend.idleUntil(() -> list.getAdapter().getItemCount() == 2);

        // Pressing OK with nothing chosen shows a toast and does not close the screen.
        robot.findViewById(R.id.btn_ok).performClick();
        assertEquals("请选择要优化的婚礼预算类别", Screens.toast());

        shadowOf(android.os.Looper.getMainLooper()).idle();
        // After one category is picked, OK shows the confirmation toast and closes the screen.
        Screens.find(list, "婚纱摄影").performClick();
        robot.findViewById(R.id.btn_ok).performClick();
        assertEquals("波比知道你想要的啦！\n稍后会有专人联系你的！", Screens.toast());
        assertTrue(robot.isFinishing());
    }

    /**
     * Registers the list reply first so the fragment's request finds it. It then opens the detail
     * screen on an existing type-1 budget passed as the assigned extra, taps the tab with the
     * given view id, idles, and returns whatever fragment then sits in the container.
     */
    private Fragment openTab(int tab, String listUrl, String list) {
        backend.json(listUrl, ok(list));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BudgetDetailActivity.class)
                .putExtra("assigned", new Gson().fromJson(budget(1, 60000, item("婚宴酒店", 60000)), Assigned.class));
        BudgetDetailActivity detail = Robolectric.buildActivity(BudgetDetailActivity.class, intent).setup().get();
        assertEquals("您选择的是创意婚礼,数据分析如下:", Screens.text(detail, R.id.tv_wedding_type));
        detail.findViewById(tab).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return detail.getSupportFragmentManager().findFragmentById(R.id.fl_container);
    }

    @Test
    public void expenseTabGroupsTheExpensesByPeriodUnderTheirSubtotals() {
        // Two pre-wedding records and one wedding record give two period subtotals plus three
        // record rows, five in all; the third record has a remark but no category.
        Fragment cost = openTab(R.id.ll_cost, "https://app.example/owner/tools/getExpendList",
                "[{\"id\":\"1\",\"period\":\"婚礼消费\",\"money\":1000,\"catagory\":\"婚宴酒店\"},"
                        + "{\"id\":\"2\",\"period\":\"婚前消费\",\"money\":300,\"catagory\":\"珠宝首饰\"},"
                        + "{\"id\":\"3\",\"period\":\"婚前消费\",\"money\":200,\"remark\":\"对戒\"}]");
        RecyclerView list = cost.getView().findViewById(R.id.rv_list);
        TestBackend.idleUntil(() -> list.getAdapter().getItemCount() == 5);
        // The tab total is the plain sum 1000 + 300 + 200 = 1500, shown without a currency sign.
        assertEquals("1500", ((android.widget.TextView) cost.getView().findViewById(R.id.tv_total_cost)).getText().toString());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The pre-wedding subtotal comes first even though its records follow the wedding one in
        // the reply, and reads 300 + 200 = 500.
        assertEquals(Arrays.asList("婚前消费", "¥500"), Screens.texts(list.getChildAt(0)).subList(0, 2));

        // The add link opens the record form for an expense (type 0) with its tab strip hidden.
        cost.getView().findViewById(R.id.tv_cost_record).performClick();
        Intent next = shadowOf(cost.getActivity()).getNextStartedActivity();
        assertEquals(MoneyRecordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("type", -1));
        assertFalse(next.getBooleanExtra("isShowTab", true));
    }

    @Test
    public void incomeTabGroupsTheGiftsByFamilySide() {
        // Two gifts from different sources give two subtotals and two rows. The source "1" group
        // is listed first, under the 男方亲友 heading, though it arrives second.
        Fragment income = openTab(R.id.ll_income, "https://app.example/owner/tools/getIncomeList",
                "[{\"id\":\"1\",\"source\":\"2\",\"money\":800,\"name\":\"李四\"},"
                        + "{\"id\":\"2\",\"source\":\"1\",\"money\":600,\"name\":\"张三\"}]");
        RecyclerView list = income.getView().findViewById(R.id.rv_list);
        TestBackend.idleUntil(() -> list.getAdapter().getItemCount() == 4);
        // The income total is 800 + 600 = 1400.
        assertEquals("1400", ((android.widget.TextView) income.getView().findViewById(R.id.tv_total_cost)).getText().toString());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("男方亲友", Screens.texts(list.getChildAt(0)).get(0));
        assertEquals("张三", Screens.texts(list.getChildAt(1)).get(0));
    }

    @Test
    public void tappingAGiftSubtotalOpensNoForm() {
        // One gift gives one subtotal at child 0 followed by its record row.
        Fragment income = openTab(R.id.ll_income, "https://app.example/owner/tools/getIncomeList",
                "[{\"id\":\"2\",\"source\":\"1\",\"money\":600,\"name\":\"张三\"}]");
        RecyclerView list = income.getView().findViewById(R.id.rv_list);
        TestBackend.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // Tapping the subtotal starts nothing, unlike tapping a record row.
        list.getChildAt(0).performClick();
        assertNull(shadowOf(income.getActivity()).getNextStartedActivity());
    }

    @Test
    public void leavingTheExpenseTabBeforeItsListArrives() {
        // Tapping the expense tab starts its list request. Switching back before idling means the
        // reply arrives after that fragment has been replaced.
        backend.json("https://app.example/owner/tools/getExpendList", ok("[{\"id\":\"1\",\"period\":\"婚礼消费\",\"money\":1000}]"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BudgetDetailActivity.class)
                .putExtra("assigned", new Gson().fromJson(budget(1, 60000, item("婚宴酒店", 60000)), Assigned.class));
        BudgetDetailActivity detail = Robolectric.buildActivity(BudgetDetailActivity.class, intent).setup().get();

        detail.findViewById(R.id.ll_cost).performClick();
        detail.getSupportFragmentManager().executePendingTransactions();
        detail.findViewById(R.id.ll_assigned).performClick();
        detail.getSupportFragmentManager().executePendingTransactions();

        // Waits for the request and then for outstanding answers, so the late reply is handled
        // with the expense fragment gone. The assigned page must still show its heading.
        TestBackend.idleUntil(() -> backend.last("https://app.example/owner/tools/getExpendList") != null);
        TestBackend.idleUntilAnswered();
        assertEquals("您选择的是创意婚礼,数据分析如下:", Screens.text(detail, R.id.tv_wedding_type));
    }

    @Test
    public void budgetSplitFollowsTheTotalAndThePickedShare() {
        // Needs no backend: the split is computed on the screen from the typed total.
        WeddingBudgetActivity split = Robolectric.buildActivity(WeddingBudgetActivity.class).setup().get();
        ((EditText) split.findViewById(R.id.total_money_input)).setText("10000");
        // Typing 10000 updates the split at once: hunqing_money shows 4000 and other_money 500 at
        // the default shares.
        assertEquals("¥4,000.0", Screens.text(split, R.id.hunqing_money));
        assertEquals("¥500.0", Screens.text(split, R.id.other_money));

        // Tapping cehua_percent opens a dialog whose first wheel goes up to 6. Value 4 shows as
        // 20%, giving 20% of 10000 = 2000, and the message then reports 10% still unassigned.
        split.findViewById(R.id.cehua_percent).performClick();
        android.view.View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        android.widget.NumberPicker shares = ToolsTests.firstWheel(picker);
        assertEquals(6, shares.getMaxValue());
        shares.setValue(4);
        Screens.find(picker, "确定").performClick();

        assertEquals("20%", Screens.text(split, R.id.cehua_percent));
        assertEquals("¥2,000.0", Screens.text(split, R.id.cehua_money));
        assertEquals("您还有10%的额度可以分配", Screens.text(split, R.id.budget_left));
    }
}
