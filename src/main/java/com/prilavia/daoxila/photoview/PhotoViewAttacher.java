/*
 * Registers itself as the view's touch and layout listener. Touches go to ScaleDragDetector for
 * drag, pinch and fling, and to the platform GestureDetector for single and double taps. Every
 * gesture edits mSuppMatrix and then calls checkAndDisplayMatrix, which clamps the picture into
 * getBounds and sets base·supp as the view's image matrix. A layout change or update() refits
 * mBaseMatrix and resets mSuppMatrix. A fling runs a FlingRunnable that is re-posted each
 * animation frame and moves mSuppMatrix by the scroller's deltas.
 */
package com.prilavia.daoxila.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.OverScroller;

import com.prilavia.daoxila.photoview.gestures.GestureDetector;
import com.prilavia.daoxila.photoview.gestures.OnGestureListener;
import com.prilavia.daoxila.photoview.gestures.ScaleDragDetector;

/**
 * Gives an ImageView pinch zoom, drag, fling and double-tap zoom. The picture is drawn through
 * a base matrix (the picture fitted and centred in the view) followed by a supplementary matrix
 * (the user's zoom and pan, scale between the minimum and maximum). The picture is kept within
 * the bounds given by getBounds: it covers them where it is larger, and is centred where smaller.
 */
public class PhotoViewAttacher implements View.OnTouchListener, OnGestureListener, View.OnLayoutChangeListener {

    /**
     * Scales are relative to the fitted picture: 1.0 is the fit made by the base matrix. Double
     * tap steps up to mid, then max, then back to min.
     */
    public static final float DEFAULT_MAX_SCALE = 3.0f;
    public static final float DEFAULT_MID_SCALE = 1.75f;
    public static final float DEFAULT_MIN_SCALE = 1.0f;

    protected final ImageView mImageView;
    protected float mMinScale = DEFAULT_MIN_SCALE;
    protected float mMidScale = DEFAULT_MID_SCALE;
    protected float mMaxScale = DEFAULT_MAX_SCALE;

    protected final Matrix mBaseMatrix = new Matrix();
    /**
     * Reused buffer: getDrawMatrix returns this same instance and the next call overwrites it, so
     * callers must copy it to keep it.
     */
    private final Matrix mDrawMatrix = new Matrix();
    protected final Matrix mSuppMatrix = new Matrix();
    private final RectF mDisplayRect = new RectF();
    /**
     * Scratch array that getScale reuses, so reading the scale allocates nothing.
     */
    private final float[] mMatrixValues = new float[9];

