/*
 * Shows topic entries in a RecyclerView. Each row has a cover image, title, summary, time, read
 * count and favourite count, and taps are reported back through OnItemClickListener. The
 * constructor loads and sizes two favourite icons once. onBindViewHolder fills a recycled holder
 * from the entity at its position and picks one of those icons from the entity's collect flag.
 * Holders get their views from ButterKnife, and click handlers are rebuilt on every bind so they
 * carry that bind's position.
 */
package com.prilavia.daoxila.adapter.topic;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.entity.topic.TopicEntity;
import com.prilavia.daoxila.utils.PicUrlFormater;
import com.bumptech.glide.Glide;

import java.util.List;

public class TopicListAdapter extends RecyclerView.Adapter<TopicListAdapter.PrilaviaViewHolder> {

    /**
     * getData returns this same list, so changes made through it appear once the adapter is
     * notified.
     */
    private List<TopicEntity> data;
    private Context context;
    private int margintTop;

    public List<TopicEntity> getData() {
        return data;
    }

    public TopicListAdapter(Context context, List<TopicEntity> data) {
        this.context = context;
        this.data = data;
        margintTop = (int) context.getResources().getDimension(R.dimen.list_item_margin);
        // The bounds are set here because setCompoundDrawables draws a drawable at its own bounds.
        // Without them the icon would have zero size.
        favouriteSelectedIcon = context.getResources().getDrawable(R.drawable.bikan_list_collect_checked);
        favouriteSelectedIcon.setBounds(0, 0, favouriteSelectedIcon.getIntrinsicWidth(), favouriteSelectedIcon.getIntrinsicHeight());
        favouriteUnselectedIcon = context.getResources().getDrawable(R.drawable.bikan_list_collect_normal);
        favouriteUnselectedIcon.setBounds(0, 0, favouriteUnselectedIcon.getIntrinsicWidth(), favouriteUnselectedIcon.getIntrinsicHeight());
    }

    private Drawable favouriteSelectedIcon;
    private Drawable favouriteUnselectedIcon;

    @Override
    public PrilaviaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_of_strategy_list_layout, parent, false);
        return new PrilaviaViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(final PrilaviaViewHolder holder, final int position) {
        if (position == 0) {
            ((ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams()).topMargin = 0;
        } else {
            ((ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams()).topMargin = 0;
        }

        // getItemCount uses the same list, so position always falls within it during a normal
        // bind.
        TopicEntity entity = data.get(position);
        holder.tv_title.setText(entity.title);
        holder.tv_desc.setText(entity.summary);

        holder.tv_time.setText(entity.createTime);
        // The favourite count is written only when its text is non-empty. A value parsing to zero
        // or below shows as "0": "12" shows "12" and "-3" shows "0". An empty value leaves the
        // view's text as it was.
        if (!TextUtils.isEmpty(entity.collectCount)) {
            if (Integer.valueOf(entity.collectCount) > 0) {
                holder.tv_collect.setText("" + entity.collectCount);
            } else {
                holder.tv_collect.setText("0");
            }
        }
        // An empty or null view count likewise leaves the read text untouched.
        if (!TextUtils.isEmpty(entity.viewCount)) {
            holder.tv_read.setText(entity.viewCount);
        }

        // Only the exact string "1" counts as favourited. A null or any other value gets the
        // unselected icon.
        if ("1".equals(entity.isCollect)) {
            holder.tv_collect.setCompoundDrawables(favouriteSelectedIcon, null, null, null);
        } else {
            holder.tv_collect.setCompoundDrawables(favouriteUnselectedIcon, null, null, null);
        }


        // The cover address goes through PicUrlFormater.fotmatPicUrl with "350" before Glide loads
        // it into the row image.
        Glide.with(context).load(PicUrlFormater.fotmatPicUrl(entity.cover, "350")).into(holder.iv);

        // One handler serves three views and dispatches on the clicked view's id. The row
        // container falls to default and is reported as an item click. The position is captured
        // from this bind, so the reported index is the one the row had when it was last bound.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field is read at click time, so a listener set after binding still receives
                // clicks, and nothing happens while it is null.
                if (listener != null) {
                    switch (view.getId()) {
                        case R.id.tv_share:
                            listener.onShareClick(view, position);
                            break;
                        case R.id.tv_collect:
                            listener.onCollectClick(view, position);
                            break;
                        default:
                            listener.onItemClick(view, position);
                            break;
                    }
                }
            }
        };

        holder.tv_collect.setOnClickListener(clickListener);
        holder.tv_share.setOnClickListener(clickListener);
        holder.ll_content.setOnClickListener(clickListener);

    }

    /**
     * Set through setOnItemClickListener. It may be null, which the click handler checks on every
     * click.
     */
    protected OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onCollectClick(View view, int position);

        void onShareClick(View view, int position);
    }

    public class PrilaviaViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_content)
        public RelativeLayout ll_content;
        @BindView(R.id.iv)
        public ImageView iv;
        @BindView(R.id.tv_title)
        public TextView tv_title;
        @BindView(R.id.tv_desc)
        public TextView tv_desc;
        @BindView(R.id.tv_time)
        public TextView tv_time;
        @BindView(R.id.tv_read)
        public TextView tv_read;
        @BindView(R.id.tv_share)
        public TextView tv_share;
        @BindView(R.id.tv_collect)
        public TextView tv_collect;

        public PrilaviaViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
