/*
 * Rebuilds a vertical LinearLayout of TabViews from the adapter and tracks the selected position
 * in selectedIndex. Each tab's click compares its position with selectedIndex before calling
 * setTabSelected, which is how a repeat tap is told apart from a new one. setTabSelected checks
 * one tab, unchecks the rest and scrolls once layout is done.
 */
package com.prilavia.daoxila.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

import q.rorbin.verticaltablayout.adapter.TabAdapter;
import q.rorbin.verticaltablayout.widget.TabView;

/**
 * A scrolling column of tabs built from a TabAdapter. Tapping a tab selects it and tells the
 * listeners (onTabReselected when it was already selected); setTabSelected only selects.
 */
public class VerticalTabLayout extends ScrollView {

    public interface OnTabSelectedListener {
        void onTabSelected(TabView tab, int position);

        void onTabReselected(TabView tab, int position);
    }

    private final LinearLayout tabStrip;
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private int selectedIndex = -1;

    public VerticalTabLayout(Context context) {
        this(context, null);
    }

    public VerticalTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setVerticalScrollBarEnabled(false);
        tabStrip = new LinearLayout(context);
        tabStrip.setOrientation(LinearLayout.VERTICAL);
        addView(tabStrip, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTabAdapter(TabAdapter adapter) {
        tabStrip.removeAllViews();
        // Reset before the null check, so a null adapter leaves an empty strip with nothing
        // selected.
        selectedIndex = -1;
        if (adapter == null) return;
        // Fixed 50 dp rows, e.g. 150 px at density 3.0.
        int height = (int) (50 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            final TabView tab = new TabView(getContext());
            tab.setIcon(adapter.getIcon(i));
            tab.setTitle(adapter.getTitle(i));
            tab.setBadge(adapter.getBadge(i));
            int background = adapter.getBackground(i);
            // Only positive resource ids are applied; 0 leaves the TabView's own background.
            if (background > 0) tab.setBackgroundResource(background);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Must be read before setTabSelected updates selectedIndex, or every tap would
                    // count as a reselect.
                    boolean reselected = position == selectedIndex;
                    setTabSelected(position);
                    // Iterates over a copy, so a listener that adds another listener while being
                    // called does not break the loop.
                    for (OnTabSelectedListener listener : new ArrayList<>(listeners)) {
                        if (reselected) listener.onTabReselected(tab, position);
                        else listener.onTabSelected(tab, position);
                    }
                }
            });
            tabStrip.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));
        }
        // The first tab starts selected without telling listeners; with zero tabs this call
        // returns at once.
        setTabSelected(0);
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        if (listener != null) listeners.add(listener);
    }

    /** Selects the tab at position and scrolls it into view; out of range does nothing. */
    public void setTabSelected(int position) {
        if (position < 0 || position >= tabStrip.getChildCount()) return;
        selectedIndex = position;
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            ((TabView) tabStrip.getChildAt(i)).setChecked(i == position);
        }
        final View tab = tabStrip.getChildAt(position);
        // Posted so the scroll uses positions from a finished layout; right after setTabAdapter
        // the new tabs still have top 0.
        post(new Runnable() {
            @Override
            public void run() {
                // Centres the tab: a 500 px viewport and a 50 px tab with top 400 give 400 - 225 =
                // 175; tabs near the top clamp to 0.
                int y = tab.getTop() - (getHeight() - tab.getHeight()) / 2;
                smoothScrollTo(0, Math.max(0, y));
            }
        });
    }
}
