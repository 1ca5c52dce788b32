/*
 * Lists followed wedding sellers in a RecyclerView, one row per seller with avatar, name and
 * follow button. Row taps and follow taps are reported through OnItemClickListener.
 * onBindViewHolder reads the seller at the position, loads the logo or falls back to picUrl, hides
 * the divider on the last row and styles the button from the isCollect flag. Holders find their
 * views with findViewById when created, so binding only sets content and click handlers.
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
import com.prilavia.daoxila.entity.common.WeddingSellerEntity;
import com.prilavia.daoxila.v3.widget.CircularImageView;
import com.bumptech.glide.Glide;

import java.util.List;

public class UserAttentionSellerListAdapter extends RecyclerView.Adapter<UserAttentionSellerListAdapter.MyViewHolder> {

    private List<WeddingSellerEntity> data;
    private Context context;

    public List<WeddingSellerEntity> getData() {
        return data;
    }

    public UserAttentionSellerListAdapter(Context context, List<WeddingSellerEntity> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // item_fans_follow_layout must contain every id that MyViewHolder looks up. The same
        // layout serves the fans and follow list.
        View serviceView = LayoutInflater.from(context).inflate(R.layout.item_fans_follow_layout, parent, false);
        return new MyViewHolder(serviceView, viewType);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        WeddingSellerEntity entity = data.get(position);
        // TextUtils.isEmpty treats null and "" alike, so either one makes Glide load picUrl
        // instead.
        if (!TextUtils.isEmpty(entity.logo)) {
            Glide.with(context).load(entity.logo).into(holder.user_head_portrait);
        } else {
            Glide.with(context).load(entity.picUrl).into(holder.user_head_portrait);
        }
        // A null or empty sname shows the placeholder "匿名用户" (anonymous user).
        holder.tv_nick_name.setText(TextUtils.isEmpty(entity.sname) ? "匿名用户" : entity.sname);
        // 列表最后一条隐藏底部线条
        if (position == data.size() - 1) {
            holder.view_bottom_line.setVisibility(View.GONE);
        } else {
            // Setting VISIBLE explicitly matters because a holder recycled from the last row would
            // otherwise keep its hidden divider. With five sellers, only position 4 hides it.
            holder.view_bottom_line.setVisibility(View.VISIBLE);
        }

        // Only "1" marks the seller as followed, giving black text, a black border and "已关注"
        // (followed). Anything else gives white text, the other border and "关注" (follow). Both
        // branches set all three properties, so a recycled holder keeps no leftover style.
        if ("1".equals(entity.isCollect)) {
            holder.tv_follow_status.setTextColor(context.getResources().getColor(R.color.font_black));
            holder.tv_follow_status.setBackgroundResource(R.drawable.follow_border_black_bg);
            holder.tv_follow_status.setText("已关注");
        } else {
            holder.tv_follow_status.setTextColor(context.getResources().getColor(R.color.white));
            holder.tv_follow_status.setBackgroundResource(R.drawable.follow_border_bg);
            holder.tv_follow_status.setText("关注");
        }

        // The local name hides the listener field, so the handler reaches the field through
        // UserAttentionSellerListAdapter.this. The switch has no default, so a click on a view
        // whose id is neither tv_follow_status nor ll_content_view reports nothing.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at click time, so a listener set after binding still takes
                // effect.
                if (UserAttentionSellerListAdapter.this.listener != null) {
                    switch (v.getId()) {
                        case R.id.tv_follow_status:
                            UserAttentionSellerListAdapter.this.listener.onFollowClick(v, position);
                            break;
                        case R.id.ll_content_view:
                            UserAttentionSellerListAdapter.this.listener.onItemClick(v, position);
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
