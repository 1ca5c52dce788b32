/*
 * Single image selection, optionally followed by cropping. start() stores the callback in a static
 * field of SingleCheckAlbumActivity and launches it in single check mode with the column count and
 * crop flag; no count limit is sent, since one file is picked.
 */
package com.prilavia.daoxila.v3.album.core.choice.wrapper;

import android.app.Activity;
import android.content.Intent;

import com.prilavia.daoxila.v3.activity.guide.SingleCheckAlbumActivity;
import com.prilavia.daoxila.v3.album.Album;
import com.prilavia.daoxila.v3.album.media.AlbumFile;
import com.prilavia.daoxila.v3.album.type.CheckMode;
import com.prilavia.daoxila.v3.album.type.MediaType;

/**
 * <p>Single Image.</p>
 *
 */
public class ImageSingleWrapper extends BasicChoiceWrapper<ImageSingleWrapper, AlbumFile> {

    /**
     * False unless crop() is called; this builder keeps its own flag, apart from the camera
     * builders.
     */
    private boolean needCrop;

    public ImageSingleWrapper(Activity activity) {
        super(activity);
    }

    public ImageSingleWrapper crop() {
        this.needCrop = true;
        return this;
    }

    @Override
    public void start() {
        // Static handoff: the latest start() wins if two pickers open before one returns.
        SingleCheckAlbumActivity.resultAction = mResult;
        Intent intent = new Intent(invokeActivity, SingleCheckAlbumActivity.class);
        intent.putExtra(Album.INTENT_EXTRA_ALBUM_MEDIA_TYPE, MediaType.MEDIA_IMAGE_ONLY.name());
        intent.putExtra(Album.INTENT_EXTRA_ALBUM_CHECK_MODE, CheckMode.MODE_SINGLE.name());
        intent.putExtra(Album.INTENT_EXTRA_COLUMN_COUNT, columnCount);
        intent.putExtra(Album.INTENT_EXTRA_ALBUM_NEED_CROP, needCrop);
        invokeActivity.startActivity(intent);
    }
}
