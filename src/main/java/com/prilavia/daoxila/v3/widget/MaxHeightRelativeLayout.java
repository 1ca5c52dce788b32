/*
 * RelativeLayout whose measured height never exceeds a maximum read once from attributes when the
 * view is constructed.
 */
package com.prilavia.daoxila.v3.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.prilavia.daoxila.R;

/**
 * 最大高度的relativeLayout
 */
public class MaxHeightRelativeLayout extends RelativeLayout {
    /**
     * Pixel limit set once in init; nothing changes it afterwards.
     */
    private int maxHeight;

    public MaxHeightRelativeLayout(Context context) {
        this(context, null);
    }

    public MaxHeightRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MaxHeightRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * The limit comes from the max_height attribute of the MaxHeightScrollView styleable and defaults
     * to 55% of the screen height. For example, a 2000px screen gives 1100px.
     */
    private void init(Context context, AttributeSet attrs) {
        int defaultHeight = (int) (context.getResources().getDisplayMetrics().heightPixels * 0.55f);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MaxHeightScrollView);
        maxHeight = array.getDimensionPixelSize(R.styleable.MaxHeightScrollView_max_height, defaultHeight);
        array.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is replaced entirely: measuring with at most maxHeight lets the
        // layout be shorter but never taller, and an exact height from the parent is not kept.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
    }
}
