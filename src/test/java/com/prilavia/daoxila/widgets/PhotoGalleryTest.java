package com.prilavia.daoxila.widgets;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.v3.widget.photoview.PhotoView;
import com.prilavia.daoxila.v3.widget.pick_album_component.PhotoGalleryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The zoomable photo pager, opened the way a comment's pictures open it. */
@RunWith(RobolectricTestRunner.class)
public class PhotoGalleryTest {

    @Test
    public void opensAtTheTappedPictureWithAZoomablePagePerPicture() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoGalleryActivity.class);
        intent.putExtra("cur_index_key", 1);
        intent.putExtra("paths_array_key", (Serializable) new ArrayList<>(Arrays.asList(
                "https://img.example/a.jpg", "https://img.example/b.jpg", "https://img.example/c.jpg")));
        PhotoGalleryActivity activity = Robolectric.buildActivity(PhotoGalleryActivity.class, intent).setup().get();

        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        assertTrue(pager.getChildAt(0) instanceof PhotoView);
    }
}
