/*
 * A single shared instance keeps the latest blurred bitmap and a one-shot tint between the two
 * screens. The snapshot is drawn on the calling thread, the blur runs on one background thread,
 * and the result is stored and the listener called on the main looper, so setBackground should
 * follow onBlurComplete. The tint set with withFilterColor is used up by the next setBackground.
 */
package com.prilavia.daoxila.blurbehind;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Blurs what one screen shows so that the next screen can use it as its background: execute()
 * takes and blurs a picture of the current activity, then calls back; the next activity calls
 * setBackground() in its onCreate.
 */
public class BlurBehind {

    /**
     * The screen is drawn at one eighth of its size, e.g. a 1080 x 1920 window becomes 135 x 240
     * before blurring, which cuts the blur work.
     */
    private static final int SCALE = 8;
    /**
     * Neighbours on each side per pass, so an inner window averages 9 pixels; at an edge it
     * shrinks, e.g. 5 at the first pixel.
     */
    private static final int BLUR_RADIUS = 4;
    private static final BlurBehind INSTANCE = new BlurBehind();
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Bitmap blurred;
    private static final int ALPHA = 100;
    /**
     * -1 means no tint; setBackground puts it back to -1 after each use.
     */
    private int filterColor = -1;

    public static BlurBehind getInstance() {
        return INSTANCE;
    }

    public BlurBehind withFilterColor(int filterColor) {
        this.filterColor = filterColor;
        return this;
    }

    public void execute(Activity activity, final OnBlurCompleteListener listener) {
        final Bitmap shot = snapshot(activity.getWindow().getDecorView());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap result = shot == null ? null : blur(shot);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Stored even when null, so a failed snapshot clears the previous picture
                        // and setBackground then does nothing.
                        blurred = result;
                        if (listener != null) listener.onBlurComplete();
                    }
                });
            }
        });
    }

    /** Puts the last blurred picture, tinted with the filter colour, behind the activity's window. */
    public void setBackground(Activity activity) {
        if (blurred == null) return;
        BitmapDrawable drawable = new BitmapDrawable(activity.getResources(), blurred);
        drawable.setAlpha(ALPHA);
        if (filterColor != -1) {
            drawable.setColorFilter(filterColor, PorterDuff.Mode.DST_ATOP);
        }
        activity.getWindow().setBackgroundDrawable(drawable);
        filterColor = -1;
    }

    private static Bitmap snapshot(View view) {
        int width = view.getWidth() / SCALE;
        int height = view.getHeight() / SCALE;
        // A view not yet laid out, or narrower or shorter than 8 pixels, gives 0 here and no
        // picture.
        if (width <= 0 || height <= 0) return null;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(1f / SCALE, 1f / SCALE);
        view.draw(canvas);
        return bitmap;
    }

    /** Box blur, one horizontal and one vertical pass. */
    static Bitmap blur(Bitmap source) {
        int w = source.getWidth();
        int h = source.getHeight();
        int[] pixels = new int[w * h];
        source.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] pass = new int[w * h];
        // The first pass runs along rows (step 1, rows w apart), the second along columns (step w,
        // columns 1 apart), writing back from pass into pixels.
        boxPass(pixels, pass, w, h, 1, w);
        boxPass(pass, pixels, h, w, w, 1);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /** Averages each pixel with its neighbours along one direction (step), line by line. */
    private static void boxPass(int[] in, int[] out, int length, int lines, int step, int lineStep) {
        for (int line = 0; line < lines; line++) {
            int base = line * lineStep;
            for (int i = 0; i < length; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int k = Math.max(0, i - BLUR_RADIUS); k <= Math.min(length - 1, i + BLUR_RADIUS); k++) {
                    int c = in[base + k * step];
                    // The unsigned shift keeps alpha in 0 to 255; a sum of at most 9 values of 255
                    // cannot overflow.
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                out[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }
}
