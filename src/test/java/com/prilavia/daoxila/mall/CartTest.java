/*
 * Runs ShoppingCartActivity in both its modes against TestBackend. Each test starts from an
 * emptied local cart with needRefreshCart set. signedInCart signs in as u1 and answers cartList
 * with four wares from two sellers: g1 with count 3 above its stock of 2, p7 as a product, g4, and
 * g3 with status 1, which shows as "已失效". The signed-in tests check all, toggle edit mode with
 * "管理" and "完成", change a count or delete, then read the footer total and the list handed to
 * checkout. The signed-out tests fill LocalShoppingCart directly, one of them under a German
 * locale, and the last test sees the empty cart's recommendations.
 */
package com.prilavia.daoxila.mall;

import android.content.Intent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.Screens;
import com.prilavia.daoxila.TestBackend;
import com.prilavia.daoxila.activity.LoginActivity;
import com.prilavia.daoxila.activity.mall.OrderManagingActivity;
import com.prilavia.daoxila.activity.mall.ShoppingCartActivity;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static com.prilavia.daoxila.TestBackend.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The shopping cart: the server's cart when signed in, the local one when not. */
@RunWith(RobolectricTestRunner.class)
public class CartTest {
    private static final String CART = "https://app.wedding-mall.example/owner/mall/cartList";
    private static final String REMOVE = "https://app.wedding-mall.example/owner/mall/removeCart";
    private static final String RECOMMEND = "https://app.wedding-mall.example/outer/mall/recommendGoods";

    /**
     * Not signed in by default; signedInCart signs in for the tests that need the server cart.
     */
    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * The static flag would otherwise keep whatever the previous test left in it, so it is reset
     * along with the local cart.
     */
    @Before
    public void resetCart() {
        LocalShoppingCart.clearLocalCart(RuntimeEnvironment.getApplication());
        ShoppingCartActivity.needRefreshCart = true;
    }

    /**
     * Builds one cart ware. id, goods_id and product_id all take the same id, sum is "0" and
     * goods_spec is empty.
     */
    private static String ware(String id, String type, String name, String price, int count, int stock, int status, String seller) {
        return "{\"id\":\"" + id + "\",\"type\":\"" + type + "\",\"goods_id\":\"" + id + "\",\"product_id\":\"" + id
                + "\",\"name\":\"" + name + "\",\"sell_price\":\"" + price + "\",\"count\":" + count + ",\"store_nums\":" + stock
                + ",\"status\":" + status + ",\"sum\":\"0\",\"seller_id\":\"" + seller + "\",\"goods_spec\":[]}";
    }

    private ShoppingCartActivity signedInCart() {
        Screens.signIn("u1");
        backend.json(CART, ok("{\"tips\":\"\",\"count\":4,\"sum\":\"0\",\"baobei\":["
                + ware("g1", "goods", "喜糖礼盒", "19.90", 3, 2, 0, "s1") + ","
                + ware("p7", "product", "请柬", "10.00", 1, 5, 0, "s2") + ","
                + ware("g4", "goods", "红包", "1.00", 1, 9, 0, "s1") + ","
                + ware("g3", "goods", "旧款喜帖", "5.00", 1, 9, 1, "s1") + "]}"));
        ShoppingCartActivity activity = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        TestBackend.idleUntil(() -> Screens.shows(activity, "喜糖礼盒"));
        // onCreate and onResume both ask for the cart: a late second answer would reload it
        TestBackend.idleUntilAnswered();
        return activity;
    }

    @Test
    public void checkingAllTotalsTheValidWaresAndCheckoutGroupsThemBySeller() {
        ShoppingCartActivity activity = signedInCart();
        // The "已失效" label marks the ware with status 1.
        assertTrue(Screens.shows(activity, "已失效"));

        activity.findViewById(R.id.check_all).performClick();
        // 19.90 x 2 (the stock, not the count of 3) + 10.00 + 1.00; the invalid ware is left out
        assertTrue(Screens.shows(activity, "¥50.80"));

        // Checkout gets three wares: g1 and g4 of seller s1 come before p7 of s2, so the order
        // follows the seller rather than the cart's g1, p7, g4.
        Screens.tap(activity.findViewById(R.id.order));
        Intent order = Screens.next(activity, OrderManagingActivity.class);
        ArrayList<?> wares = (ArrayList<?>) order.getSerializableExtra(OrderManagingActivity.INTENT_EXTRA_KEY_BUY_LIST);
        assertEquals(3, wares.size());
        assertEquals("g1", ((WareInCart) wares.get(0)).id);
        assertEquals("g4", ((WareInCart) wares.get(1)).id);
        assertEquals("p7", ((WareInCart) wares.get(2)).id);
    }

    @Test
    public void leavingEditModeDropsTheInvalidWaresFromAnAllSelection() {
        ShoppingCartActivity activity = signedInCart();
        Screens.tap(activity, "管理");
        // In edit mode check-all also takes the invalid g3.
        activity.findViewById(R.id.check_all).performClick();
        Screens.tap(activity, "完成");
        // the invalid ware checked for deletion is neither totalled nor sent to checkout
        assertTrue(Screens.shows(activity, "¥50.80"));
        Screens.tap(activity.findViewById(R.id.order));
        Intent order = Screens.next(activity, OrderManagingActivity.class);
        assertEquals(3, ((ArrayList<?>) order.getSerializableExtra(OrderManagingActivity.INTENT_EXTRA_KEY_BUY_LIST)).size());
    }

