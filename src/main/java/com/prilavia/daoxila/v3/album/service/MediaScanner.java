package com.prilavia.daoxila.v3.album.service;

import android.content.Context;
import android.media.MediaScannerConnection;

/**
 * Tells the MediaStore about new files (a photo just taken, a video just made), so they show in
 * the albums.
 */
public class MediaScanner {

    private final Context context;

    public MediaScanner(Context context) {
        this.context = context.getApplicationContext();
    }

    public void scan(String... paths) {
        MediaScannerConnection.scanFile(context, paths, null, null);
    }
}
