/*
 * Multiple image selection with cropping. Fluent setters collect a count limit, crop ratio and
 * publish text; start() stores the callback in a static field of MultiCheckCropAlbumActivity and
 * launches it with all settings as extras. Unlike the other image builders, it starts for a
 * result, so the caller also gets REQUEST_CODE_PUBLISH back.
 */
package com.prilavia.daoxila.v3.album.core.choice.wrapper;

import android.app.Activity;
import android.content.Intent;

import com.prilavia.daoxila.v3.activity.guide.common.MultiCheckCropAlbumActivity;
import com.prilavia.daoxila.v3.album.Album;
import com.prilavia.daoxila.v3.album.media.AlbumFile;
import com.prilavia.daoxila.v3.album.type.CheckMode;
import com.prilavia.daoxila.v3.album.type.MediaType;

import java.util.ArrayList;

public class ImageMultipleCropWrapper extends BasicChoiceWrapper<ImageMultipleCropWrapper, ArrayList<AlbumFile>> {

    /**
     * Stays 0 when checkLimit() is never called, and 0 is what the activity then receives.
     */
    private int checkLimit;

    private float ratio = 1f;

    /**
     * Starts empty rather than null, so the publish extra is always a String.
     */
    private String publishString="";

    public ImageMultipleCropWrapper(Activity activity) {
        super(activity);
    }

    public ImageMultipleCropWrapper checkLimit(int checkLimit) {
        this.checkLimit = checkLimit;
        return this;
    }

    public ImageMultipleCropWrapper cropRatio(float ratio){
        this.ratio = ratio;
        return this;
    }

    public ImageMultipleCropWrapper publishString(String publishString){
        this.publishString = publishString;
        return this;
    }

    @Override
    public void start() {
        // Must be set before launching so the activity finds the callback when it delivers
        // results; a later start() overwrites it.
        MultiCheckCropAlbumActivity.resultAction = mResult;
        Intent intent = new Intent(invokeActivity, MultiCheckCropAlbumActivity.class);
        intent.putExtra(Album.INTENT_EXTRA_ALBUM_MEDIA_TYPE, MediaType.MEDIA_IMAGE_ONLY.name());
        intent.putExtra(Album.INTENT_EXTRA_ALBUM_CHECK_MODE, CheckMode.MODE_MULTIPLE.name());
        intent.putExtra(Album.INTENT_EXTRA_COLUMN_COUNT, columnCount);
        intent.putExtra(Album.INTENT_EXTRA_CHECK_COUNT_LIMIT, checkLimit);
        intent.putExtra(Album.INTENT_EXTRA_CROP_RATIO,ratio);
        intent.putExtra(Album.INTENT_EXTRA_PUBLISH_JSON,publishString);
        invokeActivity.startActivityForResult(intent,Album.REQUEST_CODE_PUBLISH);
    }
}
