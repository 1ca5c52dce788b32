/*
 * Supplies seller cards for a recommended ranking. Each card has a name, a rounded picture and, in
 * the first three positions, a rank badge. getView reuses rows through a ViewHolder kept in the
 * view's tag. It then rebuilds the card's shadowed white background on every bind. Dimensions are
 * converted from dp to pixels by CommonUtils using the application context.
 */
package com.prilavia.daoxila.adapter.ranking;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.prilavia.daoxila.PrilaviaApplication;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.customview.PrilaviaRoundImageView;
import com.prilavia.daoxila.entity.common.WeddingSellerEntity;
import com.prilavia.daoxila.shadowview.ShadowProperty;
import com.prilavia.daoxila.shadowview.ShadowViewDrawable;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.v3.widget.DefaultImageView;

import java.util.List;

public class HomeRecommendRankingStoreItemAdapter extends BaseAdapter {

    /**
     * Taken as given from the constructor, and both the count and the items are read straight from
     * it. A caller that changes it needs notifyDataSetChanged to redraw.
     */
    public List<WeddingSellerEntity> sellerList;
    private Context mContext;

    private int tag_bg_color;
    private int tag_color;

    public HomeRecommendRankingStoreItemAdapter(Context context, List<WeddingSellerEntity> datalist) {
        this.mContext = context;
        sellerList = datalist;
    }

    @Override
    public int getCount() {
        return sellerList.size();
    }

    @Override
    public Object getItem(int position) {
        return sellerList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        final WeddingSellerEntity sellerEntity = sellerList.get(position);
        // The first use inflates against parent without attaching and stores a new holder in the
        // tag. Recycled views read that holder back instead of repeating the findViewById lookups.
        if (convertView == null) {
            // 加载Item的布局
            convertView = LayoutInflater.from(mContext).inflate(R.layout.home_recommend_ranking_store_item_layout, parent,false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // border shadow
        ShadowProperty shadowProperty = new ShadowProperty()
                .setShadowColor(PrilaviaApplication.context.getResources().getColor(R.color.ranking_shadow_color))
                .setShadowDy(CommonUtils.dp2px(PrilaviaApplication.context, 0.3f))
                .setShdowOffset(CommonUtils.dp2px(PrilaviaApplication.context, 5.0f))
                .setShadowRadius(CommonUtils.dp2px(PrilaviaApplication.context, 2.0f))
                .setShadowSide(ShadowProperty.LEFT | ShadowProperty.RIGHT | ShadowProperty.BOTTOM);
        // Combines the shadow settings above (left, right and bottom sides, 5dp offset, 2dp
        // radius, 0.3dp vertical shift) with a white fill and two 7dp values.
        ShadowViewDrawable shadowViewDrawable = new ShadowViewDrawable(shadowProperty, Color.WHITE,
                CommonUtils.dp2px(PrilaviaApplication.context, 7.0f), CommonUtils.dp2px(PrilaviaApplication.context, 7.0f));
        ViewCompat.setBackground(holder.ll_content_view, shadowViewDrawable);
        // Draws this card with a software layer instead of hardware acceleration while the shadow
        // background is in place.
        ViewCompat.setLayerType(holder.ll_content_view, View.LAYER_TYPE_SOFTWARE, null);
        holder.tv_seller_name.setText(sellerEntity.sname);
        // The picture URL is loaded with an 8dp value converted to pixels.
        holder.iv.loadRoundImageView(sellerEntity.picUrl, CommonUtils.dp2px(PrilaviaApplication.context, 8.0f));
        // Only positions 0, 1 and 2 set a badge image. Any other position clears the badge view.
        switch (position) {
            case 0:
                holder.iv_top_image.setImageResource(R.drawable.home_recommend_ranking_top1);
                break;
            case 1:
                holder.iv_top_image.setImageResource(R.drawable.home_recommend_ranking_top2);
                break;
            case 2:
                holder.iv_top_image.setImageResource(R.drawable.home_recommend_ranking_top3);
                break;
            default:
                // Clearing matters because a recycled row can still hold a top-three badge from an
                // earlier position.
                holder.iv_top_image.setImageDrawable(null);
                break;
        }
        return convertView;
    }

    /**
     * Caches the four child views of one card so each bind only sets their content.
     */
    class ViewHolder {
        LinearLayout ll_content_view;
        DefaultImageView iv;
        TextView tv_seller_name;
        PrilaviaRoundImageView iv_top_image;

        public ViewHolder(View parentView) {
            ll_content_view = parentView.findViewById(R.id.ll_content_view);
            iv = parentView.findViewById(R.id.iv);
            tv_seller_name = parentView.findViewById(R.id.tv_seller_name);
            iv_top_image = parentView.findViewById(R.id.iv_top_image);
        }
    }
}
