/*
 * Builds promotion views from ExtList entries and prepares a list of them for display.
 * sortMarketingItem drops one type 6 entry and orders the rest by numeric type. Each builder
 * inflates a header layout, labels it for type 7 or 8, and appends one inflated content row per
 * extItems entry to layout_content. The builders differ only in layouts, label text, backgrounds
 * and row styling.
 */
package com.prilavia.daoxila.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.entity.weddinglist.ExtList;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MarketingUtils {

    /**
     * 营销活动排序，按照类型数值升序排序
     * @param list
     */
    public static void sortMarketingItem(List<ExtList> list) {

        //移除类型为6的营销活动
        for (int i = 0;i < list.size();i ++) {
            // Only the first entry whose extType is "6" is removed, because the loop breaks right
            // after the removal. A null extType throws NullPointerException here.
            if (list.get(i).extType.equals("6")) {
                list.remove(i);
                break;
            }
        }

        // Sorts in place, ascending. Every extType must parse as an int, or parseInt throws
        // NumberFormatException. Collections.sort is stable, so equal types keep their order.
        // Example: types [6, 8, 6, 7] lose the first 6, and the remaining [8, 6, 7] sort to [6, 7,
        // 8].
        Collections.sort(list, new Comparator<ExtList>() {
            @Override
            public int compare(ExtList o1, ExtList o2) {

                // Comparing parsed numbers puts type 10 after 9, where a string compare would put
                // "10" first.
                if (Integer.parseInt(o1.extType) > Integer.parseInt(o2.extType)) {
                    return 1;
                } else if(Integer.parseInt(o1.extType) < Integer.parseInt(o2.extType)) {
                    return -1;
                }else {
                    return 0;
                }
            }
        });

    }

    /**
     * 获取营销活动布局
     * @param context
     * @param ext
     * @return
     */
    public static View getMarketingItem(Context context,ExtList ext) {
        // Uses the list style: rows of one line, ellipsized, with tv_desc left as the layout sets
        // it.
        return getMarketingItem(context,ext,false);
    }


    /**
     * 获取营销活动布局
     * @param context
     * @param ext
     * @return
     */
    public static View getMarketingItem(Context context, ExtList ext, boolean isDetail) {

        View view = View.inflate(context,R.layout.item_merchant_marketing,null);
        TextView tv_name = view.findViewById(R.id.tv_name);
        LinearLayout layout_content = view.findViewById(R.id.layout_content);

        // Only types 7 and 8 get a label and background; any other type leaves tv_name as the
        // layout defines it.
        switch (ext.extType) {
            case "7":
                // 到店礼
                tv_name.setText("到店礼");
                tv_name.setBackgroundResource(R.drawable.detail_marketing_round_red_bg);
                break;
            case "8":
                // 订单礼
                tv_name.setText("订单礼");
                tv_name.setBackgroundResource(R.drawable.detail_marketing_round_yellow_bg);
                break;
        }

        // A null extItems is logged and yields the header with an empty content area. An empty
        // list gives the same view without the log.
        if (ext.extItems != null) {
            for (int j = 0; j < ext.extItems.size(); j++) {

                View itemView = View.inflate(context, R.layout.item_merchant_marketing_content, null);
                TextView tv_msg = itemView.findViewById(R.id.tv_msg);
                TextView tv_desc = itemView.findViewById(R.id.tv_desc);
                tv_msg.setText(ext.extItems.get(j).msg);
                tv_desc.setText(ext.extItems.get(j).desc);

                // Detail mode shows full messages in black and reveals the description only when
                // it is not blank. desc must be non-null here, since trim is called on it.
                if (isDetail) {
                    if (!TextUtils.isEmpty(ext.extItems.get(j).desc.trim())) {
                        tv_desc.setVisibility(View.VISIBLE);
                    }

                    tv_msg.setTextColor(ContextCompat.getColor(context, R.color.font_black));
                    // Rows after the first get a 5 dp top margin. The cast requires tv_msg's
                    // parent to supply MarginLayoutParams.
                    if (j != 0) {
                        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) tv_msg.getLayoutParams();
                        lp.setMargins(0, CommonUtils.dp2px(context, 5), 0, 0);
                        tv_msg.setLayoutParams(lp);
                    }
                } else {
                    tv_msg.setLines(1);
                    tv_msg.setEllipsize( TextUtils.TruncateAt.END);
                }
                layout_content.addView(itemView);

            }
        }else{
            Log.e("MarketingUtils", "ext.extItems is null");
        }

        return view;
    }


    /**
     * 获取营销活动布局
     * @param context
     * @param ext
     * @return
     */
    public static View getMarketingItemV3(Context context, ExtList ext) {
        // isVip 0 selects the regular backgrounds.
        return getMarketingItemV3(context, ext, 0);
    }

    /**
     * 获取营销活动布局
     * @param context
     * @param ext
     * @return
     */
    public static View getMarketingItemV3(Context context, ExtList ext, int isVip) {

        View view = View.inflate(context,R.layout.item_merchant_marketing_v3,null);
        TextView tv_name = view.findViewById(R.id.tv_name);
        LinearLayout layout_content = view.findViewById(R.id.layout_content);

        switch (ext.extType) {
            case "7":
                // 到店礼
                tv_name.setText("店");
                // Only isVip exactly 1 picks the VIP drawable; any other value uses the regular
                // one.
                tv_name.setBackgroundResource(isVip == 1 ? R.drawable.detail_marketing_round_shop_vip_bg : R.drawable.detail_marketing_round_shop_bg);
                break;
            case "8":
                // 订单礼
                tv_name.setText("订");
                tv_name.setBackgroundResource(isVip == 1 ? R.drawable.detail_marketing_round_ding_vip_bg : R.drawable.detail_marketing_round_gold_bg);
                break;
        }

        if (ext.extItems != null) {
            for (int j = 0; j < ext.extItems.size(); j++) {

                View itemView = View.inflate(context, R.layout.item_merchant_marketing_content_v3, null);
                TextView tv_msg = itemView.findViewById(R.id.tv_msg);
                TextView tv_desc = itemView.findViewById(R.id.tv_desc);
                tv_msg.setText(ext.extItems.get(j).msg);
                tv_desc.setText(ext.extItems.get(j).desc);

                // Rows here are always one line and ellipsized, with no detail mode.
                tv_msg.setLines(1);
                tv_msg.setEllipsize( TextUtils.TruncateAt.END);
                layout_content.addView(itemView);

            }
        }else{
            Log.e("MarketingUtils", "ext.extItems is null");
        }

        return view;
    }

    /**
     * 获取商家版营销活动布局
     * @param context
     * @param ext
     * @return
     */
    public static View getSellerMarketingItem(Context context, ExtList ext) {

        View view = View.inflate(context,R.layout.item_seller_marketing_item,null);
        TextView tv_name = view.findViewById(R.id.tv_name);
        LinearLayout layout_content = view.findViewById(R.id.layout_content);

        switch (ext.extType) {
            // The seller view sets only the label text; its background comes from the seller
            // layout.
            case "7":
                // 到店礼
                tv_name.setText("到店礼");
                break;
            case "8":
                // 订单礼
                tv_name.setText("订单礼");
                break;
        }

        if (ext.extItems != null) {
            for (int j = 0; j < ext.extItems.size(); j++) {

                View itemView = View.inflate(context, R.layout.item_seller_marketing_content, null);
                TextView tv_msg = itemView.findViewById(R.id.tv_msg);
                TextView tv_desc = itemView.findViewById(R.id.tv_desc);
                tv_msg.setText(ext.extItems.get(j).msg);
                tv_desc.setText(ext.extItems.get(j).desc);

                tv_msg.setLines(1);
                tv_msg.setEllipsize( TextUtils.TruncateAt.END);
                layout_content.addView(itemView);

            }
        }else{
            Log.e("MarketingUtils", "ext.extItems is null");
        }

        return view;
    }

}
