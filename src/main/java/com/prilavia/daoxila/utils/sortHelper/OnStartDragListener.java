package com.prilavia.daoxila.utils.sortHelper;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Listener for manual initialization of an item drag or swipe by a user.
 */
public interface OnStartDragListener {

    /**
     * Called when a view is requesting a start of a drag.
     *
     * @param viewHolder The holder of the view to drag.
     */
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
