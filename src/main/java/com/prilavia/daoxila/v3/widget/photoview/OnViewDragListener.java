/*
 * Callback given the x and y offsets of a view drag.
 */
package com.prilavia.daoxila.v3.widget.photoview;

public interface OnViewDragListener {

    public void onDrag(float dx, float dy);
}
