/*
 * Supplies the seller list used in the ranking filter flow by overriding hooks of
 * BaseWeddingSubFragment: the adapter, sort menu texts and values from resources, the filter
 * key-word map, the request URL, the cid and the parsing of each response into data. setKeyWord
 * fills the map that getScreenKeyWordParams returns. parseData appends parsed sellers to the data
 * list that the adapter was given.
 */
package com.prilavia.daoxila.fragment.ranking;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.adapter.ranking.RankingSellerListAdapter;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.common.WeddingSellerEntity;
import com.prilavia.daoxila.fragment.wedding_list_fragment.BaseWeddingSubFragment;
import com.prilavia.daoxila.v3.V3Router;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * @description: 排行榜筛选页商家列表
 */

public class RankingSellerFragment extends BaseWeddingSubFragment<WeddingSellerEntity> {

    private String cid;

    private static final String KEY_CID = "cid";
    public static final String TAG = "com.prilavia.daoxila.fragment.ranking.RankingSellerFragment";

    /**
     * Live map returned by getScreenKeyWordParams; setKeyWord writes into it rather than replacing
     * it.
     */
    public LinkedHashMap<String, String> keyWordParams = new LinkedHashMap<>();

    public static RankingSellerFragment newInstance(String cid) {
        RankingSellerFragment fragment = new RankingSellerFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_CID, cid);
        fragment.setArguments(bundle);
        return fragment;
    }


    /**
     * Copies only storePrice, storeArea and storeOther. A key missing from the argument is stored
     * with a null value, and later calls overwrite the same three keys while they keep their first
     * insertion order.
     */
    public void setKeyWord(LinkedHashMap<String, String> keyWordParams) {
        this.keyWordParams.put("storePrice", keyWordParams.get("storePrice"));
        this.keyWordParams.put("storeArea", keyWordParams.get("storeArea"));
        this.keyWordParams.put("storeOther", keyWordParams.get("storeOther"));
    }

    @Override
    protected RecyclerView.Adapter<?> initAdapter() {
        // cid is read here because both the adapter and the item click need it.
        if (getArguments() != null) {
            cid = getArguments().getString(KEY_CID);
        }
        RankingSellerListAdapter adapter = new RankingSellerListAdapter(context, data, cid);
        adapter.setOnItemClickListener(new RankingSellerListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                //跳转商家详情页
                String sid = data.get(position).sid;
                // The sid comes from the data entry at the clicked position and is sent together
                // with this fragment's cid.
                V3Router.startWeddingMerchantActivity(getActivity(), cid, sid);
            }
        });
        return adapter;
    }


    @Override
    public String[] getSortMenuTexts() {
        return this.getResources().getStringArray(R.array.wedding_party_seller_sort_menu_items);
    }


    @Override
    public String[] getSortMenuValues() {
        return this.getResources().getStringArray(R.array.wedding_party_seller_sort_menu_items_value);
    }

    @Override
    public HashMap<String, String> getScreenKeyWordParams() {
        return keyWordParams;
    }

    @Override
    public void parseData(String response) {
        // Results are appended to data. Malformed JSON or a missing result list throws, the
        // exception is printed, and data is left unchanged.
        try {
            PrilaviaDataEntity<List<WeddingSellerEntity>> result = new Gson().fromJson(response, new TypeToken<PrilaviaDataEntity<List<WeddingSellerEntity>>>() {
            }.getType());
            data.addAll(result.result);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取采集cid参数
     */
    @Override
    public String getCid() {
        // Reads the arguments again on each call, so the value is available even before
        // initAdapter has run.
        if (getArguments() != null) {
            cid = getArguments().getString(KEY_CID);
        }
        return cid;
    }

    //获取列表请求接口
    @Override
    public String getRequestUrl() {
        return "https://app.ranking-service.example/outer/search/sellerList";
    }
}
