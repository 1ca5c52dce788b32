/*
 * Callback for a tap reported outside the photo, given the ImageView.
 */
package com.prilavia.daoxila.v3.widget.photoview;

import android.widget.ImageView;

public interface OnOutsidePhotoTapListener {

    void onOutsidePhotoTap(ImageView imageView);

}
