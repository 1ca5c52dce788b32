/*
 * Binds one wedding goods entity to a list row in one of two layouts. Full-width rows use a wide
 * cover and the second price view; inset rows use a tall cover and the first price view. Values
 * set through the setters stay on the holder and steer later binds: the header row, the category
 * label, the analytics event the similar-goods button logs, and the category id read by that
 * button and by the ad exposure event. setViewData attaches a click handler that logs an event and
 * opens SimilarGoodsActivity with the goods id. It also logs an exposure event each time an ad
 * item binds.
 */
package com.prilavia.daoxila.adapter.viewholder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.weddings.SimilarGoodsActivity;
import com.prilavia.daoxila.customview.MaxLimitedTextView;
import com.prilavia.daoxila.entity.common.WeddingGoodsEntity;
import com.prilavia.daoxila.fragment.HomeFragment;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.SpmUtils;
import com.prilavia.daoxila.v3.other.JSONObjectBulider;
import com.prilavia.daoxila.v3.widget.DefaultImageView;
import com.prilavia.daoxila.v3.widget.RatioRelativeLayout;

public class GoodsListViewHolder extends RecyclerView.ViewHolder {
    private boolean isShowTopTitleView = false;
    public LinearLayout topTitleView;
    public TextView tv_top_category;
    public TextView tv_top_time;
    public View list_divider;

    public LinearLayout root_view;
    public RatioRelativeLayout imgContainer;
    public DefaultImageView ivCover;
    public TextView tvTitle;
    public TextView tvPrice;
    public MaxLimitedTextView tvStar;
    public TextView tvSname;
    public TextView tv_category_name;
    public TextView tv_activity_name;
    public TextView tv_highlights;
    public ImageView iv_member_icon;

    /**
     * The item view's own layout params, read once at construction. Full-width binds zero their
     * side margins in place; inset binds leave them as they are.
     */
    private RecyclerView.LayoutParams parentLayoutParams;

    public LinearLayout ll_price;
    public LinearLayout ll_price_two;
    private RelativeLayout rl_price_view_two;
    public TextView tvPriceTwo;

    public ImageView ivPlay;
    public TextView tv_similar_button;
    public TextView tv_similar_button_two;
    public TextView tv_adver_goods;

    private boolean isShowLabel = false;

    /**
     * Looks up each child view once. The bold typeface is applied here to tvPrice only, not to
     * tvPriceTwo.
     */
    public GoodsListViewHolder(@NonNull View itemView) {
        super(itemView);
        parentLayoutParams = (RecyclerView.LayoutParams) itemView.getLayoutParams();
        root_view = itemView.findViewById(R.id.root_view);
        imgContainer = itemView.findViewById(R.id.img_container);
        list_divider = itemView.findViewById(R.id.list_divider);
        topTitleView = itemView.findViewById(R.id.ll_top_title_view);
        tv_top_category = itemView.findViewById(R.id.tv_top_category);
        tv_top_time = itemView.findViewById(R.id.tv_top_time);
        ivCover = itemView.findViewById(R.id.iv_cover);
        tvTitle = itemView.findViewById(R.id.tv_title);
        ll_price = itemView.findViewById(R.id.ll_price);
        ll_price_two = itemView.findViewById(R.id.ll_price_two);
        rl_price_view_two = itemView.findViewById(R.id.rl_price_view_two);
        tvPrice = itemView.findViewById(R.id.tv_price);
        tvPriceTwo = itemView.findViewById(R.id.tv_price_two);
        tv_adver_goods = itemView.findViewById(R.id.tv_adver_goods);
        tvSname = itemView.findViewById(R.id.tv_sname);
        tv_category_name = itemView.findViewById(R.id.tv_category_name);
        tv_activity_name = itemView.findViewById(R.id.tv_activity_name);
        tv_highlights = itemView.findViewById(R.id.tv_highlights);
        iv_member_icon = itemView.findViewById(R.id.iv_member_icon);
        tv_similar_button = itemView.findViewById(R.id.tv_similar_button);
        tv_similar_button_two = itemView.findViewById(R.id.tv_similar_button_two);
        tvStar = itemView.findViewById(R.id.tv_star);
        ivPlay = itemView.findViewById(R.id.iv_play);
        tvPrice.setTypeface(null, Typeface.BOLD);
    }

