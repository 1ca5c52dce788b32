/*
 * Lets the user pick images from the device album in a grid, pan and zoom each one under a fixed
 * crop frame, then saves the crops and either hands them back or publishes them. Media loading
 * starts from onResume once read permission is granted, and the loaded folders feed the grid
 * adapter. Each grid tap decodes a downscaled bitmap on a worker thread and shows it in the crop
 * view, after saving the pan and zoom matrices of the image it replaces onto its AlbumFile. On the
 * done button, every checked file is decoded again, cropped with its stored matrices and written
 * as JPEG. Without publish JSON the list goes to the static resultAction; with it, the crops are
 * compressed, uploaded one by one, and their URLs are sent with the article.
 */
package com.prilavia.daoxila.v3.activity.guide.common;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.PrilaviaApplication;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.adapter.guide.MultiCheckGridAdapter;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.guide.UploadImageResult;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.photocrop.Utils;
import com.prilavia.daoxila.photocrop.cropoverlay.ImageCropOverlayView;
import com.prilavia.daoxila.photocrop.cropoverlay.edge.Edge;
import com.prilavia.daoxila.photoview.PhotoViewAttacherForCrop;
import com.prilavia.daoxila.photoview.PhotoViewForCrop;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.SpmUtils;
import com.prilavia.daoxila.v3.ImageCompresser;
import com.prilavia.daoxila.v3.album.core.Action;
import com.prilavia.daoxila.v3.album.media.AlbumFile;
import com.prilavia.daoxila.v3.album.media.AlbumFolder;
import com.prilavia.daoxila.v3.album.service.MediaReadTask;
import com.prilavia.daoxila.v3.album.service.MediaReader;
import com.prilavia.daoxila.v3.album.type.CheckMode;
import com.prilavia.daoxila.v3.album.type.MediaType;
import com.prilavia.daoxila.v3.widget.RatioRelativeLayout;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MultiCheckCropAlbumActivity extends PrilaviaBaseActivity implements View.OnClickListener, MediaReadTask.Callback {

    public final String TAG = getClass().getSimpleName();

    /**
     * Bound on the longer side used to pick a power-of-two inSampleSize in getBitmap; the decoded
     * bitmap is then resized again so that its shorter side is 1080.
     */
    private final int IMAGE_MAX_SIZE = 1536;
    /**
     * The checked-list index goes between prefix and postfix, so the first crop is written as
     * crop_save_path_0.jpg and each save overwrites the files of the previous one.
     */
    public static final String SAVE_PATH_PREFIX = "crop_save_path_";
    public static final String SAVE_PATH_POSTFIX = ".jpg";
    public static final String ERROR_MSG = "error_msg";
    public static final String ERROR = "error";
    /**
     * Compression format.
     */
    private final Bitmap.CompressFormat mOutputFormat = Bitmap.CompressFormat.JPEG;

    /**
     * Static receiver for the checked list when no publish JSON was passed; finish() clears it, so
     * it only holds a receiver while this activity is open.
     */
    public static Action<ArrayList<AlbumFile>> resultAction;

    private ContentResolver mContentResolver;
    /**
     * Overwritten by the launching intent extras; it sets both the grid span count and the cell
     * size.
     */
    private int column = 3;
    /**
     * Read from the extras with getInt, so it is 0 when the key is absent, and then
     * onAttemptToCheck refuses every check.
     */
    private int mLimitCount = 0;
    private PhotoViewForCrop cropPhoto;
    private ImageCropOverlayView cropView;
    private RatioRelativeLayout cropWrapper;
    private ArrayList<AlbumFolder> mAlbumFolders;
    private CheckMode checkMode;
    private MediaType mediaType;
    /**
     * Starts at -1 so the first showFilesInFolder call always passes its index comparison and
     * loads a folder.
     */
    private int currentFolderIndex = -1;
    /**
     * Index of the file shown in the crop view within the current folder's list, not within the
     * checked list.
     */
    private int mCurrentPosition = 0;
    private int mOldPosition = 0;
    private AlbumFolder albumFolder;
    private float ratio = 1;//裁剪比例

    // 存储权限请求码
    private final int REQUEST_EXTERNAL_STORAGE_PERMISSION_CODE = 1;

    private RecyclerView grid;
    private TextView doneText;
    private MultiCheckGridAdapter adapter;
    private ArrayList<AlbumFile> mCheckedList;
    /**
     * Publish payload from the extras; when empty the activity only returns crops, otherwise the
     * done button uploads and publishes.
     */
    private String jsonString;
    /**
     * Scale at which the image just covers the crop frame, computed in init for each image.
     */
    private float minScale = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_check_crop_album);
        initializeArgument();
        initView();
    }

    /**
     * The extras bundle must carry both enum names, because valueOf throws on a null or unknown
     * string.
     */
    private void initializeArgument() {
        Bundle bundle = getIntent().getExtras();
        column = bundle.getInt("column_count");
        mLimitCount = bundle.getInt("check_count_limit");
        mediaType = MediaType.valueOf(bundle.getString("album_media_type"));
        checkMode = CheckMode.valueOf(bundle.getString("album_check_mode"));
        ratio = bundle.getFloat("crop_ratio");
        jsonString = bundle.getString("publish_json");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Media is read again on every resume once permission is held. If it is missing and the
        // system wants a rationale shown, nothing is requested here, and the grid stays empty.
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED){
            if(!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)){
                // The write permission is requested alongside read, but only the first grant
                // result (read) is checked in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_EXTERNAL_STORAGE_PERMISSION_CODE);
            }
        }else{
            MediaReader reader = new MediaReader(this);
            new MediaReadTask(mediaType, reader, mCheckedList, this).execute();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_EXTERNAL_STORAGE_PERMISSION_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    MediaReader reader = new MediaReader(this);
                    new MediaReadTask(mediaType, reader, mCheckedList, this).execute();
                } else {
                    // A denial shows a dialog whose only button closes the activity, because the
                    // album cannot work without read access.
                    new AlertDialog.Builder(this)
                            .setMessage("需要授权才能使用相册功能")
                            .setTitle("获取权限失败")
                            .setPositiveButton("确定", (dialog, which) -> finish())
                            .show();
                }
                break;
        }
    }

    @Override
    public void onMediaReadCallback(ArrayList<AlbumFolder> albumFolders, ArrayList<AlbumFile> checkedList) {
        // Only the two supported check modes are accepted; any other value is a configuration
        // error and fails fast.
        switch (checkMode) {
            case MODE_SINGLE:
            case MODE_MULTIPLE: {
                this.mAlbumFolders = albumFolders;
                this.mCheckedList = checkedList;
                notifyDoneText();
                // Folder 0 is opened first, as long as it has any files; mAlbumFolders must not be
                // empty here.
                if (!mAlbumFolders.get(0).getAlbumFiles().isEmpty())
                    showFilesInFolder(0);
                break;
            }
            default:
                throw new AssertionError("CheckMode must be configed!");
        }
    }

    private void showFilesInFolder(int folderIndex) {
        // Re-selecting the folder already shown does nothing, so the grid keeps its scroll
        // position and the crop view keeps its image.
        if (currentFolderIndex != folderIndex) {
            albumFolder = mAlbumFolders.get(folderIndex);
            adapter.setData(albumFolder.getAlbumFiles());
            adapter.notifyDataSetChanged();
            grid.scrollToPosition(0);
            currentFolderIndex = folderIndex;
            // The folder's first file is loaded for cropping, while mCurrentPosition keeps its
            // previous value rather than being reset to 0.
            proceedToCrop(albumFolder.getAlbumFiles().get(0));
        }
    }

    private void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
        TextView title = findViewById(R.id.toolbar_title);
        title.setText("照片");
        findViewById(R.id.toolbar_extra).setVisibility(View.VISIBLE);

        doneText = findViewById(R.id.toolbar_extra);
        doneText.setOnClickListener(this);
        notifyDoneText();

        initGrid();

        mContentResolver = getContentResolver();
        cropPhoto = findViewById(R.id.crop_photo);
        cropView = findViewById(R.id.crop_view);
        cropWrapper = findViewById(R.id.crop_wrapper);
        // With the default ratio of 1 the wrapper keeps its layout shape; any other ratio reshapes
        // the crop area, and the photo view is asked to lay out again.
        if (ratio != 1) {
            cropWrapper.setRatio(ratio);
            cropPhoto.requestLayout();
        }
        cropPhoto.addListener(new PhotoViewAttacherForCrop.IGetImageBounds() {
            @Override
            public Rect getImageBounds() {
                // The crop frame edges are given to the photo view as the image bounds, so
                // dragging and zooming are limited relative to the crop rectangle, not to the
                // view.
                return new Rect((int) Edge.LEFT.getCoordinate(), (int) Edge.TOP.getCoordinate(),
                        (int) Edge.RIGHT.getCoordinate(), (int) Edge.BOTTOM.getCoordinate());
            }
        });
        // The overlay is registered to hear when the photo moves, linking the two views.
        cropPhoto.addMovingListener(cropView);
    }

    private void initGrid() {
        // Square cells, one column's share of screen width; for example a 1080 px screen with 3
        // columns gives 360 px cells.
        int size = CommonUtils.getScreenWidth(this) / column;
        grid = findViewById(R.id.grid);
        adapter = new MultiCheckGridAdapter(this);
        adapter.setImageSize(size, size);
        adapter.setCheckType(1);
        adapter.setMaskBackgroundResId(R.drawable.multi_crop_item_background);
        grid.setLayoutManager(new GridLayoutManager(this, column));
        grid.setAdapter(adapter);
        adapter.setOnItemClickListener(new MultiCheckGridAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                preProcessCrop(position);
            }

            //attempt to check
            @Override
            public boolean onAttemptToCheck(ArrayList<AlbumFile> checkedList, AlbumFile image, int position) {
                // The size is checked before the new item is added, so with a limit of 9 the tenth
                // check is refused with a toast and the adapter is told not to check it.
                if (checkedList.size() >= mLimitCount) {
                    CommonToast.showToast(MultiCheckCropAlbumActivity.this, "最多可选" + mLimitCount + "张图哦~");
                    return false;
                } else {
                    // A successful check also brings the image into the crop view, so every image
                    // the user checks has been shown and got matrices stored before the done
                    // button is used.
                    preProcessCrop(position);
                    return true;
                }
            }

            @Override
            public boolean onAttemptToUnCheck(ArrayList<AlbumFile> checkedList, AlbumFile image, int position) {
                // Unchecking is always allowed and does not change the image shown for cropping.
                return true;
            }

            @Override
            public void checkedListResult(ArrayList<AlbumFile> checkedList) {
                // The adapter's list replaces the activity's reference, and the done button label
                // is refreshed from it.
                mCheckedList = checkedList;
                notifyDoneText();
            }
        });
    }

    private void preProcessCrop(int position) {
        // Tapping the image already shown does nothing; otherwise the outgoing image's matrices
        // are saved first so its pan and zoom can be restored and used for cropping later.
        if (mCurrentPosition != position) {
            mOldPosition = mCurrentPosition;
            saveMatrix(mOldPosition);
            mCurrentPosition = position;
            proceedToCrop(albumFolder.getAlbumFiles().get(mCurrentPosition));
        }
    }

    private void saveMatrix(int position) {
        // Both matrices are needed: the base matrix fits the bitmap to the view and the
        // supplementary one holds the user's pan and zoom, and saveCropImages combines them.
        albumFolder.getAlbumFiles().get(position).setSuppMatrix(cropPhoto.getSuppMatrix());
        albumFolder.getAlbumFiles().get(position).setBaseMatrix(cropPhoto.getBaseMatrix());
    }

    private void notifyDoneText() {

        // In return-only mode the label shows a count such as 2/9; in publish mode it keeps the
        // publish label, and only its enabled state follows the selection.
        if(TextUtils.isEmpty(jsonString)){
            if (mCheckedList != null && mCheckedList.size() > 0) {
                doneText.setEnabled(true);
                doneText.setText("完成("+mCheckedList.size()+"/"+mLimitCount+")");
            } else {
                doneText.setEnabled(false);
                doneText.setText("完成");
            }
        }else{

            if(mCheckedList != null && mCheckedList.size() > 0){
                doneText.setEnabled(true);
                doneText.setText("发布");
            }else{
                doneText.setEnabled(false);
                doneText.setText("发布");
            }
        }
    }

    private void callbackResult() {
        // The checked list is passed to the receiver as is, with crop paths already set by
        // saveCropImages.
        if (resultAction != null)
            resultAction.onAction(mCheckedList);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.toolbar_extra) {
            // The image on screen is only saved when the user moves to another, so its current
            // matrices are stored here before cropping starts.
            saveMatrix(mCurrentPosition);
            SpmUtils.spmSynThreadForJson(this,"26.518.2307.7036.16399");
            showLoadingDialog("发布中…",false);

            saveCropImages(new Runnable() {
                @Override
                public void run() {
                    // If any checked file ends with no crop path, the whole operation is reported
                    // as failed and the activity stays open for another try.
                    if(isSaveSuccess()){
                        if(TextUtils.isEmpty(jsonString)){
                            callbackResult();
                            finish();
                        }else{
                            processPublish();
                        }
                    }else{
                        dismissLoadingDialog();
                        CommonToast.showToast(MultiCheckCropAlbumActivity.this,"裁剪失败，请重试！");
                    }
                }
            });
        }
    }

    private boolean isSaveSuccess(){
        // Success needs a non-empty crop path on every checked file; an empty list counts as
        // success.
        for(int i = 0; i < mCheckedList.size(); i++){
            if(TextUtils.isEmpty(mCheckedList.get(i).getCropPath()))
                return false;
        }
        return true;
    }


    @Override
    public void finish() {
        // Dropping the static receiver lets the caller's callback object be released once this
        // activity closes.
        resultAction = null;
        super.finish();
    }

    private void proceedToCrop(AlbumFile albumFile) {
        // The loading dialog shown here is closed in init on the UI thread, whether or not the
        // bitmap was decoded.
        if (albumFolder.getAlbumFiles().size() > 0) {
            showLoadingDialog("",false);
            PrilaviaApplication.getCachedThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    // Decoding and scaling run on the shared thread pool; only the view update
                    // goes back to the UI thread.
                    final Bitmap bmp = getBitmap(Utils.getImageUri(albumFile.getPath()));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            init(bmp, albumFile);
                        }
                    });
                }
            });

        }
    }

    /**
     * Decodes in two passes: a bounds-only pass to read the size, then a real decode with a
     * subsampling factor, then an exact resize. For a 4000x3000 photo, log(1536/4000)/log(0.5) is
     * about 1.38, which rounds to 1, so scale is 2 and the decode gives 2000x1500; since that
     * exceeds 1080, it is scaled by 1080/1500 = 0.72 to 1440x1080. Any exception, including a null
     * stream, returns null.
     */
    private Bitmap getBitmap(Uri uri) {
        try {
            InputStream in = mContentResolver.openInputStream(uri);
            // Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(in, null, o);
            // The stream is closed and reopened because the bounds pass consumed it.
            in.close();

            int scale = 1;
            if (o.outHeight > IMAGE_MAX_SIZE || o.outWidth > IMAGE_MAX_SIZE) {
                scale = (int) Math.pow(2,
                        (int) Math.round(Math.log(IMAGE_MAX_SIZE / (float) Math.max(o.outHeight, o.outWidth)) / Math.log(0.5)));
            }

            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            in = mContentResolver.openInputStream(uri);
            Bitmap b = BitmapFactory.decodeStream(in, null, o2);
            in.close();
            // Resizing uses the shorter side, so the result has its shorter side at exactly 1080
            // and the longer side keeps the aspect ratio.
            if (b.getWidth() > 1080 || b.getHeight() > 1080) {
                Matrix m = new Matrix();
                float scaleSize = (float) 1080 / (float) Math.min(b.getWidth(), b.getHeight());
                m.setScale(scaleSize, scaleSize);
                b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), m, true);
            }

            // Rotation happens after scaling, so the EXIF turn is applied to the smaller bitmap;
            // this means width and height may swap in the bitmap that is returned.
            return fixOrientationBugOfProcessedBitmap(b, uri);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private Bitmap fixOrientationBugOfProcessedBitmap(Bitmap bitmap, Uri pictureUri) {
        try {
            // Orientation is read from the EXIF data of the file at the URI's path; no rotation
            // returns the bitmap unchanged, and an exception returns null.
            if (MultiCheckCropAlbumActivity.getCameraPhotoOrientation(Uri.parse(pictureUri.getPath())) == 0)
                return bitmap;


            Matrix matrix = new Matrix();
            matrix.postRotate(getCameraPhotoOrientation(Uri.parse(pictureUri.getPath())));
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private void saveCropImages(final Runnable finishRunnable) {
        PrilaviaApplication.getCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // Old crop paths are cleared first, so a file that fails this run cannot count as
                // saved in isSaveSuccess because of an earlier run.
                for(int i = 0; i < mCheckedList.size(); i++){
                    mCheckedList.get(i).setCropPath(null);
                }
                try{
                    for(int i = 0; i < mCheckedList.size(); i++){
                        AlbumFile albumFile = mCheckedList.get(i);
                        // The image is decoded again with the same getBitmap sizing and rotation
                        // as the preview, so the stored matrices match this bitmap's dimensions.
                        Bitmap bmp = getBitmap(Uri.fromFile(new File(albumFile.getPath())));
                        if(bmp == null){
                            continue;
                        }
                        Matrix matrix = new Matrix();
                        // Base then supplementary matrix gives the full bitmap-to-view transform;
                        // mapping the bitmap's bounds through it yields where the image sits on
                        // screen.
                        matrix.set(albumFile.getBaseMatrix());
                        matrix.postConcat(albumFile.getSuppMatrix());
                        RectF rect = new RectF();
                        rect.set(0, 0, bmp.getWidth(), bmp.getHeight());
                        matrix.mapRect(rect);
                        // These ratios turn screen pixels back into bitmap pixels. For example, a
                        // 1440 px wide bitmap shown 720 px wide gives 2, so a crop left edge 150
                        // px right of the image's left maps to bitmap x 300.
                        float ratioWidth = bmp.getWidth() / rect.width();
                        float ratioHeight = bmp.getHeight() / rect.height();
                        int cropLeft = (int) ((Edge.LEFT.getCoordinate() - rect.left) * ratioWidth);//裁剪左边距
                        int cropTop = (int) ((Edge.TOP.getCoordinate() - rect.top) * ratioHeight);//裁剪上边距
                        int cropWidth = (int) (Edge.getWidth() * ratioWidth);
                        int cropHeight = (int) (Edge.getHeight() * ratioHeight);
                        File dir = getExternalFilesDir("prilavia");
                        File croppedImage = new File(dir,  SAVE_PATH_PREFIX + i + SAVE_PATH_POSTFIX);
                        // The frame must lie inside the mapped image, which the bounds listener on
                        // the photo view keeps to; otherwise createBitmap throws, the remaining
                        // files keep null paths, and the save is reported as failed.
                        Bitmap cropped = Bitmap.createBitmap(bmp, cropLeft, cropTop, cropWidth, cropHeight);
                        FileOutputStream fos = new FileOutputStream(croppedImage);
                        // Compress the image
                        boolean saved = cropped.compress(mOutputFormat, 90, fos);
                        // A compress failure leaves the path null, which isSaveSuccess then
                        // reports as failure.
                        albumFile.setCropPath(saved ? Uri.fromFile(croppedImage).getPath() : null);
                        fos.close();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                // The finish callback is posted to the UI thread even after an exception, so the
                // loading dialog is always closed or replaced.
                runOnUiThread(finishRunnable);
            }
        });
    }

    /**
     * Maps the EXIF orientation tag to clockwise degrees; mirrored or transposed orientations, a
     * missing tag and read errors all give 0.
     */
    public static int getCameraPhotoOrientation(Uri pictureUri) {
        int rotate = 0;
        try {


            int orientation;
            ExifInterface exif = new ExifInterface(pictureUri.getPath());
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotate = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotate = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotate = 270;
                    break;
                case ExifInterface.ORIENTATION_NORMAL:
                    rotate = 0;
                    break;
                default:
                    rotate = 0;
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rotate;
    }


    /**
     * Needs the crop overlay already laid out, because the Edge coordinates give the frame size
     * used for the initial scale.
     */
    private void init(final Bitmap bitmap, AlbumFile albumFile) {
        if (bitmap == null) {
            CommonToast.showToast(this, "图片已损坏,请重新选取");
        } else {
            Drawable d = new BitmapDrawable(getResources(), bitmap);
            //crop photo
            int imageHeight = d.getIntrinsicHeight();
            int imageWidth = d.getIntrinsicWidth();
            cropPhoto.setImageDrawable(d);
            float cropWidth = Edge.getWidth();
            float cropHeight = Edge.getHeight();
            float initialScale;
            // Picks the scale that makes the image cover the frame. For a 1000x1000 frame and a
            // 1440x1080 image, 1.0 >= 0.75, so the scale is 1000/1080 ≈ 0.926, giving about
            // 1333x1000, which fills the frame height with width to spare.
            if (cropHeight / cropWidth >= imageHeight / (float) imageWidth) {
                initialScale = cropHeight / (float) imageHeight;
            } else {
                initialScale = cropWidth / (float) imageWidth;
            }
            minScale = initialScale;
            cropPhoto.setMinimumScale(initialScale);
            cropPhoto.setMediumScale(initialScale * 2);
            cropPhoto.setMaximumScale(initialScale * 3);
            // A previously saved pan and zoom is restored. Otherwise the cover scale is applied
            // around the frame's centre as the starting view.
            if(albumFile.getSuppMatrix() != null){
                cropPhoto.setDisplayMatrix(albumFile.getSuppMatrix());
            }else{
                Matrix matrix = new Matrix();
                matrix.setScale(minScale, minScale, cropWidth / 2, cropHeight / 2);
                cropPhoto.setDisplayMatrix(matrix);
            }
        }
        dismissLoadingDialog();
    }


    /**
     * Maps each compressed file path to its uploaded URL; it is cleared at each publish so counts
     * start from zero.
     */
    private Map<String, String> pathUrlPairs = new HashMap<>();

    /**
     * Compressed paths in checked-list order; onImageUploaded uses this order to join the URLs.
     */
    private ArrayList<String> compPaths;

    private void processPublish(){
        pathUrlPairs.clear();
        ArrayList<String> paths = new ArrayList<>();
        for(int i = 0; i < mCheckedList.size(); i++){
            paths.add(mCheckedList.get(i).getCropPath());
        }

        // Uploads start only after compression finishes, one request per compressed image; an
        // empty result just closes the dialog and nothing is published.
        ImageCompresser.compress(this, paths, new ImageCompresser.OnFinishListener() {
            @Override
            public void onFinish(ArrayList<String> images) {
                if(images.size() > 0){
                    compPaths = images;
                }else{
                    dismissLoadingDialog();
                }

                for(int i = 0; i < images.size(); i++){
                    uploadPhotoFile(images.get(i));
                }
            }
        });
    }

    private void onImageUploaded(String path, String url){
        pathUrlPairs.put(path, url);
        // Uploads can finish in any order, so publishing waits until the number of URLs equals the
        // checked count, then joins them in compressed-path order, for example "u1,u2,u3".
        if(pathUrlPairs.size() == mCheckedList.size()){
            StringBuilder builder = new StringBuilder();
            for(int i = 0; i < compPaths.size(); i++){
                builder.append(pathUrlPairs.get(compPaths.get(i)));
                if(i != compPaths.size() - 1)
                    builder.append(",");
            }
            publishArticle(builder.toString());
        }
    }

    private void uploadPhotoFile(String path) {
        final File fileCrop = new File(path);
        JSONObject jsonObject = new JSONObject();
        Map<String, File> cropMaps = new HashMap<>();
        try {
            jsonObject.put("userid", CommonUtils.getUserId());
            // The file part is only attached when the compressed file still exists.
            if (fileCrop.exists())
                cropMaps.put("img", fileCrop);
        } catch (Exception e) {
            e.printStackTrace();
        }
        PrilaviaRequestManager.getInstance(MultiCheckCropAlbumActivity.this).addRequest(new PrilaviaStringRequest("https://sns.example/api/uploadImg", jsonObject, cropMaps, new ResponseListener() {
            @Override
            public void onSuccess(String tag, PrilaviaBaseResult result) {
                Gson gson = new Gson();
                PrilaviaDataEntity<UploadImageResult> uploadImageResult = gson.fromJson(result.getData(), new TypeToken<PrilaviaDataEntity<UploadImageResult>>() {
                }.getType());
                // Only a non-empty URL counts as an upload; otherwise the dialog is closed and
                // publishing never starts, because the count in onImageUploaded is never reached.
                if (!TextUtils.isEmpty(uploadImageResult.result.url)) {
                    onImageUploaded(path, uploadImageResult.result.url);
                } else{
                    dismissLoadingDialog();
                }
            }

            @Override
            public void onFailure(String tag, PrilaviaBaseResult result) {
                // A failed upload shows the server message and stops the flow, while other uploads
                // may still be running.
                dismissLoadingDialog();
                CommonToast.showToast(MultiCheckCropAlbumActivity.this, result.getMsg());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
            }
        }), this);
    }

    /**
     * 发布文章
     */
    public void publishArticle(String publishImages) {

        JSONObject jsonObject = null;
        try {
            // The caller's publish JSON is the base payload; user id and the comma-joined image
            // URLs are added to it.
            jsonObject = new JSONObject(jsonString);
            jsonObject.put("userid", CommonUtils.getUserId());
            jsonObject.put("publishImages", publishImages);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PrilaviaRequestManager.getInstance(MultiCheckCropAlbumActivity.this).addRequest(new PrilaviaStringRequest("https://sns.example/App/article/publishArticle", jsonObject, new ResponseListener() {
            @Override
            public void onSuccess(String tag, PrilaviaBaseResult result) {
                dismissLoadingDialog();
                CommonToast.showToast(MultiCheckCropAlbumActivity.this, "发布成功");
                Gson gson = new Gson();
                PrilaviaDataEntity<String> articleIdEntity = gson.fromJson(result.getData(), new TypeToken<PrilaviaDataEntity<String>>() {
                }.getType());
                // The new article id is returned to the caller only when the server sent one; the
                // activity closes either way.
                if (!TextUtils.isEmpty(articleIdEntity.result)) {
                    Intent intent = new Intent();
                    intent.putExtra("articleID", articleIdEntity.result);
                    setResult(RESULT_OK, intent);
                }
                finish();
            }

            @Override
            public void onFailure(String tag, PrilaviaBaseResult result) {
                dismissLoadingDialog();
                // Server failures keep the activity open, with the loading dialog closed, so the
                // user can press publish again.
                if (!TextUtils.isEmpty(result.getMsg()))
                    CommonToast.showToast(MultiCheckCropAlbumActivity.this, result.getMsg());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
                CommonToast.showToast(MultiCheckCropAlbumActivity.this, "网络开小差了");
            }
        }), this);
    }
}
