/*
 * Binds sellers into ranked rows showing the seller name, a member icon when payCert is "1", and a
 * rank marker. The marker is a medal image for the first three rows and a number for every later
 * row. Rank comes only from list position, so the order of the list given to the constructor is
 * the ranking.
 */
package com.prilavia.daoxila.adapter.ranking;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.entity.common.WeddingSellerEntity;

import java.util.List;

public class RankingScoreListAdapter extends RecyclerView.Adapter<RankingScoreListAdapter.MyViewHolder> {
    private List<WeddingSellerEntity> data;
    private Context context;

    public List<WeddingSellerEntity> getData() {
        return data;
    }

    public RankingScoreListAdapter(Context context, List<WeddingSellerEntity> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_ranking_score_pressent_layout, viewGroup, false);
        return new MyViewHolder(view, viewType);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, final int position) {
        WeddingSellerEntity weddingSellerEntity = data.get(position);
        myViewHolder.tv_seller_name.setText(weddingSellerEntity.sname);
        // TextUtils.equals accepts null, so a null payCert simply hides the icon.
        if (TextUtils.equals("1", weddingSellerEntity.payCert)) {
            myViewHolder.iv_member_icon.setVisibility(View.VISIBLE);
        } else {
            myViewHolder.iv_member_icon.setVisibility(View.GONE);
        }

        // Rows from position 3 onward show the number position + 1, so position 3 shows "4". Both
        // branches set all three views' visibility because holders are recycled between the two
        // kinds of row.
        if (position > 2) {
            myViewHolder.rl_rank_ohter_num_view.setVisibility(View.VISIBLE);
            myViewHolder.iv_rank_num_icon.setVisibility(View.GONE);
            myViewHolder.tv_rank_num.setVisibility(View.VISIBLE);
            myViewHolder.tv_rank_num.setText(String.valueOf(position + 1));
        } else {
            myViewHolder.rl_rank_ohter_num_view.setVisibility(View.GONE);
            myViewHolder.iv_rank_num_icon.setVisibility(View.VISIBLE);
            myViewHolder.tv_rank_num.setVisibility(View.GONE);
            // This branch is reached only for positions 0, 1 and 2, so each case sets an image and
            // no default is needed.
            switch (position) {
                case 0:
                    myViewHolder.iv_rank_num_icon.setImageResource(R.drawable.ranking_seller_top1_icon);
                    break;
                case 1:
                    myViewHolder.iv_rank_num_icon.setImageResource(R.drawable.ranking_seller_top2_icon);
                    break;
                case 2:
                    myViewHolder.iv_rank_num_icon.setImageResource(R.drawable.ranking_seller_top3_icon);
                    break;
            }
        }
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView iv_rank_num_icon;
        public TextView tv_rank_num;//榜单序号
        /**
         * Holds the numeric rank and is shown only from the fourth row onward.
         */
        public FrameLayout rl_rank_ohter_num_view;

        public TextView tv_seller_name;
        ImageView iv_member_icon;

        public MyViewHolder(View view, int viewType) {
            super(view);
            iv_rank_num_icon = view.findViewById(R.id.iv_rank_num_icon);
            tv_rank_num = view.findViewById(R.id.tv_rank_num);
            rl_rank_ohter_num_view = view.findViewById(R.id.rl_rank_ohter_num_view);
            iv_member_icon = view.findViewById(R.id.iv_member_icon);
            tv_seller_name = view.findViewById(R.id.tv_seller_name);
            ButterKnife.bind(this, view);
        }
    }
}
