/*
 * Keeps a navigation bar pinned under a header that scrolls away, by scrolling the whole layout.
 * scrollY runs from 0 to mMaxScroll, the header's height less the stick offset. onMeasure sizes
 * the three children and onLayout derives mMaxScroll. Every scroll path ends in the clamped
 * scrollTo: nested pre-scrolls from the content's scrolling child, flings through the
 * OverScroller, and drags that start over the header or bar. onScrollChanged reports each
 * position, and each change between stuck and unstuck, to the listener.
 */
package com.prilavia.daoxila.v3.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import androidx.annotation.NonNull;
import androidx.core.view.NestedScrollingParent;
import androidx.core.view.ViewCompat;

/**
 * Vertical layout of three children: a top view, a navigation bar and a content view (a pager or
 * list). Scrolling up first scrolls the top view away until the navigation bar sits stickOffset
 * pixels below this layout's top ("stuck"); only then does the content scroll. Scrolling down
 * brings the top view back once the content is at its own top. The content is made as tall as
 * this layout less the bar and the offset.
 */
public class StickyNavLayout extends LinearLayout implements NestedScrollingParent {

    private View mTop;
    private View mNav;
    private View mContent;
    private int mStickOffset;
    /**
     * Set in onLayout; until the first layout it is 0, so scrollTo clamps every request to 0.
     */
    private int mMaxScroll;
    /**
     * The last stuck state reported, so the listener hears only about changes.
     */
    private boolean mIsStick;
    private com.prilavia.daoxila.customview.StickyNavLayout.SimpleStickStateChangeListener mListener;

    private final OverScroller mScroller;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;
    private VelocityTracker mVelocityTracker;
    private float mLastY;
    /**
     * True once a drag over the header or bar has passed the touch slop. It is shared by
     * onInterceptTouchEvent and onTouchEvent.
     */
    private boolean mDragging;

    public StickyNavLayout(Context context) {
        this(context, null);
    }

    public StickyNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mScroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    /**
     * The distance from this layout's top at which the navigation bar sticks, e.g. the height of
     * a title bar drawn over it.
     */
    public void setStickOffset(int stickOffset) {
        // The offset feeds both the content height and mMaxScroll, so a new layout pass is needed.
        mStickOffset = stickOffset;
        requestLayout();
    }

