package com.glidebitmappool;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Stand-in for glide-bitmap-pool's GlideBitmapFactory (not served): decodes with the platform's
 * BitmapFactory, without a pool of reusable bitmaps.
 */
public final class GlideBitmapFactory {

    private GlideBitmapFactory() {
    }

    public static Bitmap decodeFile(String pathName) {
        return BitmapFactory.decodeFile(pathName);
    }
}
