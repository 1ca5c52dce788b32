/*
 * Base holder that binds itself by position; a null itemView throws.
 */
package com.prilavia.daoxila.v3.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

abstract class FineViewHolder(itemView: View?) : RecyclerView.ViewHolder(itemView!!) {
    abstract fun performBind(position: Int)
}
