/*
 * Loads a picture from a URL into an ImageView through Glide, and does nothing when the context or
 * the view is null.
 */
package com.prilavia.daoxila.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class GlideUtils {

    /** Loads the picture at url into imageView. */
    public static void loadImage(Context context, String url, ImageView imageView) {
        if (context == null || imageView == null) {
            return;
        }
        Glide.with(context).load(url).into(imageView);
    }
}