    public void setOnStickStateChangeListener(com.prilavia.daoxila.customview.StickyNavLayout.SimpleStickStateChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Children are read on every measure pass; with fewer than three children the plain
        // LinearLayout measurement stands.
        mTop = getChildAt(0);
        mNav = getChildAt(1);
        mContent = getChildAt(2);
        if (mTop == null || mNav == null || mContent == null) {
            return;
        }
        // The top view takes its own height, however tall, since it scrolls away.
        int topHeight = mTop.getLayoutParams().height;
        // MATCH_PARENT (-1) or WRAP_CONTENT (-2) gives UNSPECIFIED, so the header measures to its
        // full content height instead of being squeezed by this layout.
        mTop.measure(widthMeasureSpec, topHeight >= 0
                ? MeasureSpec.makeMeasureSpec(topHeight, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // For example, layout 1000, bar 120, offset 80 gives content 800. When stuck, 80 + 120 +
        // 800 fills the layout exactly.
        int contentHeight = Math.max(0, getMeasuredHeight() - mNav.getMeasuredHeight() - mStickOffset);
        mContent.getLayoutParams().height = contentHeight;
        mContent.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mTop != null) {
            // For example, a 600 px header with offset 80 gives mMaxScroll 520, leaving the bar 80
            // px below the top. If the header shrank, the current scroll is pulled back within
            // range.
            mMaxScroll = Math.max(0, mTop.getMeasuredHeight() - mStickOffset);
            if (getScrollY() > mMaxScroll) {
                scrollTo(0, mMaxScroll);
            }
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        // Clamps every scroll, whether from drags, flings or nested scrolling, to [0, mMaxScroll].
        // An unchanged position skips super, so no listener call fires.
        y = Math.max(0, Math.min(y, mMaxScroll));
        if (y != getScrollY()) {
            super.scrollTo(x, y);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mListener != null) {
            mListener.onScrollChanged(t);
        }
        // With nothing to scroll (mMaxScroll 0) the layout never counts as stuck.
        boolean stick = mMaxScroll > 0 && t >= mMaxScroll;
        if (stick != mIsStick) {
            mIsStick = stick;
            if (mListener != null) {
                mListener.isStick(stick);
            }
        }
    }

    public void fling(int velocityY) {
        // A positive velocity scrolls the header away; the scroller is bounded to 0..mMaxScroll
        // and stepped by computeScroll on each frame.
        mScroller.fling(0, getScrollY(), 0, velocityY, 0, 0, 0, mMaxScroll);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // scrollTo clamps each step, so an overshooting scroller value cannot push the layout
            // out of range.
            scrollTo(0, mScroller.getCurrY());
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    // ---- nested scrolling with the content's scrolling child ----

    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int nestedScrollAxes) {
        // Only vertical nested scrolls are taken; horizontal paging inside the content passes
        // through.
        return (nestedScrollAxes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes) {
        // A running fling is stopped so the new nested drag takes over at the current position.
        mScroller.abortAnimation();
    }

    @Override
    public void onStopNestedScroll(@NonNull View target) {
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed) {
        // The finger moving up (dy>0) hides the header until it is fully hidden. The finger moving
        // down shows it only once the child cannot scroll further up.
        boolean hideTop = dy > 0 && getScrollY() < mMaxScroll;
        boolean showTop = dy < 0 && getScrollY() > 0 && !target.canScrollVertically(-1);
        if (hideTop || showTop) {
            int before = getScrollY();
            scrollBy(0, dy);
            // Reports only what the layout actually scrolled. At scrollY 500, max 520 and dy 50,
            // it scrolls 20 and consumes 20, leaving 30 for the child.
            consumed[1] = getScrollY() - before;
        }
    }

    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // Downward scroll the child could not use, because it is already at its top, goes to
        // revealing the header.
        if (dyUnconsumed < 0) {
            scrollBy(0, dyUnconsumed);
        }
    }

    @Override
    public boolean onNestedPreFling(@NonNull View target, float velocityX, float velocityY) {
        boolean hideTop = velocityY > 0 && getScrollY() < mMaxScroll;
        boolean showTop = velocityY < 0 && getScrollY() > 0 && !target.canScrollVertically(-1);
        // Returning true keeps the child from flinging, so this fling ends at 0 or mMaxScroll
        // rather than continuing into the content.
        if (hideTop || showTop) {
            fling((int) velocityY);
            return true;
        }
        return false;
    }

    @Override
    public boolean onNestedFling(@NonNull View target, float velocityX, float velocityY, boolean consumed) {
        // Flings the child already handled are never taken over.
        return false;
    }

    @Override
    public int getNestedScrollAxes() {
        return ViewCompat.SCROLL_AXIS_VERTICAL;
    }

    // ---- dragging on the top view and the bar ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                mDragging = false;
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mLastY;
                // Adding scrollY turns the touch y into layout content coordinates. For example, y
                // 400 with scroll 300 gives 700. That is compared to the content's top (e.g. 720),
                // so the touch counts as over the header or bar.
                boolean aboveContent = mContent != null && mLastY + getScrollY() < mContent.getTop();
                if (aboveContent && Math.abs(dy) > mTouchSlop) {
                    mDragging = true;
                    // Resetting mLastY stops the first move in onTouchEvent from jumping by the
                    // slop distance.
                    mLastY = ev.getY();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The tracker is created lazily and released on up or cancel.
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = ev.getY();
                // Claiming DOWN keeps the rest of the gesture coming here when no child took it.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mLastY;
                if (!mDragging && Math.abs(dy) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    // The finger moving down (dy>0) lowers scrollY, bringing the header back.
                    scrollBy(0, (int) -dy);
                    mLastY = ev.getY();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    // Velocity is in px per second, capped at the system maximum. The sign is
                    // flipped because an upward finger (negative velocity) must raise scrollY.
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                    int velocityY = (int) mVelocityTracker.getYVelocity();
                    if (Math.abs(velocityY) > mMinFlingVelocity) {
                        fling(-velocityY);
                    }
                }
                recycleVelocityTracker();
                mDragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                recycleVelocityTracker();
                mDragging = false;
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void recycleVelocityTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }
}
