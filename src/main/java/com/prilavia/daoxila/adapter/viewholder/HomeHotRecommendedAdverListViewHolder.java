/*
 * Binds an ad entry as a card in a hot-recommend list, showing its slogan over its cover picture.
 */
package com.prilavia.daoxila.adapter.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.v3.entity.AdV3ResultEntity;
import com.prilavia.daoxila.v3.widget.DefaultImageView;

public class HomeHotRecommendedAdverListViewHolder extends RecyclerView.ViewHolder {
    private LinearLayout ll_ad_seller;
    private DefaultImageView iv_ad_cover;
    private TextView tv_ad_title;

    public HomeHotRecommendedAdverListViewHolder(@NonNull View itemView) {
        super(itemView);

        ll_ad_seller = itemView.findViewById(R.id.ll_ad_seller);
        iv_ad_cover = itemView.findViewById(R.id.iv_ad_cover);
        tv_ad_title = itemView.findViewById(R.id.tv_ad_title);

    }

    /**
     * Sizes the cover on each bind: 306dp tall, and half of the screen width less 60dp wide. For
     * example, a 1080px screen at density 3 gives (1080 - 180) / 2 = 450px. The cover's parent
     * must be a RelativeLayout, or the cast fails.
     */
    public void setViewData(Context context, AdV3ResultEntity data, int position, int dataSize) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_ad_cover.getLayoutParams();
        layoutParams.height = CommonUtils.dp2px(context, 306);
        layoutParams.width = (CommonUtils.getScreenWidth(context) - CommonUtils.dp2px(context, 60)) / 2;
        iv_ad_cover.setLayoutParams(layoutParams);

        // The seller block is made visible on every bind.
        ll_ad_seller.setVisibility(View.VISIBLE);
        tv_ad_title.setText(data.slogan);

        iv_ad_cover.loadRoundImageView(data.picUrl);
    }

}
