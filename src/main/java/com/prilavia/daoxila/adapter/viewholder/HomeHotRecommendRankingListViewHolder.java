/*
 * Holds the views of one ranking card in a hot-recommend list: a content container, an image,
 * category, ranking name and description texts, and a grid of sellers. It only looks these views
 * up once; there is no bind method, and the fields are public.
 */
package com.prilavia.daoxila.adapter.viewholder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.customview.PrilaviaRoundImageView;
import com.prilavia.daoxila.customview.FixedGridView;

public class HomeHotRecommendRankingListViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout ll_service_content;
    public PrilaviaRoundImageView iv_adver;
    public TextView tv_cname;
    public TextView tv_ranking_name;
    public TextView tv_ranking_desc;
    public FixedGridView gv_ranking_seller_list;

    /**
     * The image field is read from the id iv, which does not follow the field's name.
     */
    public HomeHotRecommendRankingListViewHolder(@NonNull View itemView) {
        super(itemView);
        ll_service_content = itemView.findViewById(R.id.ll_service_content);
        iv_adver = itemView.findViewById(R.id.iv);
        tv_cname = itemView.findViewById(R.id.tv_cname);
        tv_ranking_name = itemView.findViewById(R.id.tv_ranking_name);
        tv_ranking_desc = itemView.findViewById(R.id.tv_ranking_desc);
        gv_ranking_seller_list = itemView.findViewById(R.id.gv_ranking_seller_list);

    }
}
