package com.prilavia.daoxila.seller;

import android.app.Activity;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.detail.GalleryActivity;
import com.prilavia.daoxila.entity.detail.BannerEntity;
import com.prilavia.daoxila.v3.V3Router;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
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
            banner.type = url.endsWith("mp4") ? "1" : "0";
            banner.videoUrl = url.endsWith("mp4") ? url : null;
            banners.add(banner);
        }
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        V3Router.startGalleryActivity(caller, banners, 1);
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class,
                shadowOf(caller).getNextStartedActivity()).setup().get();
        assertTrue(Seller.shows(activity, "2/3"));
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Seller.shows(activity, "3/3"));
        ((ViewPager) activity.findViewById(R.id.view_pager)).setCurrentItem(0);
        assertTrue(Seller.shows(activity, "1/3"));
    }
}
