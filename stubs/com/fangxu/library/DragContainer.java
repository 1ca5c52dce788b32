/*
 * Gesture state lives in downX and dragDistance: interception records the down point and takes
 * over a leftward move past the touch slop once the child can't scroll right, after which
 * onTouchEvent shifts the child by half the distance and tells the listener only on ACTION_UP past
 * the threshold.
 */
package com.fangxu.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Stand-in for the DragContainer library (not served): a frame around one horizontally scrolling
 * child. Once the child can scroll no further to the right, a leftward drag pulls it along (at half
 * the finger's distance); released past 60dp, the DragListener is told, and the child springs back.
 */
public class DragContainer extends FrameLayout {
    private DragListener dragListener;
    private final int touchSlop;
    private final float threshold;
    private float downX;
    private float dragDistance;

    public DragContainer(Context context) {
        this(context, null);
    }

    public DragContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = 60 * context.getResources().getDisplayMetrics().density;
    }

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            dragDistance = 0;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            View content = content();
            return content != null && downX - ev.getX() > touchSlop && !content.canScrollHorizontally(1);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View content = content();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                dragDistance = Math.max(0, downX - event.getX()) / 2;
                if (content != null) {
                    content.setTranslationX(-dragDistance);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (content != null) {
                    content.setTranslationX(0);
                }
                if (event.getActionMasked() == MotionEvent.ACTION_UP && dragDistance >= threshold && dragListener != null) {
                    dragListener.onDragEvent();
                }
                dragDistance = 0;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
