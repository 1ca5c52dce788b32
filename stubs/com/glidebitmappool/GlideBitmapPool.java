package com.glidebitmappool;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for glide-bitmap-pool's GlideBitmapPool (not served): keeps the mutable bitmaps handed
 * back through putBitmap and gives one of the asked size and config out again, or a new bitmap
 * when none is pooled.
 */
public final class GlideBitmapPool {

    private static final List<Bitmap> POOL = new ArrayList<>();

    private GlideBitmapPool() {
    }

    public static synchronized void putBitmap(Bitmap bitmap) {
        if (bitmap != null && bitmap.isMutable() && !bitmap.isRecycled() && !POOL.contains(bitmap)) {
            POOL.add(bitmap);
        }
    }

    public static synchronized Bitmap getBitmap(int width, int height, Bitmap.Config config) {
        for (int i = 0; i < POOL.size(); i++) {
            Bitmap bitmap = POOL.get(i);
            if (bitmap.getWidth() == width && bitmap.getHeight() == height && bitmap.getConfig() == config) {
                POOL.remove(i);
                bitmap.eraseColor(0);
                return bitmap;
            }
        }
        return Bitmap.createBitmap(width, height, config);
    }
}
