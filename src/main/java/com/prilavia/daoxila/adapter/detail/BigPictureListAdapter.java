/*
 * Lists banner images as a vertical RecyclerView with a play or VR badge, and opens
 * GalleryActivity on tap. The index passed to the constructor picks the image aspect ratio for
 * every row; each row's width is the screen width less 24dp. A tap sends the whole banner list and
 * the tapped position to the gallery.
 */
package com.prilavia.daoxila.adapter.detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.detail.GalleryActivity;
import com.prilavia.daoxila.entity.AppInfo;
import com.prilavia.daoxila.entity.detail.BannerEntity;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.v3.widget.DefaultImageView;

import java.util.ArrayList;

public class BigPictureListAdapter extends RecyclerView.Adapter<BigPictureListAdapter.ViewHolder> {

    private ArrayList<BannerEntity> bannerList;
    private Context context;
    /**
     * Read by ViewHolder: 0 selects a 4:3 image, any other value 3:2.
     */
    private int index;

    public BigPictureListAdapter(Context context, ArrayList<BannerEntity> bannerList, int index) {
        this.context = context;
        this.bannerList = bannerList;
        this.index = index;

    }

    @Override
    public BigPictureListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_big_pic_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BigPictureListAdapter.ViewHolder holder, int position) {
        // The picture URL is loaded into the rounded image. The badge then follows type: "1" shows
        // the play icon, "2" shows the VR icon, and anything else hides it.
        holder.imageView.loadRoundImageView(bannerList.get(position).picUrl);
        if (TextUtils.equals("1", bannerList.get(position).type)) {
            holder.iv_play.setVisibility(View.VISIBLE);
            // Restores the layout's own icon, saved in playIcon, because a recycled holder may
            // still show the VR drawable from a type "2" row.
            holder.iv_play.setImageDrawable(holder.playIcon);
        } else if (TextUtils.equals("2", bannerList.get(position).type)) {
            holder.iv_play.setVisibility(View.VISIBLE);
            holder.iv_play.setImageResource(R.drawable.detail_vr);
        } else
            holder.iv_play.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return bannerList.size();
    }

    /**
     * Inner, not static, so it can read the adapter's context, index and bannerList.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        DefaultImageView imageView;
        ImageView iv_play;
        Drawable playIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv);
            iv_play = itemView.findViewById(R.id.iv_play);
            // Captures the icon from the inflated layout before any bind can replace it.
            playIcon = iv_play.getDrawable();
            // The image size is computed once per holder. For example, a screen width of 1080px
            // with 24dp at 36px gives width 1044, height 783 when index is 0, and height 696
            // otherwise.
            int width = AppInfo.getInstace().getScreenWidth() - CommonUtils.dp2px(context, 24);
            int height = 0;
            if (index == 0)
                height = (int) (width * 3.0f / 4);
            else
                height = (int) (width * 2.0f / 3);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
            imageView.setLayoutParams(layoutParams);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, GalleryActivity.class);
                    intent.putParcelableArrayListExtra("data", bannerList);
                    // getAdapterPosition is read at click time, so the index reflects the row's
                    // current position in the adapter.
                    intent.putExtra("index", getAdapterPosition());
                    context.startActivity(intent);
                }
            });
        }
    }

}
