/*
 * Turns vertical drags that the content view cannot scroll into a translation of the content, and
 * on release compares that translation with the header or footer height to fire a callback.
 * onInterceptTouchEvent takes the gesture only once it passes the touch slop in a direction where
 * the content is already at its edge; onTouchEvent then moves the content by half the finger's
 * travel through moveTo. On up or cancel it fires onRefresh or onLoadmore and slides back with
 * onFinishFreshAndLoad.
 */
package com.prilavia.daoxila.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.prilavia.daoxila.R;

/**
 * Wraps one scrolling content view with a header above and a footer below. Pulling down past the
 * top (or up past the bottom) by more than the header's height calls onRefresh (or onLoadmore)
 * on release. Type FOLLOW moves the header and footer with the content; OVERLAP leaves them in
 * place behind it.
 */
public class PullToLoadView extends FrameLayout {

    public enum Type {OVERLAP, FOLLOW}

    public interface OnFreshListener {
        void onRefresh();

        void onLoadmore();
    }

    private static final float DRAG_RATE = 0.5f;
    private final View headerView;
    private final View footerView;
    private View contentView;
    private Type type = Type.FOLLOW;
    private OnFreshListener listener;
    private boolean enable = true;
    private final int touchSlop;
    private float downY;
    private float lastY;
    private boolean dragging;

    public PullToLoadView(Context context) {
        this(context, null);
    }

    public PullToLoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        LayoutInflater inflater = LayoutInflater.from(context);
        headerView = inflater.inflate(R.layout.pull_to_load_header_layout, this, false);
        footerView = inflater.inflate(R.layout.pull_to_load_footer_layout, this, false);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Read before the header and footer are added, so the content must be the first child in
        // XML; with no child, contentView stays null and every touch is ignored.
        contentView = getChildAt(0);
        // Both go in at index 0, giving the order footer, header, content, so the content draws on
        // top of them.
        addView(headerView, 0);
        addView(footerView, 0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The header sits just above the top edge and the footer just below the bottom edge; with
        // OVERLAP they sit just inside those edges, behind the content.
        int headerTop = type == Type.OVERLAP ? 0 : -headerView.getMeasuredHeight();
        // With a 150 px header in FOLLOW, the header spans y -150 to 0 and comes into sight only
        // as the translation pulls it down.
        headerView.layout(0, headerTop, headerView.getMeasuredWidth(), headerTop + headerView.getMeasuredHeight());
        // With a 1000 px tall view and a 150 px footer, FOLLOW puts the footer at y 1000 to 1150
        // and OVERLAP at y 850 to 1000.
        int h = bottom - top - (type == Type.OVERLAP ? footerView.getMeasuredHeight() : 0);
        footerView.layout(0, h, footerView.getMeasuredWidth(), h + footerView.getMeasuredHeight());
    }

    public View getHeaderView() {
        return headerView;
    }

    public void setType(Type type) {
        this.type = type;
        requestLayout();
    }

    public void setListener(OnFreshListener listener) {
        this.listener = listener;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    /** Ends a pull: the content slides back into place. */
    public void onFinishFreshAndLoad() {
        dragging = false;
        // The return is an immediate jump with no animation.
        moveTo(0);
    }

    /**
     * In OVERLAP only the content moves, uncovering the header or footer that stays fixed behind
     * it.
     */
    private void moveTo(float offset) {
        if (contentView != null) contentView.setTranslationY(offset);
        if (type == Type.FOLLOW) {
            headerView.setTranslationY(offset);
            footerView.setTranslationY(offset);
        }
    }

    /**
     * The pull distance is the content's translation itself, so no separate counter has to be kept
     * in step.
     */
    private float offset() {
        return contentView == null ? 0 : contentView.getTranslationY();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When disabled or without content, touches pass straight to the children.
        if (!enable || contentView == null) return false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Records where the touch began; dy below is measured from this point, not from
                // the previous move.
                downY = lastY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // Takes over when the finger passes the slop downward while the content cannot
                // scroll up, or upward while it cannot scroll down. With a 24 px slop, a 30 px
                // pull down on a list already at its top starts a drag; the same pull on a list
                // scrolled halfway is left to the list.
                if (Math.abs(dy) > touchSlop && (dy > 0 && !contentView.canScrollVertically(-1)
                        || dy < 0 && !contentView.canScrollVertically(1))) {
                    dragging = true;
                    // Starting lastY at the intercept point keeps the slop distance itself from
                    // moving the content.
                    lastY = ev.getY();
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!enable || contentView == null) return false;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Claiming DOWN lets this view receive the rest of a gesture that no child took.
                return true;
            case MotionEvent.ACTION_MOVE:
                float y = ev.getY();
                // DRAG_RATE halves the travel: a 200 px finger move shifts the content 100 px, so
                // passing a 150 px header takes more than 300 px of pull.
                moveTo(offset() + (y - lastY) * DRAG_RATE);
                lastY = y;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float offset = offset();
                // A positive offset means pulled down (refresh) and a negative one pulled up (load
                // more); below either height, release only slides back.
                if (offset > headerView.getHeight() && listener != null) {
                    listener.onRefresh();
                } else if (-offset > footerView.getHeight() && listener != null) {
                    listener.onLoadmore();
                }
                // The content springs back whether or not a callback fired, without waiting for
                // the refresh or load to finish.
                onFinishFreshAndLoad();
                return true;
        }
        // Other actions, such as a second pointer, get FrameLayout's default handling.
        return super.onTouchEvent(ev);
    }
}
