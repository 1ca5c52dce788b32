package com.prilavia.daoxila.customview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The sticky top/nav/content layout of v3.widget.StickyNavLayout under the name the home page
 * imports; it also holds the listener type that both names take, and reports how far (0..1) the
 * top view has scrolled away.
 */
public class StickyNavLayout extends com.prilavia.daoxila.v3.widget.StickyNavLayout {

    /** Listener with empty defaults; override what is needed. */
    public abstract static class SimpleStickStateChangeListener {
        public void isStick(boolean isStick) {
        }

        public void onScrollChanged(int scrollY) {
        }

        public void scrollPercent(float percent) {
        }
    }

    private SimpleStickStateChangeListener listener;
    private int stickOffset;

    public StickyNavLayout(Context context) {
        super(context);
    }

    public StickyNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setStickOffset(int stickOffset) {
        this.stickOffset = stickOffset;
        super.setStickOffset(stickOffset);
    }

    @Override
    public void setOnStickStateChangeListener(SimpleStickStateChangeListener listener) {
        this.listener = listener;
        super.setOnStickStateChangeListener(listener);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null && getChildCount() > 0) {
            int max = getChildAt(0).getMeasuredHeight() - stickOffset;
            listener.scrollPercent(max > 0 ? Math.min(1f, t / (float) max) : 0f);
        }
    }
}