    private final GestureDetector mScaleDragDetector;
    private final android.view.GestureDetector mTapDetector;
    private FlingRunnable mCurrentFlingRunnable;
    private OnPhotoTapListener mPhotoTapListener;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        // Replaces any touch listener already set on the view.
        imageView.setOnTouchListener(this);
        imageView.addOnLayoutChangeListener(this);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        mScaleDragDetector = new ScaleDragDetector(imageView.getContext());
        mScaleDragDetector.setOnGestureListener(this);
        mTapDetector = new android.view.GestureDetector(imageView.getContext(), new android.view.GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mPhotoTapListener != null) {
                    RectF displayRect = getDisplayRect();
                    if (displayRect != null && displayRect.contains(e.getX(), e.getY())) {
                        // Normalised to the picture: a display rect with left 100 and width 800,
                        // tapped at x 500, gives x 0.5.
                        float xResult = (e.getX() - displayRect.left) / displayRect.width();
                        float yResult = (e.getY() - displayRect.top) / displayRect.height();
                        mPhotoTapListener.onPhotoTap(mImageView, xResult, yResult);
                        return true;
                    }
                }
                // False when no listener is set or the tap falls outside the picture, so the event
                // can be handled elsewhere.
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // With the defaults: 1.0 goes to 1.75, 1.75 or 2.0 goes to 3.0, and 3.0 goes back
                // to 1.0. The jump happens at once, without animation.
                float scale = getScale();
                float target;
                if (scale < mMidScale) {
                    target = mMidScale;
                } else if (scale < mMaxScale) {
                    target = mMaxScale;
                } else {
                    target = mMinScale;
                }
                setScale(target, e.getX(), e.getY());
                return true;
            }
        });
        // At construction the view usually has zero size, so the base matrix stays identity until
        // the first layout change refits it.
        update();
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        mPhotoTapListener = listener;
    }

    /**
     * Call after the view's drawable changes: fits the new picture and resets zoom and pan.
     */
    public void update() {
        updateBaseMatrix(mImageView.getDrawable());
    }

    public void setMinimumScale(float minimumScale) {
        // The three setters do not check that min ≤ mid ≤ max, and they do not rescale the current
        // picture.
        mMinScale = minimumScale;
    }

    public void setMediumScale(float mediumScale) {
        mMidScale = mediumScale;
    }

    public void setMaximumScale(float maximumScale) {
        mMaxScale = maximumScale;
    }

    public float getScale() {
        mSuppMatrix.getValues(mMatrixValues);
        // Length of the first column, sqrt(scaleX² + skewY²), so a pure 2× scale with skew 0 gives
        // 2.
        return (float) Math.sqrt(mMatrixValues[Matrix.MSCALE_X] * mMatrixValues[Matrix.MSCALE_X]
                + mMatrixValues[Matrix.MSKEW_Y] * mMatrixValues[Matrix.MSKEW_Y]);
    }

    public void setScale(float scale, float focalX, float focalY) {
        // A relative factor is applied to reach an absolute scale: from 1.75 to 3.0 the factor is
        // about 1.714. Scaling about the focal point keeps the point under the finger still.
        float factor = scale / getScale();
        mSuppMatrix.postScale(factor, factor, focalX, focalY);
        checkAndDisplayMatrix();
    }

    /**
     * A copy of the user's zoom and pan.
     */
    public Matrix getSuppMatrix() {
        return new Matrix(mSuppMatrix);
    }

    /**
     * A copy of the matrix that fits the picture to the view.
     */
    public Matrix getBaseMatrix() {
        return new Matrix(mBaseMatrix);
    }

    /**
     * Replaces the user's zoom and pan.
     */
    public boolean setDisplayMatrix(Matrix finalMatrix) {
        if (finalMatrix == null || mImageView.getDrawable() == null) {
            return false;
        }
        // The given matrix replaces the zoom and pan, and the bounds check may then shift it, so
        // the result can differ from finalMatrix.
        mSuppMatrix.set(finalMatrix);
        checkAndDisplayMatrix();
        return true;
    }

    public Matrix getDrawMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        // The base matrix comes first and supp is applied after it, so supp scales and translates
        // in view coordinates.
        mDrawMatrix.postConcat(mSuppMatrix);
        return mDrawMatrix;
    }

    /**
     * Where the picture is drawn in the view, or null without a picture.
     */
    public RectF getDisplayRect() {
        // Returns the shared mDisplayRect, which the next call overwrites.
        return getDisplayRect(getDrawMatrix());
    }

    private RectF getDisplayRect(Matrix matrix) {
        Drawable d = mImageView.getDrawable();
        if (d == null) {
            return null;
        }
        mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(mDisplayRect);
        return mDisplayRect;
    }

    /**
     * The area the picture is kept within: the view's content area.
     */
    protected RectF getBounds() {
        // Bounds exclude the padding, so the picture is clamped to the content area and not to the
        // whole view.
        return new RectF(mImageView.getPaddingLeft(), mImageView.getPaddingTop(),
                mImageView.getWidth() - mImageView.getPaddingRight(),
                mImageView.getHeight() - mImageView.getPaddingBottom());
    }

    protected int getImageViewWidth() {
        return mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
    }

    protected int getImageViewHeight() {
        return mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
    }

    /**
     * Fits the picture inside the view and centres it, and resets zoom and pan.
     */
    protected void updateBaseMatrix(Drawable d) {
        mBaseMatrix.reset();
        float viewWidth = getImageViewWidth();
        float viewHeight = getImageViewHeight();
        // If any size is missing, for example before layout, the base matrix stays identity while
        // supp is still reset.
        if (d != null && viewWidth > 0 && viewHeight > 0 && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0) {
            int drawableWidth = d.getIntrinsicWidth();
            int drawableHeight = d.getIntrinsicHeight();
            // Fit-inside: a 4000×3000 picture in a 1080×1920 area gets min(0.27, 0.64) = 0.27, so
            // it becomes 1080×810 and is shifted down by (1920 − 810) / 2 = 555.
            float scale = Math.min(viewWidth / drawableWidth, viewHeight / drawableHeight);
            mBaseMatrix.postScale(scale, scale);
            mBaseMatrix.postTranslate(mImageView.getPaddingLeft() + (viewWidth - drawableWidth * scale) / 2F,
                    mImageView.getPaddingTop() + (viewHeight - drawableHeight * scale) / 2F);
        }
        // The reset means a new picture or a new view size always starts unzoomed and unpanned.
        mSuppMatrix.reset();
        checkAndDisplayMatrix();
    }

    protected void checkAndDisplayMatrix() {
        // Nothing is set on the view when there is no drawable, because the bounds check then
        // returns false.
        if (checkMatrixBounds()) {
            mImageView.setImageMatrix(getDrawMatrix());
        }
    }

    /**
     * Moves the picture back within getBounds. False when there is no picture.
     */
    private boolean checkMatrixBounds() {
        RectF rect = getDisplayRect(getDrawMatrix());
        if (rect == null) {
            return false;
        }
        RectF bounds = getBounds();
        float deltaX = 0;
        float deltaY = 0;
        // A smaller picture is centred; a larger one has a gapped edge pulled back. Example:
        // bounds height 1920 with rect height 810 at top 300 gives deltaY = 0 + 555 − 300 = 255.
        if (rect.height() <= bounds.height()) {
            deltaY = bounds.top + (bounds.height() - rect.height()) / 2 - rect.top;
        } else if (rect.top > bounds.top) {
            deltaY = bounds.top - rect.top;
        } else if (rect.bottom < bounds.bottom) {
            deltaY = bounds.bottom - rect.bottom;
        }
        if (rect.width() <= bounds.width()) {
            deltaX = bounds.left + (bounds.width() - rect.width()) / 2 - rect.left;
        } else if (rect.left > bounds.left) {
            deltaX = bounds.left - rect.left;
        } else if (rect.right < bounds.right) {
            deltaX = bounds.right - rect.right;
        }
        // The correction is stored in supp itself, so the next gesture starts from the clamped
        // position.
        mSuppMatrix.postTranslate(deltaX, deltaY);
        return true;
    }

    @Override
    public void onDrag(float dx, float dy) {
        // Movement during a pinch does not pan; only the scale callback acts while scaling.
        if (mScaleDragDetector.isScaling()) {
            return;
        }
        mSuppMatrix.postTranslate(dx, dy);
        checkAndDisplayMatrix();
        // Lets a parent pager take the drag once the picture is at its left or right edge.
        RectF rect = getDisplayRect();
        ViewParent parent = mImageView.getParent();
        if (parent != null && rect != null) {
            RectF bounds = getBounds();
            // The 1 px slack absorbs float rounding at the edge. A positive dx means the finger
            // moves right while the left edge is already showing.
            boolean atLeft = rect.left >= bounds.left - 1 && dx > 0;
            boolean atRight = rect.right <= bounds.right + 1 && dx < 0;
            if (atLeft || atRight) {
                // Undoes the ACTION_DOWN request so the parent can intercept the rest of the
                // gesture.
                parent.requestDisallowInterceptTouchEvent(false);
            }
        }
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        mCurrentFlingRunnable = new FlingRunnable();
        mCurrentFlingRunnable.fling((int) velocityX, (int) velocityY);
        mImageView.post(mCurrentFlingRunnable);
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        float scale = getScale();
        // Zoom in is allowed only below max and zoom out only above min: at 3.0, a factor of 1.1
        // is ignored and 0.9 is applied. A step can overshoot (2.9 × 1.1 ≈ 3.19), and a result
        // under min is corrected at ACTION_UP.
        if ((scale < mMaxScale || scaleFactor < 1f) && (scale > mMinScale || scaleFactor > 1f)) {
            mSuppMatrix.postScale(scaleFactor, scaleFactor, focusX, focusY);
            checkAndDisplayMatrix();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // Without a picture the touch is declined so the view's normal handling runs.
        if (mImageView.getDrawable() == null) {
            return false;
        }
        boolean handled = false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                ViewParent parent = v.getParent();
                if (parent != null) {
                    // Stops a parent such as a pager from stealing the gesture; onDrag gives it
                    // back at the picture's edges.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                // A new touch halts any fling still moving the picture.
                cancelFling();
                onMoveStart();
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Pinched below the minimum: back to the minimum around the centre.
                if (getScale() < mMinScale) {
                    RectF rect = getDisplayRect();
                    if (rect != null) {
                        setScale(mMinScale, rect.centerX(), rect.centerY());
                    }
                }
                onMoveEnd();
                handled = true;
                break;
            default:
                break;
        }
        // Both detectors get every event, since |= does not short-circuit; handled is true if
        // either one used it.
        handled |= mScaleDragDetector.onTouchEvent(ev);
        handled |= mTapDetector.onTouchEvent(ev);
        return handled;
    }

    /**
     * A finger went down on the picture.
     */
    protected void onMoveStart() {
    }

    /**
     * The last finger left the picture.
     */
    protected void onMoveEnd() {
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only a real change of position or size refits the picture, which also drops the user's
        // zoom; a relayout to the same bounds keeps it.
        if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
            updateBaseMatrix(mImageView.getDrawable());
        }
    }

    private void cancelFling() {
        if (mCurrentFlingRunnable != null) {
            mCurrentFlingRunnable.cancelFling();
            // Dropped after cancelling so a later cancel does nothing.
            mCurrentFlingRunnable = null;
        }
    }

    private class FlingRunnable implements Runnable {

        private final OverScroller mScroller = new OverScroller(mImageView.getContext());
        private int mCurrentX;
        private int mCurrentY;

        void cancelFling() {
            mScroller.forceFinished(true);
        }

        void fling(int velocityX, int velocityY) {
            RectF rect = getDisplayRect();
            if (rect == null) {
                return;
            }
            RectF bounds = getBounds();
            // Scroller positions measure how far the bounds sit inside the picture. With rect left
            // −300 and width 2000 in 1080 px bounds, startX is 300 and the range is 0 to 920.
            int startX = Math.round(bounds.left - rect.left);
            int startY = Math.round(bounds.top - rect.top);
            int maxX = Math.max(0, Math.round(rect.width() - bounds.width()));
            int maxY = Math.max(0, Math.round(rect.height() - bounds.height()));
            mCurrentX = startX;
            mCurrentY = startY;
            if (startX != maxX || startY != maxY) {
                mScroller.fling(startX, startY, velocityX, velocityY, 0, maxX, 0, maxY, 0, 0);
            }
        }

        @Override
        public void run() {
            // A cancelled fling, or one whose fling call returned early, stops here without
            // re-posting.
            if (mScroller.isFinished()) {
                return;
            }
            if (mScroller.computeScrollOffset()) {
                int newX = mScroller.getCurrX();
                int newY = mScroller.getCurrY();
                // Moves by the change since the last frame, negated because a growing scroller
                // position moves the picture left or up: going from 300 to 320 translates by −20.
                mSuppMatrix.postTranslate(mCurrentX - newX, mCurrentY - newY);
                checkAndDisplayMatrix();
                mCurrentX = newX;
                mCurrentY = newY;
                // Runs again on the next animation frame until the scroller finishes.
                mImageView.postOnAnimation(this);
            }
        }
    }

    /**
     * A tap on the picture, with x and y as fractions (0 to 1) of its width and height.
     */
    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }
}
