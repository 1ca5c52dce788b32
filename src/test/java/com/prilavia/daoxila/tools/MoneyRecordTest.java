/*
 * Exercises the account-book list and the single-record form under Robolectric, registering
 * replies on the TestBackend rule before each screen is built and reading back the fields the form
 * sends. The list tests wait until the adapter holds the expected row count and idle the looper so
 * the rows are laid out. They then read row texts by child position, which relies on every row
 * being attached as a view. The form tests fill fields, press OK and wait for the activity to
 * finish before checking the sent fields, the result code and the toast. Other tests cover the
 * empty list, a refused save and a delete still pending when the form is destroyed.
 */
package com.prilavia.daoxila.tools;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.Screens;
import com.prilavia.daoxila.TestBackend;
import com.prilavia.daoxila.activity.tool.MoneyRecordActivity;
import com.prilavia.daoxila.activity.tool.RecordListActivity;
import com.prilavia.daoxila.entity.tool.IncomeItem;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static com.prilavia.daoxila.TestBackend.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The wedding account book: the list of expenses and gifts with their totals, and the form that
 * adds or edits one record.
 */
@RunWith(RobolectricTestRunner.class)
public class MoneyRecordTest {
    @Rule
    public TestBackend backend = new TestBackend().signedIn("u1");

    /**
     * The h1200dp qualifier gives a tall enough screen for all seven rows to be laid out, so
     * getChildAt reaches the last one.
     */
    @Test
    @Config(qualifiers = "h1200dp")
    public void accountBookGroupsExpensesAndGiftsUnderSubtotalsAndTotals() {
        // Two expenses in different periods and one gift. With one leading row and a subtotal
        // before each record, the list holds seven rows. The expense total is 2000 + 300 = 2300
        // and the income total 1000.
        backend.json("https://app.example/owner/tools/getExpendList", ok("[{\"id\":\"1\",\"period\":\"婚后消费\",\"money\":2000,\"catagory\":\"蜜月旅行\",\"createTime\":\"2024-05-01\"},"
                + "{\"id\":\"2\",\"period\":\"婚前消费\",\"money\":300,\"catagory\":\"珠宝首饰\",\"createTime\":\"2024-04-01\"}]"));
        backend.json("https://app.example/owner/tools/getIncomeList", ok("[{\"id\":\"3\",\"source\":\"2\",\"money\":1000,\"name\":\"李四\",\"createTime\":\"2024-05-02\"}]"));
        RecordListActivity book = Robolectric.buildActivity(RecordListActivity.class).setup().get();
        RecyclerView list = book.findViewById(R.id.rv_list);

        TestBackend.idleUntil(() -> list.getAdapter().getItemCount() == 7);
        assertEquals("2300", Screens.text(book, R.id.tv_total_cost));
        assertEquals("1000", Screens.text(book, R.id.tv_total_income));
        shadowOf(Looper.getMainLooper()).idle();
        // Child 1 is the pre-wedding subtotal and child 3 the post-wedding one, so periods follow
        // phase order rather than reply order. Child 5 is the gift subtotal and child 6 the gift,
        // whose middle text joins date and side with two spaces and whose amount carries a plus
        // sign.
        assertEquals(Arrays.asList("婚前消费", "¥300"), Screens.texts(list.getChildAt(1)));
        assertEquals(Arrays.asList("婚后消费", "¥2000"), Screens.texts(list.getChildAt(3)));
        assertEquals(Arrays.asList("女方亲友", "¥1000"), Screens.texts(list.getChildAt(5)));
        assertEquals(Arrays.asList("李四", "2024-05-02  女方亲友", "+ ¥1000"), Screens.texts(list.getChildAt(6)));

        // Tapping a gift row opens the form in gift mode (type 1) with that record passed as
        // recordBaseItem.
        list.getChildAt(6).performClick();
        Intent edit = Screens.next(book, MoneyRecordActivity.class);
        assertEquals(1, edit.getIntExtra("type", -1));
        assertEquals("3", ((IncomeItem) edit.getSerializableExtra("recordBaseItem")).id);
    }

    @Test
    public void tappingASubtotalRowOpensNoForm() {
        // One expense gives a leading row, its subtotal and its record, so child 1 is the
        // subtotal.
        backend.json("https://app.example/owner/tools/getExpendList", ok("[{\"id\":\"2\",\"period\":\"婚前消费\",\"money\":300,\"catagory\":\"珠宝首饰\"}]"));
        backend.json("https://app.example/owner/tools/getIncomeList", ok("[]"));
        RecordListActivity book = Robolectric.buildActivity(RecordListActivity.class).setup().get();
        RecyclerView list = book.findViewById(R.id.rv_list);
        TestBackend.idleUntil(() -> list.getAdapter().getItemCount() == 3);
        shadowOf(Looper.getMainLooper()).idle();

        list.getChildAt(1).performClick();
        assertNull(shadowOf(book).getNextStartedActivity());
    }

    @Test
    public void accountBookWithNothingRecordedShowsTheEmptyView() {
        // With both lists empty, the empty view replaces the list and the income total reads 0.
        backend.json("https://app.example/owner/tools/getExpendList", ok("[]"));
        backend.json("https://app.example/owner/tools/getIncomeList", ok("[]"));
        RecordListActivity book = Robolectric.buildActivity(RecordListActivity.class).setup().get();
        TestBackend.idleUntil(() -> book.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, book.findViewById(R.id.rv_list).getVisibility());
        assertEquals("0", Screens.text(book, R.id.tv_total_income));
    }

