/*
 * Draws a fixed number of empty square slots, set at construction, in the pick screen's
 * placeholder row. Every slot has the same width, so five fit across the screen minus a 36dp
 * margin.
 */
package com.prilavia.daoxila.photopick.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.utils.CommonUtils;

public class ThumbHorizontalLineAdapter extends RecyclerView.Adapter<ThumbHorizontalLineAdapter.ThumbHorizontalLineHolder> {

    private int width;

    private int size;

    public ThumbHorizontalLineAdapter(Context context, int size) {
        // Example: on a 1080px screen at density 3, 36dp is 108px, so (1080 - 108) / 5 = 194px
        // after integer division.
        width = (context.getResources().getDisplayMetrics().widthPixels - CommonUtils.dp2px(context, 36)) / 5;
        this.size = size;
    }

    @Override
    public ThumbHorizontalLineHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the XML layout params, so setData supplies the square
        // size on each bind.
        return new ThumbHorizontalLineHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pickhorizontal_line, null));
    }

    @Override
    public void onBindViewHolder(ThumbHorizontalLineHolder holder, int position) {
        holder.setData();
    }

    @Override
    public int getItemCount() {
        return size;
    }

    public class ThumbHorizontalLineHolder extends RecyclerView.ViewHolder {

        public ThumbHorizontalLineHolder(View itemView) {
            super(itemView);
        }

        public void setData() {
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, width);
            itemView.setLayoutParams(layoutParams);
        }
    }
}
