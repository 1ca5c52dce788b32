/*
 * Runs the pay, pay-status and deposit screens against answers from the TestBackend rule. Before
 * every test, signedOrders answers both pay endpoints. The pay helper starts the pay screen for
 * order 1001 at 57.80, can switch to WeChat and preset the pay service's answer, then taps pay. It
 * checks that the screen finished with RESULT_OK and returns the status-screen intent.
 * Status-screen tests start that screen directly from extras built by the status helper. The
 * deposit test registers its own order answer and the saved phone number before starting.
 */
package com.prilavia.daoxila.mall;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.Screens;
import com.prilavia.daoxila.TestBackend;
import com.prilavia.daoxila.activity.mall.DownPaymentActivity;
import com.prilavia.daoxila.activity.mall.MyOrderListActivity;
import com.prilavia.daoxila.activity.mall.OrderDetailActivity;
import com.prilavia.daoxila.activity.mall.OrderPayActivity;
import com.prilavia.daoxila.activity.mall.PayStatusActivity;
import com.prilavia.daoxila.entity.detail.DepositInfo;
import com.prilavia.daoxila.utils.SpUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static com.prilavia.daoxila.TestBackend.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Paying: the pay screen asks the backend for the signed order, hands it to the pay service (here
 * a stand-in that answers unpaid unless the test says otherwise), and the status screen shows the
 * outcome; the deposit screen creates its order first.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private static final String ALIPAY = "https://api.service.example/owner/mall/aliPay";
    private static final String WXPAY = "https://api.service.example/owner/mall/wxPay";
    private static final String DEPOSIT_ORDER = "https://app.shop.example/owner/mall/createDepositOrder";

    @Rule
    public TestBackend backend = new TestBackend().signedIn("u1");

    /**
     * Registered before each test so any pay screen started receives a signed order from either
     * service; tests that never pay leave them unused.
     */
    @Before
    public void signedOrders() {
        backend.json(ALIPAY, ok("{\"sign_data\":\"signed-order\"}"));
        backend.json(WXPAY, ok("{\"timestamp\":\"1\",\"sign\":\"s\",\"partnerid\":\"p\",\"noncestr\":\"n\",\"prepayid\":\"w1\"}"));
    }

    private static Intent payIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), OrderPayActivity.class)
                .putExtra(OrderPayActivity.INTENT_EXTRA_KEY_ORDER_ID, "1001")
                .putExtra(OrderPayActivity.INTENT_EXTRA_KEY_PAY_MONEY, "57.80");
    }

    /**
     * A null choose keeps the Alipay path, while passing View::performClick clicks the WeChat
     * option. A null answer leaves the pay service's answer unset, which the tests expect to come
     * back unpaid. Either way the screen must finish with RESULT_OK and open the status screen
     * with the same order id and amount it was given.
     */
    private Intent pay(View.OnClickListener choose, String answer) throws Exception {
        OrderPayActivity activity = Robolectric.buildActivity(OrderPayActivity.class, payIntent()).setup().get();
        assertTrue(Screens.shows(activity, "¥57.80"));
        if (choose != null) {
            choose.onClick(activity.findViewById(R.id.payment_wechatpay));
        }
        if (answer != null) {
            PayTask.answerNextPayForTest(answer);
        }
        Screens.tap(activity.findViewById(R.id.do_pay));
        TestBackend.idleUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent status = Screens.next(activity, PayStatusActivity.class);
        assertEquals("1001", status.getStringExtra(PayStatusActivity.ORDER_ID));
        assertEquals("57.80", status.getStringExtra(PayStatusActivity.PAY_AMOUNT));
        return status;
    }

    @Test
    public void alipayStandInLeavesTheOrderUnpaid() throws Exception {
        Intent status = pay(null, null);
        // The 9 is only the fallback for a missing status extra.
        assertEquals(PayStatusActivity.ORDER_NO_PAY, status.getIntExtra(PayStatusActivity.PAY_STATUS, 9));
        // Alipay is reached through the backend's aliPay call, which must carry the order id.
        assertEquals("1001", backend.sent(ALIPAY).getString("orderId"));
    }

    @Test
    public void aPaymentTheTestMarksPaidReportsSuccess() throws Exception {
        // A preset answer of "9000" must lead to the success code.
        Intent status = pay(null, "9000");
        assertEquals(PayStatusActivity.ORDER_PAY_SUCCESS_CODE, status.getIntExtra(PayStatusActivity.PAY_STATUS, 9));
    }

    @Test
    public void aFailedAlipayAnswerReportsFailure() throws Exception {
        // A preset answer of "4000" must lead to the failure code, not to unpaid.
        Intent status = pay(null, "4000");
        assertEquals(PayStatusActivity.ORDER_PAY_FAILURE_CODE, status.getIntExtra(PayStatusActivity.PAY_STATUS, 9));
    }

    @Test
    public void wechatThatCannotBeOpenedLeavesTheOrderUnpaid() throws Exception {
        // Choosing WeChat still asks the backend for a WeChat order with the order id, but the
        // outcome reported is unpaid.
        Intent status = pay(View::performClick, null);
        assertEquals(PayStatusActivity.ORDER_NO_PAY, status.getIntExtra(PayStatusActivity.PAY_STATUS, 9));
        assertEquals("1001", backend.sent(WXPAY).getString("orderId"));
    }

    /**
     * Starts the status screen directly with the given order id, status and deposit flag, always
     * for an amount of 57.80.
     */
    private static PayStatusActivity status(String orderId, int payStatus, boolean deposit) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayStatusActivity.class)
                .putExtra(PayStatusActivity.ORDER_ID, orderId)
                .putExtra(PayStatusActivity.PAY_STATUS, payStatus)
                .putExtra(PayStatusActivity.IS_DEPOSIT, deposit)
                .putExtra(PayStatusActivity.PAY_AMOUNT, "57.80");
        return Robolectric.buildActivity(PayStatusActivity.class, intent).setup().get();
    }

    @Test
    public void statusOfAnUnpaidOrderLeadsToTheOrder() {
        PayStatusActivity activity = status("1001", PayStatusActivity.ORDER_NO_PAY, false);
        assertTrue(Screens.shows(activity, "您还未完成付款~"));
        assertTrue(Screens.shows(activity, "返回首页"));

        // For a single order id, the order button opens that order's detail.
        activity.findViewById(R.id.bt_to_my_order_list).performClick();

        Intent next = Screens.next(activity, OrderDetailActivity.class);
        assertEquals("1001", next.getStringExtra(OrderDetailActivity.ORDER_ID));
    }

    @Test
    public void statusOfAPaidOrderShowsTheAmount() {
        PayStatusActivity activity = status("1001", PayStatusActivity.ORDER_PAY_SUCCESS_CODE, false);
        assertTrue(Screens.shows(activity, "支付成功"));
        assertTrue(Screens.shows(activity, "您已付款57.80元"));
        assertTrue(Screens.shows(activity, "再去逛逛"));
        // A paid order hides the back-to-home button and offers to keep shopping instead.
        assertTrue(activity.findViewById(R.id.bt_to_home).getVisibility() == View.GONE);
    }

    @Test
    public void aNewPayResultOnTheShownStatusScreenShowsThatResult() {
        Intent unpaid = new Intent(RuntimeEnvironment.getApplication(), PayStatusActivity.class)
                .putExtra(PayStatusActivity.ORDER_ID, "1001")
                .putExtra(PayStatusActivity.PAY_STATUS, PayStatusActivity.ORDER_NO_PAY);
        ActivityController<PayStatusActivity> controller = Robolectric.buildActivity(PayStatusActivity.class, unpaid).setup();
        // Delivers a second intent to the screen already shown, this time for order 1002 and paid.
        // The screen must redraw from the new extras, and its order button must use the new id.
        controller.newIntent(new Intent(unpaid)
                .putExtra(PayStatusActivity.ORDER_ID, "1002")
                .putExtra(PayStatusActivity.PAY_STATUS, PayStatusActivity.ORDER_PAY_SUCCESS_CODE)
                .putExtra(PayStatusActivity.PAY_AMOUNT, "57.80"));
        PayStatusActivity activity = controller.get();
        assertTrue(Screens.shows(activity, "支付成功"));
        assertTrue(Screens.shows(activity, "您已付款57.80元"));

        activity.findViewById(R.id.bt_to_my_order_list).performClick();

        assertEquals("1002", Screens.next(activity, OrderDetailActivity.class).getStringExtra(OrderDetailActivity.ORDER_ID));
    }

    @Test
    public void aDepositStatusOffersOnlyTheOrdersAndAMergedIdOpensTheList() {
        // A deposit status hides the home and shop-again buttons. An id joining two orders with
        // "_" opens the order list instead of one order's detail.
        PayStatusActivity activity = status("1001_1002", PayStatusActivity.ORDER_PAY_FAILURE_CODE, true);
        assertTrue(Screens.shows(activity, "支付失败"));
        assertEquals(View.GONE, activity.findViewById(R.id.bt_to_home).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.bt_again_see).getVisibility());

        activity.findViewById(R.id.bt_to_my_order_list).performClick();

        Screens.next(activity, MyOrderListActivity.class);
    }

    @Test
    public void depositCreatesItsOrderWithTheChosenAmountAndPays() throws Exception {
        // The saved login phone is what the deposit screen shows, masked as "138****5678".
        SpUtil.getInstance().save("login_phone_number", "13812345678").apply();
        backend.json(DEPOSIT_ORDER, ok("{\"order_id\":\"D9\",\"order_no\":\"N9\"}"));
        // Two deposit options, 500 and 1000; the test picks the second.
        DepositInfo info = new Gson().fromJson("{\"depositType\":\"1\",\"depositList\":["
                + "{\"deposit\":\"500\",\"tips\":\"到店抵1000\"},{\"deposit\":\"1000\",\"tips\":\"到店抵2500\"}]}", DepositInfo.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DownPaymentActivity.class)
                .putExtra(DownPaymentActivity.DOWN_PAYMENT_INFO, info)
                .putExtra(DownPaymentActivity.DOWN_PAYMENT_TITLE, "花田喜事")
                .putExtra(DownPaymentActivity.DOWN_PAYMENT_SID, "77");
        DownPaymentActivity activity = Robolectric.buildActivity(DownPaymentActivity.class, intent).setup().get();
        assertTrue(Screens.shows(activity, "花田喜事"));
        assertTrue(Screens.shows(activity, "138****5678"));

        GridView grid = activity.findViewById(R.id.grid_payment_options);
        // Clicks grid position 1, the 1000 option, whose tips then fill the common option text.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals("到店抵2500", ((TextView) activity.findViewById(R.id.tv_option_common)).getText().toString());
        activity.findViewById(R.id.bt_payment).performClick();
        TestBackend.idleUntil(activity::isFinishing);

        // Paying first creates the deposit order with shop id 77 and the chosen 1000, then pays
        // the returned order D9 through Alipay.
        JSONObject sent = backend.sent(DEPOSIT_ORDER);
        assertEquals("77", sent.getString("sid"));
        assertEquals("1000", sent.getString("deposit"));
        assertEquals("D9", backend.sent(ALIPAY).getString("orderId"));
        // The deposit screen's next started intent must flag a deposit, carry the chosen 1000 as
        // the amount, and report unpaid since no pay answer was preset.
        Intent status = shadowOf(activity).getNextStartedActivity();
        assertTrue(status.getBooleanExtra(PayStatusActivity.IS_DEPOSIT, false));
        assertEquals("1000", status.getStringExtra(PayStatusActivity.PAY_AMOUNT));
        assertEquals(PayStatusActivity.ORDER_NO_PAY, status.getIntExtra(PayStatusActivity.PAY_STATUS, 9));
    }
}
