package com.prilavia.daoxila.customview.banner;

import android.content.Context;
import android.widget.ImageView;

/**
 * Loads one banner item (a URL, a resource id, ...) into a page's ImageView.
 */
public abstract class ImageLoader {

    public abstract void displayImage(Context context, Object path, ImageView imageView);

    public ImageView createImageView(Context context) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
