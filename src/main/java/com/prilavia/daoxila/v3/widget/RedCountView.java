package com.prilavia.daoxila.v3.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prilavia.daoxila.R;

/**
 * An icon (android:src, or setImageResId; a plain round icon by default).
 */
public class RedCountView extends FrameLayout {

    private final ImageView imageView;

    public RedCountView(Context context) {
        this(context, null);
    }

    public RedCountView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RedCountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        imageView = new ImageView(context);
        LayoutParams imageParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        addView(imageView, imageParams);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.src});
        imageView.setImageResource(a.getResourceId(0, R.drawable.red_count_default_icon));
        a.recycle();
    }

    public void setImageResId(int resId) {
        imageView.setImageResource(resId);
    }
}
