package com.prilavia.daoxila.photoview;

import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Attacher for cropping. The picture is not fitted to the view: it is drawn at its own size, and
 * the caller places it with setDisplayMatrix, so the zoom and pan matrix alone maps picture pixels
 * to the screen. The picture is kept covering the crop area that the IGetImageBounds listener
 * gives (the whole view while none is set), and the moving listener hears when a finger goes down
 * on the picture and when the last one leaves it.
 */
public class PhotoViewAttacherForCrop extends PhotoViewAttacher {

    private IGetImageBounds mBoundsListener;
    private IMovingListener mMovingListener;

    public PhotoViewAttacherForCrop(ImageView imageView) {
        super(imageView);
    }

    public void addListener(IGetImageBounds listener) {
        mBoundsListener = listener;
    }

    public void addMovingListener(IMovingListener listener) {
        mMovingListener = listener;
    }

    @Override
    protected void updateBaseMatrix(Drawable d) {
        mBaseMatrix.reset();
        mSuppMatrix.reset();
        checkAndDisplayMatrix();
    }

    @Override
    protected RectF getBounds() {
        if (mBoundsListener != null) {
            Rect rect = mBoundsListener.getImageBounds();
            if (rect != null && rect.width() > 0 && rect.height() > 0) {
                return new RectF(rect);
            }
        }
        return super.getBounds();
    }

    @Override
    protected void onMoveStart() {
        if (mMovingListener != null) {
            mMovingListener.startMoving();
        }
    }

    @Override
    protected void onMoveEnd() {
        if (mMovingListener != null) {
            mMovingListener.stopMoving();
        }
    }

    /**
     * Gives the crop area, in the view's coordinates.
     */
    public interface IGetImageBounds {
        Rect getImageBounds();
    }

    public interface IMovingListener {
        void startMoving();

        void stopMoving();
    }
}
