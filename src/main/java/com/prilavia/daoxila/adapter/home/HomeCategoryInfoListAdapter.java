/*
 * Binds a mixed RecyclerView list of SuperEntity items: sellers, goods, rankings, cases and guide
 * entries. getItemViewType picks a view type from each item's runtime class, or from
 * GuideListAdapter.types for guides. onCreateViewHolder inflates a matching holder, and
 * onBindViewHolder fills it and attaches click listeners. Each click sends SpmUtils analytics
 * events and then opens a detail screen through V3Router. The display flags and mCid are read at
 * bind and click time, so set them before the list is bound or refreshed. While mCid is "0",
 * positions 0 to 9 also log a position event on every bind and on every click.
 */
package com.prilavia.daoxila.adapter.home;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.adapter.guide.GuideBaseViewHolder;
import com.prilavia.daoxila.adapter.guide.GuideListAdapter;
import com.prilavia.daoxila.adapter.guide.GuideSeedCreatorFactory;
import com.prilavia.daoxila.adapter.ranking.RankingStoreItemAdapter;
import com.prilavia.daoxila.adapter.viewholder.CaseListViewHolder;
import com.prilavia.daoxila.adapter.viewholder.GoodsListViewHolder;
import com.prilavia.daoxila.adapter.viewholder.SellerListViewHolder;
import com.prilavia.daoxila.customview.PrilaviaRoundImageView;
import com.prilavia.daoxila.customview.FixedGridView;
import com.prilavia.daoxila.entity.common.WeddingCaseEntity;
import com.prilavia.daoxila.entity.common.WeddingGoodsEntity;
import com.prilavia.daoxila.entity.common.WeddingSellerEntity;
import com.prilavia.daoxila.entity.home.SuperEntity;
import com.prilavia.daoxila.entity.ranking.RankingEntity;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.GlideUtils;
import com.prilavia.daoxila.utils.SpmUtils;
import com.prilavia.daoxila.v3.V3Router;
import com.prilavia.daoxila.v3.entity.GuideEntity;
import com.prilavia.daoxila.v3.impl.SimpleGuideOnItemClickImp;
import com.prilavia.daoxila.v3.other.JSONObjectBulider;

import java.util.ArrayList;
import java.util.List;

