/*
 * Builds one clickable TextView per pager page inside a horizontal LinearLayout and draws a
 * coloured bar under the tab at currentPosition. setViewPager must come before
 * notifyDataSetChanged, which reads the pager's adapter; it installs a listener that keeps
 * currentPosition in step with the selected page and forwards all three callbacks to
 * delegatePageListener. Each rebuild or page change recolours the tabs in updateTabStyles and
 * redraws, and onDraw places the bar from the laid-out bounds of the current tab.
 */
package com.prilavia.daoxila.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.prilavia.daoxila.R;

/**
 * A row of tabs, one per page of a ViewPager titled by getPageTitle, with an indicator line under
 * the current one. A tap on a tab turns the pager to it; page changes are passed on to the
 * listener set with setOnPageChangeListener.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint();
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegatePageListener;
    private boolean shouldExpand;
    private int indicatorHeight = 8;
    /**
     * Index of the selected tab; updateTabStyles and onDraw both read it, so it is set before
     * either runs.
     */
    private int currentPosition;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the tab row to at least the strip's width, which expanded tabs need in order
        // to share the full width.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; without this the indicator bar would never be
        // drawn.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorPaint.setColor(ContextCompat.getColor(context, R.color.common_orange));
    }

    /**
     * Read only while tabs are built, so a change takes effect at the next notifyDataSetChanged.
     */
    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
    }

    /**
     * Value in pixels, measured up from the strip's bottom edge.
     */
    public void setIndicatorHeight(int indicatorHeightPx) {
        this.indicatorHeight = indicatorHeightPx;
        invalidate();
    }

    public void setIndicatorColorResource(int resId) {
        indicatorPaint.setColor(ContextCompat.getColor(getContext(), resId));
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegatePageListener = listener;
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (delegatePageListener != null) {
                    delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Tab colours and the bar move only on selection, not while a page is being
                // dragged, since onPageScrolled is only forwarded.
                currentPosition = position;
                updateTabStyles();
                invalidate();
                if (delegatePageListener != null) {
                    delegatePageListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (delegatePageListener != null) {
                    delegatePageListener.onPageScrollStateChanged(state);
                }
            }
        });
        // Builds the tabs at once, with the pager's current page highlighted.
        notifyDataSetChanged(pager.getCurrentItem());
    }

    /**
     * Rebuilds the tabs from the pager's titles, keeping the given page current.
     */
    public void notifyDataSetChanged(int position) {
        currentPosition = position;
        tabsContainer.removeAllViews();
        // The pager must have an adapter; the tab count and titles are taken from it now, so later
        // adapter changes show only after another call here.
        int count = pager.getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            // A final copy of i for the click listener: tapping the tab at index 2 calls
            // setCurrentItem(2), and the page listener then moves the highlight.
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(24, 0, 24, 0);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(index);
                }
            });
            // Expanded tabs get width 0 and weight 1, so three tabs on a 900 px strip get 300 px
            // each; otherwise each tab is as wide as its text plus 24 px padding on each side.
            LinearLayout.LayoutParams params = shouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            tabsContainer.addView(tab, params);
        }
        updateTabStyles();
        invalidate();
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            // Orange for the current tab, black for the rest; the cast holds because this method
            // only ever sees the TextViews added in notifyDataSetChanged.
            tab.setTextColor(ContextCompat.getColor(getContext(),
                    i == currentPosition ? R.color.common_orange : R.color.font_black));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Null when currentPosition has no tab, for example before any tab exists; then no bar is
        // drawn.
        View tab = tabsContainer.getChildAt(currentPosition);
        if (tab != null) {
            // A tab from x 300 to 600 on a 120 px tall strip, with the default height 8, gets a
            // bar from (300, 112) to (600, 120).
            canvas.drawRect(tab.getLeft(), getHeight() - indicatorHeight, tab.getRight(), getHeight(), indicatorPaint);
        }
    }
}
