/*
 * Tests the album pickers started through the Album builder: multi-check, single-check,
 * multi-check with crop, and camera. Before each test FakeMediaStore installs two 40 by 40
 * pictures in a Camera folder, and the storage and camera permissions are granted. Most tests
 * start a picker through Screens.routed with a caller lambda, tap the grid, and read what the
 * onResult callback stored in an AtomicReference. The crop test builds its caller by hand to check
 * the request code, and the camera tests register an app for the capture intent.
 */
package com.prilavia.daoxila.guides;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.FakeMediaStore;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.Screens;
import com.prilavia.daoxila.TestBackend;
import com.prilavia.daoxila.v3.activity.guide.CameraActivity;
import com.prilavia.daoxila.v3.activity.guide.MultiCheckAlbumActivity;
import com.prilavia.daoxila.v3.activity.guide.SingleCheckAlbumActivity;
import com.prilavia.daoxila.v3.activity.guide.common.MultiCheckCropAlbumActivity;
import com.prilavia.daoxila.v3.album.Album;
import com.prilavia.daoxila.v3.album.media.AlbumFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pickers: several pictures, one picture, pictures cut to a square, and the camera. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {
    /** The device's pictures, newest first. */
    private List<String> photos;

    @Before
    public void twoPhotosAndPermissions() throws Exception {
        // The paths come back newest first, so photos index 0 matches the first cell in the grid.
        photos = FakeMediaStore.install(40, 40, "Camera", "Camera");
        Screens.grant(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA);
    }

    private static void check(Activity picker, int index) {
        RecyclerView grid = picker.findViewById(R.id.grid);
        // Cells are bound after setup, so the test waits until the grid holds more children than
        // index before tapping that cell's checkbox.
        TestBackend.idleUntil(() -> grid.getChildCount() > index);
        grid.getChildAt(index).findViewById(R.id.checkbox).performClick();
    }

    @Test
    public void multiplePickerReturnsTheCheckedPhotosAndSinglePickerTheTappedOne() {
        AtomicReference<ArrayList<AlbumFile>> picked = new AtomicReference<>();
        MultiCheckAlbumActivity multiple = Screens.routed(MultiCheckAlbumActivity.class,
                caller -> Album.image(caller).multipleCheck().checkLimit(3).onResult(picked::set).start());
        check(multiple, 0);
        // tv_right_txt is the finish action, which hands the checked files to onResult and closes
        // the picker.
        multiple.findViewById(R.id.tv_right_txt).performClick();
        assertEquals(photos.get(0), picked.get().get(0).getPath());
        assertTrue(multiple.isFinishing());

        AtomicReference<AlbumFile> one = new AtomicReference<>();
        SingleCheckAlbumActivity single = Screens.routed(SingleCheckAlbumActivity.class,
                caller -> Album.image(caller).singleCheck().onResult(one::set).start());
        RecyclerView grid = single.findViewById(R.id.grid);
        TestBackend.idleUntil(() -> grid.getChildCount() > 0);
        // The single picker returns on a tap on the cell itself, with no checkbox or finish step.
        grid.getChildAt(0).performClick();
        assertEquals(photos.get(0), one.get().getPath());
        assertTrue(single.isFinishing());
    }

    @Test
    public void multiplePickerKeepsTheFilesCheckedBeforeAndAddsNewOnes() {
        AlbumFile before = new AlbumFile();
        before.setPath(photos.get(1));
        AtomicReference<ArrayList<AlbumFile>> picked = new AtomicReference<>();
        MultiCheckAlbumActivity multiple = Screens.routed(MultiCheckAlbumActivity.class,
                caller -> Album.image(caller).multipleCheck().checkLimit(3)
                        .checkedFiles(new ArrayList<>(Collections.singletonList(before))).onResult(picked::set).start());
        check(multiple, 0);
        // One file checked before plus one just checked makes 2 of the limit of 3.
        assertTrue(Screens.shows(multiple, "完成(2/3)"));
        multiple.findViewById(R.id.tv_right_txt).performClick();
        assertEquals(2, picked.get().size());
        assertEquals(photos.get(1), picked.get().get(0).getPath());
        // The file checked before keeps first place, and the new one follows it.
        assertEquals(photos.get(0), picked.get().get(1).getPath());
    }

    @Test
    public void cropPickerReturnsTheCutPhoto() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicReference<ArrayList<AlbumFile>> picked = new AtomicReference<>();
        Album.image(caller).multipleCropCheck().checkLimit(9).onResult(picked::set).start();
        ShadowActivity.IntentForResult start = shadowOf(caller).getNextStartedActivityForResult();
        // The crop picker is started for a result under Album.REQUEST_CODE_PUBLISH, and that
        // intent is then used to build it.
        assertEquals(Album.REQUEST_CODE_PUBLISH, start.requestCode);
        MultiCheckCropAlbumActivity crop = Robolectric.buildActivity(MultiCheckCropAlbumActivity.class, start.intent).setup().get();
        // the second photo, so that it is laid out in the crop view after the screen
        check(crop, 1);
        assertTrue(Screens.shows(crop, "完成(1/9)"));
        // the picture is placed in the crop view once it is read
        TestBackend.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        crop.findViewById(R.id.toolbar_extra).performClick();
        TestBackend.idleUntil(() -> picked.get() != null);
        // The cut picture is written to a file whose path getCropPath returns.
        assertTrue(new File(picked.get().get(0).getCropPath()).exists());
    }

    @Test
    public void cameraReturnsThePhotoItTook() {
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        // Registering an app for the capture intent gives the camera screen something to resolve
        // and start.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(capture, camera);
        // the public Pictures folder lies in external storage, as on a device
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getParentFile().toPath());
        AtomicReference<String> taken = new AtomicReference<>();
        CameraActivity activity = Screens.routed(CameraActivity.class,
                caller -> Album.camera(caller).image().onResult(taken::set).start());
        ShadowActivity.IntentForResult shot = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // Feeding RESULT_OK back plays the camera app's reply; the path passed on ends in .jpg.
        shadowOf(activity).receiveResult(shot.intent, Activity.RESULT_OK, null);
        assertTrue(taken.get().endsWith(".jpg"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void cameraEndsWhenThereIsNoStorageForThePhoto() {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNKNOWN);
        // An unknown storage state and a directory that does not exist leave no place for the
        // photo, and the screen finishes.
        ShadowEnvironment.setExternalStorageDirectory(new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone/sdcard").toPath());
        CameraActivity activity = Screens.routed(CameraActivity.class, caller -> Album.camera(caller).image().start());
        assertTrue(activity.isFinishing());
    }
}
