/*
 * Binds one seller row of a RecyclerView list. The constructor looks up each child view once. The
 * setters store per-holder display flags. setViewData then fills text, images and visibility from
 * a WeddingSellerEntity, in a fixed order: the area/feature block runs first, and the separator
 * and claimed checks after it read the visibility it chose, so reordering those steps changes the
 * result. Most branches set both the shown and the hidden state, because a recycled holder keeps
 * whatever the previous item left behind. Analytics events go through SpmUtils during binding, so
 * they fire each time a row is bound or rebound.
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
import com.prilavia.daoxila.entity.weddinglist.ExtList;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.ComparatorByLength;
import com.prilavia.daoxila.utils.MarketingUtils;
import com.prilavia.daoxila.utils.SpmUtils;
import com.prilavia.daoxila.v3.other.JSONObjectBulider;
import com.prilavia.daoxila.v3.widget.DefaultImageView;
import com.prilavia.daoxila.v3.widget.RatioRelativeLayout;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * View references are public so the adapter can reach them directly. The flag fields below belong
 * to this holder and keep their values across rebinds.
 */
public class SellerListViewHolder extends RecyclerView.ViewHolder {

    public TextView tv_top_category;
    public TextView tv_top_time;
    public View list_divider;
    public TextView tv_category_name;
    public TextView tv_activity_name;
    public DefaultImageView iv_cover;
    public TextView tv_title;
    public ImageView iv_member_icon;
    public RelativeLayout ll_area_star;
    public RelativeLayout rl_price_zhuo;
    public TextView tv_area;
    public TextView tv_feature;
    public LinearLayout ll_price;
    public TextView tv_price;
    public TextView tv_zhuo;
    public View view_seller_line;
    public LinearLayout ll_tag_view;
    public TextView tv_service_tag;
    public TextView tv_general_tag;
    public LinearLayout ll_ranking_view;
    public TextView tv_ranking_name;
    public TextView tv_seller_list_default_desc;
    public LinearLayout info_wrapper_content;
    public TextView tv_adver_seller;
    public TextView tv_distance_one;
    public TextView tv_distance_or_zhuo;
    public View view_bottom_line;
    public LinearLayout seller_item_wrapper;
    public LinearLayout topTitleView;
    public RatioRelativeLayout layout_img_container;


    public LinearLayout layout_marketing_item;

    /**
     * Lookups happen once per holder, so every later setViewData call reuses these references
     * instead of searching the view tree again.
     */
    public SellerListViewHolder(View view) {
        super(view);

        seller_item_wrapper = view.findViewById(R.id.seller_item_wrapper);

        topTitleView = view.findViewById(R.id.ll_top_title_view);
        tv_top_category = view.findViewById(R.id.tv_top_category);
        tv_top_time = view.findViewById(R.id.tv_top_time);

        list_divider = view.findViewById(R.id.list_divider);

        tv_category_name = view.findViewById(R.id.tv_category_name);

        tv_activity_name = view.findViewById(R.id.tv_activity_name);
        iv_cover = view.findViewById(R.id.iv_seller_item_photo);

        tv_title = view.findViewById(R.id.tv_seller_name);

        iv_member_icon = view.findViewById(R.id.iv_member_icon);

        ll_area_star = view.findViewById(R.id.ll_area_star);
        rl_price_zhuo = view.findViewById(R.id.rl_price_zhuo);
        tv_area = view.findViewById(R.id.tv_area);
        tv_feature = view.findViewById(R.id.tv_feature);
        ll_price = view.findViewById(R.id.ll_price);
        tv_price = view.findViewById(R.id.tv_price);
        tv_zhuo = view.findViewById(R.id.tv_zhuo);
        view_seller_line = view.findViewById(R.id.view_seller_line);

        ll_tag_view = view.findViewById(R.id.ll_tag_view);
        tv_service_tag = view.findViewById(R.id.tv_service_tag);
        tv_general_tag = view.findViewById(R.id.tv_general_tag);

        ll_ranking_view = view.findViewById(R.id.ll_ranking_view);
        tv_ranking_name = view.findViewById(R.id.tv_ranking_name);

        tv_seller_list_default_desc = view.findViewById(R.id.tv_seller_list_default_desc);

        view_bottom_line = view.findViewById(R.id.view_bottom_line);
        layout_img_container = view.findViewById(R.id.layout_img_container);

        info_wrapper_content = view.findViewById(R.id.info_wrapper_content);

        tv_adver_seller = view.findViewById(R.id.tv_adver_seller);

        tv_distance_one = view.findViewById(R.id.tv_distance_one);
        tv_distance_or_zhuo = view.findViewById(R.id.tv_distance_or_zhuo);

        layout_marketing_item = view.findViewById(R.id.layout_marketing_item);


    }

