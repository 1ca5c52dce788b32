package com.prilavia.daoxila.listener;

import android.view.View;

/**
 * RecyclerView Item click listener
 */
public interface OnItemClickListener {

    void onItemClick(View view, int position);

}
