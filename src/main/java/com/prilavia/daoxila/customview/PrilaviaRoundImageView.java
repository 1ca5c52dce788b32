/*
 * Clips everything the image view draws to a rounded rectangle the size of the view. The corner
 * radius is read once from the android:radius attribute in the constructor, and the clip path is
 * rebuilt on each onDraw so a change of size is picked up.
 */
package com.prilavia.daoxila.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view clipped to a rounded rectangle (android:radius, 4dp when not given).
 */
public class PrilaviaRoundImageView extends AppCompatImageView {

    private static final int[] ATTRS = {android.R.attr.radius};
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    private float radius;

    public PrilaviaRoundImageView(Context context) {
        this(context, null);
    }

    public PrilaviaRoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PrilaviaRoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        android.content.res.TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        // The default is 4 dp in pixels, for example 12 px on a screen of density 3.
        radius = a.getDimension(0, 4 * getResources().getDisplayMetrics().density);
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The reused path is reset and refilled from the current size on every draw instead of
        // being allocated anew.
        clipPath.reset();
        rect.set(0, 0, getWidth(), getHeight());
        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // Saving and restoring by count confines the clip to this view's image, so nothing drawn
        // on the canvas afterwards is cut.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
