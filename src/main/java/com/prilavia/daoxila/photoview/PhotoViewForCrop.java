/*
 * Returns the crop attacher from createAttacher and hands both listener setters on to it, so
 * callers set crop bounds and move events on the view itself.
 */
package com.prilavia.daoxila.photoview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * PhotoView for cropping: the picture is placed with setDisplayMatrix and kept covering the crop
 * area (see PhotoViewAttacherForCrop).
 */
public class PhotoViewForCrop extends PhotoView {

    public PhotoViewForCrop(Context context) {
        super(context);
    }

    public PhotoViewForCrop(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoViewForCrop(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The casts in addListener and addMovingListener need mAttacher to be a
     * PhotoViewAttacherForCrop, and this override returns one; without it they would throw
     * ClassCastException.
     */
    @Override
    protected PhotoViewAttacher createAttacher() {
        return new PhotoViewAttacherForCrop(this);
    }

    public void addListener(PhotoViewAttacherForCrop.IGetImageBounds listener) {
        ((PhotoViewAttacherForCrop) mAttacher).addListener(listener);
    }

    public void addMovingListener(PhotoViewAttacherForCrop.IMovingListener listener) {
        ((PhotoViewAttacherForCrop) mAttacher).addMovingListener(listener);
    }
}