public class HomeCategoryInfoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Both values are handed to case holders only, in onBindViewHolder.
     */
    private boolean isShowLeftTopTitle;
    private String leftTopTitle;
    /**
     * "0" is the home-page value: it turns on the first-ten position logging and picks one of the
     * two ad events. setCid never replaces it with null or an empty string.
     */
    private String mCid = "0";

    public void setCaseCategotyTitle(boolean isShowLeftTopTitle, String CategoryTitle) {
        this.isShowLeftTopTitle = isShowLeftTopTitle;
        this.leftTopTitle = CategoryTitle;
    }

    /**
     * Label flag passed to the seller, goods and case holders.
     */
    private boolean isShowLabel = false;

    public void setCategotylabel(boolean isShowLabel) {
        this.isShowLabel = isShowLabel;
    }

    /**
     * Used only by the seller holder.
     */
    private boolean isShowDividerLine;

    public void setDividerLine(boolean isShowDividerLine) {
        this.isShowDividerLine = isShowDividerLine;
    }

    private Activity context;
    /**
     * The list is kept by reference, so addData appends to the caller's list and getData returns
     * that same list. Callers must notify the adapter themselves after changing it.
     */
    private List<SuperEntity> data;
    /**
     * Guide view types arrive as 3808 to 3812 from GuideListAdapter.types, so these small values
     * stay separate from them.
     */
    private static final int homeGoods = 3,//商品
            homeSeller = 2,//商家
            homeRanking = 1,//榜单
            homeCase = 4;//案例

    /**
     * Only changes which analytics events a click sends; navigation is the same either way.
     */
    public void setWeddingCategory(boolean isWeddingCategory) {
        weddingCategory = isWeddingCategory;
    }

    private boolean weddingCategory;

    public HomeCategoryInfoListAdapter(Activity context, List<SuperEntity> data) {
        this.context = context;
        this.data = data;
    }


    /**
     * Passed straight through as the boolean third argument of GoodsListViewHolder.setViewData.
     */
    public void isShowHSLF(boolean show) {
        isShowHSLF = show;
    }

    private boolean isShowHSLF;

    /**
     * A null or empty cid is ignored, so mCid keeps its previous value, which starts as "0".
     */
    public void setCid(String cid) {
        if (!TextUtils.isEmpty(cid)) {
            this.mCid = cid;
        }
    }

    /**
     * Appends without notifying; the caller must trigger a refresh so the new rows appear.
     */
    public void addData(List<SuperEntity> data) {
        this.data.addAll(data);
    }

    public List<SuperEntity> getData() {
        return data;
    }

    /**
     * The type is the value returned by getItemViewType. Each listed type gets its own layout and
     * holder class.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        RecyclerView.ViewHolder holder = null;
        switch (type) {
            case homeSeller:
                View itemHomeSeller = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_common_wedding_seller_list_layout, viewGroup, false);
                holder = new SellerListViewHolder(itemHomeSeller);
                break;
            case homeGoods:
                View itemHomeGoods = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_common_wedding_goods_list_layout, viewGroup, false);
                holder = new GoodsListViewHolder(itemHomeGoods);
                break;
            case homeRanking:
                View item_recommend_layout = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.common_ranking_item_view_layout, viewGroup, false);
                holder = new HomeRankingHolder(item_recommend_layout);
                break;
            case homeCase:
                View item_weddingCase = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_common_wedding_case_list_layout, viewGroup, false);
                holder = new CaseListViewHolder(item_weddingCase);
                break;
            // This range and the matching range in onBindViewHolder must list the same guide type
            // values.
            case 3808:
            case 3809:
            case 3810:
            case 3811:
            case 3812:
                // Guide holders are built by the creator registered for this exact type, using the
                // Activity rather than the parent's context.
                holder = GuideSeedCreatorFactory.getInstance().getCreatorByType(type).getViewHolder(context, viewGroup);
                break;
            default:
                break;
        }
        return holder;
    }

    /**
     * Logs a click position only on the home page. For example, mCid "0" with position 3 sends one
     * event carrying 3, while mCid "12" or position 10 sends nothing.
     */
    private void firstTenPv(int position) {
        if (TextUtils.equals(mCid, "0")) {
            if (position >= 0 && position < 10) {
                //首页前十条数据
                SpmUtils.spmSynThreadForJson(context, "26.326.2825.9326.18701", new JSONObjectBulider()
                        .setPosition(position).builder());
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The type is recomputed from the entity's class, so each cast below matches the holder
        // made in onCreateViewHolder.
        switch (getItemViewType(position)) {
            case homeSeller:

                SellerListViewHolder sellerListViewHolder = (SellerListViewHolder) viewHolder;
                WeddingSellerEntity homeSellerEntity = (WeddingSellerEntity) data.get(position);
                sellerListViewHolder.setCategotylabel(isShowLabel);
                sellerListViewHolder.setDividerLine(isShowDividerLine);
                // 12dp of top and bottom padding, converted to pixels for this device.
                sellerListViewHolder.setItemPaddingTopBottom(CommonUtils.dp2px(context, 12.0F));
                sellerListViewHolder.setCid(mCid);
                // The full list size is passed along with the entity.
                sellerListViewHolder.setViewData(context, homeSellerEntity, data.size(), 0);
                // The listener is replaced on every bind because holders are recycled. It captures
                // this bind's entity and position.
                sellerListViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // In wedding-category mode one event with only the sid is sent. Otherwise
                        // an ad-or-plain event is sent, followed by a shared event carrying cid
                        // and sid.
                        if (weddingCategory) {
                            SpmUtils.spmSynThreadForJson(context, "26.568.2653.8366.17729", new JSONObjectBulider().setSid(homeSellerEntity.sid).builder());
                        } else {
                            // An item counts as an ad only when ad is exactly "1". The ad event
                            // then differs by whether mCid is a real category (non-empty and not
                            // "0").
                            if (!TextUtils.isEmpty(homeSellerEntity.ad) && TextUtils.equals("1", homeSellerEntity.ad)) {
                                if (!TextUtils.isEmpty(mCid) && !"0".equals(mCid)) {
                                    SpmUtils.spmSynThreadForJson(context, "26.326.2076.7273.16636", new JSONObjectBulider().setCid(homeSellerEntity.cid).setSid(homeSellerEntity.sid).builder());
                                } else {
                                    SpmUtils.spmSynThreadForJson(context, "26.326.2076.7274.16637", new JSONObjectBulider().setCid(homeSellerEntity.cid).setSid(homeSellerEntity.sid).builder());
                                }
                            } else {
                                SpmUtils.spmSynThread(context, "26.326.2106.6372.15735", mCid);
                            }
                            SpmUtils.spmSynThreadForJson(context, "26.326.2106.8399.17762", new JSONObjectBulider().setCid(homeSellerEntity.cid).setSid(homeSellerEntity.sid).builder());
                        }
                        // Logging runs before navigation, so the events are queued before the
                        // merchant screen starts.
                        firstTenPv(position);
                        V3Router.startWeddingMerchantActivity(context, homeSellerEntity.cid, homeSellerEntity.sid, homeSellerEntity.categoryDesc);

                    }
                });
                break;
            case homeGoods:
                GoodsListViewHolder goodsListViewHolder = (GoodsListViewHolder) viewHolder;
                WeddingGoodsEntity goodsEntity = (WeddingGoodsEntity) data.get(position);
                goodsListViewHolder.setCid(mCid);
                goodsListViewHolder.setFromPage(1);
                goodsListViewHolder.setCategotylabel(isShowLabel);
                // Both branches differ only in passing isShowHSLF through.
                if (isShowHSLF) {
                    goodsListViewHolder.setViewData(context, goodsEntity, true, 1, 0);
                } else {
                    goodsListViewHolder.setViewData(context, goodsEntity, false, 1, 0);
                }
                goodsListViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (weddingCategory) {
                            SpmUtils.spmSynThreadForJson(context, "26.568.2653.8368.17731", new JSONObjectBulider().setGid(goodsEntity.gid).builder());
                        } else {
                            // Unlike sellers, goods that are not ads send no extra event before
                            // the shared one.
                            if (!TextUtils.isEmpty(goodsEntity.ad) && TextUtils.equals("1", goodsEntity.ad)) {
                                if (!TextUtils.isEmpty(mCid) && !"0".equals(mCid)) {
                                    SpmUtils.spmSynThreadForJson(context, "26.326.2076.7273.16636", new JSONObjectBulider().setCid(goodsEntity.cid).setSid(goodsEntity.sid).setGid(goodsEntity.gid).builder());
                                } else {
                                    SpmUtils.spmSynThreadForJson(context, "26.326.2076.7274.16637", new JSONObjectBulider().setCid(goodsEntity.cid).setSid(goodsEntity.sid).setGid(goodsEntity.gid).builder());
                                }
                            }
                            SpmUtils.spmSynThreadForJson(context, "26.326.2106.8404.17767", new JSONObjectBulider().setCid(goodsEntity.cid).setSid(goodsEntity.sid).setGid(goodsEntity.gid).builder());
                        }
                        firstTenPv(position);
                        V3Router.startWeddingSeriesActivity(context, goodsEntity.cid, goodsEntity.sid, goodsEntity.gid);
                    }
                });
                break;
            // Ranking rows are filled directly here, without a holder method.
            case homeRanking:
                HomeRankingHolder homeRankingHolder = (HomeRankingHolder) viewHolder;
                RankingEntity rankingEntity = (RankingEntity) data.get(position);
                homeRankingHolder.tv_ranking_name.setText(rankingEntity.name);
                homeRankingHolder.tv_ranking_desc.setText(rankingEntity.intro);

                homeRankingHolder.tv_cname.setText(rankingEntity.cname);
                homeRankingHolder.tv_ranking_name.setVisibility(View.VISIBLE);
                homeRankingHolder.tv_cname.setVisibility(View.VISIBLE);

                // Only the content area is clickable, not the whole item. Here navigation runs
                // before firstTenPv, the reverse of the other types.
                homeRankingHolder.ll_service_content.setOnClickListener(v -> {
                    SpmUtils.spmSynThread(context, "26.326.2106.6375.15738", mCid);
                    SpmUtils.spmSynThreadForJson(context, "26.326.2106.8400.17763", new JSONObjectBulider().setCid(mCid).setRid(rankingEntity.id).builder());
                    V3Router.startRankingDetailActivtiy(context, rankingEntity.type, rankingEntity.id);
                    firstTenPv(position);
                });
                // The cover image is loaded on every bind.
                GlideUtils.loadImage(context, rankingEntity.cover, homeRankingHolder.iv_adver);
                // The grid is hidden when the list is empty, so a recycled holder never shows the
                // previous ranking's stores. A new grid adapter is built on each bind.
                if (rankingEntity.storeList.size() > 0) {
                    homeRankingHolder.gv_ranking_seller_list.setVisibility(View.VISIBLE);
                    RankingStoreItemAdapter rankingStoreItemAdapter = new RankingStoreItemAdapter(context, rankingEntity.storeList);
                    homeRankingHolder.gv_ranking_seller_list.setAdapter(rankingStoreItemAdapter);
                    // storePosition indexes into this ranking's storeList. The merchant screen is
                    // opened with an empty category description.
                    homeRankingHolder.gv_ranking_seller_list.setOnItemClickListener((parent, view, storePosition, id) -> {
                        SpmUtils.spmSynThread(context, "26.326.2106.6374.15737", mCid);
                        WeddingSellerEntity storeEntity = rankingEntity.storeList.get(storePosition);
                        V3Router.startWeddingMerchantActivity(context, storeEntity.cid, storeEntity.sid, "");
                    });
                } else {
                    homeRankingHolder.gv_ranking_seller_list.setVisibility(View.GONE);
                }
                break;
            case homeCase:
                CaseListViewHolder caseListViewHolder = (CaseListViewHolder) viewHolder;

                WeddingCaseEntity caseEntity = (WeddingCaseEntity) data.get(position);
                caseListViewHolder.setCategotylabel(isShowLabel);
                // The left-top title and its visibility flag come from setCaseCategotyTitle.
                caseListViewHolder.setCaseCategotyTitle(isShowLeftTopTitle, leftTopTitle);
                caseListViewHolder.setViewData(context, caseEntity, 1, 0);
                caseListViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (weddingCategory) {
                            SpmUtils.spmSynThreadForJson(context, "26.568.2653.8367.17730", new JSONObjectBulider().setCid(caseEntity.cid).setEid(caseEntity.caseId).builder());
                        } else {
                            SpmUtils.spmSynThreadForJson(context, "26.326.2106.8403.17766", new JSONObjectBulider().setCid(caseEntity.cid).setEid(caseEntity.caseId).builder());
                        }
                        firstTenPv(position);
                        // The case screen gets a one-element id list holding only this case,
                        // together with the adapter position.
                        ArrayList<String> ids = new ArrayList<>();
                        ids.add(caseEntity.caseId);
                        V3Router.startWeddingCaseActivity(context, caseEntity.cid, ids, position);
                    }
                });
                break;
            case 3808:
            case 3809:
            case 3810:
            case 3811:
            case 3812:
                GuideEntity guideEntity = (GuideEntity) data.get(position);
                GuideBaseViewHolder guideBaseViewHolder = (GuideBaseViewHolder) viewHolder;
                guideBaseViewHolder.setShowAuthorInfo(false);
                guideBaseViewHolder.setShowDivider(false);
                guideBaseViewHolder.setItemPaddingTopBottom(CommonUtils.dp2px(context, 12.0F));
                // The arguments are the position, whether this is the last row (position ==
                // data.size() - 1), the click callback, and null. The callback runs the superclass
                // handling first, then logs: two events when dataType is 1 and one event
                // otherwise.
                guideBaseViewHolder.performBind((GuideEntity) data.get(position), position, position == data.size() - 1, new SimpleGuideOnItemClickImp() {
                    @Override
                    public void onItemClick(Context context, GuideEntity guideEntity, int position) {
                        super.onItemClick(context, guideEntity, position);
                        if (guideEntity.dataType == 1) {
                            SpmUtils.spmSynThreadForJson(context, "26.326.2106.8402.17765", new JSONObjectBulider().setCid(mCid).setArticleId(guideEntity.id).builder());
                            SpmUtils.spmSynThread(context, "26.326.2106.6373.15736", guideEntity.id);
                        } else {
                            SpmUtils.spmSynThreadForJson(context, "26.326.2106.8401.17764", new JSONObjectBulider().setCid(mCid).setArticleId(guideEntity.id).builder());
                        }
                        firstTenPv(position);
                    }
                }, null);
                break;
            default:
                break;
        }

        // Runs after every bind, whatever the type. A row in the first ten positions on the home
        // page logs this event each time it is rebound, for example when it scrolls back into
        // view.
        if (TextUtils.equals(mCid, "0")) {
            if (position >= 0 && position < 10) {
                SpmUtils.spmSynThreadForJson(context, "26.326.2825.9331.18706", new JSONObjectBulider()
                        .setPosition(position).builder());
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Classes are tested in this order, and the first match wins. publishType is used as an
        // index into GuideListAdapter.types, so it must lie within that array. Any class not
        // listed gets -1.
        SuperEntity superEntity = data.get(position);
        if (superEntity instanceof GuideEntity) {
            return GuideListAdapter.types[((GuideEntity) superEntity).publishType];
        }
        if (superEntity instanceof RankingEntity) {
            return homeRanking;
        }
        if (superEntity instanceof WeddingSellerEntity) {
            return homeSeller;
        }
        if (superEntity instanceof WeddingGoodsEntity) {
            return homeGoods;
        }
        if (superEntity instanceof WeddingCaseEntity) {
            return homeCase;
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Holds the ranking row's views, looked up once when the holder is created. iv_adver maps to
     * R.id.iv.
     */
    public class HomeRankingHolder extends RecyclerView.ViewHolder {

        public LinearLayout ll_service_content;
        public PrilaviaRoundImageView iv_adver;
        public TextView tv_ranking_name;
        public FixedGridView gv_ranking_seller_list;
        public TextView tv_ranking_desc;
        public TextView tv_cname;

        public HomeRankingHolder(View itemView) {
            super(itemView);
            ll_service_content = itemView.findViewById(R.id.ll_service_content);
            iv_adver = itemView.findViewById(R.id.iv);
            tv_cname = itemView.findViewById(R.id.tv_cname);
            tv_ranking_name = itemView.findViewById(R.id.tv_ranking_name);
            tv_ranking_desc = itemView.findViewById(R.id.tv_ranking_desc);
            gv_ranking_seller_list = itemView.findViewById(R.id.gv_ranking_seller_list);
        }
    }


}
