/*
 * Builds itself entirely in code with no layout file: a centre-cropped picture fills the frame,
 * and a small round white "×" mark sits at its top end. Both children are public so the owner can
 * attach the delete click. loadData fetches the picture with Glide by path.
 */
package com.prilavia.daoxila.photopick.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * A chosen picture in the picker's bottom strip, with a delete mark at its top-right.
 */
public class ThumbHorizontalPhotoView extends FrameLayout {

    public final ImageView photo;
    /**
     * Tapping it removes the picture from the selection.
     */
    public final TextView photo_delete;

    public ThumbHorizontalPhotoView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        photo = new ImageView(context);
        photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(photo, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        photo_delete = new TextView(context);
        photo_delete.setText("×");
        photo_delete.setTextColor(Color.WHITE);
        photo_delete.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        photo_delete.setGravity(Gravity.CENTER);
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.OVAL);
        bg.setColor(Color.parseColor("#CC000000"));
        photo_delete.setBackground(bg);
        // The mark is 18 dp square, converted by display density and truncated; at density 3 that
        // is 54 px.
        int size = (int) (18 * density);
        // Added after the picture, so the mark is drawn on top of it.
        addView(photo_delete, new LayoutParams(size, size, Gravity.TOP | Gravity.END));
    }

    public void loadData(String path) {
        Glide.with(getContext()).load(path).into(photo);
    }
}
