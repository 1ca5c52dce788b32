/*
 * Shows a bitmap through an image matrix and turns touches into changes of that matrix. The field
 * matrix is the placement actually applied. startMatrix is a snapshot taken at each gesture start
 * or finger change, and every move rebuilds the placement from that snapshot rather than adding
 * small steps. isFrozon gates dragging and zooming: a still tap sets it and fires onSingleTap, and
 * only setIsFrozon clears it again. getCurrentImageMatrix and resumeMatrix let a caller save a
 * placement and put it back later.
 */
package com.prilavia.daoxila.customview.invitation_card;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.appcompat.widget.AppCompatImageView;

import com.prilavia.daoxila.listener.OnGlobleTouchListener;

/**
 * 可拖动缩放的图片: the picture starts scaled to cover the view and centred. A first tap selects it
 * (frozon) and reports onSingleTap; while selected, one finger drags it and two fingers zoom it.
 */
public class TouchImageView extends AppCompatImageView {

    /**
     * Called once, on the still tap that turns isFrozon on; later taps while it is already set do
     * not fire it.
     */
    public interface OnSingleTapListener {
        void onSingleTap();
    }

    /**
     * Current placement passed to setImageMatrix; every change goes through this object.
     */
    private final Matrix matrix = new Matrix();
    /**
     * Placement at the last down, pointer-down or pointer-up, used as the base for each move.
     */
    private final Matrix startMatrix = new Matrix();
    private Bitmap bitmap;
    private boolean isFrozon;
    private OnSingleTapListener onSingleTapListener;
    private CardItemImageView.OnImageTouchListener onImageTouchListener;
    private OnGlobleTouchListener onGlobleTouchListener;
    /**
     * Distance in pixels a single finger must travel before the touch counts as a move.
     */
    private final int touchSlop;
    /**
     * downX/downY anchor the one-finger drag; startDistance is the finger spread when the second
     * finger came down.
     */
    private float downX, downY, startDistance;
    /**
     * True once the finger passed the slop or a second finger came down; a gesture with it set is
     * never taken as a tap.
     */
    private boolean moved;

    public TouchImageView(Context context) {
        super(context);
        // The MATRIX scale type is needed, or the view would ignore setImageMatrix.
        setScaleType(ScaleType.MATRIX);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSingleTapListener(OnSingleTapListener onSingleTapListener) {
        this.onSingleTapListener = onSingleTapListener;
    }

    public void setOnImageTouchListener(CardItemImageView.OnImageTouchListener onImageTouchListener) {
        this.onImageTouchListener = onImageTouchListener;
    }

    public void setOnGlobleTouchListener(OnGlobleTouchListener onGlobleTouchListener) {
        this.onGlobleTouchListener = onGlobleTouchListener;
    }

    public void setIsFrozon(boolean isFrozon) {
        this.isFrozon = isFrozon;
    }

    public boolean isFrozon() {
        return isFrozon;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        // Each new bitmap discards the previous placement and starts covered and centred.
        resetMatrix();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Scales the picture to cover the view (the larger of the two ratios) and centres it.
     */
    public void resetMatrix() {
        matrix.reset();
        // Before layout the width is 0, so the layout params width is used; a negative value such
        // as MATCH_PARENT fails the w > 0 test and leaves the identity matrix.
        int w = getWidth() > 0 ? getWidth() : (getLayoutParams() != null ? getLayoutParams().width : 0);
        int h = getHeight() > 0 ? getHeight() : (getLayoutParams() != null ? getLayoutParams().height : 0);
        if (bitmap != null && w > 0 && h > 0) {
            // Example: a 1080x720 view with a 540x540 bitmap gives ratios 2 and 1.33, so the scale
            // is 2; the 1080x1080 image is then moved by (0, -180), cropping top and bottom
            // equally.
            float scale = Math.max(w * 1f / bitmap.getWidth(), h * 1f / bitmap.getHeight());
            matrix.postScale(scale, scale);
            matrix.postTranslate((w - bitmap.getWidth() * scale) / 2f, (h - bitmap.getHeight() * scale) / 2f);
        }
        // Applied even when nothing was scaled, so a reset always clears an earlier drag or zoom.
        setImageMatrix(matrix);
    }

    public Matrix getCurrentImageMatrix() {
        // Returns a copy, so later gestures do not change what the caller saved.
        return new Matrix(matrix);
    }

    /**
     * Copies the values in; the caller's matrix is not kept.
     */
    public void resumeMatrix(Matrix m) {
        matrix.set(m);
        setImageMatrix(matrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                moved = false;
                // Snapshot taken before any listener runs, so a drag in this gesture starts from
                // the placement shown at touch-down.
                startMatrix.set(matrix);
                if (onGlobleTouchListener != null) {
                    onGlobleTouchListener.onGlobleTouchDown();
                }
                if (onImageTouchListener != null) {
                    onImageTouchListener.onDown();
                }
                // Returning true claims the whole gesture, so the view receives the following move
                // and up events.
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Marking the touch as moved means a two-finger touch never ends as a tap.
                startDistance = distance(event);
                startMatrix.set(matrix);
                moved = true;
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // Only indices 0 and 1 are considered: if pointer 0 lifts, pointer 1 becomes the
                // drag anchor. The snapshot is retaken so the picture does not jump when the
                // gesture changes from zoom to drag.
                int remain = event.getActionIndex() == 0 ? 1 : 0;
                downX = event.getX(remain);
                downY = event.getY(remain);
                startMatrix.set(matrix);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Until the slop is passed nothing moves, so a slightly shaky tap still counts as
                // a tap.
                if (!moved && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
                    moved = true;
                }
                if (moved && isFrozon) {
                    // Each move starts again from the snapshot, so the offset is the total
                    // distance from the anchor, not the step since the last event.
                    matrix.set(startMatrix);
                    if (event.getPointerCount() > 1 && startDistance > 0) {
                        // Example: fingers 200 px apart at pointer-down and 300 px now give a
                        // scale of 1.5 around their midpoint.
                        float scale = distance(event) / startDistance;
                        matrix.postScale(scale, scale, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    } else {
                        // One finger: the shift is pointer 0's distance from the anchor.
                        matrix.postTranslate(event.getX() - downX, event.getY() - downY);
                    }
                    setImageMatrix(matrix);
                    if (onGlobleTouchListener != null) {
                        onGlobleTouchListener.onGlobleTouchMove();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (onImageTouchListener != null) {
                    onImageTouchListener.onUp();
                }
                // Only a real UP that did not move and arrives while not yet frozen selects the
                // picture; CANCEL only reports onUp.
                if (!moved && event.getActionMasked() == MotionEvent.ACTION_UP && !isFrozon) {
                    isFrozon = true;
                    if (onSingleTapListener != null) {
                        onSingleTapListener.onSingleTap();
                    }
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    private float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }

    /**
     * Drops the bitmap and drawable; the matrix keeps its value until the next setImageBitmap
     * resets it.
     */
    public void clear() {
        setImageDrawable(null);
        bitmap = null;
    }
}
