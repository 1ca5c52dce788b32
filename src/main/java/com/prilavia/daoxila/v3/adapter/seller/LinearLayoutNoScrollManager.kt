package com.prilavia.daoxila.v3.adapter.seller

import android.content.Context

import androidx.recyclerview.widget.LinearLayoutManager

/**
 * Vertical list that never scrolls by itself: the enclosing scroll view scrolls its rows.
 */
class LinearLayoutNoScrollManager(context: Context?) : LinearLayoutManager(context) {

    override fun canScrollVertically(): Boolean {
        return false
    }
}
