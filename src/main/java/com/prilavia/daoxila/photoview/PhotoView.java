/*
 * An AppCompatImageView that hands all zoom and pan work to the PhotoViewAttacher made by
 * createAttacher in its constructor. Each image setter calls the attacher's update after the
 * superclass has stored the new drawable, so the fit is computed for the new picture. The scale,
 * tap and matrix methods only forward to that attacher. Subclasses can override createAttacher to
 * supply a different attacher.
 */
package com.prilavia.daoxila.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view with pinch zoom, drag, fling and double-tap zoom (see PhotoViewAttacher). Each new
 * picture is fitted to the view with zoom and pan reset.
 */
public class PhotoView extends AppCompatImageView {

    /**
     * Still null while the superclass constructor runs, and that constructor can already call the
     * image setters (for example from an XML src attribute), which is why those setters check for
     * null.
     */
    protected PhotoViewAttacher mAttacher;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The attacher sets MATRIX in its own constructor, and that call lands in the setScaleType
        // override below.
        mAttacher = createAttacher();
    }

    protected PhotoViewAttacher createAttacher() {
        return new PhotoViewAttacher(this);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // The superclass stores the drawable first, so update measures the new picture and not the
        // old one.
        super.setImageDrawable(drawable);
        if (mAttacher != null) {
            mAttacher.update();
        }
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        if (mAttacher != null) {
            mAttacher.update();
        }
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        if (mAttacher != null) {
            mAttacher.update();
        }
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        // Zooming draws through the image matrix, so the view stays on MATRIX.
        super.setScaleType(ScaleType.MATRIX);
    }

    public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
        mAttacher.setOnPhotoTapListener(listener);
    }

    public void setMinimumScale(float minimumScale) {
        mAttacher.setMinimumScale(minimumScale);
    }

    public void setMediumScale(float mediumScale) {
        mAttacher.setMediumScale(mediumScale);
    }

    public void setMaximumScale(float maximumScale) {
        mAttacher.setMaximumScale(maximumScale);
    }

    /**
     * False, with nothing changed, when the matrix is null or no drawable is set; otherwise the
     * matrix is clamped before it is shown.
     */
    public boolean setDisplayMatrix(Matrix finalMatrix) {
        return mAttacher.setDisplayMatrix(finalMatrix);
    }

    public Matrix getSuppMatrix() {
        return mAttacher.getSuppMatrix();
    }

    public Matrix getBaseMatrix() {
        return mAttacher.getBaseMatrix();
    }

    public RectF getDisplayRect() {
        return mAttacher.getDisplayRect();
    }
}
