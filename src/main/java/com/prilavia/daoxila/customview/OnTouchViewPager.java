/*
 * A ViewPager whose swiping can be switched off while it still lays out its pages.
 */
package com.prilavia.daoxila.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class OnTouchViewPager extends ViewPager {

    private boolean scrollAble = true;

    public OnTouchViewPager(Context context,
                            AttributeSet attrs) {
        super(context, attrs);
    }

    public OnTouchViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!scrollAble) {
            // When disabled, touches are consumed without paging, so they do not reach views
            // behind the pager.
            return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!scrollAble) {
            // Not intercepting lets child pages still receive their own touches.
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    public void setScrollAble(boolean scrollAble) {
        this.scrollAble = scrollAble;
    }
}
