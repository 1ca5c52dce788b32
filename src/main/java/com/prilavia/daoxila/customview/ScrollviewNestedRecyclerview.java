/*
 * Intercepts a move only once it is more vertical than horizontal and beyond the touch slop,
 * leaving mostly horizontal swipes to children such as horizontal lists.
 */
package com.prilavia.daoxila.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.core.widget.NestedScrollView;

/**
 * A NestedScrollView that takes over only vertical drags, so horizontal lists inside it keep
 * their own swipes.
 */
public class ScrollviewNestedRecyclerview extends NestedScrollView {

    private final int touchSlop;
    private float downX;
    private float downY;

    public ScrollviewNestedRecyclerview(Context context) {
        this(context, null);
    }

    public ScrollviewNestedRecyclerview(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        switch (e.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = e.getX();
                downY = e.getY();
                // The parent still sees DOWN so it can set up its drag state, but nothing is
                // intercepted yet, so children can start handling the touch.
                super.onInterceptTouchEvent(e);
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(e.getX() - downX);
                float dy = Math.abs(e.getY() - downY);
                // A move of dx 40, dy 10 stays with the child; dx 5, dy 30 with a 24 px slop goes
                // to the parent's own check, which decides whether to take over.
                if (dy > touchSlop && dy > dx) {
                    return super.onInterceptTouchEvent(e);
                }
                return false;
            default:
                // UP, CANCEL and other actions go to the parent unchanged so it can end its drag.
                return super.onInterceptTouchEvent(e);
        }
    }
}
