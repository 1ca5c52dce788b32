/*
 * Turns each collected TopicEntity into a row with cover, title, summary, creation time, view
 * count and collect count. Row taps go to an optional OnItemClickListener. getData hands out the
 * list the adapter reads, so a caller that edits it must notify the adapter before the rows
 * follow.
 */
package com.prilavia.daoxila.adapter.my;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.entity.topic.TopicEntity;
import com.prilavia.daoxila.utils.PicUrlFormater;

import java.util.List;

/**
 * 我的收藏 - 话题: each collected topic's cover, title, summary, time and counts. The list is the
 * caller's own, so rows the caller adds or removes show after a notify.
 */
public class MyCollectedTopicAdapter extends RecyclerView.Adapter<MyCollectedTopicAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    private final Context context;
    private final List<TopicEntity> data;
    /**
     * May stay null. Taps then do nothing.
     */
    private OnItemClickListener listener;

    public MyCollectedTopicAdapter(Context context, List<TopicEntity> data) {
        this.context = context;
        this.data = data;
    }

    public List<TopicEntity> getData() {
        return data;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_of_strategy_list_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        TopicEntity entity = data.get(position);
        holder.title.setText(entity.title);
        holder.desc.setText(entity.summary);
        holder.time.setText(entity.createTime);
        holder.read.setText(entity.viewCount);
        holder.collect.setText(entity.collectCount);
        // The cover URL passes through PicUrlFormater with the argument "350" before Glide loads
        // it into the row.
        Glide.with(context).load(PicUrlFormater.fotmatPicUrl(entity.cover, "350")).into(holder.cover);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                // The bound position is the row's index in data; the XRecyclerView's own
                // adapter position also counts its header rows.
                listener.onItemClick(v, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Holds the six row views, found once when the holder is created.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView title;
        final TextView desc;
        final TextView time;
        final TextView read;
        final TextView collect;

        ViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.iv);
            title = itemView.findViewById(R.id.tv_title);
            desc = itemView.findViewById(R.id.tv_desc);
            time = itemView.findViewById(R.id.tv_time);
            read = itemView.findViewById(R.id.tv_read);
            collect = itemView.findViewById(R.id.tv_collect);
        }
    }
}
