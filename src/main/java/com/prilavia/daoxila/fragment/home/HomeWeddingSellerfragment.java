/*
 * Paged list of wedding sellers for one category. The base class runs the requests, paging and
 * empty state, and this subclass supplies the adapter, the endpoint, the parser, the no-data text
 * and the category id. A tap on an item opens that seller's merchant page with the category id,
 * the seller's sid and its category description.
 */
package com.prilavia.daoxila.fragment.home;

import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.adapter.common.WeddingSellerListAdapter;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.common.WeddingSellerEntity;
import com.prilavia.daoxila.fragment.common.BaseSellerSubFragment;
import com.prilavia.daoxila.v3.V3Router;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class HomeWeddingSellerfragment extends BaseSellerSubFragment<WeddingSellerEntity> {
    public final static String TAG = "com.prilavia.daoxila.fragment.home.HomeWeddingSellerfragment";
    private static final String KEY_CID = "cid";
    private String cid;

    /**
     * 获取实例
     */
    public static HomeWeddingSellerfragment newInstance(String cid) {
        HomeWeddingSellerfragment homeWeddingSellerFragment = new HomeWeddingSellerfragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_CID, cid);
        homeWeddingSellerFragment.setArguments(bundle);
        return homeWeddingSellerFragment;
    }

    @Override
    protected RecyclerView.Adapter<?> initAdapter() {
        // Turns off the inherited loading-view flag before the adapter is built. cid is read here
        // because the click handler below needs it.
        isShowLoadingView = false;
        if (getArguments() != null) {
            cid = getArguments().getString(KEY_CID);
        }
        WeddingSellerListAdapter weddingSellerListAdapter = new WeddingSellerListAdapter(context, data);
        weddingSellerListAdapter.setOnItemClickListener((view, position) -> {
            // The position indexes the shared data list, which the adapter was built on.
            WeddingSellerEntity entity = data.get(position);
            String sid = entity.sid;
            V3Router.startWeddingMerchantActivity(getActivity(), cid, sid, entity.categoryDesc);
        });
        return weddingSellerListAdapter;
    }

    /**
     * 解析数据
     */
    @Override
    public List parseData(String json) {
        // The JSON is read as a PrilaviaDataEntity wrapper, and only its result list is returned.
        // Any parse error is printed, and null is returned instead of a list.
        try {
            Gson gson = new Gson();
            PrilaviaDataEntity<List<WeddingSellerEntity>> priceListEntity = gson.fromJson(json, new TypeToken<PrilaviaDataEntity<List<WeddingSellerEntity>>>() {
            }.getType());
            return priceListEntity.result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 没有数据显示的文案
     */
    @Override
    public String getNoDataText() {
        return getString(R.string.no_attention_merchants);
    }

    @Override
    public String getCid() {
        // The arguments are read again on every call, so the id is available even if initAdapter
        // has not run yet.
        if (getArguments() != null) {
            cid = getArguments().getString(KEY_CID);
        }
        return cid;
    }

    /**
     * 获取请求url
     */
    @Override
    public String getRequestUrl() {
        return "https://api.weddingapp.example/outer/search/sellerList";
    }
}
