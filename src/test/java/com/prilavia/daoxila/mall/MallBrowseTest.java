/*
 * Walks the mall's browsing screens on a signed-out TestBackend, with the local cart emptied
 * before each test. Each test sets the answer its screen asks for and waits until a goods name
 * shows. It then checks both what is drawn and the JSON the screen sent. GOODS is one goods line
 * shared by the list screens; detail builds a goods-page answer around a status and spec and
 * product arrays, and open starts MallDetailActivity on it. The goods-page tests cover signed-out
 * joins into LocalShoppingCart, a signed-in joinCart, a spec choice that leads to a direct buy,
 * and delisted goods.
 */
package com.prilavia.daoxila.mall;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.Screens;
import com.prilavia.daoxila.TestBackend;
import com.prilavia.daoxila.activity.LoginActivity;
import com.prilavia.daoxila.activity.mall.MallCategoryActivity;
import com.prilavia.daoxila.activity.mall.MallCategoryListActivity;
import com.prilavia.daoxila.activity.mall.MallDetailActivity;
import com.prilavia.daoxila.activity.mall.MallGoodsListOfSellerActivity;
import com.prilavia.daoxila.activity.mall.MallSearchActivity;
import com.prilavia.daoxila.activity.mall.OrderManagingActivity;
import com.prilavia.daoxila.entity.mall.MallCategoryEntity;
import com.prilavia.daoxila.entity.mall.WareInCart;
import com.prilavia.daoxila.utils.mall.LocalShoppingCart;

import org.json.JSONObject;
import org.junit.Before;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Browsing the mall: categories, a category's and a seller's goods, search, and a goods page. */
@RunWith(RobolectricTestRunner.class)
public class MallBrowseTest {
    private static final String GOODS_LIST = "https://api.mall.example/outer/mall/goodsList";
    private static final String SELLER_GOODS = "https://app.example/outer/mall/goodsList";
    private static final String SEARCH = "https://api.example/outer/mall/search";
    private static final String DETAIL = "https://app.example/outer/mall/goodsDetail";
    private static final String JOIN_CART = "https://app.example/owner/mall/joinCart";
    /**
     * One goods, g5, at 99 against a market price of 299, with 12 sales and no image, wrapped by
     * ok.
     */
    private static final String GOODS = ok("[{\"id\":\"g5\",\"name\":\"婚礼手捧花\",\"sell_price\":\"99\","
            + "\"market_price\":\"299\",\"sale\":\"12\",\"img\":\"\"}]");

    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * Joins made while signed out go to the local cart, which is emptied so counts start from
     * nothing.
     */
    @Before
    public void emptyLocalCart() {
        LocalShoppingCart.clearLocalCart(RuntimeEnvironment.getApplication());
    }

    @Test
    public void categoryScreenLoadsTheChosenCategoryAndReordersByPrice() throws Exception {
        backend.json(GOODS_LIST, GOODS);
        ArrayList<MallCategoryEntity> all = new ArrayList<>();
        // Categories "0" and "5", with the other fields of each entity left null.
        all.add(new MallCategoryEntity("0", "全部", null, null, null, null));
        all.add(new MallCategoryEntity("5", "婚纱", null, null, null, null));
        // The extra keys are read through the Kotlin companion's getters; "5" picks the second
        // category.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MallCategoryActivity.class)
                .putParcelableArrayListExtra(MallCategoryActivity.Companion.getCATEGORY_ALL_KEY(), all)
                .putExtra(MallCategoryActivity.Companion.getCATEGORY_ID_KEY(), "5");
        MallCategoryActivity activity = Robolectric.buildActivity(MallCategoryActivity.class, intent).setup().get();
        TestBackend.idleUntil(() -> Screens.shows(activity, "婚礼手捧花"));
        // The chosen category's name shows, and the first request asks for the newest goods.
        assertTrue(Screens.shows(activity, "婚纱"));
        assertTrue(Screens.shows(activity, "最新上架"));
        JSONObject sent = backend.sent(GOODS_LIST);
        assertEquals("5", sent.getString("catId"));
        assertEquals("new", sent.getString("order"));

        // The order button opens a popup list of sort orders; the application's shadow keeps the
        // latest popup.
        activity.findViewById(R.id.mall_expend_order).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView orders = popup.getContentView().findViewById(R.id.expand_list_view);
        // Item 1 is clicked through performItemClick with a freshly made row view, as a tap on it
        // would be.
        orders.performItemClick(orders.getAdapter().getView(1, null, orders), 1, 1);
        // awaitSent waits for a request whose order is "price"; that request's sort is asc, and
        // the label changes to match.
        backend.awaitSent(GOODS_LIST, "order", "price");
        assertEquals("asc", backend.sent(GOODS_LIST).getString("sort"));
        assertTrue(Screens.shows(activity, "价格升序"));
    }

