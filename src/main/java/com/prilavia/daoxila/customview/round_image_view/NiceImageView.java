/*
 * Adds no behaviour of its own: each of the three constructors only forwards to
 * PrilaviaRoundImageView's matching one, so all drawing and attribute handling belongs to that
 * class.
 */
package com.prilavia.daoxila.customview.round_image_view;

import android.content.Context;
import android.util.AttributeSet;

import com.prilavia.daoxila.customview.PrilaviaRoundImageView;

/**
 * An image view with rounded corners (android:radius).
 */
public class NiceImageView extends PrilaviaRoundImageView {

    public NiceImageView(Context context) {
        super(context);
    }

    public NiceImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NiceImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
