/*
 * Fetches seller lists for recommendation panels from two search endpoints. getRecommendSellers
 * filters by category and by seller ids when given, and asks for one fixed small page.
 * getRecommendSellersWithoutCid sends only the user id and a keyword to the general search
 * endpoint. Both wrap a RemoteService in a NetworkBoundResource and unwrap the seller list from
 * the PrilaviaDataEntity envelope.
 */
package com.prilavia.daoxila.v3.activity.guide.article.repos;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;

import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.common.WeddingSellerEntity;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.v3.activity.guide.data.NetworkBoundResource;
import com.prilavia.daoxila.v3.activity.guide.data.RemoteService;
import com.prilavia.daoxila.v3.data.ApiResponse;
import com.prilavia.daoxila.v3.data.DataResource;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RecommendSellersRepository {

    public LiveData<DataResource<ArrayList<WeddingSellerEntity>>> getRecommendSellers(String cid,String sellerIds){
        return new NetworkBoundResource<ArrayList<WeddingSellerEntity>>() {
            @Override
            public LiveData<ApiResponse<ArrayList<WeddingSellerEntity>>> createCall() {
                return new RemoteService<ArrayList<WeddingSellerEntity>>() {
                    @Override
                    public Map<String, Object> prepareParams() {
                        Map<String, Object> params = new HashMap<>();
                        params.put("userid", CommonUtils.getUserId());
                        // TextUtils.isEmpty is true for both null and "", so a missing filter is
                        // left out of the request instead of being sent as an empty value.
                        if (!TextUtils.isEmpty(cid)){
                            params.put("cid",cid);
                        }
                        if (!TextUtils.isEmpty(sellerIds)){
                            params.put("sellerIds",sellerIds);
                        }
                        // Paging is fixed at the first page with a page size of 5, so this method
                        // never asks for later pages.
                        params.put("page",1);
                        params.put("pageSize",5);
                        return params;
                    }

                    @Override
                    public ArrayList<WeddingSellerEntity> onParseRemoteData(String json) {
                        return ((PrilaviaDataEntity<ArrayList<WeddingSellerEntity>>) new Gson().fromJson(json, new TypeToken<PrilaviaDataEntity<ArrayList<WeddingSellerEntity>>>(){}.getType())).result;
                    }
                }.post("https://app.wedding.example/outer/search/sellerList");
            }
        }.asLiveData();
    }

    /**
     * No category or seller filter is sent here. Only the user id and the keyword parameter are
     * sent, to the search endpoint instead of the seller-list one.
     */
    public LiveData<DataResource<ArrayList<WeddingSellerEntity>>> getRecommendSellersWithoutCid(){
        return new NetworkBoundResource<ArrayList<WeddingSellerEntity>>() {
            @Override
            public LiveData<ApiResponse<ArrayList<WeddingSellerEntity>>> createCall() {
                return new RemoteService<ArrayList<WeddingSellerEntity>>() {
                    @Override
                    public Map<String, Object> prepareParams() {
                        Map<String, Object> params = new HashMap<>();
                        params.put("userid", CommonUtils.getUserId());
                        params.put("keyword","");
                        return params;
                    }

                    @Override
                    public ArrayList<WeddingSellerEntity> onParseRemoteData(String json) {
                        // The same parsing as above: the TypeToken keeps the list's element type,
                        // and only the result list is returned.
                        return ((PrilaviaDataEntity<ArrayList<WeddingSellerEntity>>) new Gson().fromJson(json, new TypeToken<PrilaviaDataEntity<ArrayList<WeddingSellerEntity>>>(){}.getType())).result;
                    }
                }.post("https://app.wedding.example/outer/search/search");
            }
        }.asLiveData();
    }
}