    @Test
    public void categoryScreenWithoutCategoriesCloses() {
        // Without the category extras the screen closes during setup.
        MallCategoryActivity activity = Robolectric.buildActivity(MallCategoryActivity.class).setup().get();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void oneCategoryListsItsGoods() throws Exception {
        backend.json(GOODS_LIST, GOODS);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MallCategoryListActivity.class)
                .putExtra(MallCategoryListActivity.MALL_CATEGORY_ID, "5")
                .putExtra(MallCategoryListActivity.MALL_CATEGORY_NAME, "婚纱");
        MallCategoryListActivity activity = Robolectric.buildActivity(MallCategoryListActivity.class, intent).setup().get();
        TestBackend.idleUntil(() -> Screens.shows(activity, "婚礼手捧花"));
        // The category id from the extra goes out as catId.
        assertEquals("5", backend.sent(GOODS_LIST).getString("catId"));

        Screens.tap(activity, "婚礼手捧花");
        // Tapping a goods opens its page with the goods id as an extra.
        Intent next = Screens.next(activity, MallDetailActivity.class);
        assertEquals("g5", next.getStringExtra(MallDetailActivity.KEY_GOODS_ID));
    }

    @Test
    public void aSellersGoodsAreListed() throws Exception {
        backend.json(SELLER_GOODS, GOODS);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MallGoodsListOfSellerActivity.class)
                .putExtra(MallGoodsListOfSellerActivity.SELLER_ID, "s1")
                .putExtra(MallGoodsListOfSellerActivity.SELLER_NAME, "花田喜事");
        MallGoodsListOfSellerActivity activity = Robolectric.buildActivity(MallGoodsListOfSellerActivity.class, intent).setup().get();
        TestBackend.idleUntil(() -> Screens.shows(activity, "婚礼手捧花"));
        assertTrue(Screens.shows(activity, "¥99"));
        // The seller id from the extra goes out as sellerId.
        assertEquals("s1", backend.sent(SELLER_GOODS).getString("sellerId"));
    }

    @Test
    public void searchSendsTheWordAndShowsTheGoodsOrNone() throws Exception {
        backend.json(SEARCH, GOODS);
        MallSearchActivity activity = Robolectric.buildActivity(MallSearchActivity.class).setup().get();
        EditText edit = activity.findViewById(R.id.search_edit);
        edit.setText("手捧花");
        // setText followed by IME_ACTION_SEARCH submits the word, with no button tap.
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestBackend.idleUntil(() -> Screens.shows(activity, "婚礼手捧花"));
        assertEquals("手捧花", backend.sent(SEARCH).getString("word"));

        // A second search with an empty answer shows the no-result text in place of the old goods.
        backend.json(SEARCH, ok("[]"));
        edit.setText("没有的");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        TestBackend.idleUntil(() -> Screens.shows(activity, "没有找到相关商品"));
    }

    /**
     * Builds a goods-page answer for g1 at 19.90 (market 29.90), with stock 9 and is_delivery_fee
     * "1". status, spec_list and products are pasted in as raw JSON.
     */
    private static String detail(String status, String specs, String products) {
        return ok("{\"goods_id\":\"g1\",\"name\":\"喜糖礼盒\",\"sell_price\":\"19.90\",\"market_price\":\"29.90\","
                + "\"content\":\"\",\"spec_list\":" + specs + ",\"sale\":\"12\",\"store_nums\":\"9\",\"is_delivery_fee\":\"1\","
                + "\"seller_id\":\"s1\",\"seller_name\":\"花田\",\"products\":" + products + ",\"photo\":[],\"share_url\":\"\","
                + "\"status\":\"" + status + "\",\"update_time\":\"t1\"}");
    }

    /**
     * Serves detail at DETAIL and opens the page for g1. The wait ends on either the name or the
     * delisted text, so the same helper serves listed and delisted goods.
     */
    private MallDetailActivity open(String detail) {
        backend.json(DETAIL, detail);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MallDetailActivity.class)
                .putExtra(MallDetailActivity.KEY_GOODS_ID, "g1");
        MallDetailActivity activity = Robolectric.buildActivity(MallDetailActivity.class, intent).setup().get();
        TestBackend.idleUntil(() -> Screens.shows(activity, "喜糖礼盒") || Screens.shows(activity, "商品已下架"));
        return activity;
    }

    @Test
    public void aGoodsPageShowsTheGoodsAndFillsTheLocalCartWhenSignedOut() {
        MallDetailActivity activity = open(detail("0", "[]", "[]"));
        // The price shows without a sign, the market price with its ￥ sign, and the sale count as
        // "12人付款".
        assertTrue(Screens.shows(activity, "19.90"));
        assertTrue(Screens.shows(activity, "￥29.90"));
        assertTrue(Screens.shows(activity, "包邮"));
        assertTrue(Screens.shows(activity, "12人付款"));

        // Two taps join the same goods twice while signed out.
        Screens.tap(activity.findViewById(R.id.mall_goods_join_car));
        Screens.tap(activity.findViewById(R.id.mall_goods_join_car));

        ArrayList<WareInCart> cart = LocalShoppingCart.getLocalCartDatas(activity);
        // They merge into one line: count 2 and 2 × 19.90 = 39.80.
        assertEquals(1, cart.size());
        assertEquals("g1", cart.get(0).goods_id);
        assertEquals(2, cart.get(0).count);
        assertEquals("39.80", cart.get(0).sum);

        // Buying while signed out leads to the login screen.
        Screens.tap(activity.findViewById(R.id.mall_goods_buy_now));
        Screens.next(activity, LoginActivity.class);
    }

    @Test
    public void signedInTheGoodsGoesToTheServerCart() throws Exception {
        Screens.signIn("u1");
        // The join answer's kind and goods counts are set but not checked.
        backend.json(JOIN_CART, ok("{\"kind_num\":3,\"goods_num\":4}"));
        MallDetailActivity activity = open(detail("0", "[]", "[]"));

        Screens.tap(activity.findViewById(R.id.mall_goods_join_car));
        // Signed in, the join shows up as a joinCart request, so the test waits for it rather than
        // reading the local cart.
        TestBackend.idleUntil(() -> backend.last(JOIN_CART) != null);

        JSONObject sent = backend.sent(JOIN_CART);
        assertEquals("g1", sent.getJSONArray("goods").getJSONObject(0).getString("id"));
        // A single goods, g1, with num 1.
        assertEquals(1, sent.getJSONArray("goods").getJSONObject(0).getInt("num"));
    }

    @Test
    public void buyingGoodsWithSpecsTakesTheProductOfTheChosenValues() {
        Screens.signIn("u1");
        // One spec, "颜色", with two values. Product p1 ("红色") has 3 in stock and p2 ("白色") has
        // none; both sell at 29.90.
        MallDetailActivity activity = open(detail("0", "[{\"name\":\"颜色\",\"value\":[\"红色\",\"白色\"]}]",
                "[{\"product_id\":\"p1\",\"store_nums\":\"3\",\"market_price\":\"39.90\",\"sell_price\":\"29.90\",\"spec\":\"红色\"},"
                        + "{\"product_id\":\"p2\",\"store_nums\":\"0\",\"market_price\":\"39.90\",\"sell_price\":\"29.90\",\"spec\":\"白色\"}]"));
        // Before any choice the page prompts with the spec's name.
        assertTrue(Screens.shows(activity, "请选择 颜色"));

        // Buy now opens the spec dialog instead of going straight on.
        Screens.tap(activity.findViewById(R.id.mall_goods_buy_now));
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // 白色 has no stock, so it can't be picked
        assertTrue(!findTag(dialog, "白色").isEnabled());
        findTag(dialog, "红色").performClick();
        // The dialog's confirm goes straight to checkout as a direct buy.
        Screens.tap(dialog.findViewById(R.id.goods_size_join_car));

        Intent order = Screens.next(activity, OrderManagingActivity.class);
        assertTrue(order.getBooleanExtra(OrderManagingActivity.INTENT_EXTRA_KEY_IS_DIRECTLY_BUY, false));
        ArrayList<?> wares = (ArrayList<?>) order.getSerializableExtra(OrderManagingActivity.INTENT_EXTRA_KEY_BUY_LIST);
        WareInCart ware = (WareInCart) wares.get(0);
        assertEquals("p1", ware.product_id);
        // The ware carries the product's 29.90 rather than the goods' 19.90, along with the chosen
        // value.
        assertEquals("29.90", ware.sell_price);
        assertEquals("红色", ware.goods_spec.get(0).value);
    }

    /**
     * Returns the first view under root whose text matches; found.get(0) throws if none matches,
     * which fails the test.
     */
    private static View findTag(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    @Test
    public void aDelistedGoodsSaysSo() {
        // Status "1" gives the delisted page.
        MallDetailActivity activity = open(detail("1", "[]", "[]"));
        assertTrue(Screens.shows(activity, "商品已下架"));
        // The no-goods view is visible as well as the text.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mall_detail_no_goods).getVisibility());
    }
}
