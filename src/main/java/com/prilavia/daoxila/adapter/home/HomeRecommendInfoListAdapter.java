/*
 * Feeds a RecyclerView a mixed list of SuperEntity items and picks each row's view type from the
 * item's runtime class. getItemViewType maps ads, rankings, sellers and goods to fixed types and
 * guides to a type looked up by publishType. Everything else becomes a case. onCreateViewHolder
 * builds the matching holder, and onBindViewHolder casts both entity and holder back, fills the
 * view and sets taps that open pages through V3Router. The list is shared with the caller: it is
 * kept by reference, grown by addData and returned by getData.
 */
package com.prilavia.daoxila.adapter.home;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.adapter.guide.GuideBaseViewHolder;
import com.prilavia.daoxila.adapter.guide.GuideListAdapter;
import com.prilavia.daoxila.adapter.guide.GuideSeedCreatorFactory;
import com.prilavia.daoxila.adapter.ranking.HomeRecommendRankingStoreItemAdapter;
import com.prilavia.daoxila.adapter.viewholder.HomeHotRecommendRankingListViewHolder;
import com.prilavia.daoxila.adapter.viewholder.HomeHotRecommendedAdverListViewHolder;
import com.prilavia.daoxila.adapter.viewholder.HomeHotRecommendedCaseListViewHolder;
import com.prilavia.daoxila.adapter.viewholder.HomeHotRecommendedGoodsListViewHolder;
import com.prilavia.daoxila.adapter.viewholder.HomeHotRecommendedSellerListViewHolder;
import com.prilavia.daoxila.entity.common.WeddingCaseEntity;
import com.prilavia.daoxila.entity.common.WeddingGoodsEntity;
import com.prilavia.daoxila.entity.common.WeddingSellerEntity;
import com.prilavia.daoxila.entity.home.SuperEntity;
import com.prilavia.daoxila.entity.ranking.RankingEntity;
import com.prilavia.daoxila.utils.GlideUtils;
import com.prilavia.daoxila.v3.V3Router;
import com.prilavia.daoxila.v3.entity.AdV3ResultEntity;
import com.prilavia.daoxila.v3.entity.GuideEntity;
import com.prilavia.daoxila.v3.impl.SimpleGuideOnItemClickImp;

import java.util.ArrayList;
import java.util.List;

/**
 * The home page's two-column recommend feed: rankings, sellers, goods, cases, guides and ads,
 * each in its own card. A tap opens the item's page.
 */