    /**
     * Defaults: category label, ad label and top title are off, while ranking title, marketing
     * items and divider are on. Since recycled holders keep these values, an adapter that changes
     * them should set them before each setViewData call.
     */
    private boolean isShowLabel = false;
    private boolean isShowAdverLabel = false;
    private boolean isShowRankingTitle = true;
    private String mCid;
    private boolean isShowMarketingView = true;
    private boolean isShowDividerLine = true;
    private int itemPaddingTopBottom = 0;

    private boolean isShowTopTitleView = false;

    public int getItemPaddingTopBottom() {
        return itemPaddingTopBottom;
    }

    public void setItemPaddingTopBottom(int itemPaddingTopBottom) {
        this.itemPaddingTopBottom = itemPaddingTopBottom;
    }

    public void setShowTopTitleView(boolean showTopTitleView) {
        isShowTopTitleView = showTopTitleView;
    }

    public void setShowMarketingView(boolean showMarketingView) {
        isShowMarketingView = showMarketingView;
    }

    public void setCategotylabel(boolean isShowLabel) {
        this.isShowLabel = isShowLabel;
    }

    public void setAdverlabel(boolean isShowAdverLabel) {
        this.isShowAdverLabel = isShowAdverLabel;
    }

    public void setDividerLine(boolean isShowDividerLine) {
        this.isShowDividerLine = isShowDividerLine;
    }

    /**
     * A null or empty cid is ignored and the previous value stays. Until a non-empty cid arrives,
     * mCid is null, so the "0" comparison in the ad tracking step is false and the second event is
     * sent.
     */
    public void setCid(String cid) {
        if (!TextUtils.isEmpty(cid)) {
            mCid = cid;
        }
    }

    public void setRankingTitle(boolean isShowRankingTitle) {
        this.isShowRankingTitle = isShowRankingTitle;
    }


    /**
     * count is the total number of rows and postion is this row's index; model is read field by
     * field without a null check, so it must not be null.
     */
    public void setViewData(Context context, WeddingSellerEntity model, int count, int postion) {

        // Example with count 5: row 4 is last and its bottom line becomes INVISIBLE, keeping its
        // space. Rows 0 to 3 show the line, unless the top title header is on, in which case it is
        // GONE. With count 0 or the divider flag off, the line is always GONE.
        if (count > 0) {

            if (isShowDividerLine) {
                if (postion == count - 1) {
                    view_bottom_line.setVisibility(View.INVISIBLE);
                } else {
                    if (!isShowTopTitleView) {
                        view_bottom_line.setVisibility(View.VISIBLE);
                    } else {
                        view_bottom_line.setVisibility(View.GONE);
                    }
                }
            } else {
                view_bottom_line.setVisibility(View.GONE);
            }

        } else {
            view_bottom_line.setVisibility(View.GONE);
        }



        // The header row shows cname when present. footDate wins over the fallback text; that
        // fallback concatenates createTime, so a null createTime prints as the text "null".
        if (isShowTopTitleView) {

            list_divider.setVisibility(View.VISIBLE);
            topTitleView.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(model.cname)) {
                tv_top_category.setVisibility(View.VISIBLE);
                tv_top_category.setText(model.cname);
            } else {
                tv_top_category.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(model.footDate)) {
                tv_top_time.setText(model.footDate);
            } else {
                tv_top_time.setText("预约时间: " + model.createTime);
            }

        } else {
            list_divider.setVisibility(View.GONE);
            topTitleView.setVisibility(View.GONE);
        }

