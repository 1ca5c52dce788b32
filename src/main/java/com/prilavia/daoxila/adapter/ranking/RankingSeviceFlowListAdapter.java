/*
 * Shows a list of ranking boards, each with a name, an intro, a background picked by position, and
 * up to three top sellers drawn as inline rows. onBindViewHolder rebuilds the seller rows on every
 * bind. Each row opens the merchant page through V3Router. Taps on the look-all area go to an
 * optional OnMoreClickListener together with the board's position. The adapter keeps the caller's
 * list reference, which getData returns.
 */
package com.prilavia.daoxila.adapter.ranking;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.entity.common.WeddingSellerEntity;
import com.prilavia.daoxila.entity.ranking.GeneralAndServiceRankingEntity;
import com.prilavia.daoxila.v3.V3Router;

import java.util.List;

public class RankingSeviceFlowListAdapter extends RecyclerView.Adapter<RankingSeviceFlowListAdapter.MyViewHolder> {

    private Context context;
    private List<GeneralAndServiceRankingEntity> data;
    protected OnMoreClickListener onMoreClicklistener;

    public List<GeneralAndServiceRankingEntity> getData() {
        return data;
    }

    public RankingSeviceFlowListAdapter(Context context, List<GeneralAndServiceRankingEntity> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_service_flow_ranking_layout, parent, false);
        return new MyViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        GeneralAndServiceRankingEntity dataEntity = data.get(position);

        //设置排行榜名称和描述
        holder.tv_service_ranking_name.setText(dataEntity.tagName);
        holder.tv_service_ranking_desc.setText(dataEntity.intro);
        //设置显示的背景图
        switch (position % 4) {
            // Backgrounds repeat every four boards; e.g. position 5 gives 5 % 4 = 1 and top2_bg.
            case 0:
                holder.iv.setImageResource(R.drawable.top1_bg);
                break;
            case 1:
                holder.iv.setImageResource(R.drawable.top2_bg);
                break;
            case 2:
                holder.iv.setImageResource(R.drawable.top3_bg);
                break;
            case 3:
                holder.iv.setImageResource(R.drawable.top4_bg);
                break;
        }

        //初始化商户列表数据
        final List<WeddingSellerEntity> storeInfoList = dataEntity.storeInfoList;
        // Recycled holders still hold the previous board's rows, so those rows are removed before
        // new ones are added.
        holder.ll_ranking_seller_list.removeAllViews();
        if (storeInfoList.size() > 0) {
            holder.ll_ranking_seller_list.setVisibility(View.VISIBLE);
            holder.ll_look_all.setVisibility(View.VISIBLE);
            // Each pass inflates a row and fills its score and name before the index check. The
            // loop breaks at i = 3 before that row is added, so at most three rows reach the
            // container; e.g. with five sellers, only rows 0 to 2 are added, each with its own
            // medal drawable.
            for (int i = 0; i < storeInfoList.size(); i++) {
                LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_service_flow_seller_item_layout, null);
                ImageView iv_top_rank = view.findViewById(R.id.iv_top_rank);
                TextView tv_rank_num = view.findViewById(R.id.tv_rank_num);
                TextView tv_seller_name = view.findViewById(R.id.tv_seller_name);
                ImageView iv_member_icon = view.findViewById(R.id.iv_member_icon);
                TextView tv_rank_score = view.findViewById(R.id.tv_rank_score);

                final WeddingSellerEntity sellerEntity = storeInfoList.get(i);
                // The score is appended as text; e.g. a rankingScore of 95 shows 95分.
                tv_rank_score.setText(sellerEntity.rankingScore + "分");
                tv_seller_name.setText(sellerEntity.sname);
                if (TextUtils.equals("1", sellerEntity.payCert)) {
                    iv_member_icon.setVisibility(View.VISIBLE);
                } else {
                    iv_member_icon.setVisibility(View.GONE);
                }

                //只显示前三名
                if (i > 2) {
                    break;
                }

                iv_top_rank.setVisibility(View.VISIBLE);
                // Top rows show a medal image in place of the numeric rank text.
                tv_rank_num.setVisibility(View.GONE);
                switch (i) {
                    case 0:
                        iv_top_rank.setImageResource(R.drawable.rank_top1_small);
                        break;
                    case 1:
                        iv_top_rank.setImageResource(R.drawable.rank_top2_small);
                        break;
                    case 2:
                        iv_top_rank.setImageResource(R.drawable.rank_top3_small);
                        break;
                }

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the merchant page with the cid, sid and categoryDesc of the seller
                        // captured for this row.
                        V3Router.startWeddingMerchantActivity(context, sellerEntity.cid, sellerEntity.sid, sellerEntity.categoryDesc);
                    }
                });

                holder.ll_ranking_seller_list.addView(view);
            }
        } else {
            holder.ll_look_all.setVisibility(View.GONE);
            holder.ll_ranking_seller_list.setVisibility(View.GONE);
        }

        // Only taps on ll_look_all are forwarded, and only while a listener is set. The position
        // sent is the one given to this bind.
        View.OnClickListener etListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onMoreClicklistener != null) {
                    switch (v.getId()) {
                        case R.id.ll_look_all:
                            //向父容器传递点击事件
                            onMoreClicklistener.onMoreClick(v, position);
                            break;
                    }
                }
            }
        };
        holder.ll_look_all.setOnClickListener(etListener);
    }

    /**
     * Looks up the board's views by id once per inflated layout.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_service_ranking_name;
        public TextView tv_service_ranking_desc;
        public LinearLayout ll_ranking_seller_list;
        public LinearLayout ll_look_all;
        public TextView tv_look_all;
        public ImageView iv;

        public MyViewHolder(View view, int viewType) {
            super(view);
            iv = view.findViewById(R.id.iv);
            tv_service_ranking_name = view.findViewById(R.id.tv_service_ranking_name);
            tv_service_ranking_desc = view.findViewById(R.id.tv_service_ranking_desc);
            ll_ranking_seller_list = view.findViewById(R.id.ll_ranking_seller_list);
            ll_look_all = view.findViewById(R.id.ll_look_all);
            tv_look_all = view.findViewById(R.id.tv_look_all);

            ButterKnife.bind(MyViewHolder.this, view);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    //定义一个点击事件接口，这个接口需要外部实现
    public interface OnMoreClickListener {
        void onMoreClick(View view, int position);
    }

    /**
     * Can be set after binding, since the click handler reads the field at tap time.
     */
    public void setOnMoreClickListener(OnMoreClickListener ls) {
        onMoreClicklistener = ls;
    }



}