    public void setCategotylabel(boolean isShowLabel) {
        this.isShowLabel = isShowLabel;
    }

    public void setShowTopTitleView(boolean showTopTitleView) {
        isShowTopTitleView = showTopTitleView;
    }

    /**
     * Chooses which analytics event a similar-goods click logs. The values 1 to 4 each map to one
     * event; any other value logs none, but the click still opens the screen.
     */
    private int from_page;
    private String mCid;

    public void setFromPage(int from_page) {
        this.from_page = from_page;
    }

    /**
     * A null or empty id is ignored, so the last non-empty id is kept. mCid starts as null.
     */
    public void setCid(String cid) {
        if (!TextUtils.isEmpty(cid)) {
            mCid = cid;
        }
    }

    public void setViewData(Context context, WeddingGoodsEntity data, boolean isFullWidth, int position, int allCount) {
        // Fresh params are built on each bind instead of editing root_view's current ones, so
        // margins from the other layout never carry over.
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (isShowTopTitleView) {
            list_divider.setVisibility(View.VISIBLE);
            topTitleView.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(data.cname)) {
                tv_top_category.setVisibility(View.VISIBLE);
                tv_top_category.setText(data.cname);
            } else {
                tv_top_category.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(data.footDate)) {
                tv_top_time.setText(data.footDate);
            } else {
                tv_top_time.setText("");
            }
        } else {
            list_divider.setVisibility(View.GONE);
            topTitleView.setVisibility(View.GONE);
        }
        // Full width means no side margins, a 15sp title, the second price view, a cover ratio of
        // 1.28, and a hidden similar button.
        if (isFullWidth) {
            parentLayoutParams.leftMargin = 0;
            parentLayoutParams.rightMargin = 0;
            linearLayoutParams.topMargin = CommonUtils.dp2px(context, 12);
            linearLayoutParams.leftMargin = 0;
            linearLayoutParams.rightMargin = 0;
            tvTitle.setTextSize(15f);
            ll_price.setVisibility(View.GONE);
            rl_price_view_two.setVisibility(View.VISIBLE);
            tv_similar_button.setVisibility(View.GONE);
            imgContainer.setRatio(1.28f);
            ivCover.loadRoundImageView(data.picUrl);
        } else {
            linearLayoutParams.topMargin = CommonUtils.dp2px(context, 12);
            linearLayoutParams.leftMargin = CommonUtils.dp2px(context, 20);
            linearLayoutParams.rightMargin = CommonUtils.dp2px(context, 20);
            tvTitle.setTextSize(17f);
            ll_price.setVisibility(View.VISIBLE);
            rl_price_view_two.setVisibility(View.GONE);
            tv_similar_button.setVisibility(View.GONE);
            // The similar button shows only when the city check passes and either the item's
            // category id or the holder's is "1". For example, data.cid "2" with mCid "1" still
            // shows it.
            if (CommonUtils.isBeijingCity()) {
                if ((!TextUtils.isEmpty(data.cid) && "1".equals(data.cid)) || (!TextUtils.isEmpty(mCid) && "1".equals(mCid))) {
                    tv_similar_button.setVisibility(View.VISIBLE);
                }
            }

            // A ratio of 0.67 gives a taller cover. Wedding dress items prefer their cover field
            // over picUrl and fall back to picUrl when cover is empty.
            imgContainer.setRatio(0.67f);
            if (HomeFragment.WeddingType.WEDDING_DRESS.valueOf().equals(data.cid)) {
                if (!TextUtils.isEmpty(data.cover)) {
                    ivCover.loadRoundImageView(data.cover);
                } else {
                    ivCover.loadRoundImageView(data.picUrl);
                }
            } else {
                ivCover.loadRoundImageView(data.picUrl);
            }
        }
        // Applied after both branches so that the margins chosen above take effect.
        root_view.setLayoutParams(linearLayoutParams);
        tvTitle.setText(data.title);
        tvStar.setText(data.collectCount);

