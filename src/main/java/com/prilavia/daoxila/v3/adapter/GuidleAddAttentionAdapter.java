/*
 * Shows a list of notices that grows as pages are added, one row per entry with the sender's
 * avatar, name and time, and passes taps to the host. addGuideNoticeEntitys appends entries and
 * notifies only the inserted range. Tapping the avatar and tapping the row both report the same
 * entry through OnItemClickListener.goUserHome.
 */
package com.prilavia.daoxila.v3.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.v3.entity.GuideNoticeEntity;
import com.prilavia.daoxila.v3.widget.RoundedImageViewWithRedNotice;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

public class GuidleAddAttentionAdapter extends RecyclerView.Adapter<GuidleAddAttentionAdapter.Holder> {
    private Context context;
    /**
     * Starts empty and grows only through addGuideNoticeEntitys; getGuideNoticeEntitys hands out
     * this same list.
     */
    private List<GuideNoticeEntity> guideNoticeEntitys;
    private OnItemClickListener onItemClickListener;

    public GuidleAddAttentionAdapter(Context context) {
        this.context = context;
        guideNoticeEntitys = new ArrayList<>();
    }

    /**
     * The parameter shadows the field: start is the old size and the count is the size of the
     * added list, so 10 stored entries plus 5 new ones notify positions 10 to 14.
     */
    public void addGuideNoticeEntitys(List<GuideNoticeEntity> guideNoticeEntitys) {
        int start = this.guideNoticeEntitys.size();
        this.guideNoticeEntitys.addAll(guideNoticeEntitys);
        notifyItemRangeInserted(start, guideNoticeEntitys.size());
    }

    /**
     * Returns the adapter's own list, so changes made through it skip the insertion notices.
     */
    public List<GuideNoticeEntity> getGuideNoticeEntitys() {
        return this.guideNoticeEntitys;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.activity_guide_add_attention_item, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        // Each entry needs a non-null sourceUser, read for avatar and name; a failed avatar load
        // falls back to the default head drawable, and an empty name to the anonymous caption.
        final GuideNoticeEntity guideNoticeEntity = guideNoticeEntitys.get(position);
        //设置头像
        Glide.with(context).load(guideNoticeEntity.sourceUser.headPic) .apply(new RequestOptions()
                .error(R.drawable.user_head_default)).into(holder.activity_guide_add_attention_item_head_iv);
        //设置名称
        holder.activity_guide_add_attention_item_name_tv.setText(TextUtils.isEmpty(guideNoticeEntity.sourceUser.name) ? "匿名用户" : guideNoticeEntity.sourceUser.name);
        //设置时间
        holder.activity_guide_add_attention_item_time_tv.setText(guideNoticeEntity.createTime);
        // The avatar and the whole row both open the user's home through the listener, which is
        // checked at tap time so it can be set after binding.
        holder.activity_guide_add_attention_item_head_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.goUserHome(guideNoticeEntity);
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.goUserHome(guideNoticeEntity);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return guideNoticeEntitys.size();
    }

    /**
     * Looks up its three views once, when the row is created.
     */
    public class Holder extends RecyclerView.ViewHolder {
        public RoundedImageViewWithRedNotice activity_guide_add_attention_item_head_iv;
        public TextView activity_guide_add_attention_item_time_tv, activity_guide_add_attention_item_name_tv;

        public Holder(View view) {
            super(view);
            activity_guide_add_attention_item_head_iv = view.findViewById(R.id.activity_guide_add_attention_item_head_iv);
            activity_guide_add_attention_item_time_tv = view.findViewById(R.id.activity_guide_add_attention_item_time_tv);
            activity_guide_add_attention_item_name_tv = view.findViewById(R.id.activity_guide_add_attention_item_name_tv);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void goUserHome(GuideNoticeEntity info);
    }
}
