/*
 * Binds one WeddingSellerEntity into a RecyclerView cell, following the goods cell's pattern and
 * adding an area label, a price-unit suffix and up to two tags. The constructor resolves the child
 * views once. setViewData sets each entity-dependent visibility in both branches, so a recycled
 * holder does not keep a previous seller's activity label, area or tags. Tags come from the
 * comma-separated generalTags string, are ordered with ComparatorByLength, and only the first two
 * entries are shown.
 */
package com.prilavia.daoxila.adapter.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.entity.common.WeddingSellerEntity;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.ComparatorByLength;
import com.prilavia.daoxila.v3.widget.DefaultImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class HomeHotRecommendedSellerListViewHolder extends RecyclerView.ViewHolder {

    private LinearLayout ll_seller;
    public DefaultImageView iv_cover ;
    public TextView tv_category_name ;
    public TextView tv_activity_name ;
    public TextView tv_seller_name ;
    public ImageView iv_shoucang_icon ;
    public TextView tv_shoucang_num ;
    public TextView tv_area;
    public LinearLayout ll_price ;
    public TextView tv_price ;
    public TextView tv_zhuo ;
    public ImageView iv_seller_logo ;
    public LinearLayout ll_tag_view ;
    public TextView tv_service_tag ;
    public TextView tv_general_tag ;

    public HomeHotRecommendedSellerListViewHolder(View itemView) {
        super(itemView);
        ll_seller = itemView.findViewById(R.id.ll_seller);
        iv_cover = itemView.findViewById(R.id.iv_cover);
        tv_category_name = itemView.findViewById(R.id.tv_category_name);
        tv_activity_name = itemView.findViewById(R.id.tv_activity_name);
        tv_seller_name = itemView.findViewById(R.id.tv_seller_name);
        iv_shoucang_icon = itemView.findViewById(R.id.iv_shoucang_icon);
        tv_shoucang_num = itemView.findViewById(R.id.tv_shoucang_num);
        tv_area = itemView.findViewById(R.id.tv_area);
        ll_price = itemView.findViewById(R.id.ll_price);
        tv_price = itemView.findViewById(R.id.tv_price);
        tv_zhuo = itemView.findViewById(R.id.tv_zhuo);
        iv_seller_logo = itemView.findViewById(R.id.iv_seller_logo);
        ll_tag_view = itemView.findViewById(R.id.ll_tag_view);
        tv_service_tag = itemView.findViewById(R.id.tv_service_tag);
        tv_general_tag = itemView.findViewById(R.id.tv_general_tag);
    }

    public void setViewData(Context mContext, WeddingSellerEntity entity , int position , int floorId){
        // Sizes the cover as the goods cell does: height dp2px(214), width (screen width minus
        // dp2px(60)) / 2. The cast only works when the parent is a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)iv_cover.getLayoutParams();
        layoutParams.height = CommonUtils.dp2px(mContext, 214);
        layoutParams.width = (CommonUtils.getScreenWidth(mContext) - CommonUtils.dp2px(mContext , 60)) /2;
        iv_cover.setLayoutParams(layoutParams);
        // ll_seller is made visible on every bind, whatever the entity holds.
        ll_seller.setVisibility(View.VISIBLE);

        iv_cover.loadRoundImageView(entity.picUrl);
        tv_category_name.setText(entity.cname);

        if("1".equals(entity.isCollect)){
            iv_shoucang_icon.setImageResource(R.drawable.home_icon_shoucang_check);
        }else{
            iv_shoucang_icon.setImageResource(R.drawable.home_icon_shoucang_normal);
        }
        tv_shoucang_num.setText(entity.collectCount);

        // A cid of "3" gets the suffix containing 桌. A null or any other cid gets "/起", and
        // putting the constant first means a null cid never throws.
        if("3".equals(entity.cid)){
            tv_zhuo.setText("/桌起");
        }else{
            tv_zhuo.setText("/起");
        }

        // An empty or null cityChn sets the area label to GONE, so it takes up no space in the
        // row.
        if(!TextUtils.isEmpty(entity.cityChn)){
            tv_area.setText(entity.cityChn);
            tv_area.setVisibility(View.VISIBLE);
        }else{
            tv_area.setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(entity.activityTag)){
            tv_activity_name.setVisibility(View.VISIBLE);
            tv_activity_name.setText(entity.activityTag);
        }else{
            tv_activity_name.setVisibility(View.GONE);
        }
        tv_seller_name.setText(entity.sname) ;

        Glide.with(mContext).load(entity.logo).apply(RequestOptions.bitmapTransform(new CircleCrop())).error(R.drawable.wedding_logo_default).into(iv_seller_logo);
        // A null or empty generalTags leaves the list empty, which hides both tag views below.
        // String.split drops trailing empty strings but keeps inner and leading ones, so "a,,b"
        // yields three entries including "", and ",x" yields "" and "x".
        List<String> tags = new LinkedList<String>() ;
        if(!TextUtils.isEmpty(entity.generalTags)){
            tags.addAll(Arrays.asList(entity.generalTags.split(","))) ;
        }
        // Whatever ComparatorByLength puts at index 0 goes to tv_service_tag and index 1 goes to
        // tv_general_tag. Any further tags are not shown.
        Collections.sort(tags, new ComparatorByLength());

        if(tags.size() >0){
            // An empty entry that sorts into slot 0 hides the view and clears its text instead of
            // showing a blank label.
            if(!TextUtils.isEmpty(tags.get(0))){
                tv_service_tag.setVisibility(View.VISIBLE);
                tv_service_tag.setText(tags.get(0));

            }else{
                tv_service_tag.setVisibility(View.GONE);
                tv_service_tag.setText("");
            }
            // With a single tag, such as generalTags "A", the else branch hides tv_general_tag so
            // a previous seller's second tag does not linger.
            if(tags.size() > 1){
                if(!TextUtils.isEmpty(tags.get(1))){
                    tv_general_tag.setVisibility(View.VISIBLE);
                    tv_general_tag.setText(tags.get(1));
                }else{
                    tv_general_tag.setVisibility(View.GONE);
                    tv_general_tag.setText("");
                }
            }else{
                tv_general_tag.setVisibility(View.GONE);
                tv_general_tag.setText("");
            }
        }else{
            tv_service_tag.setVisibility(View.GONE);
            tv_general_tag.setVisibility(View.GONE);
        }
    }


}
