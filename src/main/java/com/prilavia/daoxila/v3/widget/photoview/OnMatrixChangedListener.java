/*
 * Callback that is handed a RectF when a matrix change is reported.
 */
package com.prilavia.daoxila.v3.widget.photoview;

import android.graphics.RectF;

public interface OnMatrixChangedListener {

    void onMatrixChanged(RectF rect);
}
