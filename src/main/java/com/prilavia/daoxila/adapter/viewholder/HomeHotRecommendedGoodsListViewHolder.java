/*
 * Binds one WeddingGoodsEntity into a RecyclerView cell. The constructor looks up the child views
 * once, and setViewData runs on each bind to size the cover, fill the text, set the collect icon
 * and load the images. Holders are recycled, so each view whose visibility or image depends on the
 * entity is set in both branches, and nothing from a previous item remains.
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
import com.prilavia.daoxila.entity.common.WeddingGoodsEntity;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.v3.widget.DefaultImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

public class HomeHotRecommendedGoodsListViewHolder extends RecyclerView.ViewHolder {

    public LinearLayout ll_item_view ;
    public DefaultImageView iv_cover ;
    public TextView tv_category_name ;
    public TextView tv_activity_name ;
    public TextView tv_seller_name ;
    public ImageView iv_seller_logo ;
    public TextView tv_zhuo ;
    public TextView tv_title ;
    public ImageView iv_shoucang_icon ;
    public TextView tv_shoucang_num ;
    public LinearLayout ll_price ;
    public TextView tv_price ;


    public HomeHotRecommendedGoodsListViewHolder(View itemView) {
        super(itemView);
        ll_item_view = itemView.findViewById(R.id.ll_item_view);
        iv_cover = itemView.findViewById(R.id.iv_cover);
        tv_category_name = itemView.findViewById(R.id.tv_category_name);
        tv_activity_name = itemView.findViewById(R.id.tv_activity_name);
        tv_seller_name = itemView.findViewById(R.id.tv_seller_name);
        iv_seller_logo = itemView.findViewById(R.id.iv_seller_logo);
        tv_title = itemView.findViewById(R.id.tv_title);
        iv_shoucang_icon = itemView.findViewById(R.id.iv_shoucang_icon);
        tv_shoucang_num = itemView.findViewById(R.id.tv_shoucang_num);
        ll_price = itemView.findViewById(R.id.ll_price);
        tv_price = itemView.findViewById(R.id.tv_price);
    }

    public void setViewData(Context mContext, WeddingGoodsEntity entity , int position , int floorId){
        // The cast requires iv_cover's parent to be a RelativeLayout; otherwise a
        // ClassCastException is thrown. The width is the screen width minus dp2px(60), halved with
        // integer division: with a 1080 px screen and dp2px(60) returning 180, the cover is (1080
        // - 180) / 2 = 450 px wide. The height is fixed at dp2px(214).
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)iv_cover.getLayoutParams();
        layoutParams.height = CommonUtils.dp2px(mContext, 214);
        layoutParams.width = (CommonUtils.getScreenWidth(mContext) - CommonUtils.dp2px(mContext , 60)) /2;
        iv_cover.setLayoutParams(layoutParams);

        iv_cover.loadRoundImageView(entity.picUrl);
        tv_category_name.setText(entity.cname);

        if(!TextUtils.isEmpty(entity.activityTag)){
            tv_activity_name.setVisibility(View.VISIBLE);
            tv_activity_name.setText(entity.activityTag);
        }else{
            tv_activity_name.setVisibility(View.GONE);
        }

        // Only the exact string "1" selects the checked icon. A null or any other value falls back
        // to the normal icon, and putting the constant first means a null isCollect never throws
        // here.
        if("1".equals(entity.isCollect)){
            iv_shoucang_icon.setImageResource(R.drawable.home_icon_shoucang_check);
        }else{
            iv_shoucang_icon.setImageResource(R.drawable.home_icon_shoucang_normal);
        }
        tv_shoucang_num.setText(entity.collectCount);

        tv_price.setText(entity.price);
        tv_seller_name.setText(entity.sname) ;
        // The request is tied to mContext's lifecycle and the logo is cropped to a circle. If the
        // load fails, wedding_logo_default is shown instead.
        Glide.with(mContext).load(entity.logo).apply(RequestOptions.bitmapTransform(new CircleCrop())).error(R.drawable.wedding_logo_default).into(iv_seller_logo);
        tv_title.setText(entity.title);

    }
}
