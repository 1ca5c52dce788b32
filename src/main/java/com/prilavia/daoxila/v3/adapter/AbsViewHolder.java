/*
 * Base holder for one RecyclerView row, binding an item of type E through performBind.
 */
package com.prilavia.daoxila.v3.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class AbsViewHolder<E> extends RecyclerView.ViewHolder {
    public AbsViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void performBind(E data, int pos);
}
