/*
 * Launches the system camera to take one photo and reports the saved file path through the static
 * sResult callback, optionally sending the photo to ImageCropActivity first. The camera type and
 * crop flag come from the launch intent. Permissions are checked next, then onPermissionGranted
 * creates the target file and starts the capture, and onActivityResult decides between cropping
 * and reporting. The target path, type and crop flag are written to saved state, so a recreated
 * activity can still find the photo when the capture result arrives. Callers set sResult before
 * starting the activity, and finish clears it on every exit path.
 */
package com.prilavia.daoxila.v3.activity.guide;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.PermissionChecker;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.photocrop.ImageCropActivity;
import com.prilavia.daoxila.v3.album.core.Action;
import com.prilavia.daoxila.v3.album.type.CameraType;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CameraActivity extends PrilaviaBaseActivity {

    /**
     * Permission sets for each capture mode; dealPermission only requests the entries that are not
     * yet granted.
     */
    public static final String[] PERMISSION_TAKE_PICTURE = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] PERMISSION_TAKE_VIDEO = new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Permission request codes, routed back through onRequestPermissionsResult into
     * onPermissionGranted.
     */
    private static final int CODE_PERMISSION_IMAGE = 1, CODE_PERMISSION_VIDEO = 2;

    /**
     * Static, so the caller can register it before the activity exists; it is reached only through
     * callbackResult and dropped in finish.
     */
    public static Action<String> sResult;
    /**
     * These keys serve both the launch intent extras and the saved instance state, so callers must
     * put the same literal strings ("camera_type", "need_crop") in the intent.
     */
    private final String INSTANCE_CAMERA_TYPE = "camera_type",
            INSTANCE_CAMERA_FILE_PATH = "file_path",
            INSTANCE_NEED_CROP = "need_crop";
    /**
     * Set by createImageFile before the camera starts, and read after capture to report the photo
     * or hand it to the crop screen.
     */
    private String mCameraFileSavePath; //调用相机时保存图像的路径(用于相机拍摄完毕以后的之后处理)
    private CameraType cameraType;
    private boolean needCrop;

    /**
     * Activity request codes, told apart in onActivityResult.
     */
    private final int
            REQUEST_IMAGE_CAPTURE = 1,
            REQUEST_VIDEO_CAPTURE = 2,
            REQUEST_TO_CROP = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the capture is already pending, so permissions are not requested again
        // and the camera is not relaunched; the result still arrives in onActivityResult.
        if (savedInstanceState != null) {
            cameraType = CameraType.valueOf(savedInstanceState.getString(INSTANCE_CAMERA_TYPE));
            mCameraFileSavePath = savedInstanceState.getString(INSTANCE_CAMERA_FILE_PATH);
            needCrop = savedInstanceState.getBoolean(INSTANCE_NEED_CROP);
        } else {
            Bundle bundle = getIntent().getExtras();
            // valueOf throws if the extra is missing or not a CameraType constant, so callers must
            // always supply a valid type name.
            cameraType = CameraType.valueOf(bundle.getString(INSTANCE_CAMERA_TYPE));
            needCrop = bundle.getBoolean(INSTANCE_NEED_CROP);
            switch (cameraType) {
                case CAMERA_TYPE_IMAGE:
                    dealPermission(PERMISSION_TAKE_PICTURE, CODE_PERMISSION_IMAGE);
                    break;
                case CAMERA_TYPE_VIDEO:
                    break;
                default:
                    throw new AssertionError("Camera type must be configed!");
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stored by name so that CameraType.valueOf in onCreate can rebuild it.
        outState.putString(INSTANCE_CAMERA_TYPE, cameraType.name());
        outState.putString(INSTANCE_CAMERA_FILE_PATH, mCameraFileSavePath);
        outState.putBoolean(INSTANCE_NEED_CROP, needCrop);
        super.onSaveInstanceState(outState);
    }

    private void dealPermission(String[] permissons, int requestCode) {
        // Below Android M, permissions are granted at install time, so the capture proceeds
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> denied = getDeniedPermissions(this, permissons);
            if (denied.isEmpty()) {
                onPermissionGranted(requestCode);
            } else {
                // Only the permissions still missing are requested, using the same request code so
                // the answer maps back to the right mode.
                String[] permission = new String[denied.size()];
                denied.toArray(permission);
                ActivityCompat.requestPermissions(this, permission, requestCode);
            }
        } else onPermissionGranted(requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every returned result must be granted; a single denial shows the blocking dialog
        // instead.
        if (isGrantedResult(grantResults)) onPermissionGranted(requestCode);
        else onPermissionDenied(requestCode);
    }

    private void onPermissionGranted(int requestCode) {
        switch (requestCode) {
            case CODE_PERMISSION_IMAGE:
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Ensure that there's a camera activity to handle the intent
                if (intent.resolveActivity(getPackageManager()) != null) {
                    // Create the File where the photo should go
                    File photoFile = null;
                    // If the file cannot be created, the stack trace is printed, no capture
                    // starts and the activity finishes.
                    try {
                        photoFile = createImageFile();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        finish();
                    }
                    // Continue only if the File was successfully created
                    if (photoFile != null) {
                        Uri photoURI;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // From Android N, plain file URIs handed to another app are rejected,
                            // so a content URI is built; the authority string must match the
                            // provider declared in the manifest.
                            photoURI = FileProvider.getUriForFile(this, "com.prilavia.daoxila.fileProvider", photoFile);
                        } else {
                            photoURI = Uri.fromFile(photoFile);
                        }
                        // With EXTRA_OUTPUT the camera writes the full image into photoFile, which
                        // is why the result path comes from mCameraFileSavePath rather than the
                        // returned intent.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        startActivityForResult(intent, REQUEST_IMAGE_CAPTURE);
                    }
                }
                break;
            case CODE_PERMISSION_VIDEO:
                break;
        }
    }

    private void onPermissionDenied(int requestCode) {
        // The dialog cannot be dismissed by touch or back, so its only exit is the button, which
        // finishes the activity without invoking the callback.
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setMessage(R.string.app_no_permission)
                .setPositiveButton("确定", (dialog, which) -> finish())
                .show();
    }


    private List<String> getDeniedPermissions(Context context, String... permissions) {
        List<String> denied = new ArrayList<>(2);
        for (String permission : permissions) {
            if (PermissionChecker.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                denied.add(permission);
        }
        return denied;
    }


    /**
     * Returns false as soon as any entry is PERMISSION_DENIED; an empty array yields true.
     */
    private boolean isGrantedResult(int... grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) return false;
        }
        return true;
    }


    /**
     * 调用相机时创建文件
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        // createTempFile adds a generated number between this prefix and ".jpg", so two captures
        // in the same second still get distinct files.
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // If the public Pictures directory is unavailable, an equivalent path is built under the
        // external storage root.
        if (storageDir == null)
            storageDir = new File(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_PICTURES);
        // mkdir creates only the last path level and its result is not checked; if the directory
        // still doesn't exist, createTempFile throws an IOException, which onPermissionGranted
        // handles.
        if (!storageDir.exists())
            storageDir.mkdir();
        File image = File.createTempFile(imageFileName,  /* prefix */".jpg", /* suffix */storageDir      /* directory */);
        // The path is recorded here so that onSaveInstanceState and onActivityResult see the same
        // file the camera writes to.
        mCameraFileSavePath = image.getAbsolutePath();
        return image;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_IMAGE_CAPTURE:
            case REQUEST_VIDEO_CAPTURE:
                // Any other result, such as the user backing out of the camera, closes the
                // activity without calling sResult.
                if (resultCode == Activity.RESULT_OK) {
                    if (needCrop) {
                        Intent cropIntent = new Intent(this, ImageCropActivity.class);
                        ArrayList<String> cropPicList = new ArrayList<>();
                        cropPicList.add(mCameraFileSavePath);
                        // The crop screen receives the single photo path as a one-element list.
                        cropIntent.putStringArrayListExtra("extra_string_array_list", cropPicList);
                        startActivityForResult(cropIntent, REQUEST_TO_CROP);
                    } else {
                        callbackResult();
                        finish();
                    }
                } else {
                    finish();
                }
                break;
            case REQUEST_TO_CROP:
                // Finished or cancelled, the crop screen ends this activity as well.
                finish();
                break;
        }
    }

    private void callbackResult() {
        // With no registered callback, the photo is kept on disk but nobody is told.
        if (sResult != null) sResult.onAction(mCameraFileSavePath);
    }

    @Override
    public void finish() {
        // Clearing here means each launch needs its own sResult, and an outcome that arrives later
        // cannot reach a stale listener.
        sResult = null;
        super.finish();
    }
}
