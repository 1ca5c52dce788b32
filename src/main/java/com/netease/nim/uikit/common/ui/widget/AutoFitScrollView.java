/*
 * Caps a ScrollView's height: onMeasure measures the first child with the incoming specs and
 * reports the child's width with the smaller of the child's height and a cap. The cap starts at
 * 185 dp converted to pixels, and setMaxHeight can replace it for later measure passes.
 */
package com.netease.nim.uikit.common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;

public class AutoFitScrollView extends ScrollView {

    private int MAX_HEIGHT = ScreenUtil.dip2px(185);

    public AutoFitScrollView(Context context) {
        super(context);
    }

    public AutoFitScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoFitScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The view needs at least one child, because getChildAt returns null when there is none
        // and the measure call would then throw.
        View view = getChildAt(0);
        view.measure(widthMeasureSpec, heightMeasureSpec);
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        // For example, a child measured at 300 px with a 200 px cap reports 200 px, while a 120 px
        // child keeps 120 px.
        height = Math.min(height, MAX_HEIGHT);
        setMeasuredDimension(width, height);
    }

    /**
     * The value is in pixels, not dp, and nothing here requests a new layout.
     */
    public void setMaxHeight(int height){
        MAX_HEIGHT = height;
    }
}
