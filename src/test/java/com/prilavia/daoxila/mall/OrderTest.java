/*
 * Drives the mall's order screens against answers registered on the TestBackend rule, and checks
 * what each screen shows and sends. The confirm screen is started with two cart wares built from
 * the WARES JSON: a plain goods item and a product with a spec. The detail, list and success
 * screens are started with an order id or no extras, and are fed orders built by the order helper.
 * Answers must be registered before the screen that requests them is set up. Registering a URL
 * again changes what a later reload receives, which the cancel test relies on.
 */
package com.prilavia.daoxila.mall;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.Screens;
import com.prilavia.daoxila.TestBackend;
import com.prilavia.daoxila.activity.mall.MallDetailActivity;
import com.prilavia.daoxila.activity.mall.MyOrderListActivity;
import com.prilavia.daoxila.activity.mall.OrderDetailActivity;
import com.prilavia.daoxila.activity.mall.OrderManagingActivity;
import com.prilavia.daoxila.activity.mall.OrderPayActivity;
import com.prilavia.daoxila.activity.mall.OrderSuccessActivity;
import com.prilavia.daoxila.entity.mall.WareInCart;
import com.prilavia.daoxila.x_recycler_view.XRecyclerView;
import com.prilavia.standin.BackendStandIn;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static com.prilavia.daoxila.TestBackend.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Orders: confirming one, its detail and actions, the order list by status, and receipt. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {
    private static final String ADDRESSES = "https://api.example/owner/mall/addressList";
    private static final String DELIVERY = "https://api.example/outer/mall/deliveryPrice";
    private static final String CREATE = "https://api.example/owner/mall/createorder";
    private static final String DETAIL = "https://api.example/owner/mall/orderDetail";
    private static final String CANCEL = "https://api.example/owner/mall/cancelOrder";
    private static final String LIST = "https://app.shop.example/owner/mall/orderList";
    private static final String CONFIRM = "https://api.example/owner/mall/confirmOrder";
    private static final String LIST_CONFIRM = "https://app.shop.example/owner/mall/confirmOrder";
    private static final String RECOMMEND = "https://app.example/outer/mall/recommendGoods";
    /**
     * Two wares from different sellers: g1 at 19.90 times 2 sums to 39.80, and p7 at 10.00 times 1
     * sums to 10.00, so the goods total 49.80 before freight.
     */
    private static final String WARES = "[{\"id\":\"g1\",\"type\":\"goods\",\"goods_id\":\"g1\",\"name\":\"喜糖礼盒\","
            + "\"sell_price\":\"19.90\",\"count\":2,\"store_nums\":9,\"sum\":\"39.80\",\"seller_id\":\"s1\"},"
            + "{\"id\":\"p7\",\"type\":\"product\",\"product_id\":\"p7\",\"goods_id\":\"g2\",\"name\":\"请柬\","
            + "\"sell_price\":\"10.00\",\"count\":1,\"store_nums\":5,\"sum\":\"10.00\",\"seller_id\":\"s2\","
            + "\"goods_spec\":[{\"name\":\"颜色\",\"value\":\"红色\"}]}]";

    @Rule
    public TestBackend backend = new TestBackend().signedIn("u1");

    /**
     * Seller s1 is charged 8 for freight and seller s2 gets an empty price, which the confirm
     * screen shows as free shipping.
     */
    private OrderManagingActivity confirm(String addresses) {
        backend.json(DELIVERY, ok("[{\"seller_id\":\"s1\",\"delivery_price\":\"8\"},{\"seller_id\":\"s2\",\"delivery_price\":\"\"}]"));
        return confirmWithoutFreight(addresses);
    }

    /**
     * Starts the confirm screen with the wares as a serialized extra and the given address list
     * answered, but registers no freight answer, so callers that need freight must register it
     * first.
     */
    private OrderManagingActivity confirmWithoutFreight(String addresses) {
        ArrayList<WareInCart> wares = new Gson().fromJson(WARES, new TypeToken<ArrayList<WareInCart>>() {
        }.getType());
        backend.json(ADDRESSES, ok(addresses));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderManagingActivity.class)
                .putExtra(OrderManagingActivity.INTENT_EXTRA_KEY_BUY_LIST, wares);
        return Robolectric.buildActivity(OrderManagingActivity.class, intent).setup().get();
    }

    @Test
    public void confirmingAnOrderTotalsItWithFreightAndCreatesIt() throws Exception {
        backend.json(CREATE, ok("{\"order_id\":\"1001\"}"));
        OrderManagingActivity activity = confirm("[" + AddressTest.ADDRESS + "]");
        // Waiting for the total means the freight answer has been applied: 39.80 plus 10.00 plus
        // 8.00 gives 57.80.
        TestBackend.idleUntil(() -> Screens.shows(activity, "¥57.80"));
        assertTrue(Screens.shows(activity, "王芳 138****5678"));
        assertTrue(Screens.shows(activity, "北京市朝阳区建国路1号"));
        assertTrue(Screens.shows(activity, "快递 ¥8.00"));
        assertTrue(Screens.shows(activity, "快递 包邮"));

        Screens.tap(activity.findViewById(R.id.order));
        Intent pay = Screens.awaitNext(activity, OrderPayActivity.class);

        JSONObject sent = backend.sent(CREATE);
        // The request must carry the address id 3 from the shared AddressTest fixture. Goods wares
        // go under goods with their count as num, and product wares go under product by their
        // product id.
        assertEquals(3, sent.getInt("aid"));
        assertEquals("g1", sent.getJSONArray("goods").getJSONObject(0).getString("id"));
        assertEquals(2, sent.getJSONArray("goods").getJSONObject(0).getInt("num"));
        assertEquals("p7", sent.getJSONArray("product").getJSONObject(0).getString("id"));
        assertEquals("0", sent.getString("isDirect"));
        assertEquals("1001", pay.getStringExtra(OrderPayActivity.INTENT_EXTRA_KEY_ORDER_ID));
        // The pay screen receives the same total shown on the confirm screen, as a string with two
        // decimals.
        assertEquals("57.80", pay.getStringExtra(OrderPayActivity.INTENT_EXTRA_KEY_PAY_MONEY));
    }

    @Test
    public void withoutAnAddressTheOrderCannotBeSubmitted() {
        OrderManagingActivity activity = confirm("[]");
        TestBackend.idleUntil(() -> Screens.shows(activity, "+ 添加收货地址"));
        // With an empty address list the screen offers to add one and keeps the order button
        // disabled.
        assertFalse(activity.findViewById(R.id.order).isEnabled());
    }

    @Test
    public void withoutTheFreightTheOrderCannotBeSubmitted() {
        OrderManagingActivity activity = confirmWithoutFreight("[" + AddressTest.ADDRESS + "]");
        TestBackend.idleUntil(() -> Screens.shows(activity, "北京市朝阳区建国路1号"));
        // The address wait alone could pass before the freight request settles; this wait lets
        // outstanding requests finish, so the disabled button reflects the missing freight.
        TestBackend.idleUntilAnswered();
        assertFalse(activity.findViewById(R.id.order).isEnabled());
    }

    /**
     * Builds order 1001 with the four status fields varied by each test. The amounts are fixed so
     * that 39.80 of goods plus 8.00 freight make the 47.80 shown as owed or paid.
     */
    private static String order(String status, String pay, String distribution, String deposit) {
        return "{\"order_id\":\"1001\",\"order_no\":\"N1001\",\"create_time\":\"2024-05-01\",\"order_status\":\"" + status
                + "\",\"pay_status\":\"" + pay + "\",\"distribution_status\":\"" + distribution + "\",\"deposit\":\"" + deposit
                + "\",\"real_amount\":\"39.80\",\"real_freight\":\"8.00\",\"order_amount\":\"47.80\",\"sname\":\"花田喜事\","
                + "\"accept_name\":\"王芳\",\"mobile\":\"13812345678\",\"address\":\"北京市朝阳区建国路1号\",\"delivery_id\":\"5\","
                + "\"freight\":{\"id\":\"5\"},\"goods_info\":[{\"goods_id\":\"g1\",\"img\":\"\",\"goods_nums\":\"2\","
                + "\"real_price\":\"19.90\",\"goods_spec\":{\"name\":\"喜糖礼盒\",\"value\":\"红色\"}}]}";
    }

    /**
     * Registers the order as the detail answer, starts the detail screen for order 1001, and
     * returns once N1001 is on screen so callers can check the rest at once.
     */
    private OrderDetailActivity detail(String order) {
        backend.json(DETAIL, ok(order));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
                .putExtra(OrderDetailActivity.ORDER_ID, "1001");
        OrderDetailActivity activity = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        TestBackend.idleUntil(() -> Screens.shows(activity, "N1001"));
        return activity;
    }

    /**
     * Presses the right-hand button of the latest dialog, which each caller uses to confirm the
     * action it just tapped.
     */
    private static void confirmDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.common_dialog_right).performClick();
    }

    @Test
    public void anUnpaidOrderCanBePaidOrCancelled() throws Exception {
        OrderDetailActivity activity = detail(order("1", "0", "0", "0"));
        assertTrue(Screens.shows(activity, "等待买家付款"));
        assertTrue(Screens.shows(activity, "喜糖礼盒"));
        assertTrue(Screens.shows(activity, "x2"));
        assertTrue(Screens.shows(activity, "+¥8.00"));
        assertTrue(Screens.shows(activity, "¥47.80"));

        Screens.tap(activity.findViewById(R.id.bt_payment));
        Intent pay = Screens.next(activity, OrderPayActivity.class);
        assertEquals("47.80", pay.getStringExtra(OrderPayActivity.INTENT_EXTRA_KEY_PAY_MONEY));

        backend.json(CANCEL, ok("{}"));
        // The detail answer is swapped to a cancelled order before tapping, so the reload after
        // cancelling shows "已取消".
        backend.json(DETAIL, ok(order("3", "0", "0", "0")));
        Screens.tap(activity.findViewById(R.id.bt_cancel_order));
        confirmDialog();
        TestBackend.idleUntil(() -> Screens.shows(activity, "已取消"));
        assertEquals("1001", backend.sent(CANCEL).getString("orderId"));
        // A cancelled order no longer offers payment.
        assertEquals(View.GONE, activity.findViewById(R.id.bt_payment).getVisibility());
    }

    @Test
    public void orderStatesDecideTheTextAndTheActions() {
        // With status "2" and both pay and distribution "1", the screen must show the shipped text
        // and offer receipt and tracking.
        OrderDetailActivity shipped = detail(order("2", "1", "1", "0"));
        assertTrue(Screens.shows(shipped, "卖家已发货"));
        assertTrue(Screens.shows(shipped, "确认收货"));
        assertTrue(Screens.shows(shipped, "查看物流"));

        // Setting distribution to "0" and deposit to "1" turns the same order into a booking. It
        // names the merchant from sname and hides the consignee block.
        OrderDetailActivity booked = detail(order("2", "1", "0", "1"));
        assertTrue(Screens.shows(booked, "预约成功"));
        assertTrue(Screens.shows(booked, "预约商家：花田喜事"));
        assertTrue(Screens.shows(booked, "联系客服"));
        assertEquals(View.GONE, booked.findViewById(R.id.ll_consignee_info).getVisibility());

        // Only real_freight is written as "8.00" with quotes, so the replace zeroes just the
        // freight, and a zero freight is shown as free shipping.
        OrderDetailActivity refunded = detail(order("6", "1", "1", "0").replace("\"8.00\"", "\"0.00\""));
        assertTrue(Screens.shows(refunded, "订单已退款"));
        assertTrue(Screens.shows(refunded, "包邮"));
    }

    @Test
    public void receivingAGoodsOrderOpensTheSuccessScreen() throws Exception {
        backend.json(CONFIRM, ok("{}"));
        OrderDetailActivity activity = detail(order("2", "1", "1", "0"));
        Screens.tap(activity.findViewById(R.id.bt_receipt));
        confirmDialog();
        Screens.awaitNext(activity, OrderSuccessActivity.class);
        assertEquals("1001", backend.sent(CONFIRM).getString("orderId"));
    }

    @Test
    public void theOrderListShowsEachStatusTabWithItsFilter() throws Exception {
        backend.json(LIST, ok("[" + order("1", "0", "0", "0") + "]"));
        MyOrderListActivity activity = Robolectric.buildActivity(MyOrderListActivity.class).setup().get();
        TestBackend.idleUntil(() -> Screens.shows(activity, "订单编号：N1001"));
        assertTrue(Screens.shows(activity, "等待付款"));
        // The list line joins the order amount with the real freight: 47.80 including 8.00.
        assertTrue(Screens.shows(activity, "实付金额: ¥47.80(含运费￥8.00)"));

        // every tab loads its own list: the unpaid tab asks for pay status 0 of open orders
        TestBackend.idleUntilAnswered();
        boolean unpaidAsked = false;
        // Scans every recorded list request and ORs each match into the flag, so the test passes
        // if any tab's load asked for open unpaid orders.
        for (BackendStandIn.Request request : backend.requests()) {
            if (request.path.endsWith("/owner/mall/orderList")) {
                JSONObject sent = TestBackend.params(request);
                unpaidAsked |= "0".equals(sent.optString("payStatus")) && "1".equals(sent.optString("orderStatus"));
            }
        }
        assertTrue(unpaidAsked);

        Screens.tap(activity, "订单编号：N1001");
        Intent next = Screens.next(activity, OrderDetailActivity.class);
        // The detail screen is opened with the tapped order's id under the "order_id" extra.
        assertEquals("1001", next.getStringExtra("order_id"));
    }

    @Test
    public void aFailedNextPageKeepsTheLoadedOrdersShown() {
        backend.json(LIST, ok("[" + order("1", "0", "0", "0") + "]"));
        MyOrderListActivity activity = Robolectric.buildActivity(MyOrderListActivity.class).setup().get();
        TestBackend.idleUntil(() -> Screens.shows(activity, "订单编号：N1001"));
        TestBackend.idleUntilAnswered();
        View list = Screens.find(activity, "订单编号：N1001");
        // Climbs from the shown order text through its parents to the XRecyclerView holding it, so
        // the scroll callback can be called on that list directly.
        while (!(list instanceof XRecyclerView)) {
            list = (View) list.getParent();
        }

        // The failure answer is registered before the scroll so the page-2 request receives it.
        backend.json(LIST, TestBackend.fail("服务器繁忙"));
        ((XRecyclerView) list).onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        backend.awaitSent(LIST, "page", "2");
        TestBackend.idleUntilAnswered();

        // The failed page must not hide the list, so the first page's order stays in view.
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void theListConfirmsReceiptOfAShippedOrder() throws Exception {
        // A shipped order's row offers "确认收货", which posts to the list's own confirm endpoint
        // rather than the detail screen's.
        backend.json(LIST, ok("[" + order("2", "1", "1", "0") + "]"));
        backend.json(LIST_CONFIRM, ok("{}"));
        MyOrderListActivity activity = Robolectric.buildActivity(MyOrderListActivity.class).setup().get();
        TestBackend.idleUntil(() -> Screens.shows(activity, "卖家已发货"));

        Screens.tap(activity, "确认收货");
        confirmDialog();
        Screens.awaitNext(activity, OrderSuccessActivity.class);
        assertEquals("1001", backend.sent(LIST_CONFIRM).getString("orderId"));
    }

    @Test
    public void theSuccessScreenRecommendsGoodsAndLeadsToTheOrders() {
        backend.json(RECOMMEND, ok("[{\"id\":\"g5\",\"name\":\"婚礼手捧花\",\"sell_price\":\"99-199\","
                + "\"market_price\":\"299\",\"sale\":\"12\",\"img\":\"\"}]"));
        OrderSuccessActivity activity = Robolectric.buildActivity(OrderSuccessActivity.class).setup().get();
        TestBackend.idleUntil(() -> Screens.shows(activity, "婚礼手捧花"));
        // The price range "99-199" is shown by its lower end, "¥99".
        assertTrue(Screens.shows(activity, "¥99"));

        Screens.tap(activity, "婚礼手捧花");
        Intent goods = Screens.next(activity, MallDetailActivity.class);
        assertEquals("g5", goods.getStringExtra(MallDetailActivity.KEY_GOODS_ID));

        // The success screen's order button leads to the order list.
        Screens.tap(activity, "查看订单");
        Screens.next(activity, MyOrderListActivity.class);
    }
}
