/*
 * Contract for a detector that consumes MotionEvents, reports whether a scale or drag is in
 * progress, and forwards gestures to one listener.
 */
package com.prilavia.daoxila.photoview.gestures;

import android.view.MotionEvent;

public interface GestureDetector {

    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    boolean isDragging();

    void setOnGestureListener(OnGestureListener listener);
}
