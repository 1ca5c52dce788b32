/*
 * Callback given both motion events and the velocities of a fling; returns a boolean.
 */
package com.prilavia.daoxila.v3.widget.photoview;

import android.view.MotionEvent;

public interface OnSingleFlingListener {

    boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                    float velocityY);

}
