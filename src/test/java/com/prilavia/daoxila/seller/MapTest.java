package com.prilavia.daoxila.seller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.Screens;
import com.prilavia.daoxila.activity.HotelMapActivity;
import com.prilavia.daoxila.activity.detail.DetailMapViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The seller's location map and the hotel picker map (AMap is a stand-in: no tiles, no places). */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

    @Test
    public void sellerMapMarksTheStoreAndHidesItsWindowOnATap() {
        Bundle location = new Bundle();
        location.putFloat("longitude", 118.8f);
        location.putFloat("latitude", 32.0f);
        location.putString("storeName", "金陵饭店");
        location.putString("storeAddress", "中山路1号");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailMapViewActivity.class).putExtra("location", location);
        Activity activity = Robolectric.buildActivity(DetailMapViewActivity.class, intent).setup().get();
        assertTrue(Screens.shows(activity, "金陵饭店"));
        assertTrue(Screens.shows(activity, "中山路1号"));
        activity.findViewById(R.id.map_view).performClick();
        assertFalse(Screens.shows(activity, "金陵饭店"));
    }

    @Test
    public void hotelMapWithAPlaceShowsItAndSavesWithoutSearching() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HotelMapActivity.class)
                .putExtra("hotel_name", "金陵饭店").putExtra("longitude", "118.8").putExtra("latitude", "32.0");
        Activity activity = Robolectric.buildActivity(HotelMapActivity.class, intent).setup().get();
        assertEquals("金陵饭店", ((EditText) activity.findViewById(R.id.et_address)).getText().toString());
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
        assertFalse(activity.isFinishing());
    }
}
