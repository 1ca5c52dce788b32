/*
 * Holds a header placed just above its top edge and one content view, and shows the header by
 * moving both down by offset. onInterceptTouchEvent takes over a downward drag once it passes the
 * slop and the handler allows it. onTouchEvent then turns finger travel into offset and starts the
 * refresh at the threshold. applyOffset is the only place offset changes, whether from a drag, the
 * animator or a layout, and it feeds onUIPositionChange. refreshing blocks touches until
 * refreshComplete, and completing silences position updates while the header closes.
 */
package com.prilavia.daoxila.customview.ptr;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Pull-to-refresh container for one content view. Pulling the content down (when the handler
 * allows it) drags a header into view; letting go past ratio x header height starts the refresh
 * (or, with pull-to-refresh on, reaching that point does). refreshComplete() closes the header.
 */
public class PtrFrameLayout extends ViewGroup {

    protected View mHeaderView;
    protected View mContent;
    private PtrHandler ptrHandler;
    /**
     * Finger travel is divided by this, so the content moves slower than the finger.
     */
    private float resistance = 1.7f;
    private float ratioOfHeaderHeightToRefresh = 1.2f;
    private int durationToClose = 200;
    private int durationToCloseHeader = 1000;
    private boolean pullToRefresh;
    private boolean keepHeaderWhenRefresh;
    private boolean disableWhenHorizontalMove;
    private boolean refreshing;
    /**
     * True from refreshComplete until the offset reaches 0; during that time onUIPositionChange is
     * not called.
     */
    private boolean completing;
    /**
     * How far, in pixels, the header and content are moved down; never negative.
     */
    private float offset;
    private final int touchSlop;
    private float downX;
    private float downY;
    private float lastY;
    private ValueAnimator animator;

