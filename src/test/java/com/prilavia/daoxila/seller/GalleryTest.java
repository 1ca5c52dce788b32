/*
 * Builds three banners, two pictures and then one video, routes the gallery open at index 1
 * through V3Router, and checks that the page counter follows the pager as it moves to the last
 * page and back to the first.
 */
package com.prilavia.daoxila.seller;

import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.Screens;
import com.prilavia.daoxila.activity.detail.GalleryActivity;
import com.prilavia.daoxila.entity.detail.BannerEntity;
import com.prilavia.daoxila.v3.V3Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The full-screen gallery of a seller's banners. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    @Test
    public void galleryOpensAtTheChosenBannerAndCountsPages() {
        ArrayList<BannerEntity> banners = new ArrayList<>();
        for (String url : new String[]{"https://img.example/a.jpg", "https://img.example/b.jpg", "https://img.example/c.mp4"}) {
            BannerEntity banner = new BannerEntity();
            banner.picUrl = url;
            // A URL ending in mp4 gives type "1" and sets the video URL to that same URL; the
            // other URLs get type "0" and no video URL.
            banner.type = url.endsWith("mp4") ? "1" : "0";
            banner.videoUrl = url.endsWith("mp4") ? url : null;
            banners.add(banner);
        }
        // The starting index is zero-based and the counter shows position plus one over the list
        // size, so index 1 of three banners reads "2/3".
        GalleryActivity activity = Screens.routed(GalleryActivity.class,
                caller -> V3Router.startGalleryActivity(caller, banners, 1));
        assertTrue(Screens.shows(activity, "2/3"));
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(2);
        // Runs the work posted to the main thread, so the page-change callback has updated the
        // counter before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Screens.shows(activity, "3/3"));
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(0);
        assertTrue(Screens.shows(activity, "1/3"));
    }
}
