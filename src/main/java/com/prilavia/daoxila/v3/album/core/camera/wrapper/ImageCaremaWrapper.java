/*
 * Builds an Intent for CameraActivity carrying the image camera type and the crop flag, then
 * starts it without requesting a result.
 */
package com.prilavia.daoxila.v3.album.core.camera.wrapper;

import android.app.Activity;
import android.content.Intent;

import com.prilavia.daoxila.v3.activity.guide.CameraActivity;
import com.prilavia.daoxila.v3.album.Album;
import com.prilavia.daoxila.v3.album.type.CameraType;

public class ImageCaremaWrapper extends BasicCameraWrapper<ImageCaremaWrapper> {

    public ImageCaremaWrapper(Activity activity) {
        super(activity);
    }

    @Override
    public void start() {
        // The callback goes through a static field rather than the Intent, since Action is neither
        // Parcelable nor Serializable; a second start() before the first capture returns replaces
        // it.
        CameraActivity.sResult = mResult;
        Intent intent = new Intent(invokeActivity, CameraActivity.class);
        intent.putExtra(Album.INTENT_EXTRA_CAMERA_TYPE, CameraType.CAMERA_TYPE_IMAGE.name());
        intent.putExtra(Album.INTENT_EXTRA_ALBUM_NEED_CROP, needCrop);
        invokeActivity.startActivity(intent);
    }
}
