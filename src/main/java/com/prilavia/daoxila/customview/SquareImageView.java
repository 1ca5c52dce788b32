/*
 * Makes its height follow its width by passing the width constraint for both dimensions when
 * measuring.
 */
package com.prilavia.daoxila.customview;

import android.content.Context;
import android.util.AttributeSet;

import com.prilavia.daoxila.v3.widget.DefaultImageView;

/**
 * A DefaultImageView whose height equals its width.
 */
public class SquareImageView extends DefaultImageView {

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Both dimensions get the same spec, so an exact width of 300 px yields a 300 px tall
        // view; the height spec from the layout is not used.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
