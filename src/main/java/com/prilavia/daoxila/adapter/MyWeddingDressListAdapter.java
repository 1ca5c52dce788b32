/*
 * Shows collected series as RecyclerView cards with a cover, title, current price, struck-through
 * original price, and a favourite count whose top icon reflects the collected flag. The spacing
 * and both favourite icons are prepared once in the constructor and shared by all rows. Each
 * holder fixes its image height from the screen width. Item taps go to an optional listener along
 * with the row view and position.
 */
package com.prilavia.daoxila.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.entity.AppInfo;
import com.prilavia.daoxila.entity.weddinglist.MyCollectedSeriesEntity;
import com.prilavia.daoxila.utils.CommonUtils;
import com.bumptech.glide.Glide;

import java.util.List;

public class MyWeddingDressListAdapter extends RecyclerView.Adapter<MyWeddingDressListAdapter.ViewHolder> {
    private Context context;
    private List<MyCollectedSeriesEntity> data;
    /**
     * 10 dp converted to pixels, used three times over in the card width formula.
     */
    private int spacing;
    private OnItemClickListener listener;
    private Drawable favouriteSelectedIcon;
    private Drawable favouriteUnselectedIcon;

    public MyWeddingDressListAdapter(Context context, List<MyCollectedSeriesEntity> data) {
        this.context = context;
        this.data = data;
        spacing = CommonUtils.dp2px(context, 10);
        favouriteSelectedIcon = context.getResources().getDrawable(R.drawable.wedding_set_list_item_favourite_icon_selected);
        // setCompoundDrawables draws with the bounds already set on the drawable, so each icon is
        // given its intrinsic size once here.
        favouriteSelectedIcon.setBounds(0, 0, favouriteSelectedIcon.getIntrinsicWidth(), favouriteSelectedIcon.getIntrinsicHeight());
        favouriteUnselectedIcon = context.getResources().getDrawable(R.drawable.wedding_set_list_item_favourite_icon_unselected);
        favouriteUnselectedIcon.setBounds(0, 0, favouriteUnselectedIcon.getIntrinsicWidth(), favouriteUnselectedIcon.getIntrinsicHeight());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_wedding_dress_series, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        MyCollectedSeriesEntity entity = data.get(position);
        Glide.with(context)
                .load(entity.picUrl)
                .into(holder.iv_cover);
        holder.tv_title.setText(entity.title);
        holder.tv_price.setText(String.format("¥%s", entity.price));
        holder.tv_ori_price.setText(String.format("¥%s", entity.oriPrice));
        // The strike-through is reapplied on every bind, and setFlags replaces any other flags the
        // paint had.
        holder.tv_ori_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        holder.tv_collect.setText(entity.collectCount);
        // Only the string "1" counts as collected; null or any other value shows the unselected
        // icon.
        if (TextUtils.equals("1", entity.isCollect)) {
            holder.tv_collect.setCompoundDrawables(null, favouriteSelectedIcon, null, null);
        } else {
            holder.tv_collect.setCompoundDrawables(null, favouriteUnselectedIcon, null, null);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so one set after binding still receives
                // taps.
                if (listener != null)
                    listener.onItemClick(holder.itemView, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_cover;
        TextView tv_title;
        TextView tv_price;
        TextView tv_ori_price;
        TextView tv_collect;
        RelativeLayout layout_img_container;

        public ViewHolder(View itemView) {
            super(itemView);
            iv_cover = itemView.findViewById(R.id.iv_cover);
            tv_title = itemView.findViewById(R.id.tv_title);
            tv_price = itemView.findViewById(R.id.tv_price);
            tv_ori_price = itemView.findViewById(R.id.tv_ori_price);
            tv_collect = itemView.findViewById(R.id.tv_collect);
            layout_img_container = itemView.findViewById(R.id.layout_img_container);
            // Two cards fit per row with three gaps: both edges and the middle. For example, at a
            // 1080 px width and 30 px spacing, (1080 - 90) / 2 = 495 px wide.
            float itemW = (AppInfo.getInstace().getScreenWidth() - spacing * 3) / 2;
            // The height is 1.3 times the width; for example, 495 * 1.3 = 643.5, cut to 643 px.
            float itemH = itemW * 1.3f;
            ViewGroup.LayoutParams layoutParams = layout_img_container.getLayoutParams();
            layoutParams.height = (int) itemH;
            layout_img_container.setLayoutParams(layoutParams);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
