/*
 * Caps its height at 60% of the display height by replacing the parent's height constraint with an
 * AT_MOST limit.
 */
package com.prilavia.daoxila.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView never taller than 60% of the screen; longer content scrolls inside it.
 */
public class MaxHeightScrollView extends ScrollView {

    private static final float MAX_SCREEN_RATIO = 0.6f;

    public MaxHeightScrollView(Context context) {
        super(context);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // On a 2000 px tall display the cap is 1200 px; AT_MOST lets shorter content measure
        // smaller, and the parent's own height spec is not used.
        int maxHeight = (int) (getResources().getDisplayMetrics().heightPixels * MAX_SCREEN_RATIO);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
    }
}
