/*
 * Sizes the pager to the height of the page now shown. It measures the adapter's child for the
 * current item with unbounded height, then passes that height to the normal ViewPager measuring as
 * an exact spec.
 */
package com.prilavia.daoxila.v3.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.prilavia.daoxila.v3.adapter.DetailMenuItemAdapter;

public class BanquetMenuViewPager extends ViewPager {
    public BanquetMenuViewPager(Context context) {
        super(context);
    }

    public BanquetMenuViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The adapter must be a DetailMenuItemAdapter or the cast fails; if no child is returned,
        // the parent's height spec is used unchanged.
        View view = ((DetailMenuItemAdapter) getAdapter()).getChild(getCurrentItem());
        if (view != null) {
            view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int h = view.getMeasuredHeight();
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