    @Test
    public void changingACheckedWaresCountUpdatesTheTotal() {
        ShoppingCartActivity activity = signedInCart();
        RecyclerView items = activity.findViewById(R.id.shopping_cart_items);
        // Adapter position 1 is p7 at 10.00.
        ViewGroup row = (ViewGroup) items.findViewHolderForAdapterPosition(1).itemView;
        row.findViewById(R.id.cart_ware_check).performClick();
        assertTrue(Screens.shows(activity, "¥10.00"));

        ViewGroup picker = row.findViewById(R.id.cart_ware_amount);
        // Child 2 of the picker, after the count text at child 1, raises the count to 2, so the
        // total becomes 2 × 10.00.
        picker.getChildAt(2).performClick();

        assertTrue(Screens.shows(activity, "¥20.00"));
    }

    @Test
    public void deletingInEditModeRemovesTheWaresOnTheServer() throws Exception {
        backend.json(REMOVE, ok("{}"));
        ShoppingCartActivity activity = signedInCart();
        Screens.tap(activity, "管理");
        assertTrue(Screens.shows(activity, "完成"));
        RecyclerView items = activity.findViewById(R.id.shopping_cart_items);
        // in edit mode even the invalid ware can be picked for deletion
        items.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.cart_ware_check).performClick();
        // In edit mode the order button deletes, behind a confirm dialog whose right button
        // agrees.
        Screens.tap(activity.findViewById(R.id.order));
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_right).performClick();
        // Done once the invalid ware's name "旧款喜帖" is gone from the list.
        TestBackend.idleUntil(() -> !Screens.shows(activity, "旧款喜帖"));

        // Ids are sent split by type: g3 is goods, so the product array stays empty.
        JSONObject sent = backend.sent(REMOVE);
        assertEquals("g3", sent.getJSONArray("goods").getString(0));
        assertEquals(0, sent.getJSONArray("product").length());
    }

    @Test
    public void signedOutTheLocalCartMergesTheSameGoodsAndCheckoutAsksToSignIn() {
        LocalShoppingCart.getLocalCartDatas(RuntimeEnvironment.getApplication());
        // Two separate joins of the same goods, each with count 1 and sum 12.50.
        for (int i = 0; i < 2; i++) {
            WareInCart ware = new WareInCart();
            ware.id = "g1";
            ware.type = "goods";
            ware.goods_id = "g1";
            ware.name = "喜糖礼盒";
            ware.sell_price = "12.50";
            ware.sum = "12.50";
            ware.count = 1;
            ware.store_nums = 9;
            ware.seller_id = "s1";
            LocalShoppingCart.joinLocalCart(RuntimeEnvironment.getApplication(), ware);
        }
        ArrayList<WareInCart> local = LocalShoppingCart.getLocalCartDatas(RuntimeEnvironment.getApplication());
        // The same id merges into one line: count 1 + 1 = 2 and sum 12.50 + 12.50 = 25.00.
        assertEquals(1, local.size());
        assertEquals(2, local.get(0).count);
        assertEquals("25.00", local.get(0).sum);

        // Signed out, the screen shows the local line straight after setup, with no wait.
        ShoppingCartActivity activity = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        assertTrue(Screens.shows(activity, "喜糖礼盒"));
        activity.findViewById(R.id.check_all).performClick();
        assertTrue(Screens.shows(activity, "¥25.00"));
        Screens.tap(activity.findViewById(R.id.order));
        // Checkout while signed out leads to the login screen.
        Screens.next(activity, LoginActivity.class);
    }

    /**
     * Under the German locale, decimals are written with a comma, yet the merged sum must still
     * read 25.00.
     */
    @Test
    @Config(qualifiers = "de-rDE")
    public void onACommaDecimalDeviceTheMergedSumKeepsAPoint() {
        LocalShoppingCart.getLocalCartDatas(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 2; i++) {
            // Here the ware comes from the same JSON builder the server answers use, with its "0"
            // sum replaced by 12.50.
            WareInCart ware = new Gson().fromJson(ware("g1", "goods", "喜糖礼盒", "12.50", 1, 9, 0, "s1"), WareInCart.class);
            ware.sum = "12.50";
            LocalShoppingCart.joinLocalCart(RuntimeEnvironment.getApplication(), ware);
        }
        assertEquals("25.00", LocalShoppingCart.getLocalCartDatas(RuntimeEnvironment.getApplication()).get(0).sum);
    }

    @Test
    public void anEmptyCartRecommendsGoods() {
        // Only the recommendations are answered; signed out with an empty local cart, the screen
        // asks for them.
        backend.json(RECOMMEND, ok("[{\"id\":\"g5\",\"name\":\"婚礼手捧花\",\"sell_price\":\"99\","
                + "\"market_price\":\"299\",\"sale\":\"12\",\"img\":\"\"}]"));
        ShoppingCartActivity activity = Robolectric.buildActivity(ShoppingCartActivity.class).setup().get();
        TestBackend.idleUntil(() -> Screens.shows(activity, "婚礼手捧花"));
        assertTrue(Screens.shows(activity, "购物车还是空的"));
        // The order button is disabled while the cart is empty.
        assertFalse(activity.findViewById(R.id.order).isEnabled());
    }
}
