package com.prilavia.daoxila.v3.adapter.seller

import android.content.Context

import androidx.recyclerview.widget.GridLayoutManager

/**
 * Grid that never scrolls by itself: the list lays out all its rows and the enclosing scroll view
 * scrolls them.
 */
class GridLayoutNoScrollManager(context: Context?, spanCount: Int) : GridLayoutManager(context, spanCount) {

    override fun canScrollVertically(): Boolean {
        return false
    }
}
