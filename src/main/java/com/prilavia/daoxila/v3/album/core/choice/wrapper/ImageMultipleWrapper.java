/*
 * Multiple image selection without cropping. Setters collect a count limit and files to preselect;
 * start() stores the callback in a static field of MultiCheckAlbumActivity and launches it with
 * those settings, media type and column count as extras.
 */
package com.prilavia.daoxila.v3.album.core.choice.wrapper;

import android.app.Activity;
import android.content.Intent;

import com.prilavia.daoxila.v3.activity.guide.MultiCheckAlbumActivity;
import com.prilavia.daoxila.v3.album.Album;
import com.prilavia.daoxila.v3.album.media.AlbumFile;
import com.prilavia.daoxila.v3.album.type.CheckMode;
import com.prilavia.daoxila.v3.album.type.MediaType;

import java.util.ArrayList;

/**
 * <p>Multiple Image.</p>
 *
 */
public class ImageMultipleWrapper extends BasicChoiceWrapper<ImageMultipleWrapper, ArrayList<AlbumFile>> {

    /**
     * Null unless checkedFiles() is called, in which case the extra is sent as null.
     */
    private ArrayList<AlbumFile> checkedFiles;

    /**
     * Defaults to 0 when not set.
     */
    private int checkLimit;

    public ImageMultipleWrapper(Activity activity) {
        super(activity);
    }

    public ImageMultipleWrapper checkLimit(int checkLimit) {
        this.checkLimit = checkLimit;
        return this;
    }

    public ImageMultipleWrapper checkedFiles(ArrayList<AlbumFile> checkedFiles) {
        this.checkedFiles = checkedFiles;
        return this;
    }

    @Override
    public void start() {
        MultiCheckAlbumActivity.resultAction = mResult;
        Intent intent = new Intent(invokeActivity, MultiCheckAlbumActivity.class);
        intent.putExtra(Album.INTENT_EXTRA_ALBUM_MEDIA_TYPE, MediaType.MEDIA_IMAGE_ONLY.name());
        intent.putExtra(Album.INTENT_EXTRA_ALBUM_CHECK_MODE, CheckMode.MODE_MULTIPLE.name());
        intent.putExtra(Album.INTENT_EXTRA_COLUMN_COUNT, columnCount);
        intent.putExtra(Album.INTENT_EXTRA_CHECK_COUNT_LIMIT, checkLimit);
        // Intent has no ArrayList overload, so this picks putExtra(String, Serializable); every
        // AlbumFile element must then be serializable.
        intent.putExtra(Album.INTENT_EXTRA_CHECKED_ALBUM_FILES, checkedFiles);
        invokeActivity.startActivity(intent);
    }
}
