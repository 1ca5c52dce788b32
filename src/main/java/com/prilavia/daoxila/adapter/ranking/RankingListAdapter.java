/*
 * Renders ranking sections where each row is either a process section, for type "3", or a ranking
 * card with a cover, texts and a nested seller grid. A banner ad built from the first banner entry
 * can appear only in the row at position 2. Taps on the ad, card or process area go to the
 * caller's OnItemClickListener. Seller taps in the grid log an event through SpmUtils and open the
 * merchant page through V3Router. Values from setBannerData and setCid apply from the next bind
 * onward.
 */
package com.prilavia.daoxila.adapter.ranking;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.customview.PrilaviaRoundImageView;
import com.prilavia.daoxila.customview.FixedGridView;
import com.prilavia.daoxila.entity.common.WeddingSellerEntity;
import com.prilavia.daoxila.entity.ranking.FlowListEntity;
import com.prilavia.daoxila.entity.ranking.RankingEntity;
import com.prilavia.daoxila.utils.PicUrlFormater;
import com.prilavia.daoxila.utils.SpmUtils;
import com.prilavia.daoxila.v3.V3Router;
import com.prilavia.daoxila.v3.entity.AdV3ResultEntity;
import com.prilavia.daoxila.v3.other.JSONObjectBulider;
import com.prilavia.daoxila.v3.widget.DefaultImageView;
import com.bumptech.glide.Glide;

import java.util.List;

public class RankingListAdapter extends RecyclerView.Adapter<RankingListAdapter.MyViewHolder> {
    private List<RankingEntity> data;
    private Context context;
    /**
     * Null until setBannerData is called. Only element 0 is ever used.
     */
    private List<AdV3ResultEntity> bottomBannerList;
    protected OnItemClickListener listener;
    // 是否设置阴影背景，默认不设置
    boolean isSetShadow = false;
    // 是否显示商家列表，默认为true
    boolean isShowStoreList = true;
    /**
     * Sent with the ad impression event logged at position 2. It stays null unless setCid was
     * called.
     */
    private String cid;

    public RankingListAdapter(Context context, List<RankingEntity> data) {
        this.context = context;
        this.data = data;
    }

    public List<RankingEntity> getData() {
        return data;
    }

    public List<AdV3ResultEntity> getBottomBannerList() {
        return bottomBannerList;
    }

    public void setBannerData(List<AdV3ResultEntity> bottomBannerList) {
        this.bottomBannerList = bottomBannerList;
    }