        // The 145dp cover height is converted to pixels and passed through the container's
        // mapHeigth, so the info column is at least as tall as the image area.
        int picHeigthTemp = 145;
        info_wrapper_content.setMinimumHeight(layout_img_container.mapHeigth(CommonUtils.dp2px(context, picHeigthTemp)));
        layout_img_container.setVisibility(View.VISIBLE);

        // Resetting the default text on every bind stops a previous item's categoryDesc from
        // staying visible when the current item has none.
        tv_seller_list_default_desc.setText(context.getString(R.string.seller_list_default_text));

        // When the ad label flag is set, rows 0 and 1 each send their own event and other
        // positions send none.
        if (isShowAdverLabel) {
            if (postion == 0) {
                SpmUtils.spmSynThreadForJson(context, "26.384.1830.7291.16654");
            } else if (postion == 1) {
                SpmUtils.spmSynThreadForJson(context, "26.384.1830.7290.16653");
            }
            tv_adver_seller.setVisibility(View.VISIBLE);
        } else {
            tv_adver_seller.setVisibility(View.GONE);
        }

        // The final visibility of tv_adver_seller is set here from model.ad equal to "1",
        // regardless of the flag handled just above.
        if (!TextUtils.isEmpty(model.ad) && TextUtils.equals("1", model.ad)) {
            tv_adver_seller.setVisibility(View.VISIBLE);
        } else {
            tv_adver_seller.setVisibility(View.GONE);
        }

        // Claimed items get the area and price rows. Others show the default description instead,
        // replaced by categoryDesc when that is non-empty.
        if (!TextUtils.isEmpty(model.claimed) && "1".equals(model.claimed)) {
            ll_area_star.setVisibility(View.VISIBLE);
            rl_price_zhuo.setVisibility(View.VISIBLE);
            tv_seller_list_default_desc.setVisibility(View.GONE);
        } else {
            ll_area_star.setVisibility(View.GONE);
            rl_price_zhuo.setVisibility(View.GONE);
            tv_seller_list_default_desc.setVisibility(View.VISIBLE);

            if (!TextUtils.isEmpty(model.categoryDesc)) {
                tv_seller_list_default_desc.setText(model.categoryDesc);
            }
        }
        iv_cover.loadRoundImageView(model.picUrl);

        tv_title.setText(model.sname);

        // The member icon shows only when payCert is exactly "1"; null or any other value hides
        // it.
        if (TextUtils.equals("1", model.payCert)) {
            iv_member_icon.setVisibility(View.VISIBLE);
        } else {
            iv_member_icon.setVisibility(View.GONE);
        }

