/*
 * Checks one cart line whose count of 5 is above its stock of 3, against a signed-in TestBackend.
 * The cart answer puts 5 in count and "100" (5 × 20) in sum. The test reads the line back in four
 * places: the row's picker, the footer total after check-all, the ware sent to
 * OrderManagingActivity, and the syncCart request sent when the screen stops. Each place must show
 * 3, or 3 × 20 = 60.00.
 */
package com.prilavia.daoxila.mall;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.Screens;
import com.prilavia.daoxila.TestBackend;
import com.prilavia.daoxila.activity.mall.OrderManagingActivity;
import com.prilavia.daoxila.activity.mall.ShoppingCartActivity;
import com.prilavia.daoxila.entity.mall.WareInCart;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import static com.prilavia.daoxila.TestBackend.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** A cart line whose count is above its stock is one number on the row, in the footer, at checkout and in syncCart. */
@RunWith(RobolectricTestRunner.class)
public class CartLineOverStockTest {
    private static final String CART = "https://app.wedding-mall.example/owner/mall/cartList";
    private static final String SYNC = "https://app.wedding-mall.example/owner/mall/syncCart";

    @Rule
    public TestBackend backend = new TestBackend().signedIn("u1");

    @Test
    public void aLineOverItsStockIsBroughtDownToTheStockEverywhere() throws Exception {
        // The static flag is set before the screen is built, so the screen asks the server for the
        // cart.
        ShoppingCartActivity.needRefreshCart = true;
        backend.json(CART, ok("{\"tips\":\"\",\"count\":1,\"sum\":\"100\",\"baobei\":[{\"id\":\"g1\",\"type\":\"goods\",\"goods_id\":\"g1\","
                + "\"name\":\"喜糖礼盒\",\"sell_price\":\"20\",\"count\":5,\"store_nums\":3,\"status\":0,\"sum\":\"100\",\"seller_id\":\"s1\"}]}"));
        ActivityController<ShoppingCartActivity> controller = Robolectric.buildActivity(ShoppingCartActivity.class).setup();
        ShoppingCartActivity activity = controller.get();
        TestBackend.idleUntil(() -> Screens.shows(activity, "喜糖礼盒"));
        // Also waits out the second cart answer, so it cannot reload the list after the checks
        // begin.
        TestBackend.idleUntilAnswered();
        // Lays out the RecyclerView; findViewHolderForAdapterPosition finds no holder before
        // layout.
        Screens.layout(activity);

        RecyclerView items = activity.findViewById(R.id.shopping_cart_items);
        ViewGroup picker = items.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cart_ware_amount);
        // Child 1 of the picker holds the count text.
        assertEquals("3", ((TextView) picker.getChildAt(1)).getText().toString());
        activity.findViewById(R.id.check_all).performClick();
        // 3 × 20 = 60.00, not the 100 the server sent.
        assertTrue(Screens.shows(activity, "¥60.00"));

        Screens.tap(activity.findViewById(R.id.order));
        Intent order = Screens.next(activity, OrderManagingActivity.class);
        WareInCart ware = (WareInCart) ((ArrayList<?>) order.getSerializableExtra(OrderManagingActivity.INTENT_EXTRA_KEY_BUY_LIST)).get(0);
        assertEquals(3, ware.count);
        assertEquals("60.00", ware.sum);

        // Pausing and stopping the screen is what sends syncCart here.
        controller.pause().stop();
        TestBackend.idleUntil(() -> backend.last(SYNC) != null);
        // The synced num is the stock, 3, not the server's count of 5.
        assertEquals(3, backend.sent(SYNC).getJSONArray("goods").getJSONObject(0).getInt("num"));
    }
}
