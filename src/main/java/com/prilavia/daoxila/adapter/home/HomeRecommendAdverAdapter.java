/*
 * Serves home-page ad slots to an AdapterView. The type given at construction is fixed and decides
 * the layout, the item count and how the image loads. Type 1 and any other value count the whole
 * list, types 2 and 4 show 3 items, and type 3 shows 5. Type 3 uses a plain ImageView over a
 * software-rendered shadow background, while the others load a rounded DefaultImageView. A click
 * passes the item's position to the optional listener.
 */
package com.prilavia.daoxila.adapter.home;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.shadowview.ShadowProperty;
import com.prilavia.daoxila.shadowview.ShadowViewDrawable;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.GlideUtils;
import com.prilavia.daoxila.v3.entity.AdV3ResultEntity;
import com.prilavia.daoxila.v3.widget.DefaultImageView;

import java.util.ArrayList;

/**
 * 首页广告位adapter
 */

public class HomeRecommendAdverAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<AdV3ResultEntity> adverList;
    /**
     * Set once in the constructor. getCount, getView and the inner ViewHolder all read it, so one
     * adapter always uses one layout.
     */
    private int type;
    private OnAdverClickListener onAdverClickListener;

    public HomeRecommendAdverAdapter(Context context, int adverType, ArrayList<AdV3ResultEntity> adverList, OnAdverClickListener onAdverClickListener) {
        this.context = context;
        this.adverList = adverList;
        this.type = adverType;
        this.onAdverClickListener = onAdverClickListener;
    }

    /**
     * For example, type 3 with a list of 8 ads reports 5 items, and type 1 with the same list
     * reports 8.
     */
    @Override
    public int getCount() {
        switch (type) {
            case 1:
                return adverList.size();
            case 2:
                return 3;
            case 3:
                return 5;
            case 4:
                return 3;
        }
        return adverList.size();
    }

    @Override
    public Object getItem(int position) {

        return adverList.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The position itself serves as the id, so ids are stable only while the list order does
        // not change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The entity is fetched before any inflation, so every reported position must exist in
        // adverList.
        AdV3ResultEntity adEntity = adverList.get(position);

        // A recycled view already carries its ViewHolder in its tag. Because the type never
        // changes, it always has the same layout.
        if (convertView == null) {
            switch (type) {
                case 1:
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_of_home_recommend_adver_one, parent, false);
                    break;
                case 2:
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_of_home_recommend_adver_two, parent, false);
                    break;
                case 3:
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_of_home_recommend_adver_three, parent, false);
                    break;
                case 4:
                    convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_of_home_recommend_adver_four, parent, false);
                    break;
            }
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (type == 3) {
            GlideUtils.loadImage(context,adEntity.picUrl, holder.iv_cover1);
            // Shadow with a 3dp radius and a 2.5dp offset, drawn on all sides, in the
            // ad_shadow_color resource.
            ShadowProperty shadowProperty = new ShadowProperty()
                    .setShadowColor(context.getResources().getColor(R.color.ad_shadow_color))
                    .setShadowRadius(CommonUtils.dp2px(context, 3.0F)).setShdowOffset(CommonUtils.dp2px(context, 2.5f))
                    .setShadowSide(ShadowProperty.ALL);
            // White background drawable that takes the shadow settings plus two 5dp values, all
            // converted to pixels.
            ShadowViewDrawable shadowViewDrawable = new ShadowViewDrawable(shadowProperty, Color.WHITE, CommonUtils.dp2px(context, 5.0F), CommonUtils.dp2px(context, 5.0F));
            ViewCompat.setBackground(holder.ll_content_view, shadowViewDrawable);
            // Forces software rendering for this one view so that its shadow background is drawn.
            ViewCompat.setLayerType(holder.ll_content_view, ViewCompat.LAYER_TYPE_SOFTWARE, null);
        } else {
            holder.iv_cover.loadRoundImageView(adEntity.picUrl);
        }
        // The listener is set again on every getView so a reused view reports its current
        // position. A null listener makes the click do nothing.
        holder.itemView.setOnClickListener(v -> {
            if (onAdverClickListener != null) {
                onAdverClickListener.onAdverClick(position);
            }
        });

        return convertView;
    }

    /**
     * Extends RecyclerView.ViewHolder only to hold the item view. Both branches look up R.id.iv,
     * but as different view classes depending on type.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        DefaultImageView iv_cover;
        ImageView iv_cover1;
        LinearLayout ll_content_view;

        public ViewHolder(View itemView) {
            super(itemView);
            if (type == 3) {
                ll_content_view = itemView.findViewById(R.id.ll_content_view);
                iv_cover1 = itemView.findViewById(R.id.iv);
            } else {
                iv_cover = itemView.findViewById(R.id.iv);
            }
        }
    }

    /**
     * Receives the adapter position of the clicked ad, which the caller maps back to its own list.
     */
    public interface OnAdverClickListener {

        void onAdverClick(int position);
    }
}
