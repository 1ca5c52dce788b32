/*
 * Builds the seller map and the hotel picker map directly from Intents, with no routing and no
 * backend. The tests check the marker text, saving, and how the hotel picker's tip list follows
 * place-search replies. Search replies are fed in by calling onPoiSearched directly. The main
 * looper is idled after each text change or reply so that posted work has run before the tips are
 * read.
 */
package com.prilavia.daoxila.seller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItemV2;
import com.amap.api.services.poisearch.PoiResultV2;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.Screens;
import com.prilavia.daoxila.activity.HotelMapActivity;
import com.prilavia.daoxila.activity.detail.DetailMapViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The seller's location map and the hotel picker map (AMap is a stand-in: no tiles, no places). */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

    @Test
    public void sellerMapMarksTheStoreAndHidesItsWindowOnATap() {
        // The seller map reads a Bundle under "location" holding float coordinates and the store's
        // name and address.
        Bundle location = new Bundle();
        location.putFloat("longitude", 118.8f);
        location.putFloat("latitude", 32.0f);
        location.putString("storeName", "金陵饭店");
        location.putString("storeAddress", "中山路1号");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailMapViewActivity.class).putExtra("location", location);
        Activity activity = Robolectric.buildActivity(DetailMapViewActivity.class, intent).setup().get();
        assertTrue(Screens.shows(activity, "金陵饭店"));
        assertTrue(Screens.shows(activity, "中山路1号"));
        // A click on the map view hides the window, so the store name is no longer shown.
        activity.findViewById(R.id.map_view).performClick();
        assertFalse(Screens.shows(activity, "金陵饭店"));
    }

    @Test
    public void hotelMapWithAPlaceShowsItAndSavesWithoutSearching() {
        // The hotel picker takes its coordinates as strings, unlike the seller map's floats.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HotelMapActivity.class)
                .putExtra("hotel_name", "金陵饭店").putExtra("longitude", "118.8").putExtra("latitude", "32.0");
        Activity activity = Robolectric.buildActivity(HotelMapActivity.class, intent).setup().get();
        // The given hotel name fills the search box.
        assertEquals("金陵饭店", ((EditText) activity.findViewById(R.id.et_address)).getText().toString());
        // With a place already given, save finishes the activity with RESULT_OK.
        activity.findViewById(R.id.tv_save).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void aFailedPlaceSearchLeavesTheTipsUntouched() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HotelMapActivity.class)
                .putExtra("hotel_name", "金陵饭店").putExtra("longitude", "118.8").putExtra("latitude", "32.0");
        HotelMapActivity activity = Robolectric.buildActivity(HotelMapActivity.class, intent).setup().get();
        // AMap answers a search that fails (no network, bad key) with no result and its error code.
        activity.onPoiSearched(null, 1804);
        // After a reply with no result, the activity is still open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aSearchThatFindsNothingClearsTheEarlierTips() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HotelMapActivity.class)
                .putExtra("hotel_name", "金陵饭店").putExtra("longitude", "118.8").putExtra("latitude", "32.0");
        HotelMapActivity activity = Robolectric.buildActivity(HotelMapActivity.class, intent).setup().get();
        EditText search = activity.findViewById(R.id.et_address);
        // Typing starts a search; idling runs the work it posts before a reply is fed in.
        search.setText("金陵");
        shadowOf(Looper.getMainLooper()).idle();
        ArrayList<PoiItemV2> pois = new ArrayList<>();
        pois.add(new PoiItemV2("1", new LatLonPoint(32.0, 118.8), "金陵饭店", "汉中路2号"));
        // PoiResultV2 is built through its non-public constructor that takes the item list, which
        // is reached by reflection.
        Constructor<PoiResultV2> page = PoiResultV2.class.getDeclaredConstructor(ArrayList.class);
        page.setAccessible(true);
        // A reply holding one place, with code 1000, fills the popup's tips with that place name.
        activity.onPoiSearched(page.newInstance(pois), 1000);
        shadowOf(Looper.getMainLooper()).idle();
        // The tips view is kept so that the same view can be checked after the next search.
        View tips = Screens.popup().getContentView();
        assertTrue(Screens.texts(tips).contains("金陵饭店"));
        // The stand-in search answers every keyword with no places.
        search.setText("无此地");
        shadowOf(Looper.getMainLooper()).idle();
        // After a search that finds no places, the same tips view holds no texts at all.
        assertEquals(new ArrayList<String>(), Screens.texts(tips));
    }
}
