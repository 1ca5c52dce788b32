/*
 * Binds a list of WeddingSellerEntity rows into RecyclerView cards, one card per list element.
 * onBindViewHolder does all the work. It first picks which text blocks show from the entity's
 * claimed, cid, price, count and tag fields. It then reads back the visibility it has just set to
 * decide the separator line and the fallback description, so the order of those steps matters. The
 * adapter keeps the caller's list reference, which getData hands back, and reports card taps to an
 * optional OnItemClickListener. The cid given at construction is used only in the tracking call
 * for promoted rows.
 */
package com.prilavia.daoxila.adapter.ranking;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.entity.common.WeddingSellerEntity;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.ComparatorByLength;
import com.prilavia.daoxila.utils.SpmUtils;
import com.prilavia.daoxila.v3.other.JSONObjectBulider;
import com.prilavia.daoxila.v3.widget.DefaultImageView;
import com.prilavia.daoxila.v3.widget.RatioRelativeLayout;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class RankingSellerListAdapter extends RecyclerView.Adapter<RankingSellerListAdapter.PrilaviaViewHolder> {
    private Context context;
    private List<WeddingSellerEntity> data;
    /**
     * Optional; while it is null, taps on cards do nothing.
     */
    private OnItemClickListener listener;
    private String cid;
    private int recommendSellerNum;

    public void setRecommendSellerNum(int recommendSellerNum) {
        this.recommendSellerNum = recommendSellerNum;
    }

    /**
     * The list reference is stored as given, and getItemCount and onBindViewHolder read it
     * directly, so it must not be null.
     */
    public RankingSellerListAdapter(Context context, List<WeddingSellerEntity> data, String cid) {
        this.context = context;
        this.data = data;
        this.cid = cid;
    }

    public List<WeddingSellerEntity> getData() {
        return data;
    }

    @Override
    public PrilaviaViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new PrilaviaViewHolder(LayoutInflater.from(context).inflate(R.layout.item_ranking_seller_list_layout, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(PrilaviaViewHolder prilaviaViewHolder, final int position) {
        // Hides the bottom divider on the last card only; e.g. with 5 items, position 4 has no
        // line while positions 0 to 3 show it.
        if (data.size() > 0) {
            if (position == data.size() - 1) {
                prilaviaViewHolder.view_bottom_line.setVisibility(View.GONE);
            } else {
                prilaviaViewHolder.view_bottom_line.setVisibility(View.VISIBLE);
            }
        } else {
            prilaviaViewHolder.view_bottom_line.setVisibility(View.GONE);
        }

        final WeddingSellerEntity entity = data.get(position);

        prilaviaViewHolder.iv_cover.loadRoundImageView(entity.picUrl);

        // The minimum height of the info block comes from the image container's mapHeigth applied
        // to 120dp in pixels. The container visibility and default description text are reset on
        // every bind because holders are reused for other sellers.
        int minHeight = prilaviaViewHolder.layout_img_container.mapHeigth(CommonUtils.dp2px(context, 120.0F));
        prilaviaViewHolder.info_wrapper_content.setMinimumHeight(minHeight);
        prilaviaViewHolder.layout_img_container.setVisibility(View.VISIBLE);
        prilaviaViewHolder.tv_seller_list_default_desc.setText(context.getString(R.string.seller_list_default_text));

        // Claimed sellers ("1") show the area/star row and the price and hide the default
        // description. Any other value, null included, shows the default description, replaced by
        // categoryDesc when that is present. The price visibility set here is still overwritten by
        // the price rules further down.
        if (!TextUtils.isEmpty(entity.claimed) && "1".equals(entity.claimed)) {
            //大轨
            prilaviaViewHolder.ll_area_star.setVisibility(View.VISIBLE);
            prilaviaViewHolder.tv_price.setVisibility(View.VISIBLE);
            prilaviaViewHolder.tv_seller_list_default_desc.setVisibility(View.GONE);
        } else {
            //小轨推广
            prilaviaViewHolder.ll_area_star.setVisibility(View.GONE);
            prilaviaViewHolder.tv_price.setVisibility(View.GONE);
            prilaviaViewHolder.tv_seller_list_default_desc.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(entity.categoryDesc)) {
                prilaviaViewHolder.tv_seller_list_default_desc.setText(entity.categoryDesc);
            }
        }
        //排行榜名称
        if (TextUtils.isEmpty(entity.rankingName) || TextUtils.isEmpty(entity.ranking)) {
            prilaviaViewHolder.tv_ranking_name.setVisibility(View.GONE);
        } else {
            prilaviaViewHolder.tv_ranking_name.setVisibility(View.VISIBLE);
            // Shown only when both rankingName and ranking are non-empty; e.g. rankingName "A"
            // with ranking "2" shows 「A」第2名.
            prilaviaViewHolder.tv_ranking_name.setText(String.format("「%s」第%s名", entity.rankingName, entity.ranking));
        }
        prilaviaViewHolder.tv_title.setText(entity.sname);
        //会员标
        if (TextUtils.equals("1", entity.payCert)) {
            prilaviaViewHolder.iv_member_icon.setVisibility(View.VISIBLE);
        } else {
            prilaviaViewHolder.iv_member_icon.setVisibility(View.GONE);
        }
        // The entity's own cid, not the adapter's, picks the layout. cid "3" shows a per-table
        // price range, the city and the feature text; every other cid shows a plain price range
        // and product and case counts.
        if ("3".equals(entity.cid)) {
            //显示桌价
            if (!(TextUtils.isEmpty(entity.minPrice) || "0".equals(entity.minPrice) || "0".equals(entity.maxPrice))) {
                // Reached only when minPrice is non-empty and neither bound is "0"; e.g. minPrice
                // 5000 and maxPrice 8000 give ¥5000-8000/桌.
                String price = "¥" + entity.minPrice + "-" + entity.maxPrice + "/桌";

                prilaviaViewHolder.tv_price.setVisibility(View.VISIBLE);
                prilaviaViewHolder.tv_price.setText(Html.fromHtml(price));
            } else {
                prilaviaViewHolder.tv_price.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(entity.cityChn)) {
                prilaviaViewHolder.tv_area.setText(entity.cityChn);
                prilaviaViewHolder.tv_area.setVisibility(View.VISIBLE);
            } else {
                prilaviaViewHolder.tv_area.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(entity.feature)) {
                prilaviaViewHolder.tv_feature.setVisibility(View.VISIBLE);
                prilaviaViewHolder.tv_feature.setText(entity.feature);
            } else {
                prilaviaViewHolder.tv_feature.setVisibility(View.GONE);
            }

        } else {
            if (!TextUtils.isEmpty(entity.minPrice) && !"0".equals(entity.minPrice) && !"0".equals(entity.maxPrice)) {
                String price = "¥" + entity.minPrice + "-" + entity.maxPrice;
                prilaviaViewHolder.tv_price.setVisibility(View.VISIBLE);
                prilaviaViewHolder.tv_price.setText(Html.fromHtml(price));
            } else {
                prilaviaViewHolder.tv_price.setVisibility(View.GONE);
            }

            // An empty or "0" count hides the label; e.g. seriesCount "12" shows 商品12.
            if (!TextUtils.isEmpty(entity.seriesCount) && !"0".equals(entity.seriesCount)) {
                prilaviaViewHolder.tv_area.setText("商品" + entity.seriesCount);
                prilaviaViewHolder.tv_area.setVisibility(View.VISIBLE);
            } else {
                prilaviaViewHolder.tv_area.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(entity.caseCount) && !"0".equals(entity.caseCount)) {
                prilaviaViewHolder.tv_feature.setVisibility(View.VISIBLE);
                prilaviaViewHolder.tv_feature.setText("案例" + entity.caseCount);
            } else {
                prilaviaViewHolder.tv_feature.setVisibility(View.GONE);
            }

        }

        // Must run after both cid branches, since it reads the visibility they set. The separator
        // appears only when area and feature are both shown.
        if (prilaviaViewHolder.tv_area.getVisibility() == View.VISIBLE && prilaviaViewHolder.tv_feature.getVisibility() == View.VISIBLE) {
            prilaviaViewHolder.view_seller_line.setVisibility(View.VISIBLE);
        } else {
            prilaviaViewHolder.view_seller_line.setVisibility(View.GONE);
        }

        // Rows whose cname is 推广 show the category label and are reported through SpmUtils with
        // the adapter's cid and this position, each time the row is bound.
        if (!TextUtils.isEmpty(entity.cname) && "推广".equals(entity.cname)) {
            SpmUtils.spmSynThreadForJson(context, "26.384.1832.7292.16655", new JSONObjectBulider().setCid(cid).setPosition(position).builder());
            prilaviaViewHolder.ll_category_view.setVisibility(View.VISIBLE);
            prilaviaViewHolder.tv_category_name.setText(entity.cname);
        } else {
            prilaviaViewHolder.ll_category_view.setVisibility(View.GONE);
            prilaviaViewHolder.tv_category_name.setText("");
        }

        // A claimed seller that ended up with neither area nor feature switches to the unclaimed
        // look: no area/star row, no price, and the default or categoryDesc description. It reads
        // visibility set above, so it must stay after those blocks.
        if ((TextUtils.equals("1", entity.claimed) && prilaviaViewHolder.tv_area.getVisibility() == View.GONE
                && prilaviaViewHolder.tv_feature.getVisibility() == View.GONE)) {
            prilaviaViewHolder.ll_area_star.setVisibility(View.GONE);
            prilaviaViewHolder.tv_price.setVisibility(View.GONE);
            prilaviaViewHolder.tv_seller_list_default_desc.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(entity.categoryDesc)) {
                prilaviaViewHolder.tv_seller_list_default_desc.setText(entity.categoryDesc);
            }
        }


        //显示标签
        List<String> mTagList = new LinkedList<>();
        // generalTags is a comma-separated string. It is split, ordered with ComparatorByLength,
        // and only the first two entries are shown, in tv_service_tag and tv_general_tag. An empty
        // entry landing in one of those two places hides that slot.
        if (!TextUtils.isEmpty(entity.generalTags)) {
            String[] serviceTags = entity.generalTags.split(",");
            mTagList.addAll(Arrays.asList(serviceTags));
        }
        Collections.sort(mTagList, new ComparatorByLength());
        if (mTagList.size() > 0) {
            if (!TextUtils.isEmpty(mTagList.get(0))) {
                prilaviaViewHolder.tv_service_tag.setVisibility(View.VISIBLE);
                prilaviaViewHolder.tv_service_tag.setText(mTagList.get(0));
            } else {
                prilaviaViewHolder.tv_service_tag.setVisibility(View.GONE);
                prilaviaViewHolder.tv_service_tag.setText("");
            }
            if (mTagList.size() > 1) {
                if (!TextUtils.isEmpty(mTagList.get(1))) {
                    prilaviaViewHolder.tv_general_tag.setVisibility(View.VISIBLE);
                    prilaviaViewHolder.tv_general_tag.setText(mTagList.get(1));
                } else {
                    prilaviaViewHolder.tv_general_tag.setVisibility(View.GONE);
                    prilaviaViewHolder.tv_general_tag.setText("");
                }
            } else {
                prilaviaViewHolder.tv_general_tag.setVisibility(View.GONE);
                prilaviaViewHolder.tv_general_tag.setText("");
            }
        } else {
            prilaviaViewHolder.tv_service_tag.setVisibility(View.GONE);
            prilaviaViewHolder.tv_general_tag.setVisibility(View.GONE);
        }


        // Passes the position given to this bind to the listener. The listener field is read at
        // tap time, so one set after binding still receives clicks.
        View.OnClickListener masterClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onItemClick(view, position);
                }
            }
        };
        prilaviaViewHolder.itemView.setOnClickListener(masterClickListener);

    }

    /**
     * Caches the card's child views once per inflated layout, so each bind reuses them without
     * looking them up again.
     */
    class PrilaviaViewHolder extends RecyclerView.ViewHolder {
        DefaultImageView iv_cover;
        TextView tv_title;
        ImageView iv_member_icon;
        LinearLayout ll_area_star;
        TextView tv_area;
        TextView tv_feature;
        TextView tv_price;
        View view_seller_line;
        LinearLayout ll_tag_view;
        TextView tv_service_tag;
        TextView tv_general_tag;
        TextView tv_ranking_name;
        LinearLayout ll_category_view;
        TextView tv_category_name;
        TextView tv_seller_list_default_desc;
        View view_line;
        View view_bottom_line;
        LinearLayout info_wrapper_content;
        RatioRelativeLayout layout_img_container;

        public PrilaviaViewHolder(View itemView) {
            super(itemView);
            iv_cover = itemView.findViewById(R.id.iv_cover);
            tv_title = itemView.findViewById(R.id.tv_title);
            iv_member_icon = itemView.findViewById(R.id.iv_member_icon);
            ll_area_star = itemView.findViewById(R.id.ll_area_star);
            tv_area = itemView.findViewById(R.id.tv_area);
            tv_feature = itemView.findViewById(R.id.tv_feature);
            tv_price = itemView.findViewById(R.id.tv_price);
            view_seller_line = itemView.findViewById(R.id.view_seller_line);
            ll_tag_view = itemView.findViewById(R.id.ll_tag_view);
            tv_service_tag = itemView.findViewById(R.id.tv_service_tag);
            tv_general_tag = itemView.findViewById(R.id.tv_general_tag);
            tv_ranking_name = itemView.findViewById(R.id.tv_ranking_name);
            ll_category_view = itemView.findViewById(R.id.ll_category_view);
            tv_category_name = itemView.findViewById(R.id.tv_category_name);
            tv_seller_list_default_desc = itemView.findViewById(R.id.tv_seller_list_default_desc);
            view_bottom_line = itemView.findViewById(R.id.view_bottom_line);
            view_line = itemView.findViewById(R.id.view_line);
            layout_img_container = itemView.findViewById(R.id.layout_img_container);
            info_wrapper_content = itemView.findViewById(R.id.info_wrapper_content);
        }
    }

    /**
     * Receives the tapped card view and the position it was bound at.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
