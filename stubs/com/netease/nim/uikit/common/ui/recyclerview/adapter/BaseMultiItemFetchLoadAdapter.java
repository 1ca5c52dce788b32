/*
 * Stand-in for the NetEase IM UIKit, which can't be had here: a list adapter whose rows are drawn
 * by a different view class per kind of item.
 */
package com.netease.nim.uikit.common.ui.recyclerview.adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseMultiItemFetchLoadAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected final RecyclerView recyclerView;
    protected final List<T> data;

    protected BaseMultiItemFetchLoadAdapter(RecyclerView recyclerView, List<T> data) {
        this.recyclerView = recyclerView;
        this.data = data;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
