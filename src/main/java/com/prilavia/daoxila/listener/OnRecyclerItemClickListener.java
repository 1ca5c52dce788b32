/*
 * Turns single taps on a RecyclerView into onItemClick calls carrying the tapped item's
 * ViewHolder. Every touch event is fed into a GestureDetectorCompat, and its listener finds the
 * child under a tap and passes up that child's holder. Subclasses supply onItemClick and attach
 * this object to the same RecyclerView that was given to the constructor.
 */
package com.prilavia.daoxila.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.RecyclerView;

public abstract class OnRecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

    private RecyclerView recyclerView;
    private GestureDetectorCompat mGestureDetector;

    public OnRecyclerItemClickListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        mGestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new ItemTouchHelperGestureListener());
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Returning false means this listener only watches events and never takes the gesture away
        // from the RecyclerView or its children, so scrolling still works.
        mGestureDetector.onTouchEvent(e);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        mGestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    private class ItemTouchHelperGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // When the list is disabled, taps are consumed without any callback.
            if (!recyclerView.isEnabled()) {
                return true;
            }

            // No child is found for taps on padding or gaps between items, so no click is reported
            // then.
            View childView = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (childView != null) {
                RecyclerView.ViewHolder viewHolder = recyclerView.getChildViewHolder(childView);
                onItemClick(viewHolder);
            }
            return true;
        }

    }

    public abstract void onItemClick(RecyclerView.ViewHolder vh);

}
