/*
 * Decodes the first picked path with a power-of-two sample and waits for layout so the overlay has
 * set the Edge values. It then shows the picture scaled to cover the crop frame. On done, the
 * frame is mapped through the displayed rectangle into bitmap pixels and cut out. The cut is
 * written as a JPEG in the app's files folder and reported both by broadcast and as the result.
 */
package com.prilavia.daoxila.photocrop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.constants.ReceiverActionConstant;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.photocrop.cropoverlay.ImageCropOverlayView;
import com.prilavia.daoxila.photocrop.cropoverlay.edge.Edge;
import com.prilavia.daoxila.photoview.PhotoViewAttacherForCrop;
import com.prilavia.daoxila.photoview.PhotoViewForCrop;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Square crop of one picture, the first path of the "extra_string_array_list" extra. The picture
 * can be zoomed and moved under the crop frame; "done" saves the framed part as a JPEG, sends its
 * path in the ACTION_CROP_SUCCESS local broadcast (extra "path") and closes with RESULT_OK and the
 * same "path" extra. Cancel closes with RESULT_CANCELED.
 */
public class ImageCropActivity extends PrilaviaBaseActivity {

    public static final String EXTRA_PATHS = "extra_string_array_list";
    public static final String EXTRA_PATH = "path";
    /**
     * The longer side a picture is decoded down to.
     */
    private static final int IMAGE_MAX_SIZE = 1536;

    private PhotoViewForCrop cropPhoto;
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop);
        cropPhoto = findViewById(R.id.crop_photo);
        ImageCropOverlayView cropView = findViewById(R.id.crop_view);
        // Gives the photo view the crop frame as a Rect, read from Edge each time it is asked, so
        // it always matches the overlay's current layout.
        cropPhoto.addListener(new PhotoViewAttacherForCrop.IGetImageBounds() {
            @Override
            public Rect getImageBounds() {
                return new Rect((int) Edge.LEFT.getCoordinate(), (int) Edge.TOP.getCoordinate(),
                        (int) Edge.RIGHT.getCoordinate(), (int) Edge.BOTTOM.getCoordinate());
            }
        });
        // The overlay receives startMoving and stopMoving from the photo view, which show or hide
        // its guide lines.
        cropPhoto.addMovingListener(cropView);
        findViewById(R.id.crop_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        findViewById(R.id.crop_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveCrop();
            }
        });

        ArrayList<String> paths = getIntent().getStringArrayListExtra(EXTRA_PATHS);
        if (paths != null && !paths.isEmpty()) {
            bitmap = decode(paths.get(0));
        }
        // A missing extra, an empty list or an undecodable file all leave bitmap null; in that
        // case a toast is shown and the screen closes without setting a result.
        if (bitmap == null) {
            CommonToast.showToast(this, "图片已损坏,请重新选取");
            finish();
            return;
        }
        // The crop frame's size is known only after layout.
        cropView.post(new Runnable() {
            @Override
            public void run() {
                showPicture();
            }
        });
    }

    static Bitmap decode(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        decode(path, bounds);
        // With inJustDecodeBounds set, only the size is read. A file that can't be opened or
        // decoded leaves the size non-positive and gives null.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // The sample doubles while one more halving still leaves the longer side at or above 1536,
        // so the decoded side ends up below 3072. Example: for 4000x3000, 4000/2=2000 doubles the
        // sample to 2, then 4000/4=1000 stops the loop, so the picture decodes at 2000x1500.
        while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= IMAGE_MAX_SIZE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return decode(path, options);
    }

    private static Bitmap decode(String path, BitmapFactory.Options options) {
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Shows the picture at the smallest scale that covers the crop frame, centred on it.
     */
    private void showPicture() {
        cropPhoto.setImageDrawable(new BitmapDrawable(getResources(), bitmap));
        float cropWidth = Edge.getWidth();
        float cropHeight = Edge.getHeight();
        // The larger of the two ratios makes the picture cover the frame on both axes. Example:
        // with a 900x900 frame and a 2000x1500 picture, max(0.45, 0.6)=0.6 gives 1200x900.
        float scale = Math.max(cropWidth / bitmap.getWidth(), cropHeight / bitmap.getHeight());
        cropPhoto.setMinimumScale(scale);
        cropPhoto.setMediumScale(scale * 2);
        cropPhoto.setMaximumScale(scale * 3);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // Centres the picture on the frame: in that example the x offset is left plus
        // (900-1200)/2, so 150 points extend past each side.
        matrix.postTranslate(Edge.LEFT.getCoordinate() + (cropWidth - bitmap.getWidth() * scale) / 2,
                Edge.TOP.getCoordinate() + (cropHeight - bitmap.getHeight() * scale) / 2);
        cropPhoto.setDisplayMatrix(matrix);
    }

    /**
     * Maps the crop frame back into picture pixels through the displayed matrix and saves that
     * part.
     */
    private void saveCrop() {
        RectF shown = cropPhoto.getDisplayRect();
        if (shown == null || shown.width() <= 0 || shown.height() <= 0) {
            return;
        }
        // One ratio serves both axes because the scale is uniform. Example: a shown width of 1200
        // for a 2000-wide bitmap gives about 1.667 pixels per point; with the frame 150 points in
        // from shown.left, left becomes 250.
        float pixelsPerPoint = bitmap.getWidth() / shown.width();
        int left = Math.max(0, (int) ((Edge.LEFT.getCoordinate() - shown.left) * pixelsPerPoint));
        int top = Math.max(0, (int) ((Edge.TOP.getCoordinate() - shown.top) * pixelsPerPoint));
        // Capping at what remains past left and top keeps the rectangle inside the bitmap, as
        // createBitmap requires; in the example the width is min(1750, 1500)=1500.
        int width = Math.min(bitmap.getWidth() - left, (int) (Edge.getWidth() * pixelsPerPoint));
        int height = Math.min(bitmap.getHeight() - top, (int) (Edge.getHeight() * pixelsPerPoint));
        if (width <= 0 || height <= 0) {
            return;
        }
        try {
            Bitmap cropped = Bitmap.createBitmap(bitmap, left, top, width, height);
            // Uses external app storage when it is available, otherwise internal files; both are
            // folders belonging to this app.
            File dir = getExternalFilesDir("prilavia");
            if (dir == null) {
                dir = getFilesDir();
            }
            dir.mkdirs();
            File out = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
            FileOutputStream fos = new FileOutputStream(out);
            boolean saved = cropped.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.close();
            if (!saved) {
                CommonToast.showToast(this, "保存失败");
                return;
            }

            // The path is sent twice: as a local broadcast for receivers of ACTION_CROP_SUCCESS
            // and as the result extra for the caller.
            Intent broadcast = new Intent(ReceiverActionConstant.ACTION_CROP_SUCCESS);
            broadcast.putExtra(EXTRA_PATH, out.getAbsolutePath());
            LocalBroadcastManager.getInstance(this).sendBroadcast(broadcast);
            Intent result = new Intent();
            result.putExtra(EXTRA_PATH, out.getAbsolutePath());
            setResult(RESULT_OK, result);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
            CommonToast.showToast(this, "保存失败");
        }
    }
}
