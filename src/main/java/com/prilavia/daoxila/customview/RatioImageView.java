package com.prilavia.daoxila.customview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The same view as v3.widget.RatioImageView (height = width * ratio), under the name that the
 * older screens import.
 */
public class RatioImageView extends com.prilavia.daoxila.v3.widget.RatioImageView {

    public RatioImageView(Context context) {
        super(context);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
