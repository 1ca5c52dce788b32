/*
 * Covers the three address screens under Robolectric. Each test sets the answers it needs on a
 * signed-in TestBackend and then reads back the JSON the screen sent. ADDRESS is the one address
 * the server returns; it feeds both the choose-list answer and, parsed by Gson, the entity handed
 * to the edit screen. The list tests drive ChooseAddressActivity's load, tap, long press and empty
 * case. The form tests fill AddNewAddressActivity or EditAddressActivity and press fl_action.
 */
package com.prilavia.daoxila.mall;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.Screens;
import com.prilavia.daoxila.TestBackend;
import com.prilavia.daoxila.activity.mall.AddNewAddressActivity;
import com.prilavia.daoxila.activity.mall.ChooseAddressActivity;
import com.prilavia.daoxila.activity.mall.EditAddressActivity;
import com.prilavia.daoxila.entity.mall.AddressEntity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import static com.prilavia.daoxila.TestBackend.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Delivery addresses: the list to choose from, adding one, and editing one. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {
    private static final String LIST = "https://app.example/owner/mall/addressList";
    private static final String ADD = "https://app.example/owner/mall/addAddress";
    private static final String DELETE = "https://app.example/owner/mall/delAddress";
    private static final String MODIFY = "https://app.shop.example/owner/mall/modifyAddress";
    /**
     * One saved default address, id 3, with names and codes for province, city and area. The list
     * joins province_val, area_val and address ("北京市" + "朝阳区" + "建国路1号") and leaves city_val out.
     */
    static final String ADDRESS = "{\"id\":3,\"accept_name\":\"王芳\",\"province_val\":\"北京市\","
            + "\"city_val\":\"市辖区\",\"area_val\":\"朝阳区\",\"address\":\"建国路1号\",\"mobile\":\"13812345678\","
            + "\"is_default\":\"1\",\"province\":\"110000\",\"city\":\"110100\",\"area\":\"110105\"}";

    /**
     * A rule, so every test runs against a backend already signed in as u1.
     */
    @Rule
    public TestBackend backend = new TestBackend().signedIn("u1");

    @Test
    public void chooseAddressListsTheAddressesAndReturnsTheTappedOne() {
        backend.json(LIST, ok("[" + ADDRESS + "]"));
        ChooseAddressActivity activity = Robolectric.buildActivity(ChooseAddressActivity.class).setup().get();
        // The row is ready once the joined line "北京市朝阳区建国路1号" shows.
        TestBackend.idleUntil(() -> Screens.shows(activity, "北京市朝阳区建国路1号"));

        // Tapping the name picks the address: the screen finishes with RESULT_OK and the entity as
        // a Serializable extra.
        Screens.tap(activity, "王芳");

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        AddressEntity chosen = (AddressEntity) shadowOf(activity).getResultIntent()
                .getSerializableExtra(ChooseAddressActivity.INTENT_EXTRA_KEY_ADDRESS);
        assertEquals(3, chosen.id);
    }

    @Test
    public void aLongPressedAddressCanBeDeleted() throws Exception {
        backend.json(LIST, ok("[" + ADDRESS + "]"));
        backend.json(DELETE, ok("{}"));
        ChooseAddressActivity activity = Robolectric.buildActivity(ChooseAddressActivity.class).setup().get();
        TestBackend.idleUntil(() -> Screens.shows(activity, "王芳"));
        // Swapped after the first load, so the reload that follows the delete returns no address.
        backend.json(LIST, ok("[]"));

        ((View) Screens.find(activity, "王芳").getParent().getParent()).performLongClick();
        // The long press on the row, two parents above the name text, opens its context menu; item
        // 0 is then handed straight to onContextItemSelected.
        activity.onContextItemSelected(new RoboMenuItem(0));
        // The empty-list text can only show once the second LIST answer has arrived.
        TestBackend.idleUntil(() -> Screens.shows(activity, "还没有收货地址"));

        // The id goes out under aid as the string "3".
        assertEquals("3", backend.sent(DELETE).getString("aid"));
    }

    @Test
    public void withNoAddressTheAddScreenOpensForTheFirstOne() {
        backend.json(LIST, ok("[]"));
        ChooseAddressActivity activity = Robolectric.buildActivity(ChooseAddressActivity.class).setup().get();
        TestBackend.idleUntil(() -> Screens.shows(activity, "还没有收货地址"));

        // With no address, the add button opens the add screen flagged as the first address.
        Screens.tap(activity, "新增");

        Intent next = Screens.next(activity, AddNewAddressActivity.class);
        assertTrue(next.getBooleanExtra(AddNewAddressActivity.INTENT_EXTRA_KEY_ADD_FIRST_ADDRESS, false));
    }

    /**
     * Fills only name, mobile and detail; the region is never picked in these tests.
     */
    private static void fill(Activity activity, String name, String mobile, String detail) {
        ((EditText) activity.findViewById(R.id.name)).setText(name);
        ((EditText) activity.findViewById(R.id.mobile)).setText(mobile);
        ((EditText) activity.findViewById(R.id.address_text)).setText(detail);
    }

    @Test
    public void aNewAddressIsSentWithTheRegionCodes() throws Exception {
        // The add answer carries a msg and the new id 9.
        backend.json(ADD, ok("{\"msg\":\"success\",\"id\":\"9\"}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddNewAddressActivity.class)
                .putExtra(AddNewAddressActivity.INTENT_EXTRA_KEY_ADD_FIRST_ADDRESS, true);
        AddNewAddressActivity activity = Robolectric.buildActivity(AddNewAddressActivity.class, intent).setup().get();
        // The first-address flag turns the default switch on before any input.
        assertTrue(((Switch) activity.findViewById(R.id.set_defalut_address)).isChecked());

        fill(activity, "王芳", "13812345678", "建国路1号");
        activity.findViewById(R.id.fl_action).performClick();
        TestBackend.idleUntil(activity::isFinishing);

        // The codes sent equal ADDRESS's province 110000 and area 110105 even though no region was
        // chosen, and isDefault "1" follows the switch checked above.
        JSONObject sent = backend.sent(ADD);
        assertEquals("王芳", sent.getString("acceptName"));
        assertEquals("110000", sent.getString("pcode"));
        assertEquals("110105", sent.getString("acode"));
        assertEquals("1", sent.getString("isDefault"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void aMissingFieldSendsNothing() {
        // Opened without the first-address flag.
        AddNewAddressActivity activity = Robolectric.buildActivity(AddNewAddressActivity.class).setup().get();
        // The empty mobile is the missing field.
        fill(activity, "王芳", "", "建国路1号");

        activity.findViewById(R.id.fl_action).performClick();

        // The screen does not finish and nothing reaches ADD; backend.last is null when no request
        // was sent there.
        assertFalse(activity.isFinishing());
        assertNull(backend.last(ADD));
    }

    @Test
    public void editingPrefillsTheFormAndSavesThroughModifyAddress() throws Exception {
        backend.json(MODIFY, ok("{\"msg\":\"success\"}"));
        // The same ADDRESS JSON, parsed into the entity the edit screen receives.
        AddressEntity address = new Gson().fromJson(ADDRESS, AddressEntity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditAddressActivity.class)
                .putExtra(EditAddressActivity.INTENT_EXTRA_ADDRESS, address);
        EditAddressActivity activity = Robolectric.buildActivity(EditAddressActivity.class, intent).setup().get();
        assertEquals("修改地址", ((TextView) activity.findViewById(R.id.fl_title)).getText().toString());
        // The region line joins province_val and area_val: "北京市" + "朝阳区".
        assertEquals("北京市朝阳区", ((TextView) activity.findViewById(R.id.select_address)).getText().toString());
        // the default address stays the default
        assertFalse(activity.findViewById(R.id.set_defalut_address).isEnabled());

        ((EditText) activity.findViewById(R.id.name)).setText("李雷");
        // Only the name is changed; everything else is sent as prefilled.
        activity.findViewById(R.id.fl_action).performClick();
        TestBackend.idleUntil(activity::isFinishing);

        JSONObject sent = backend.sent(MODIFY);
        // Here aid is read as the number 3, and ccode is ADDRESS's city code 110100.
        assertEquals(3, sent.getInt("aid"));
        assertEquals("李雷", sent.getString("acceptName"));
        assertEquals("110100", sent.getString("ccode"));
    }
}
