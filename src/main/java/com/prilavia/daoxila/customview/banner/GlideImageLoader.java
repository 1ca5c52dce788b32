/*
 * Loads any banner item, such as a URL or resource id, through Glide into the page's ImageView,
 * tied to the given context.
 */
package com.prilavia.daoxila.customview.banner;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads banner items with Glide.
 */
public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }
}
