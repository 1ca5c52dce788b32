/*
 * Lists fans or followed users in a RecyclerView, with an avatar, nickname and follow-status
 * button on each row. Row taps and button taps are reported through OnItemClickListener.
 * onBindViewHolder reads the entry at the position, loads headPic with a default avatar on error,
 * hides the divider under the last row and picks one of three button styles. Views are found once
 * with findViewById when each holder is created.
 */
package com.prilavia.daoxila.adapter.user_attention;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.entity.guide.FansFollowEntity;
import com.prilavia.daoxila.v3.widget.CircularImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class UserFansOrFollowListAdapter extends RecyclerView.Adapter<UserFansOrFollowListAdapter.MyViewHolder> {

    private List<FansFollowEntity> data;
    private Context context;

    public List<FansFollowEntity> getData() {
        return data;
    }

    public UserFansOrFollowListAdapter(Context context, List<FansFollowEntity> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // item_fans_follow_layout must contain every id that MyViewHolder looks up.
        View serviceView = LayoutInflater.from(context).inflate(R.layout.item_fans_follow_layout, parent, false);
        return new MyViewHolder(serviceView, viewType);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        FansFollowEntity entity = data.get(position);
        // RequestOptions.error makes Glide show user_head_default when the headPic load fails.
        Glide.with(context).load(entity.headPic).apply(new RequestOptions().error(R.drawable.user_head_default)).into(holder.user_head_portrait);
        // A null or empty nickName shows the placeholder "匿名用户" (anonymous user).
        holder.tv_nick_name.setText(TextUtils.isEmpty(entity.nickName) ? "匿名用户" : entity.nickName);
        // 列表最后一条隐藏底部线条
        if (position == data.size() - 1) {
            holder.view_bottom_line.setVisibility(View.GONE);
        } else {
            // Setting VISIBLE explicitly keeps a holder recycled from the last row from keeping
            // its hidden divider. With four entries, only position 3 hides it.
            holder.view_bottom_line.setVisibility(View.VISIBLE);
        }

        // 优先显示互相关注标签，其次再显示是否已关注标签
        if ("1".equals(entity.huguan)) {
            // An entry with huguan "1" shows red "互相关注" (mutual follow) even when isFollow is also
            // "1". isFollow "1" alone gives black "已关注", and anything else gives white "关注". Every
            // branch sets text, colour and background, so recycled holders carry nothing over.
            holder.tv_follow_status.setText("互相关注");
            holder.tv_follow_status.setTextColor(context.getResources().getColor(R.color.common_red));
            holder.tv_follow_status.setBackgroundResource(R.drawable.follow_border_red_bg);
        } else if ("1".equals(entity.isFollow)) {
            holder.tv_follow_status.setTextColor(context.getResources().getColor(R.color.font_black));
            holder.tv_follow_status.setBackgroundResource(R.drawable.follow_border_black_bg);
            holder.tv_follow_status.setText("已关注");
        } else {
            holder.tv_follow_status.setTextColor(context.getResources().getColor(R.color.white));
            holder.tv_follow_status.setBackgroundResource(R.drawable.follow_border_bg);
            holder.tv_follow_status.setText("关注");
        }

        // The local name hides the listener field, so the handler reaches the field through
        // UserFansOrFollowListAdapter.this. The position is the one from this bind. Clicks on
        // views whose id is neither tv_follow_status nor ll_content_view report nothing.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time, so a listener set after binding still receives clicks, and a
                // null listener makes every click a no-op.
                if (UserFansOrFollowListAdapter.this.listener != null) {
                    switch (v.getId()) {
                        case R.id.tv_follow_status:
                            UserFansOrFollowListAdapter.this.listener.onFollowClick(v, position);
                            break;
                        case R.id.ll_content_view:
                            UserFansOrFollowListAdapter.this.listener.onItemClick(v, position);
                            break;
                    }
                }
            }
        };
        holder.ll_content_view.setOnClickListener(listener);
        holder.tv_follow_status.setOnClickListener(listener);
        holder.itemView.setOnClickListener(listener);
    }

    /**
     * 监听事件
     */
    private OnItemClickListener listener;

    /**
     * Replaces any earlier listener; passing null stops all click reports.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);

        void onFollowClick(View view, int position);
    }

    /**
     * The fields are filled by findViewById in the constructor and reused across every bind of
     * this holder.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout ll_content_view;
        public CircularImageView user_head_portrait;
        public TextView tv_nick_name;
        public TextView tv_follow_status;
        public View view_bottom_line;

        public MyViewHolder(View itemView, int viewType) {
            super(itemView);
            ll_content_view = itemView.findViewById(R.id.ll_content_view);
            user_head_portrait = itemView.findViewById(R.id.user_head_portrait);
            tv_nick_name = itemView.findViewById(R.id.tv_nick_name);
            tv_follow_status = itemView.findViewById(R.id.tv_follow_status);
            view_bottom_line = itemView.findViewById(R.id.view_bottom_line);
            ButterKnife.bind(this, itemView);
        }
    }

}
