/*
 * Callbacks a gesture detector fires with drag deltas, a fling's start point and velocity, and a
 * scale factor about a focus point.
 */
package com.prilavia.daoxila.photoview.gestures;

public interface OnGestureListener {

    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX,
                 float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);

}