        // The ad badge shows only when ad is exactly "1".
        if (!TextUtils.isEmpty(data.ad) && TextUtils.equals("1", data.ad)) {
            tv_adver_goods.setVisibility(View.VISIBLE);
        } else {
            tv_adver_goods.setVisibility(View.GONE);
        }

        // The highlights view shows packageLabel when it is present. In both branches the category
        // label shows only if setCategotylabel(true) was called and cname is non-empty.
        if (TextUtils.isEmpty(data.packageLabel)) {
            tv_highlights.setVisibility(View.GONE);
            if (isShowLabel && !TextUtils.isEmpty(data.cname)) {
                tv_category_name.setVisibility(View.VISIBLE);
            } else {
                tv_category_name.setVisibility(View.GONE);
            }
        } else {
            tv_highlights.setVisibility(View.VISIBLE);
            tv_highlights.setText(data.packageLabel);
            if (isShowLabel && !TextUtils.isEmpty(data.cname)) {
                tv_category_name.setVisibility(View.VISIBLE);
            } else {
                tv_category_name.setVisibility(View.GONE);
            }
        }
        // The text is set even while the label is hidden.
        tv_category_name.setText(data.cname);

        if (!TextUtils.isEmpty(data.activityTag)) {
            tv_activity_name.setVisibility(View.VISIBLE);
            tv_activity_name.setText(data.activityTag);
        } else {
            tv_activity_name.setVisibility(View.GONE);
        }

        tvSname.setText(data.sname);
        // The member icon shows only when payCert is "1".
        if (TextUtils.equals("1", data.payCert)) {
            iv_member_icon.setVisibility(View.VISIBLE);
        } else {
            iv_member_icon.setVisibility(View.GONE);
        }
        //套系有金额
        if (!TextUtils.isEmpty(data.price)) {
            tvPrice.setText(String.format("%s", data.price));
            tvPriceTwo.setText(String.format("%s", data.price));
        } else {
            tvPrice.setText("");
            tvPriceTwo.setText("");
        }

        // A new listener replaces the old one on every bind and captures this bind's data, so a
        // recycled row opens the current item. from_page is read when the click happens, not at
        // bind time.
        tv_similar_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (from_page) {
                    case 1:
                        SpmUtils.spmSynThreadForJson(context, "26.326.2106.9873.19248");
                        break;
                    case 2:
                        SpmUtils.spmSynThreadForJson(context, "26.610.2865.9870.19245");
                        break;
                    case 3:
                        SpmUtils.spmSynThreadForJson(context, "26.568.2866.9872.19247");
                        break;
                    case 4:
                        SpmUtils.spmSynThreadForJson(context, "26.568.2866.9871.19246");
                        break;
                }

                Intent intent = new Intent(context, SimilarGoodsActivity.class);
                intent.putExtra("gid", data.gid);
                context.startActivity(intent);
            }
        });

        //广告位商品曝光
        if (!TextUtils.isEmpty(data.ad) && TextUtils.equals("1", data.ad)) {
            if ("0".equals(mCid)) {
                SpmUtils.spmSynThreadForJson(context, "26.326.2396.7276.16639", new JSONObjectBulider().setCid(data.cid).setGid(data.gid).setSid(data.sid).builder());
            } else {
                SpmUtils.spmSynThreadForJson(context, "26.326.2396.7275.16638", new JSONObjectBulider().setCid(data.cid).setGid(data.gid).setSid(data.sid).builder());
            }
        }

    }

}
