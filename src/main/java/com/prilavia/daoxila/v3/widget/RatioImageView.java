package com.prilavia.daoxila.v3.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.prilavia.daoxila.R;

/**
 * DefaultImageView whose height follows its width: height = width * ratio. A ratio of 0 (the
 * default) measures it as a plain image view.
 */
public class RatioImageView extends DefaultImageView {

    private float ratio;

    public RatioImageView(Context context) {
        this(context, null);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RatioRelativeLayout);
            ratio = a.getFloat(R.styleable.RatioRelativeLayout_relative_ratio, 0f);
            a.recycle();
        }
    }

    public void setRatio(float ratio) {
        if (this.ratio != ratio) {
            this.ratio = ratio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (ratio > 0 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            setMeasuredDimension(width, (int) (width * ratio));
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