    @Test
    public void newExpenseIsSentWithItsPeriodAndCategoryAndClosesTheForm() throws Exception {
        backend.json("https://app.example/owner/tools/addExpend", ok("\"11\""));
        // type 0 with a null recordBaseItem opens a blank expense form, and isShowTab true keeps
        // the tab strip visible.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoneyRecordActivity.class)
                .putExtra("type", 0).putExtra("isShowTab", true).putExtra("recordBaseItem", (java.io.Serializable) null);
        MoneyRecordActivity form = Robolectric.buildActivity(MoneyRecordActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, form.findViewById(R.id.ll_tab).getVisibility());

        ((EditText) form.findViewById(R.id.et_input)).setText("520");
        // Choosing the wedding period fills the category list, which needs an idle before a
        // category can be found and tapped.
        form.findViewById(R.id.ll_wedding).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Screens.find(form.findViewById(R.id.rv_list), "婚礼摄影").performClick();
        ((EditText) form.findViewById(R.id.et_more)).setText("跟拍");
        // The counter tracks the remark's length, two characters here, against a limit of 100.
        assertEquals("2/100", Screens.text(form, R.id.tv_number));
        form.findViewById(R.id.btn_ok).performClick();

        // The save is asynchronous, so the test waits for the form to finish. The money goes out
        // as the typed text, and the form closes with result code 901 and a success toast.
        TestBackend.idleUntil(form::isFinishing);
        JSONObject sent = backend.sent("https://app.example/owner/tools/addExpend");
        assertEquals("520", sent.getString("money"));
        assertEquals("婚礼消费", sent.getString("period"));
        assertEquals("婚礼摄影", sent.getString("catagory"));
        assertEquals("跟拍", sent.getString("remark"));
        assertEquals(901, shadowOf(form).getResultCode());
        assertEquals("保存成功", Screens.toast());
    }

    @Test
    public void editedGiftIsSentAsAnUpdateOfThatRecord() throws Exception {
        backend.json("https://api.wedding-tools.example/owner/tools/updateIncome", ok("\"9\""));
        // An existing gift with id 9 makes the form an edit: money and name are prefilled from it,
        // and isShowTab false hides the tab strip.
        IncomeItem gift = new IncomeItem(0, 800, "2");
        gift.id = "9";
        gift.name = "李四";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoneyRecordActivity.class)
                .putExtra("type", 1).putExtra("isShowTab", false).putExtra("recordBaseItem", gift);
        MoneyRecordActivity form = Robolectric.buildActivity(MoneyRecordActivity.class, intent).setup().get();
        assertEquals(View.GONE, form.findViewById(R.id.ll_tab).getVisibility());
        EditText money = form.findViewById(R.id.et_input);
        assertEquals("800", money.getText().toString());
        assertEquals("李四", ((EditText) form.findViewById(R.id.et_name)).getText().toString());

        // Only the money changes; the update request carries the record id and keeps its source
        // and name.
        money.setText("1000");
        form.findViewById(R.id.btn_ok).performClick();

        TestBackend.idleUntil(form::isFinishing);
        JSONObject sent = backend.sent("https://api.wedding-tools.example/owner/tools/updateIncome");
        assertEquals("9", sent.getString("id"));
        assertEquals("1000", sent.getString("money"));
        assertEquals("2", sent.getString("source"));
        assertEquals("李四", sent.getString("name"));
        assertEquals(901, shadowOf(form).getResultCode());
    }

    @Test
    public void leavingBeforeAGiftsDeleteIsAnswered() {
        // Delete asks for confirmation in a dialog. The form is destroyed right after confirming,
        // so the reply arrives once the screen is gone and must be handled without error.
        backend.json("https://api.example/owner/tools/delIncome", ok("\"9\""));
        IncomeItem gift = new IncomeItem(0, 800, "2");
        gift.id = "9";
        gift.name = "李四";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoneyRecordActivity.class)
                .putExtra("type", 1).putExtra("recordBaseItem", gift);
        ActivityController<MoneyRecordActivity> form = Robolectric.buildActivity(MoneyRecordActivity.class, intent).setup();
        form.get().findViewById(R.id.tv_delete).performClick();
        Screens.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();

        form.pause().stop().destroy();
        TestBackend.idleUntil(() -> backend.last("https://api.example/owner/tools/delIncome") != null);
        TestBackend.idleUntilAnswered();
    }

    @Test
    public void giftWithoutANameIsNotSent() {
        // A gift form with money but no name shows a toast and sends no add request.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoneyRecordActivity.class).putExtra("type", 1);
        MoneyRecordActivity form = Robolectric.buildActivity(MoneyRecordActivity.class, intent).setup().get();
        ((EditText) form.findViewById(R.id.et_input)).setText("300");
        form.findViewById(R.id.btn_ok).performClick();
        assertEquals("请输入姓名", Screens.toast());
        assertNull(backend.last("https://app.example/owner/tools/addIncome"));
    }
}
