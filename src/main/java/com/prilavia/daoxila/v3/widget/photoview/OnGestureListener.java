/*
 * Receives drag offsets, fling start points with velocities, and scale factors with a focus point.
 */
package com.prilavia.daoxila.v3.widget.photoview;

interface OnGestureListener {

    void onDrag(float x, float y);

    void onFling(float startX, float startY, float velocityX,
                 float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);

}
