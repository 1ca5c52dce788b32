package com.prilavia.daoxila.v3.widget.photoview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The zoomable image view of the v3 screens; the same view as com.prilavia.daoxila.photoview.PhotoView.
 */
public class PhotoView extends com.prilavia.daoxila.photoview.PhotoView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
