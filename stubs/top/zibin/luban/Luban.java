/*
 * Stand-in for the Luban image compressor (top.zibin.luban), which no registry serves. It does
 * the work for real: each picture that passes the filter and is larger than ignoreBy KB is
 * decoded at a reduced sample size (so its longer side comes down towards 1280 px) and written as
 * a JPEG (a PNG when focusAlpha keeps a PNG's transparency) into the target folder, or the cache
 * folder when that is empty. Others are handed back unchanged. Runs off the main thread; the
 * listener hears onStart, then onSuccess or onError for each path in order, on the main thread.
 */
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class Luban {

    private final Context context;
    private final List<String> paths;
    private final boolean focusAlpha;
    private final int ignoreBy;
    private final CompressionPredicate predicate;
    private final String targetDir;
    private final OnCompressListener listener;

    private Luban(Builder builder) {
        context = builder.context;
        paths = builder.paths;
        focusAlpha = builder.focusAlpha;
        ignoreBy = builder.ignoreBy;
        predicate = builder.predicate;
        targetDir = builder.targetDir;
        listener = builder.listener;
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    private void launch() {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // An empty list gets no callback at all here, while Luban reports an error to the
                // listener when nothing was loaded.
                for (final String path : paths) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onStart();
                            }
                        }
                    });
                    try {
                        final File result = compress(path);
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onSuccess(result);
                                }
                            }
                        });
                    } catch (final Throwable e) {
                        main.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    listener.onError(e);
                                }
                            }
                        });
                    }
                }
            }
        }).start();
    }

    private File compress(String path) throws Exception {
        File source = new File(path);
        if ((predicate != null && !predicate.apply(path)) || source.length() <= ignoreBy * 1024L) {
            return source;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        decode(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IllegalArgumentException("not a picture: " + path);
        }
        int longSide = Math.max(bounds.outWidth, bounds.outHeight);
        int sample = 1;
        // The sample size only doubles while the halved long side stays at or above 1280 px (a
        // 4000 px side gives 2, so it decodes near 2000 px), whereas Luban picks it from the
        // picture's aspect ratio and size bands.
        while (longSide / (sample * 2) >= 1280) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = decode(path, options);
        if (bitmap == null) {
            throw new IllegalArgumentException("cannot decode: " + path);
        }
        boolean png = focusAlpha && "image/png".equals(bounds.outMimeType);
        File dir = TextUtils.isEmpty(targetDir) ? new File(context.getCacheDir(), "luban_disk_cache") : new File(targetDir);
        dir.mkdirs();
        File out = new File(dir, System.currentTimeMillis() + "_" + (int) (Math.random() * 1000) + (png ? ".png" : ".jpg"));
        FileOutputStream fos = new FileOutputStream(out);
        try {
            // The decoded bitmap is written as it is; Luban first turns a JPEG upright from its
            // EXIF orientation, which this stub does not do.
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 60, fos);
        } finally {
            fos.close();
            bitmap.recycle();
        }
        return out;
    }

    private static Bitmap decode(String path, BitmapFactory.Options options) throws java.io.IOException {
        try (java.io.InputStream in = new java.io.FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    public static class Builder {
        private final Context context;
        private final List<String> paths = new ArrayList<>();
        private boolean focusAlpha;
        private int ignoreBy = 100;
        private CompressionPredicate predicate;
        private String targetDir;
        private OnCompressListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder load(List<String> list) {
            paths.addAll(list);
            return this;
        }

        public Builder setFocusAlpha(boolean focusAlpha) {
            this.focusAlpha = focusAlpha;
            return this;
        }

        /**
         * Pictures of at most this many KB are not compressed.
         */
        public Builder ignoreBy(int size) {
            this.ignoreBy = size;
            return this;
        }

        public Builder filter(CompressionPredicate predicate) {
            this.predicate = predicate;
            return this;
        }

        public Builder setTargetDir(String targetDir) {
            this.targetDir = targetDir;
            return this;
        }

        public Builder setCompressListener(OnCompressListener listener) {
            this.listener = listener;
            return this;
        }

        public void launch() {
            new Luban(this).launch();
        }
    }
}
