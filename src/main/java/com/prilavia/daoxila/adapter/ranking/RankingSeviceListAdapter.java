/*
 * Shows a ranked list of wedding sellers in a RecyclerView, one row per WeddingSellerEntity. Each
 * bind resets the row's views and then fills price, area or count text, a default description, a
 * rank badge and a flow of tags. Which fields appear depends on the entity's claimed flag and its
 * cid. The type string given at construction decides the tag order. Row clicks go to the listener
 * set through setOnItemClickListener, if one is set, together with the bound position. A static
 * helper sorts a string array by length in place.
 */
package com.prilavia.daoxila.adapter.ranking;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.customview.flow_tag_widget.FlowTagLayout;
import com.prilavia.daoxila.entity.common.WeddingSellerEntity;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.v3.widget.DefaultImageView;
import com.prilavia.daoxila.v3.widget.RatioRelativeLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RankingSeviceListAdapter extends RecyclerView.Adapter<RankingSeviceListAdapter.MyViewHolder> {

    private Context context;

    /**
     * The caller's list is kept by reference, and getData returns that same object, so changes
     * made through either one are the data that getItemCount and onBindViewHolder read on their
     * next call.
     */
    private List<WeddingSellerEntity> data;
    private String cid;
    /**
     * A value of "1" lists general tags before service tags, "2" lists service tags first, and any
     * other value, null included, leaves the tag list empty so the tag area is hidden.
     */
    private String type;

    public List<WeddingSellerEntity> getData() {
        return data;
    }

    public RankingSeviceListAdapter(Context context, List<WeddingSellerEntity> data, String cid, String type) {
        this.context = context;
        this.data = data;
        this.cid = cid;
        this.type = type;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only one layout is used, whatever the viewType. attachToRoot is false because
        // RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_ranking_detail_seller_layout, parent, false);
        return new MyViewHolder(view, viewType);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        if (data.size() > 0) {
            if (position == data.size() - 1) {
                holder.view_bottom_line.setVisibility(View.GONE);
            } else {
                holder.view_bottom_line.setVisibility(View.GONE);
            }
        } else {
            holder.view_bottom_line.setVisibility(View.GONE);
        }
        WeddingSellerEntity entity = data.get(position);
        // The info column's minimum height follows the value that layout_img_container.mapHeigth
        // returns for 145 dp converted to pixels, so the text side keeps pace with the image box.
        holder.info_wrapper_content.setMinimumHeight(holder.layout_img_container.mapHeigth(CommonUtils.dp2px(context, 145)));
        holder.layout_img_container.setVisibility(View.VISIBLE);
        // Reset to the resource string on every bind because holders are reused; categoryDesc
        // replaces it only when non-empty, so an empty value can't leave a previous seller's
        // description on screen.
        holder.tv_seller_list_default_desc.setText(context.getString(R.string.seller_list_default_text));
        // Claimed sellers ("1") show the area/star row and price; others show only the default
        // description.
        if (!TextUtils.isEmpty(entity.claimed) && "1".equals(entity.claimed)) {
            holder.ll_area_star.setVisibility(View.VISIBLE);
            holder.tv_price.setVisibility(View.VISIBLE);
            holder.tv_seller_list_default_desc.setVisibility(View.GONE);
        } else {
            holder.ll_area_star.setVisibility(View.GONE);
            holder.tv_price.setVisibility(View.GONE);
            holder.tv_seller_list_default_desc.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(entity.categoryDesc)) {
                holder.tv_seller_list_default_desc.setText(entity.categoryDesc);
            }
        }
        holder.iv_cover.loadRoundImageView(entity.picUrl);
        holder.tv_title.setText(entity.sname);
        // Sellers with cid "3" get a per-table price, their city and their feature text; all other
        // categories show product and case counts instead.
        if ("3".equals(entity.cid) || "3".equals(entity.cid)) {
            if ("0".equals(entity.minPrice) || "0".equals(entity.minPrice)) {
                holder.tv_price.setVisibility(View.GONE);
            } else {
                // Html.fromHtml turns &#165; into ¥. For example, minPrice "3000" and maxPrice
                // "5000" give "¥3000-5000/桌".
                String price = "&#165;" + entity.minPrice + "-" + entity.maxPrice + "/桌";
                holder.tv_price.setVisibility(View.VISIBLE);
                holder.tv_price.setText(Html.fromHtml(price));
            }
            if (!TextUtils.isEmpty(entity.cityChn)) {
                holder.tv_area.setText(entity.cityChn);
                holder.tv_area.setVisibility(View.VISIBLE);
            } else {
                holder.tv_area.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(entity.feature)) {
                holder.tv_feature.setVisibility(View.VISIBLE);
                holder.tv_feature.setText(entity.feature);
            } else {
                holder.tv_feature.setVisibility(View.GONE);
            }

        } else {
            // Outside cid "3" the price has no suffix; minPrice "200" and maxPrice "800" give
            // "¥200-800", and minPrice "0" hides it.
            if (!"0".equals(entity.minPrice) && !"0".equals(entity.minPrice)) {
                String price = "&#165;" + entity.minPrice + "-" + entity.maxPrice;
                holder.tv_price.setVisibility(View.VISIBLE);
                holder.tv_price.setText(Html.fromHtml(price));
            } else {
                holder.tv_price.setVisibility(View.GONE);
            }
            //商品数
            if (!TextUtils.isEmpty(entity.seriesCount) && !"0".equals(entity.seriesCount)) {
                // seriesCount "12" shows "商品12"; an empty value or "0" hides the view.
                holder.tv_area.setText("商品" + entity.seriesCount);
                holder.tv_area.setVisibility(View.VISIBLE);
            } else {
                holder.tv_area.setVisibility(View.GONE);
            }
            //案例数
            if (!TextUtils.isEmpty(entity.caseCount) && !"0".equals(entity.caseCount)) {
                holder.tv_feature.setVisibility(View.VISIBLE);
                holder.tv_feature.setText("案例" + entity.caseCount);
            } else {
                holder.tv_feature.setVisibility(View.GONE);
            }
        }

        // The separator only makes sense between two visible items, so it shows only when both
        // area and feature are visible.
        if (holder.tv_area.getVisibility() == View.VISIBLE && holder.tv_feature.getVisibility() == View.VISIBLE) {
            holder.view_seller_line.setVisibility(View.VISIBLE);
        } else {
            holder.view_seller_line.setVisibility(View.GONE);
        }
        //如果没有相关信息则显示默认描述
        if (TextUtils.equals("1", entity.claimed) && holder.tv_area.getVisibility() == View.GONE && holder.tv_feature.getVisibility() == View.GONE) {
            holder.ll_area_star.setVisibility(View.GONE);
            holder.tv_price.setVisibility(View.GONE);
            holder.tv_seller_list_default_desc.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(entity.categoryDesc)) {
                holder.tv_seller_list_default_desc.setText(entity.categoryDesc);
            }
        }

        // The first three positions show medal images and positions 3 and up show a 1-based
        // number, so position 3 shows "4".
        if (position > 2) {
            holder.rl_rank_ohter_num_view.setVisibility(View.VISIBLE);
            holder.iv_rank_num.setVisibility(View.GONE);
            holder.tv_rank_num.setText(String.valueOf(position + 1));
        } else {
            holder.rl_rank_ohter_num_view.setVisibility(View.GONE);
            holder.iv_rank_num.setVisibility(View.VISIBLE);
            switch (position) {
                case 0:
                    holder.iv_rank_num.setImageResource(R.drawable.rank_top1_big);
                    break;
                case 1:
                    holder.iv_rank_num.setImageResource(R.drawable.rank_top2_big);
                    break;
                case 2:
                    holder.iv_rank_num.setImageResource(R.drawable.rank_top3_big);
                    break;

            }
        }
        // Tags come as comma-separated strings; "a,b" gives two tags, and String.split drops
        // trailing empty parts, so "a,b," also gives two.
        List<String> serviceList = new ArrayList<>();
        List<String> generalList = new ArrayList<>();

        //服务标签 和 通用标签
        if (!TextUtils.isEmpty(entity.serviceTags)) {
            serviceList.addAll(Arrays.asList(entity.serviceTags.split(",")));
        }
        if (!TextUtils.isEmpty(entity.generalTags)) {
            generalList.addAll(Arrays.asList(entity.generalTags.split(",")));
        }

        List<String> list = new ArrayList<>();

        if ("1".equals(type)) {
            // 先展示通用标签
            if (generalList.size() > 0) {
                list.addAll(generalList);
            }
            if (serviceList.size() > 0) {
                list.addAll(serviceList);
            }
        } else if ("2".equals(type)) {
            // 先展示服务标签
            if (serviceList.size() > 0) {
                list.addAll(serviceList);
            }
            if (generalList.size() > 0) {
                list.addAll(generalList);
            }
        }
        if (list.size() > 0) {
            holder.tagContainer.setVisibility(View.VISIBLE);
            // A new tag adapter is built on every bind, so the flow layout never keeps tags from a
            // recycled row.
            RankingSellerTagItemAdapter tagItemAdapter = new RankingSellerTagItemAdapter(context, list);
            holder.tagContainer.setAdapter(tagItemAdapter);
            tagItemAdapter.notifyDataSetChanged();
        } else {
            holder.tagContainer.setVisibility(View.GONE);
        }

        // The click reports the position passed to this bind and does nothing while no listener is
        // set.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, position);
                }
            }
        };
        holder.itemView.setOnClickListener(onClickListener);

    }

    /**
     * Kept non-static because its constructor reads the adapter's context to convert tag spacing
     * from dp.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout rl_rank_ohter_num_view;
        public ImageView iv_rank_num;
        public TextView tv_rank_num;
        public LinearLayout ll_area_star;
        public DefaultImageView iv_cover;
        public TextView tv_title;
        public TextView tv_area;
        public TextView tv_feature;
        public TextView tv_price;
        View view_seller_line;
        private FlowTagLayout tagContainer;
        TextView tv_seller_list_default_desc;
        public View view_bottom_line;
        LinearLayout info_wrapper_content;
        RatioRelativeLayout layout_img_container;

        @SuppressLint("WrongViewCast")
        public MyViewHolder(View view, int viewType) {
            super(view);
            rl_rank_ohter_num_view = view.findViewById(R.id.rl_rank_ohter_num_view);
            iv_rank_num = view.findViewById(R.id.iv_rank_num);
            tv_rank_num = view.findViewById(R.id.tv_rank_num);
            tv_seller_list_default_desc = view.findViewById(R.id.tv_seller_list_default_desc);
            ll_area_star = view.findViewById(R.id.ll_area_star);
            iv_cover = view.findViewById(R.id.iv_cover);
            tv_title = view.findViewById(R.id.tv_title);
            tv_area = view.findViewById(R.id.tv_area);
            tv_feature = view.findViewById(R.id.tv_feature);
            tv_price = view.findViewById(R.id.tv_price);
            view_seller_line = view.findViewById(R.id.view_seller_line);
            tagContainer = view.findViewById(R.id.tags_container);
            // Both gaps are 10 dp converted to pixels for the device's density.
            tagContainer.setVerticalSpace(CommonUtils.dp2px(context, 10));// 垂直方向间距
            tagContainer.setHorizontalSpace(CommonUtils.dp2px(context, 10));// 水平方向间距
            view_bottom_line = view.findViewById(R.id.view_bottom_line);
            ButterKnife.bind(this, itemView);
            info_wrapper_content = view.findViewById(R.id.info_wrapper_content);
            layout_img_container = view.findViewById(R.id.layout_img_container);
        }
    }

    //对数组按照字符串长度排序
    public static void sortStringArray(String[] array) {
        // A null or empty array is returned unchanged.
        if (array == null || array.length <= 0) {
            return;
        } else {
            // For each i, j walks from the end down to i + 1 and swaps whenever array[i] is
            // longer, so after each pass the shortest remaining string sits at i. Example
            // ["abc","a","ab"]: i=0, j=2 swaps to ["ab","a","abc"], j=1 swaps to ["a","ab","abc"],
            // and i=1 changes nothing. A null element throws a NullPointerException on length().
            for (int i = 0; i < array.length; i++) {
                for (int j = array.length - 1; j > i; j--) {
                    if (array[i].length() > array[j].length()) {
                        String temp = array[i];
                        array[i] = array[j];
                        array[j] = temp;
                    }
                }
            }
        }
    }

    /**
     * Null until setOnItemClickListener is called, and it can be set to null again to stop click
     * callbacks.
     */
    protected OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
