/*
 * Follows a tap in a GuidePhotosGrid through to the gallery screen. The test fills a grid on a
 * bare activity with three image URLs, lays it out and taps the second cell. It then starts
 * PhotoGalleryActivity from the intent that the tap recorded. Finally it checks the pager's page
 * count, starting page and page view type.
 */
package com.prilavia.daoxila.widgets;

import android.app.Activity;
import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.Screens;
import com.prilavia.daoxila.v3.widget.GuidePhotosGrid;
import com.prilavia.daoxila.v3.widget.photoview.PhotoView;
import com.prilavia.daoxila.v3.widget.pick_album_component.PhotoGalleryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The zoomable photo pager, opened by tapping a picture of an answer's photo grid. */
@RunWith(RobolectricTestRunner.class)
public class PhotoGalleryTest {

    @Test
    public void opensAtTheTappedPictureWithAZoomablePagePerPicture() {
        Activity answer = Robolectric.buildActivity(Activity.class).setup().get();
        GuidePhotosGrid grid = new GuidePhotosGrid(answer);
        answer.setContentView(grid);
        grid.enableClickToViewDetailPhoto(answer);
        grid.setData(new ArrayList<>(Arrays.asList(
                "https://img.example/a.jpg", "https://img.example/b.jpg", "https://img.example/c.jpg")));
        // The grid's child cells exist only after layout, so the click on the next line needs
        // this.
        Screens.layout(answer);
        grid.getChildAt(1).performClick();

        Intent started = shadowOf(answer).getNextStartedActivity();
        PhotoGalleryActivity gallery = Robolectric.buildActivity(PhotoGalleryActivity.class, started).setup().get();
        ViewPager pager = gallery.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        // Tapping child 1 opens the pager at index 1, so the started intent carries the tapped
        // position as well as all three URLs.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(pager.getChildAt(0) instanceof PhotoView);
    }
}