        // For cid "3", distance uses tv_distance_one and tv_distance_or_zhuo shows the table
        // range; for example, min 10 and max 30 give "10-30桌". The unchecked fields mean a missing
        // value prints as "null".
        if ("3".equals(model.cid)) {

            if (!TextUtils.isEmpty(model.distance)) {
                tv_distance_one.setVisibility(View.VISIBLE);
                tv_distance_one.setText(model.distance);
            } else {
                tv_distance_one.setVisibility(View.GONE);
            }

            tv_distance_or_zhuo.setVisibility(View.VISIBLE);
            tv_distance_or_zhuo.setText(model.minTableNumber + "-" + model.maxTableNumber + "桌");

            // A price of "0" or empty hides both price and suffix; otherwise the per-table suffix
            // is shown.
            if (!TextUtils.isEmpty(model.minPrice) && !"0".equals(model.minPrice)) {
                String minPrice = model.minPrice;
                ll_price.setVisibility(View.VISIBLE);
                tv_zhuo.setVisibility(View.VISIBLE);
                tv_zhuo.setText("/桌起");
                tv_price.setText(minPrice);
            } else {
                ll_price.setVisibility(View.GONE);
                tv_zhuo.setVisibility(View.GONE);
            }

            // Area and feature here come straight from cityChn and feature; each hides when empty.
            if (!TextUtils.isEmpty(model.cityChn)) {
                tv_area.setText(model.cityChn);
                tv_area.setVisibility(View.VISIBLE);
            } else {
                tv_area.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(model.feature)) {
                tv_feature.setVisibility(View.VISIBLE);
                tv_feature.setText(model.feature);
            } else {
                tv_feature.setVisibility(View.GONE);
            }

        } else {

            // Other categories show distance in the shared tv_distance_or_zhuo view and keep
            // tv_distance_one hidden.
            tv_distance_one.setVisibility(View.GONE);

            if (!TextUtils.isEmpty(model.distance)) {
                tv_distance_or_zhuo.setVisibility(View.VISIBLE);
                tv_distance_or_zhuo.setText(model.distance);
            } else {
                tv_distance_or_zhuo.setVisibility(View.GONE);
            }

            tv_zhuo.setVisibility(View.VISIBLE);

            // Same price rule as above, with a shorter suffix.
            if (!TextUtils.isEmpty(model.minPrice) && !"0".equals(model.minPrice)) {
                tv_zhuo.setVisibility(View.VISIBLE);
                ll_price.setVisibility(View.VISIBLE);
                tv_price.setText(model.minPrice);
                tv_zhuo.setText("起");
            } else {
                tv_zhuo.setVisibility(View.GONE);
                ll_price.setVisibility(View.GONE);
            }

            // Counts of "0" or empty hide their view. For example, seriesCount "12" shows "商品12"
            // and caseCount "0" hides tv_feature.
            if (!TextUtils.isEmpty(model.seriesCount) && !"0".equals(model.seriesCount)) {
                tv_area.setText("商品" + model.seriesCount);
                tv_area.setVisibility(View.VISIBLE);
            } else {
                tv_area.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(model.caseCount) && !"0".equals(model.caseCount)) {
                tv_feature.setVisibility(View.VISIBLE);
                tv_feature.setText("案例" + model.caseCount);
            } else {
                tv_feature.setVisibility(View.GONE);
            }

        }

        // The separator shows only when both area and feature are visible, so it never sits at an
        // edge next to an empty view.
        if (tv_area.getVisibility() == View.VISIBLE && tv_feature.getVisibility() == View.VISIBLE) {
            view_seller_line.setVisibility(View.VISIBLE);
        } else {
            view_seller_line.setVisibility(View.GONE);
        }


