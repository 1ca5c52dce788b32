/*
 * Lets page-change listeners implement only onPageSelected, with the scroll callbacks left as
 * no-ops.
 */
package com.prilavia.daoxila.adapter.detail;

import androidx.viewpager.widget.ViewPager;

public abstract class OnPageSelectedListener implements ViewPager.OnPageChangeListener {

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public abstract void onPageSelected(int i);

    @Override
    public void onPageScrollStateChanged(int i) {
    }
}
