/*
 * Two callbacks, one for a touch going down and one for a touch moving.
 */
package com.prilavia.daoxila.listener;

public interface OnGlobleTouchListener {
    void onGlobleTouchDown();

    void onGlobleTouchMove();
}
