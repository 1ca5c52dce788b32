/*
 * Callback given a scale factor and the focus point it applies around.
 */
package com.prilavia.daoxila.v3.widget.photoview;

public interface OnScaleChangedListener {

    void onScaleChange(float scaleFactor, float focusX, float focusY);
}
