/*
 * Binds one wedding case to a card in a hot-recommend grid. The card shows a cover sized to half
 * the screen width, the category, an optional activity tag, the seller name with a round logo, and
 * the title. Each bind sets or hides every view it uses, so a recycled card keeps nothing from an
 * earlier case.
 */
package com.prilavia.daoxila.adapter.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.entity.common.WeddingCaseEntity;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.v3.widget.DefaultImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;

public class HomeHotRecommendedCaseListViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout ll_item_view;
    public DefaultImageView iv_cover;
    public TextView tv_category_name;
    public TextView tv_activity_name;
    public TextView tv_seller_name;
    public ImageView iv_seller_logo;
    public TextView tv_title;

    public HomeHotRecommendedCaseListViewHolder(@NonNull View itemView) {
        super(itemView);

        ll_item_view = itemView.findViewById(R.id.ll_item_view);
        iv_cover = itemView.findViewById(R.id.iv_cover);
        tv_category_name = itemView.findViewById(R.id.tv_category_name);
        tv_activity_name = itemView.findViewById(R.id.tv_activity_name);
        tv_seller_name = itemView.findViewById(R.id.tv_seller_name);
        iv_seller_logo = itemView.findViewById(R.id.iv_seller_logo);
        tv_title = itemView.findViewById(R.id.tv_title);
    }

    public void setViewData(Context context, WeddingCaseEntity data, int position, int dataSize) {
        // The cover is 214dp tall and (screen width - 60dp) / 2 wide; for example, 1080px at
        // density 3 gives 450px. The parent must be a RelativeLayout for this cast.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_cover.getLayoutParams();
        layoutParams.height = CommonUtils.dp2px(context, 214);
        layoutParams.width = (CommonUtils.getScreenWidth(context) - CommonUtils.dp2px(context, 60)) / 2;
        iv_cover.setLayoutParams(layoutParams);

        iv_cover.loadRoundImageView(data.picUrl);
        tv_category_name.setText(data.cname);

        // The activity tag hides when empty, so a reused card drops an earlier case's tag.
        if (!TextUtils.isEmpty(data.activityTag)) {
            tv_activity_name.setVisibility(View.VISIBLE);
            tv_activity_name.setText(data.activityTag);
        } else {
            tv_activity_name.setVisibility(View.GONE);
        }

        tv_seller_name.setText(data.sname);

        // The logo is cropped to a circle. If the load fails, the default logo drawable shows
        // instead.
        Glide.with(context)
                .load(data.logo)
                .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                .error(R.drawable.wedding_logo_default)
                .into(iv_seller_logo);

        tv_title.setText(data.title);
    }

}