    public PtrFrameLayout(Context context) {
        this(context, null);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The content is the last child that is not the header; with several other children, only
        // the last one moves.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != mHeaderView) {
                mContent = getChildAt(i);
            }
        }
    }

    public void setHeaderView(View header) {
        if (mHeaderView != null) removeView(mHeaderView);
        mHeaderView = header;
        // Inserted at index 0, before any content, and any earlier header is removed first.
        addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setPtrHandler(PtrHandler ptrHandler) {
        this.ptrHandler = ptrHandler;
    }

    public void setResistance(float resistance) {
        this.resistance = resistance;
    }

    public void setRatioOfHeaderHeightToRefresh(float ratio) {
        this.ratioOfHeaderHeightToRefresh = ratio;
    }

    public void setDurationToClose(int duration) {
        this.durationToClose = duration;
    }

    public void setDurationToCloseHeader(int duration) {
        this.durationToCloseHeader = duration;
    }

    public void setPullToRefresh(boolean pullToRefresh) {
        this.pullToRefresh = pullToRefresh;
    }

    public void setKeepHeaderWhenRefresh(boolean keepOrNot) {
        this.keepHeaderWhenRefresh = keepOrNot;
    }

    public void disableWhenHorizontalMove(boolean disable) {
        this.disableWhenHorizontalMove = disable;
    }

    /** Ends the refresh and closes the header. */
    public void refreshComplete() {
        // Ignored unless a refresh is running, so extra calls do nothing.
        if (!refreshing) return;
        refreshing = false;
        completing = true;
        onUIRefreshComplete();
        // Closes over durationToCloseHeader, not durationToClose.
        animateTo(0, durationToCloseHeader);
    }

    /** Header hooks for subclasses. */
    protected void onUIPositionChange(float offset, int headerHeight, boolean refreshing) {
    }

    protected void onUIRefreshBegin() {
    }

    protected void onUIRefreshComplete() {
    }

    private int headerHeight() {
        return mHeaderView == null ? 0 : mHeaderView.getMeasuredHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == mHeaderView) {
                // Measured with an unspecified height so the header gets its natural height
                // whatever the frame's height is.
                measureChild(child, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            } else {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
            }
        }
    }

    @Override
    protected void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        LayoutParams lp = child.getLayoutParams();
        int widthSpec = getChildMeasureSpec(parentWidthMeasureSpec, getPaddingLeft() + getPaddingRight(), lp.width);
        // An unspecified parent height is passed through unchanged; otherwise the usual child spec
        // is built, minus vertical padding.
        int heightSpec = MeasureSpec.getMode(parentHeightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? parentHeightMeasureSpec
                : getChildMeasureSpec(parentHeightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height);
        child.measure(widthSpec, heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if (mHeaderView != null) {
            // The header sits wholly above the top padding and appears only through translation;
            // an offset equal to its height shows it in full.
            mHeaderView.layout(left, top - headerHeight(), left + mHeaderView.getMeasuredWidth(), top);
        }
        if (mContent != null) {
            mContent.layout(left, top, left + mContent.getMeasuredWidth(), top + mContent.getMeasuredHeight());
        }
        // Layout resets positions, so the current translation is applied again.
        applyOffset(offset);
    }

    private void applyOffset(float value) {
        // Dragging back above the start point is clamped at 0.
        offset = Math.max(0, value);
        if (mHeaderView != null) mHeaderView.setTranslationY(offset);
        if (mContent != null) mContent.setTranslationY(offset);
        // completing is cleared only when the close reaches 0; until then the complete text set by
        // the subclass stays on screen.
        if (completing && offset == 0) completing = false;
        if (!completing) onUIPositionChange(offset, headerHeight(), refreshing);
    }

    private void animateTo(float target, int duration) {
        // Any running animation is cancelled first, so two animations never fight over offset.
        if (animator != null) animator.cancel();
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(Math.max(0, duration));
        animator.addUpdateListener(a -> applyOffset((Float) a.getAnimatedValue()));
        animator.start();
    }

    private void startRefresh() {
        refreshing = true;
        completing = false;
        onUIRefreshBegin();
        // With keepHeaderWhenRefresh, the header settles at its full height; otherwise it closes
        // at once while the refresh runs.
        animateTo(keepHeaderWhenRefresh ? headerHeight() : 0, durationToClose);
        // The handler is told after refreshing is set, so a refreshComplete called from inside it
        // closes the header again.
        if (ptrHandler != null) ptrHandler.onRefreshBegin(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // No interception during a refresh, while disabled, or without content.
        if (mContent == null || refreshing || !isEnabled()) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                // lastY is reset at each down so the first move measures from there.
                downY = lastY = ev.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                // With the option on, a mostly sideways drag beyond the slop is left to the
                // children.
                if (disableWhenHorizontalMove && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    return false;
                }
                // A missing handler allows a pull from any position.
                if (dy > touchSlop && (ptrHandler == null || ptrHandler.checkCanDoRefresh(this, mContent, mHeaderView))) {
                    // The drag is measured from the point of interception, so the slop already
                    // covered is not added to offset.
                    lastY = ev.getY();
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // During a refresh this returns false, so the rest of the gesture is ignored.
        if (mContent == null || refreshing) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_MOVE:
                float y = ev.getY();
                // Example: 34 px of finger travel with resistance 1.7 adds 20 px of offset.
                applyOffset(offset + (y - lastY) / resistance);
                lastY = y;
                // With pullToRefresh, the refresh starts mid-drag; refreshing then makes the
                // gesture's later events return false.
                if (pullToRefresh && offset >= headerHeight() * ratioOfHeaderHeightToRefresh && headerHeight() > 0) {
                    startRefresh();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Example: a 100 px header with ratio 1.2 needs 120 px of offset, that is 204 px
                // of finger travel at resistance 1.7.
                if (headerHeight() > 0 && offset >= headerHeight() * ratioOfHeaderHeightToRefresh) {
                    startRefresh();
                } else {
                    animateTo(0, durationToClose);
                }
                return true;
            default:
                // Other actions are consumed too, so a pointer change does not hand the gesture
                // back to the content.
                return true;
        }
    }
}
