/*
 * Builds seller cards for an AdapterView from a list of WeddingSellerEntity. getView reuses
 * convertView and keeps a ViewHolder in its tag so lookups happen once per inflated view. On every
 * call it draws a white shadowed background and sets the seller's name. It also loads the picture
 * with Glide and picks a top-three badge by position.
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
import com.bumptech.glide.Glide;

import java.util.List;

public class RankingStoreItemAdapter extends BaseAdapter{
    private Context mContext;
    /**
     * The caller's list is kept by reference, and getCount and getItem read it on every call.
     */
    public  List<WeddingSellerEntity> sellerList ;

    public RankingStoreItemAdapter(Context context, List<WeddingSellerEntity> lineItemList) {
        mContext = context;
        sellerList = lineItemList;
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
        // The id is just the position, so ids change when items are inserted or removed.
        return position;
    }
    private int tag_color;
    private int tag_bg_color;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WeddingSellerEntity entity = sellerList.get(position);
        ViewHolder holder;
        // Only a new view is inflated; reused views get their holder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ranking_store_item_layout, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        //设置阴影
        ShadowProperty shadowProperty = new ShadowProperty()
                .setShadowColor(PrilaviaApplication.context.getResources().getColor(R.color.ranking_shadow_color))
                .setShadowDy(CommonUtils.dp2px(PrilaviaApplication.context, 0.3f))
                .setShdowOffset(CommonUtils.dp2px(PrilaviaApplication.context, 5))
                .setShadowRadius(CommonUtils.dp2px(PrilaviaApplication.context, 2))
                .setShadowSide(ShadowProperty.LEFT | ShadowProperty.RIGHT | ShadowProperty.BOTTOM);

        // The shadow property and drawable are built again on every getView call, with shadow only
        // on the left, right and bottom sides, and filled white.
        ShadowViewDrawable shadowViewDrawable = new ShadowViewDrawable(shadowProperty, Color.WHITE,  CommonUtils.dp2px(PrilaviaApplication.context, 7), CommonUtils.dp2px(PrilaviaApplication.context, 7));
        ViewCompat.setBackground(holder.ll_content_view, shadowViewDrawable);
        ViewCompat.setLayerType(holder.ll_content_view, View.LAYER_TYPE_SOFTWARE, null);
        holder.tv_seller_name.setText(entity.sname);
        // Glide is given the application context, so the load is tied to the application's
        // lifecycle and not to an activity's.
        Glide.with(PrilaviaApplication.context).load(entity.picUrl).into(holder.iv);
        //需要判断是第几个
        switch (position) {
            case 0:
                holder.iv_top_image.setImageResource(R.drawable.ranking_seller_top1_icon);
                break;
            case 1:
                holder.iv_top_image.setImageResource(R.drawable.ranking_seller_top2_icon);
                break;
            case 2:
                holder.iv_top_image.setImageResource(R.drawable.ranking_seller_top3_icon);
                break;
            // Clears the badge so a reused view that once showed a top-three icon shows none at
            // position 3 and beyond.
            default:
                holder.iv_top_image.setImageDrawable(null);
                break;
        }

        return convertView;
    }

    class ViewHolder {

        PrilaviaRoundImageView iv;
        LinearLayout ll_content_view;
        PrilaviaRoundImageView iv_top_image;
        TextView tv_seller_name;

        public ViewHolder(View view) {
            ll_content_view = view.findViewById(R.id.ll_content_view);
            iv = view.findViewById(R.id.iv);
            tv_seller_name = view.findViewById(R.id.tv_seller_name);
            iv_top_image = view.findViewById(R.id.iv_top_image);
        }
    }
}