        // Claimed items are checked again after the category branches. If neither area nor feature
        // ended up visible, the row falls back to the default description so no empty info block
        // is shown.
        if (TextUtils.equals("1", model.claimed)) {
            if (tv_area.getVisibility() == View.GONE && tv_feature.getVisibility() == View.GONE) {
                ll_area_star.setVisibility(View.GONE);
                rl_price_zhuo.setVisibility(View.GONE);
                tv_seller_list_default_desc.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(model.categoryDesc)) {
                    tv_seller_list_default_desc.setText(model.categoryDesc);
                }
            } else {
                tv_seller_list_default_desc.setVisibility(View.GONE);
                ll_area_star.setVisibility(View.VISIBLE);
                rl_price_zhuo.setVisibility(View.VISIBLE);
            }
        }

        // The tags string is split on commas and ordered by ComparatorByLength. split drops
        // trailing empty entries but keeps inner ones, so "a,,b" yields "a", "" and "b".
        List<String> result = new LinkedList<String>();
        if (!TextUtils.isEmpty(model.generalTags)) {
            result.addAll(Arrays.asList(model.generalTags.split(",")));
        }
        Collections.sort(result, new ComparatorByLength());


        // Only the first two sorted tags are shown. An empty entry hides its view and clears its
        // text, and any tags beyond the second are dropped.
        if (result.size() > 0) {

            if (!TextUtils.isEmpty(result.get(0))) {
                tv_service_tag.setVisibility(View.VISIBLE);
                tv_service_tag.setText(result.get(0));
            } else {
                tv_service_tag.setVisibility(View.GONE);
                tv_service_tag.setText("");
            }
            if (result.size() > 1) {

                if (!TextUtils.isEmpty(result.get(1))) {
                    tv_general_tag.setVisibility(View.VISIBLE);
                    tv_general_tag.setText(result.get(1));
                } else {
                    tv_general_tag.setVisibility(View.GONE);
                    tv_general_tag.setText("");
                }
            } else {
                tv_general_tag.setVisibility(View.GONE);
                tv_general_tag.setText("");
            }

        } else {
            tv_service_tag.setVisibility(View.GONE);
            tv_general_tag.setVisibility(View.GONE);
        }


        // The category name needs both a non-empty cname and the label flag. Its text is cleared
        // when hidden so a recycled row does not carry an old value.
        if (!TextUtils.isEmpty(model.cname) && isShowLabel) {
            tv_category_name.setVisibility(View.VISIBLE);
            tv_category_name.setText(model.cname);
        } else {
            tv_category_name.setVisibility(View.GONE);
            tv_category_name.setText("");
        }

        if (!TextUtils.isEmpty(model.activityTag)) {
            tv_activity_name.setVisibility(View.VISIBLE);
            tv_activity_name.setText(model.activityTag);
        } else {
            tv_activity_name.setVisibility(View.GONE);
            tv_activity_name.setText("");
        }

        // Both rankingName and ranking must be non-empty. With "Top" and "3", the text becomes
        // "Top第3名". The text is set even when the title flag hides the row.
        if (!TextUtils.isEmpty(model.rankingName) && !TextUtils.isEmpty(model.ranking)) {

            if (isShowRankingTitle) {
                ll_ranking_view.setVisibility(View.VISIBLE);
            } else {
                ll_ranking_view.setVisibility(View.GONE);
            }

            tv_ranking_name.setText(String.format("%s第%s名", model.rankingName, model.ranking));
        } else {
            ll_ranking_view.setVisibility(View.GONE);
        }

        // Ad items send one tracking event carrying the item's cid and sid. The event is chosen by
        // whether this holder's mCid equals "0".
        if (!TextUtils.isEmpty(model.ad) && TextUtils.equals("1", model.ad)) {
            if ("0".equals(mCid)) {
                SpmUtils.spmSynThreadForJson(context, "26.326.2396.7276.16639", new JSONObjectBulider()
                        .setCid(model.cid)
                        .setSid(model.sid)
                        .builder());
            } else {
                SpmUtils.spmSynThreadForJson(context, "26.326.2396.7275.16638", new JSONObjectBulider()
                        .setCid(model.cid)
                        .setSid(model.sid)
                        .builder());
            }
        }

        // Marketing items are rebuilt on each bind. removeAllViews is needed because a recycled
        // holder would otherwise keep stacking views from earlier items.
        if (isShowMarketingView) {
            if (model.extList == null || model.extList.size() == 0) {
                layout_marketing_item.setVisibility(View.GONE);
            } else {
                // Sorting runs before the loop, so the indexes used for margins refer to the
                // sorted order.
                MarketingUtils.sortMarketingItem(model.extList);

                layout_marketing_item.removeAllViews();
                // The container starts hidden and becomes visible only when at least one entry has
                // extType "7"; lists with no such entry leave it GONE.
                layout_marketing_item.setVisibility(View.GONE);
                for (int i = 0; i < model.extList.size(); i++) {

                    ExtList item = model.extList.get(i);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    if ("7".equals(item.extType)) {
                        layout_marketing_item.setVisibility(View.VISIBLE);
                        // The margin test uses the index in the full list, not among added views.
                        // If the first "7" entry sits at index 2, it still gets the 10dp top
                        // margin.
                        if (i != 0) {
                            layoutParams.topMargin = CommonUtils.dp2px(context, 10);
                        }
                        layout_marketing_item.addView(MarketingUtils.getSellerMarketingItem(context, item), layoutParams);
                    }
                }
            }
        } else {
            layout_marketing_item.setVisibility(View.GONE);
        }


    }
}
