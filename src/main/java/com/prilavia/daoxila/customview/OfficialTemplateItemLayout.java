/*
 * A RelativeLayout that sets its width from the height it is given, keeping a height-to-width
 * ratio of 4:3 by default.
 */
package com.prilavia.daoxila.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class OfficialTemplateItemLayout extends RelativeLayout {

    // 高宽比
    private float aspectRatio = 4f / 3.0f;

    public OfficialTemplateItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public OfficialTemplateItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = MeasureSpec.getSize(heightMeasureSpec);
        // The width is truncated; a height of 400 gives a width of 300. Both sizes are then forced
        // as EXACTLY.
        int w = (int) (h / aspectRatio);
        super.onMeasure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        // requestLayout makes the new ratio take effect on the next measure.
        requestLayout();
    }
}
