package com.ToxicBakery.viewpager.transforms;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Replacement for ViewPagerTransforms' DepthPageTransformer. The served releases (1.2.32, 2.0.24)
 * implement the old support-library ViewPager.PageTransformer, which this AndroidX build doesn't
 * have, so this one implements AndroidX's. The page moving out to the left slides as usual; the
 * page coming in from the right stays in place behind it, fading in and growing from 75% size.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.75f;

    @Override
    public void transformPage(View page, float position) {
        if (position <= -1f || position >= 1f) {
            page.setAlpha(0f);
        } else if (position <= 0f) {
            page.setAlpha(1f);
            page.setTranslationX(0f);
            page.setScaleX(1f);
            page.setScaleY(1f);
        } else {
            page.setAlpha(1f - position);
            // cancel the pager's own slide, so the page stays behind the one leaving
            page.setTranslationX(page.getWidth() * -position);
            float scale = MIN_SCALE + (1f - MIN_SCALE) * (1f - position);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