    public void setShowStoreList(boolean showStoreList) {
        isShowStoreList = showStoreList;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setShadowBackground(boolean shadowBackground) {
        isSetShadow = shadowBackground;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_of_ranking_list_layout, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void onBindViewHolder(MyViewHolder myViewHolder, final int i) {
        // A new handler is built per bind and captures the bound position i, so a click reports
        // the position from bind time. It reads listener only when clicked, so a listener set
        // later still works; a null listener makes the clicks do nothing.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    switch (v.getId()) {
                        case R.id.fl_adver://广告跳转
                            listener.onAdverImageClick(v, i);
                            break;
                        case R.id.ll_service_content:
                            //列表点击
                            listener.onItemClick(v, i);
                            break;
                        // The card and the process area both report through onItemClick. The
                        // receiver tells them apart by the clicked view's id or the entity's type.
                        case R.id.fl_flow_content_view:
                            //流程以及haibao
                            listener.onItemClick(v, i);
                            break;
                    }
                }
            }
        };

        // With a non-empty banner list, every row loads the image and attaches the handler, but
        // only position 2 makes the container visible. For example, rows 0, 1 and 3 keep it
        // hidden.
        if (bottomBannerList != null && bottomBannerList.size()>0) {
            myViewHolder.fl_adver.setOnClickListener(onClickListener);
            myViewHolder.iv_adver.loadRoundImageView(bottomBannerList.get(0).picUrl);
            if (i == 2) {
                // Logs an impression every time row 2 is bound, so scrolling it back into view
                // logs it again.
                SpmUtils.spmSynThreadForJson(context, "26.384.1837.7293.16656",
                        new JSONObjectBulider()
                                .setCid(cid)
                                .builder());
                myViewHolder.fl_adver.setVisibility(View.VISIBLE);
            } else {
                myViewHolder.fl_adver.setVisibility(View.GONE);
            }
        } else {
            myViewHolder.fl_adver.setVisibility(View.GONE);
        }

        final RankingEntity entity = data.get(i);
        // Any type other than "3", including null, takes the ranking-card branch.
        if ("3".equals(entity.type)) {
            //代表流程，走逻辑一
            myViewHolder.tv_flow_name.setText(entity.name);
            myViewHolder.fl_flow_content_view.setOnClickListener(onClickListener);

            myViewHolder.fl_service_content.setVisibility(View.GONE);
            // Recycled holders still contain the previous item's step views. Removing them first
            // keeps the new steps from being appended after the old ones.
            myViewHolder.ll_flow_list.removeAllViews();
            myViewHolder.fl_flow_content_view.setVisibility(View.VISIBLE);

            myViewHolder.ll_flow_look_all.setVisibility(View.GONE);
            if (entity.flowList != null) {
                // The "look all" entry appears only with three or more steps: 3 steps show it, 2
                // hide it. A null flowList leaves it hidden and the step list empty.
                if (entity.flowList.size() >= 3) {
                    myViewHolder.ll_flow_look_all.setVisibility(View.VISIBLE);
                } else {
                    myViewHolder.ll_flow_look_all.setVisibility(View.GONE);
                }

                for (int j = 0; j < entity.flowList.size(); j++) {
                    // Inflating with a null parent means the inflater does not apply the layout
                    // parameters declared on the step layout's root.
                    LinearLayout ll_item_flow_layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.item_service_flow_layout, null);
                    PrilaviaRoundImageView iv_item_flow_pic = ll_item_flow_layout.findViewById(R.id.iv_item_flow_pic);
                    TextView tv_item_flow_name = ll_item_flow_layout.findViewById(R.id.tv_item_flow_name);
                    TextView tv_item_flow_desc = ll_item_flow_layout.findViewById(R.id.tv_item_flow_desc);
                    FlowListEntity flowEntity = entity.flowList.get(j);
                    tv_item_flow_name.setText(flowEntity.tagName);
                    tv_item_flow_desc.setText(flowEntity.intro);
                    Glide.with(context).load(flowEntity.cover).into(iv_item_flow_pic);
                    myViewHolder.ll_flow_list.addView(ll_item_flow_layout);
                }
            }
        } else {
            myViewHolder.fl_flow_content_view.setVisibility(View.GONE);
            // Both branches set both sections' visibility, so a recycled row never shows the other
            // row type's section.
            myViewHolder.fl_service_content.setVisibility(View.VISIBLE);
            myViewHolder.tv_ranking_name.setText(entity.name);
            myViewHolder.tv_ranking_desc.setText(entity.intro);
            myViewHolder.tv_cname.setText(entity.cname);

            myViewHolder.tv_ranking_name.setVisibility(View.VISIBLE);
            myViewHolder.tv_ranking_desc.setVisibility(View.VISIBLE);
            myViewHolder.tv_cname.setVisibility(View.VISIBLE);

            myViewHolder.ll_service_content.setOnClickListener(onClickListener);

            // The cover URL passes through PicUrlFormater with "350" before Glide loads it.
            Glide.with(context).load(PicUrlFormater.fotmatPicUrl(entity.cover, "350")).into(myViewHolder.iv);
            // A non-empty store list gets a new RankingStoreItemAdapter on every bind. A null or
            // empty list hides the grid, and the description stays visible in both cases.
            if (entity.storeList != null && entity.storeList.size() > 0) {
                myViewHolder.tv_ranking_desc.setVisibility(View.VISIBLE);
                myViewHolder.gv_ranking_seller_list.setVisibility(View.VISIBLE);
                RankingStoreItemAdapter rankingStoreItemAdapter = new RankingStoreItemAdapter(context, entity.storeList);
                myViewHolder.gv_ranking_seller_list.setAdapter(rankingStoreItemAdapter);
                // The grid position indexes the storeList captured at bind time. The handler logs
                // the seller's cid, the ranking id and the seller's sid, then opens the merchant
                // page, passing "" when categoryDesc is null or empty.
                myViewHolder.gv_ranking_seller_list.setOnItemClickListener((parent, view, position, id) -> {
                    WeddingSellerEntity sellerEntity = entity.storeList.get(position);

                    SpmUtils.spmSynThreadForJson(context, "26.530.2397.7294.16657",
                            new JSONObjectBulider()
                                    .setCid(sellerEntity.cid)
                                    .setRid(entity.id)
                                    .setSid(sellerEntity.sid)
                                    .builder());

                    V3Router.startWeddingMerchantActivity(context,
                            sellerEntity.cid, sellerEntity.sid, TextUtils.isEmpty(sellerEntity.categoryDesc) ? "" : sellerEntity.categoryDesc);
                });
            } else {
                myViewHolder.gv_ranking_seller_list.setVisibility(View.GONE);
                myViewHolder.tv_ranking_desc.setVisibility(View.VISIBLE);
            }
        }
    }

    //自定义监听接口
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Callers implement both callbacks. The position is the adapter position captured when the row
     * was bound.
     */
    public interface OnItemClickListener {
        void onItemClick(View itemView, int position);//Item的点击监听事件
        void onAdverImageClick(View itemView, int position);//广告图片的点击监听事件
    }

    /**
     * ViewHolder 存放视图
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout fl_adver;//广告区域
        public DefaultImageView iv_adver;

        public FrameLayout fl_service_content;//正常榜单区域
        public LinearLayout ll_service_content;
        public PrilaviaRoundImageView iv;
        public TextView tv_cname;
        public TextView tv_ranking_name;
        public TextView tv_ranking_desc;
        public FixedGridView gv_ranking_seller_list;

        public FrameLayout fl_flow_content_view;//流程区域
        public TextView tv_flow_name;
        public TextView tv_flow_desc;
        public LinearLayout ll_flow_list;
        public TextView tv_flow_look_all;
        public LinearLayout ll_flow_look_all;

        public MyViewHolder(View view) {
            super(view);
            fl_adver = view.findViewById(R.id.fl_adver);
            iv_adver = view.findViewById(R.id.iv_adver);

            fl_service_content =  view.findViewById(R.id.fl_service_content);
            ll_service_content = view.findViewById(R.id.ll_service_content);
            iv = view.findViewById(R.id.iv);
            tv_cname = view.findViewById(R.id.tv_cname);
            tv_ranking_name = view.findViewById(R.id.tv_ranking_name);
            tv_ranking_desc = view.findViewById(R.id.tv_ranking_desc);
            gv_ranking_seller_list = view.findViewById(R.id.gv_ranking_seller_list);

            fl_flow_content_view = view.findViewById(R.id.fl_flow_content_view);
            tv_flow_name = view.findViewById(R.id.tv_flow_name);
            tv_flow_desc = view.findViewById(R.id.tv_flow_desc);
            ll_flow_list = view.findViewById(R.id.ll_flow_list);
            tv_flow_look_all = view.findViewById(R.id.tv_flow_look_all);
            ll_flow_look_all = view.findViewById(R.id.ll_flow_look_all);
            ButterKnife.bind(this, view);
        }
    }
}