public class HomeRecommendInfoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Guide rows use the types in GuideListAdapter.types and are built in the default branch, so
     * those values must differ from these five or a guide would get one of these holders.
     */
    private static final int TYPE_RANKING = 1, TYPE_SELLER = 2, TYPE_GOODS = 3, TYPE_CASE = 4, TYPE_AD = 5;

    private Activity context;
    /**
     * Held by reference, so any change the caller makes to this list shows up in the adapter.
     */
    private List<SuperEntity> data;

    public HomeRecommendInfoListAdapter(Activity context, List<SuperEntity> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Appends without calling any notify method, so the caller has to notify the RecyclerView
     * before the new rows appear.
     */
    public void addData(List<SuperEntity> list) {
        data.addAll(list);
    }

    public List<SuperEntity> getData() {
        return data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (type) {
            case TYPE_RANKING:
                return new HomeHotRecommendRankingListViewHolder(inflater.inflate(R.layout.common_ranking_item_view_layout, parent, false));
            case TYPE_SELLER:
                return new HomeHotRecommendedSellerListViewHolder(inflater.inflate(R.layout.item_home_hot_recommend_seller, parent, false));
            case TYPE_GOODS:
                return new HomeHotRecommendedGoodsListViewHolder(inflater.inflate(R.layout.item_home_hot_recommend_goods, parent, false));
            case TYPE_CASE:
                return new HomeHotRecommendedCaseListViewHolder(inflater.inflate(R.layout.item_home_hot_recommend_case, parent, false));
            case TYPE_AD:
                return new HomeHotRecommendedAdverListViewHolder(inflater.inflate(R.layout.item_home_hot_recommend_adver, parent, false));
            default:
                // Every type outside the five above is treated as a guide type, and its holder
                // comes from the factory's creator for that type.
                return GuideSeedCreatorFactory.getInstance().getCreatorByType(type).getViewHolder(context, parent);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SuperEntity entity = data.get(position);
        // The type is worked out again from the entity, so this switch takes the same branch that
        // created the holder for this row.
        switch (getItemViewType(position)) {
            case TYPE_RANKING:
                RankingEntity ranking = (RankingEntity) entity;
                HomeHotRecommendRankingListViewHolder rankingHolder = (HomeHotRecommendRankingListViewHolder) holder;
                rankingHolder.tv_cname.setText(ranking.cname);
                rankingHolder.tv_ranking_name.setText(ranking.name);
                rankingHolder.tv_ranking_desc.setText(ranking.intro);
                GlideUtils.loadImage(context, ranking.cover, rankingHolder.iv_adver);
                // A null storeList becomes an empty list so the size check and the grid adapter
                // both work. An empty list hides the grid.
                List<WeddingSellerEntity> stores = ranking.storeList == null ? new ArrayList<>() : ranking.storeList;
                rankingHolder.gv_ranking_seller_list.setVisibility(stores.size() > 0 ? View.VISIBLE : View.GONE);
                // The holder is recycled, so the store adapter and both listeners are rebuilt on
                // every bind to point at this row's ranking.
                rankingHolder.gv_ranking_seller_list.setAdapter(new HomeRecommendRankingStoreItemAdapter(context, stores));
                // The tapped position indexes the stores list captured for this bind, which is the
                // same list the grid adapter shows.
                rankingHolder.gv_ranking_seller_list.setOnItemClickListener((parent, view, storePosition, id) ->
                        V3Router.startWeddingMerchantActivity(context, stores.get(storePosition).cid, stores.get(storePosition).sid, ""));
                rankingHolder.ll_service_content.setOnClickListener(v ->
                        V3Router.startRankingDetailActivtiy(context, ranking.type, ranking.id));
                break;
            case TYPE_SELLER:
                WeddingSellerEntity seller = (WeddingSellerEntity) entity;
                ((HomeHotRecommendedSellerListViewHolder) holder).setViewData(context, seller, position, 0);
                holder.itemView.setOnClickListener(v ->
                        V3Router.startWeddingMerchantActivity(context, seller.cid, seller.sid, seller.categoryDesc));
                break;
            case TYPE_GOODS:
                WeddingGoodsEntity goods = (WeddingGoodsEntity) entity;
                ((HomeHotRecommendedGoodsListViewHolder) holder).setViewData(context, goods, position, 0);
                holder.itemView.setOnClickListener(v ->
                        V3Router.startWeddingSeriesActivity(context, goods.cid, goods.sid, goods.gid));
                break;
            case TYPE_CASE:
                WeddingCaseEntity weddingCase = (WeddingCaseEntity) entity;
                ((HomeHotRecommendedCaseListViewHolder) holder).setViewData(context, weddingCase, position, 0);
                holder.itemView.setOnClickListener(v -> {
                    // The case page takes a list of case ids and a start index, so a one-item list
                    // with index 0 opens just this case.
                    ArrayList<String> ids = new ArrayList<>();
                    ids.add(weddingCase.caseId);
                    V3Router.startWeddingCaseActivity(context, weddingCase.cid, ids, 0);
                });
                break;
            case TYPE_AD:
                AdV3ResultEntity ad = (AdV3ResultEntity) entity;
                ((HomeHotRecommendedAdverListViewHolder) holder).setViewData(context, ad, position, data.size());
                holder.itemView.setOnClickListener(v -> V3Router.startAdvertDetailNew(context, ad.type, ad.extra));
                break;
            default:
                ((GuideBaseViewHolder) holder).performBind((GuideEntity) entity, position, position == data.size() - 1,
                        new SimpleGuideOnItemClickImp(), null);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Ads and guides are checked before the other classes. An entity of none of these classes
        // falls through to TYPE_CASE, so only WeddingCaseEntity items should reach that point,
        // because onBindViewHolder casts to it.
        SuperEntity entity = data.get(position);
        if (entity instanceof AdV3ResultEntity) {
            return TYPE_AD;
        }
        if (entity instanceof GuideEntity) {
            // publishType is used as an index into the types array, so it must lie within that
            // array's bounds. For example, a publishType of 0 yields types[0].
            return GuideListAdapter.types[((GuideEntity) entity).publishType];
        }
        if (entity instanceof RankingEntity) {
            return TYPE_RANKING;
        }
        if (entity instanceof WeddingSellerEntity) {
            return TYPE_SELLER;
        }
        if (entity instanceof WeddingGoodsEntity) {
            return TYPE_GOODS;
        }
        return TYPE_CASE;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
