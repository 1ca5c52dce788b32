/*
 * Both tests open WeddingOptimalMerchant for category 1 with one canned seller, choose 离我最近 from
 * the sort popup and wait for the 定位失败，请重试！ toast. The first grants location, storage and
 * phone-state permissions and sets a last known network location of 39.9, 116.4. The second grants
 * only the two location permissions and sets AppInfo's coordinates to 0. Both expect the same
 * toast, so the sort reaches its locating step with either set of permissions.
 */
package com.prilavia.daoxila.seller;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ListView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.Screens;
import com.prilavia.daoxila.TestBackend;
import com.prilavia.daoxila.activity.weddings.WeddingOptimalMerchant;
import com.prilavia.daoxila.entity.AppInfo;
import com.prilavia.daoxila.utils.SpUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.prilavia.daoxila.TestBackend.ok;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Sorting a seller list by distance outside the all-sellers screen (the screening bar's locating). */
@RunWith(RobolectricTestRunner.class)
public class DistanceSortTest {
    static final String OPTIMAL = "https://app.weddingplanner.example/outer/search/search";

    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void nearestOnTheOptimalSellersLocatesToItsEnd() {
        SpUtil.getInstance().saveCityName("北京").apply();
        Screens.grant(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // Even with this network location known, the test expects the locate-failed toast after
        // choosing the nearest sort.
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(39.9);
        here.setLongitude(116.4);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
        backend.json(OPTIMAL, ok("{\"list\":[{\"sid\":\"s5\",\"sname\":\"蓝调影像\",\"cid\":\"1\"}]}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeddingOptimalMerchant.class).putExtra("CID", "1");
        WeddingOptimalMerchant activity = Robolectric.buildActivity(WeddingOptimalMerchant.class, intent).setup().get();
        // Waits until the seller's name is on screen, so the sort bar is only tapped once the list
        // has loaded.
        Screens.await(activity, "蓝调影像");

        Screens.tap(activity.findViewById(R.id.layout_sort));
        ListView sorts = Screens.popup().getContentView().findViewById(R.id.listview_in_popup);
        // 离我最近 is the fourth option, position 3, which both tests click.
        assertEquals("离我最近", sorts.getItemAtPosition(3));
        // A null view is passed, with position 3 and id 3.
        sorts.performItemClick(null, 3, 3);
        TestBackend.idleUntil(() -> "定位失败，请重试！".equals(Screens.toast()));
    }

    @Test
    public void nearestNeedsOnlyTheLocationPermissions() {
        Screens.grant(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // With only the location permissions granted and AppInfo's coordinates at 0, choosing the
        // nearest sort must still end in the locate-failed toast rather than stopping to ask for
        // further permissions.
        AppInfo.getInstace().setLatitude(0);
        AppInfo.getInstace().setLongitude(0);
        backend.json(OPTIMAL, ok("{\"list\":[{\"sid\":\"s5\",\"sname\":\"蓝调影像\",\"cid\":\"1\"}]}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeddingOptimalMerchant.class).putExtra("CID", "1");
        WeddingOptimalMerchant activity = Robolectric.buildActivity(WeddingOptimalMerchant.class, intent).setup().get();
        Screens.await(activity, "蓝调影像");

        Screens.tap(activity.findViewById(R.id.layout_sort));
        ((ListView) Screens.popup().getContentView().findViewById(R.id.listview_in_popup)).performItemClick(null, 3, 3);
        TestBackend.idleUntil(() -> "定位失败，请重试！".equals(Screens.toast()));
    }
}
