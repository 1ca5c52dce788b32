/*
 * Fetches ad categories for a position and a category id. A NetworkBoundResource is built whose
 * createCall supplies a RemoteService, and its two hooks provide the request parameter map and
 * turn the response JSON into the result list. asLiveData hands the caller the resulting
 * DataResource stream.
 */
package com.prilavia.daoxila.v3.activity.guide.article.repos;

import androidx.lifecycle.LiveData;

import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.v3.activity.guide.data.NetworkBoundResource;
import com.prilavia.daoxila.v3.activity.guide.data.RemoteService;
import com.prilavia.daoxila.v3.data.ApiResponse;
import com.prilavia.daoxila.v3.data.DataResource;
import com.prilavia.daoxila.v3.entity.AdCategoryEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AdsRepository {

    public LiveData<DataResource<ArrayList<AdCategoryEntity>>> getAds(String positionId,String cid){
        return new NetworkBoundResource<ArrayList<AdCategoryEntity>>() {
            @Override
            public LiveData<ApiResponse<ArrayList<AdCategoryEntity>>> createCall() {
                // The anonymous RemoteService supplies the parameters and the parser, and post is
                // given the ad-list endpoint.
                return new RemoteService<ArrayList<AdCategoryEntity>>() {
                    @Override
                    public Map<String, Object> prepareParams() {
                        Map<String, Object> params = new HashMap<>();
                        params.put("userid", CommonUtils.getUserId());
                        // positionId and cid are put into the map as given, with no empty check,
                        // unlike the seller repository's parameters.
                        params.put("positionIds",positionId);
                        params.put("categoryId",cid);
                        return params;
                    }

                    @Override
                    public ArrayList<AdCategoryEntity> onParseRemoteData(String json) {
                        // The anonymous TypeToken subclass keeps the nested generic type at
                        // runtime so Gson can build the wrapper, and only its result list is
                        // returned.
                        return ((PrilaviaDataEntity<ArrayList<AdCategoryEntity>>) new Gson().fromJson(json, new TypeToken<PrilaviaDataEntity<ArrayList<AdCategoryEntity>>>(){}.getType())).result;
                    }
                }.post("https://app.wedding.example/outer/ad/getAdList");
            }
        }.asLiveData();
    }
}
