/*
 * Loads two saved addresses from provinces far apart into the address list. It opens each one in
 * the edit screen and checks three things against area.json: the region text, the province the
 * region picker starts on, and the province, city and district codes sent on save. The TestBackend
 * rule answers both the list and the save endpoint. Each pass of the loop starts a new edit screen
 * from the intent the list fired, and waits for it to finish before reading what was sent.
 */
package com.prilavia.daoxila.mall;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.Screens;
import com.prilavia.daoxila.TestBackend;
import com.prilavia.daoxila.activity.mall.ChooseAddressActivity;
import com.prilavia.daoxila.activity.mall.EditAddressActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.prilavia.daoxila.TestBackend.ok;
import static org.junit.Assert.assertEquals;

/** Addresses anywhere in the country: area.json holds every province, city and district with its code. */
@RunWith(RobolectricTestRunner.class)
public class NationwideAddressTest {
    private static final String LIST = "https://app.example/owner/mall/addressList";
    private static final String MODIFY = "https://app.shop.example/owner/mall/modifyAddress";

    @Rule
    public TestBackend backend = new TestBackend().signedIn("u1");

    /**
     * Builds one address row whose province and city codes are cut from the district code. For
     * example, "510107" gives province "510000", city "510100" and area "510107", the same three
     * codes the test later expects back.
     */
    private static String address(int id, String province, String city, String area, String areaCode) {
        return "{\"id\":" + id + ",\"accept_name\":\"王芳\",\"province_val\":\"" + province + "\",\"city_val\":\"" + city
                + "\",\"area_val\":\"" + area + "\",\"address\":\"1号\",\"mobile\":\"13812345678\",\"is_default\":\"0\","
                + "\"province\":\"" + areaCode.substring(0, 2) + "0000\",\"city\":\"" + areaCode.substring(0, 4) + "00\",\"area\":\"" + areaCode + "\"}";
    }

    @Test
    public void addressesOutsideTheSampleOpenForEditingAndTheirPickedRegionSendsItsCodes() throws Exception {
        backend.json(LIST, ok("[" + address(5, "浙江省", "杭州市", "西湖区", "330106") + ","
                + address(6, "四川省", "成都市", "武侯区", "510107") + "]"));
        backend.json(MODIFY, ok("{\"msg\":\"success\"}"));
        ChooseAddressActivity list = Robolectric.buildActivity(ChooseAddressActivity.class).setup().get();
        // Waits for the second row's full address, so both rows are bound before their view
        // holders are looked up.
        TestBackend.idleUntil(() -> Screens.shows(list, "四川省成都市武侯区1号"));
        RecyclerView rows = list.findViewById(R.id.address_list);
        // Each entry holds the region text the edit screen must show, then the province, city and
        // district codes the save request must carry.
        String[][] regions = {{"浙江省杭州市西湖区", "330000", "330100", "330106"}, {"四川省成都市武侯区", "510000", "510100", "510107"}};
        for (int i = 0; i < regions.length; i++) {
            Screens.tap(rows.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.address_edit));
            EditAddressActivity edit = Robolectric.buildActivity(EditAddressActivity.class,
                    Screens.next(list, EditAddressActivity.class)).setup().get();
            assertEquals(regions[i][0], Screens.text(edit, R.id.select_address));

            // the picker opens on the address's region; confirming it takes the codes from area.json
            edit.findViewById(R.id.select_address).performClick();
            Dialog picker = ShadowDialog.getLatestDialog();
            // Walks into the picker's layout by position: the second child of the content frame's
            // first child holds the wheels, and the province wheel comes first.
            ViewGroup wheels = (ViewGroup) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
            NumberPicker provinces = (NumberPicker) wheels.getChildAt(0);
            assertEquals(31, provinces.getDisplayedValues().length);
            // Both province names are three characters long, so the first three characters of the
            // region text, such as "四川省", name the province the wheel must start on.
            assertEquals(regions[i][0].substring(0, 3), provinces.getDisplayedValues()[provinces.getValue()]);
            Screens.tap(Screens.layout(picker.getWindow().getDecorView()), "确定");
            edit.findViewById(R.id.fl_action).performClick();
            TestBackend.idleUntil(edit::isFinishing);

            JSONObject sent = backend.sent(MODIFY);
            // Joining the three sent codes lets one check cover all of them, for example
            // "510000510100510107" for the second address.
            assertEquals(regions[i][1] + regions[i][2] + regions[i][3], sent.getString("pcode") + sent.getString("ccode") + sent.getString("acode"));
        }
    }
}
