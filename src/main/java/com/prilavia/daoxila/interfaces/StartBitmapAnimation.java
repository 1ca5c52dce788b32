/*
 * Callback that starts an animation of a given bitmap at a photo scale factor.
 */
package com.prilavia.daoxila.interfaces;

import android.graphics.Bitmap;

public interface StartBitmapAnimation {
    public void startAnimation(Bitmap bitmap, float photoScale);
}
