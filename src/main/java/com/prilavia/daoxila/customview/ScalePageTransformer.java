package com.prilavia.daoxila.customview;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Shrinks the pages beside the current one, so the current page stands out in a banner that shows
 * its neighbours.
 */
public class ScalePageTransformer implements ViewPager.PageTransformer {

    private static final float MIN_SCALE = 0.9f;

    @Override
    public void transformPage(View page, float position) {
        float scale = position < -1 || position > 1 ? MIN_SCALE
                : MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
        page.setScaleY(scale);
    }
}
