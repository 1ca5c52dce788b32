/*
 * Shows limit (one) rows from an adapter, starting at row first, and steps first forward on a
 * timer. setDataAdapter resets to the first row and draws it. startScroll draws the rows and
 * queues the next Runnable, which advances first, redraws and queues itself again every INTERVAL
 * ms while scrolling is true. Detaching from the window stops the loop.
 */
package com.prilavia.daoxila.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Shows one row of an adapter at a time and, once started, moves on by one row every few
 * seconds, going round the list.
 */
public class LimitScrollerView extends LinearLayout {

    public interface LimitScrollAdapter {
        int getCount();

        View getView(int position);
    }

    private static final long INTERVAL = 3000;
    private LimitScrollAdapter adapter;
    private final int limit = 1;
    private int first;
    private boolean scrolling;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (!scrolling || adapter == null || adapter.getCount() == 0) return;
            // The modulo wraps to the start: with 3 rows, first goes 0, 1, 2, 0.
            first = (first + 1) % adapter.getCount();
            fill();
            postDelayed(this, INTERVAL);
        }
    };

    public LimitScrollerView(Context context) {
        this(context, null);
    }

    public LimitScrollerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setDataAdapter(LimitScrollAdapter adapter) {
        this.adapter = adapter;
        first = 0;
        fill();
    }

    public void startScroll() {
        fill();
        // A second call only redraws; the flag keeps a second copy of the Runnable from being
        // queued, which would double the pace.
        if (scrolling) return;
        scrolling = true;
        postDelayed(next, INTERVAL);
    }

    private void fill() {
        removeAllViews();
        if (adapter == null) return;
        int count = adapter.getCount();
        for (int i = 0; i < Math.min(limit, count); i++) {
            // The modulo lets the shown rows wrap past the end of the adapter when limit is more
            // than one.
            addView(adapter.getView((first + i) % count));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        scrolling = false;
        // Removing the queued Runnable keeps it from refilling the view after it has left the
        // window.
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
