/*
 * Runs the photo picker over a FakeMediaStore with native graphics, so decoded bitmaps have real
 * sizes. Each picker test seeds fake pictures in named folders and builds a PickConfig on the host
 * activity. openPicker launches PickPhotosActiviy from the start-for-result that build() recorded,
 * waits for the grid to fill, then lays it out so grid children exist. The crop test goes on to
 * ImageCropActivity, which writes a square file and announces its path by local broadcast. The
 * last test checks WeddingTextUtils.highlight on its own.
 */
package com.prilavia.daoxila.widgets;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.FakeMediaStore;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.Screens;
import com.prilavia.daoxila.TestBackend;
import com.prilavia.daoxila.constants.ReceiverActionConstant;
import com.prilavia.daoxila.photocrop.ImageCropActivity;
import com.prilavia.daoxila.photopick.PickConfig;
import com.prilavia.daoxila.photopick.PickPhotosActiviy;
import com.prilavia.daoxila.photopick.widget.ThumbHorizontalPhotoView;
import com.prilavia.daoxila.utils.WeddingTextUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The photo picker as PickConfig opens it, and the square crop it hands single picks to. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoPickerTest {
    private Activity host;

    @Before
    public void setUp() {
        // Read permission is granted before any picker starts, and the host activity is the one
        // PickConfig starts the picker from.
        Screens.grant(Manifest.permission.READ_EXTERNAL_STORAGE);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * The picker is built from the recorded start-for-result, and the request code is checked so
     * the host can match the result. The wait covers the media query finishing after setup().
     */
    private PickPhotosActiviy openPicker(PickConfig.Builder builder) {
        builder.build();
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(PickConfig.PICK_REQUEST_CODE, started.requestCode);
        PickPhotosActiviy picker = Robolectric.buildActivity(PickPhotosActiviy.class, started.intent).setup().get();
        RecyclerView grid = picker.findViewById(R.id.grid_view);
        TestBackend.idleUntil(() -> grid.getAdapter().getItemCount() > 0);
        Screens.layout(picker);
        return picker;
    }

    @Test
    public void multiPickReturnsTheChosenPicturesOnceEnoughArePicked() throws Exception {
        // Three 60x40 pictures, two in Camera and one in Screenshots; the returned paths are what
        // the result list is compared against.
        List<String> paths = FakeMediaStore.install(60, 40, "Camera", "Camera", "Screenshots");
        PickPhotosActiviy picker = openPicker(new PickConfig.Builder(host)
                .pickMode(PickConfig.MODE_MULTIP_PICK).maxPickSize(2));
        RecyclerView grid = picker.findViewById(R.id.grid_view);
        Button start = picker.findViewById(R.id.start);
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals("需要选择2张图片", ((TextView) picker.findViewById(R.id.add_pic_tip)).getText().toString());

        // A picture tapped twice must count once, so start stays disabled until a second,
        // different picture (cell 0) reaches the maximum of 2.
        grid.getChildAt(2).performClick();
        grid.getChildAt(2).performClick(); // the same picture counts once
        assertFalse(start.isEnabled());
        grid.getChildAt(0).performClick();
        assertTrue(start.isEnabled());
        assertEquals(2, ((RecyclerView) picker.findViewById(R.id.horizontal_view)).getAdapter().getItemCount());

        start.performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The result follows tap order, cell 2 then cell 0, not grid order.
        assertEquals(Arrays.asList(paths.get(2), paths.get(0)),
                shadowOf(picker).getResultIntent().getStringArrayListExtra("extra_string_array_list"));
    }

    @Test
    public void aQuickSecondTapOnAThumbnailsDeleteTakesNoOtherPicture() throws Exception {
        FakeMediaStore.install(60, 40, "Camera", "Camera", "Camera");
        PickPhotosActiviy picker = openPicker(new PickConfig.Builder(host).pickMode(PickConfig.MODE_MULTIP_PICK).maxPickSize(3));
        RecyclerView grid = picker.findViewById(R.id.grid_view);
        grid.getChildAt(0).performClick();
        grid.getChildAt(1).performClick();
        RecyclerView strip = picker.findViewById(R.id.horizontal_view);
        // Lays out again so the strip, filled by the two taps, has child views.
        Screens.layout(picker);

        TextView delete = ((ThumbHorizontalPhotoView) strip.getChildAt(0)).photo_delete;
        delete.performClick();
        // The second tap lands right after item 0 was removed; one item remaining shows that it
        // did not remove the picture that moved into that slot.
        delete.performClick();
        assertEquals(1, strip.getAdapter().getItemCount());
    }

    @Test
    public void albumListFiltersTheGridByFolder() throws Exception {
        FakeMediaStore.install(60, 40, "Camera", "Screenshots", "Camera");
        PickPhotosActiviy picker = openPicker(new PickConfig.Builder(host).pickMode(PickConfig.MODE_MULTIP_PICK));
        TextView category = picker.findViewById(R.id.btn_category);
        assertEquals("所有图片", category.getText().toString());

        category.performClick();
        android.widget.PopupWindow popup = Screens.popup();
        android.widget.ListView folders = (android.widget.ListView) popup.getContentView();
        assertEquals(3, folders.getAdapter().getCount()); // all, Camera, Screenshots
        // Position 1 is the Camera folder, after the all-pictures entry, so the grid narrows from
        // 3 to 2 pictures and the button shows the folder name.
        folders.performItemClick(null, 1, 1);

        assertEquals("Camera", category.getText().toString());
        assertEquals(2, ((RecyclerView) picker.findViewById(R.id.grid_view)).getAdapter().getItemCount());
        assertFalse(popup.isShowing());
    }

    @Test
    public void singlePickWithCropCutsASquareAndBroadcastsIt() throws Exception {
        // A single 400x300 picture, so a square cut from it can be no taller than 300.
        List<String> paths = FakeMediaStore.install(400, 300, "Camera");
        PickPhotosActiviy picker = openPicker(new PickConfig.Builder(host)
                .pickMode(PickConfig.MODE_SINGLE_PICK).cropImage(true));
        ((RecyclerView) picker.findViewById(R.id.grid_view)).getChildAt(0).performClick();
        // With cropImage(true) a single tap does not return at once; it starts ImageCropActivity
        // for result with the chosen path list.
        ShadowActivity.IntentForResult crop = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals(ImageCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(paths, crop.intent.getStringArrayListExtra("extra_string_array_list"));

        List<String> broadcast = new ArrayList<>();
        // The receiver is registered before the cropper starts so the success broadcast cannot be
        // missed.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcast.add(intent.getStringExtra("path"));
            }
        }, new IntentFilter(ReceiverActionConstant.ACTION_CROP_SUCCESS));
        ImageCropActivity cropper = Robolectric.buildActivity(ImageCropActivity.class, crop.intent).setup().get();
        // The crop view loads its image asynchronously, and tapping done before it appears would
        // have nothing to crop.
        TestBackend.idleUntil(() -> ((android.widget.ImageView) cropper.findViewById(R.id.crop_photo)).getDrawable() != null);
        cropper.findViewById(R.id.crop_done).performClick();

        assertTrue(cropper.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        TestBackend.idleUntil(() -> !broadcast.isEmpty()); // local broadcasts arrive through the main looper
        assertEquals(1, broadcast.size());
        Bitmap cropped;
        try (java.io.InputStream in = new java.io.FileInputStream(broadcast.get(0))) {
            cropped = BitmapFactory.decodeStream(in);
        }
        // The sides may differ by one pixel from rounding.
        assertTrue(Math.abs(cropped.getWidth() - cropped.getHeight()) <= 1);
        assertTrue(cropped.getHeight() <= 300);

        // Feeding the crop's OK result back to the picker must finish it, ending the single-pick
        // flow.
        shadowOf(picker).receiveResult(crop.intent, Activity.RESULT_OK, null);
        assertTrue(picker.isFinishing());
    }

    @Test
    public void aKeywordWithRegexCharactersIsHighlightedAsWritten() {
        // As a regular expression the "(" would open an unclosed group; the span from 3 to 6
        // covers the literal "(9折" after the two characters and the space.
        SpannableStringBuilder text = WeddingTextUtils.highlight("婚纱 (9折", "(9折");
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        assertEquals(3, text.getSpanStart(spans[0]));
        assertEquals(6, text.getSpanEnd(spans[0]));
    }
}
