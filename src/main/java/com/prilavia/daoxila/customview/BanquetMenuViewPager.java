/*
 * ViewPager whose height follows the current page: each measure pass asks the adapter for that
 * page's view, measures it with free height, and fixes the pager's height to the result.
 */
package com.prilavia.daoxila.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.prilavia.daoxila.adapter.detail.DetailMenuItemAdapter;

/**
 * ViewPager that also makes its height equal to the currently-selected page.
 */
public class BanquetMenuViewPager extends ViewPager {

    public BanquetMenuViewPager(Context context) {
        super(context);
    }

    public BanquetMenuViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        DetailMenuItemAdapter adapter = (DetailMenuItemAdapter) getAdapter();
        View view = adapter.getChild(getCurrentItem());
        // With no view for the current page, the incoming height spec is used unchanged.
        if (view != null) {
            // UNSPECIFIED lets the page report its full content height instead of the pager's.
            view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(view.getMeasuredHeight(),MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
