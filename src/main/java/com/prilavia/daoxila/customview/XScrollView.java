/*
 * A scroll view that passes every new vertical offset to one listener and also reports a direction
 * code when a single step moves the offset by more than SCROLLLIMIT pixels.
 */
package com.prilavia.daoxila.customview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class XScrollView extends ScrollView {
    private int SCROLLLIMIT = 40;
    public static final int SCROLL_DOWN = 0x89;
    public static final int SCROLL_UP = 0x88;


    public interface OnScrollChangedListener{
        void onScrollChanged(int scrollY);
        void scrollOrientation(int orientation);
    }
    private OnScrollChangedListener onScrollChangedListener;

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public XScrollView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    public XScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public XScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XScrollView(Context context) {
        super(context);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        if(onScrollChangedListener != null ){
            onScrollChangedListener.onScrollChanged(t);
        }
        // Steps of SCROLLLIMIT or less report no direction: an offset falling from 200 to 150 (50)
        // reports SCROLL_DOWN, a rise from 200 to 230 (30) reports nothing, and a step of exactly
        // 40 reports nothing.
        if(oldt>t && oldt-t>SCROLLLIMIT){
            if(onScrollChangedListener != null){
                onScrollChangedListener.scrollOrientation(SCROLL_DOWN);
            }
        }else if (oldt<t && t-oldt>SCROLLLIMIT){
            if(onScrollChangedListener != null){
                onScrollChangedListener.scrollOrientation(SCROLL_UP);
            }
        }

    }

    /**
     * Replaces any earlier listener; passing null stops both callbacks.
     */
    public void setOnScrollChangedListenver (OnScrollChangedListener onScrollChangedListener){
        this.onScrollChangedListener = onScrollChangedListener;
    }
}
