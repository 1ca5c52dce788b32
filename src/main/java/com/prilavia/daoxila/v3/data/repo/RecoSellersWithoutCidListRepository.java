/*
 * Runs a seller search and reports it through one LiveData of DataResource holding a
 * WeddingSellerEntity list. fetchList publishes LOADING and converts the params into a JSON body.
 * It then queues a PrilaviaStringRequest and returns the LiveData at once. On success the response
 * is parsed as a SearchSellerListEntity wrapper and its list is unwrapped. Both failure paths
 * publish ERROR with null data. The LiveData field is shared by every call on the instance.
 */
package com.prilavia.daoxila.v3.data.repo;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.prilavia.daoxila.PrilaviaApplication;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.common.WeddingSellerEntity;
import com.prilavia.daoxila.entity.search.SearchSellerListEntity;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.v3.data.DataResource;
import com.prilavia.daoxila.v3.data.Status;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RecoSellersWithoutCidListRepository {

    /**
     * One holder per instance; a later fetchList call replaces the states of an earlier one.
     */
    private MutableLiveData<DataResource<ArrayList<WeddingSellerEntity>>> data = new MutableLiveData<>();

    /**
     * Call on the main thread, as setValue requires it.
     */
    public LiveData<DataResource<ArrayList<WeddingSellerEntity>>> fetchList(Map<String,Object> params) {
        DataResource<ArrayList<WeddingSellerEntity>> entityDataResource = new DataResource<>(Status.LOADING, null, "加载中，请稍后…");
        data.setValue(entityDataResource);
        JSONObject jsonObject = new JSONObject();
        try {
            // A JSONException aborts the rest of the loop, so later keys are missing from the
            // body. Null values leave their key out.
            for (String key :
                    params.keySet()) {
                jsonObject.put(key, params.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PrilaviaStringRequest request = new PrilaviaStringRequest("https://app.service.example/outer/search/search",
                jsonObject, new ResponseListener() {
            @Override
            public void onSuccess(String content, PrilaviaBaseResult result) {
                // Unlike the plain seller list, the payload is a wrapper object whose list field
                // holds the sellers.
                PrilaviaDataEntity<SearchSellerListEntity> articleListEntityPrilaviaDataEntity = new Gson().fromJson(result.getData(), new TypeToken<PrilaviaDataEntity<SearchSellerListEntity>>() {
                }.getType());
                // A missing result gives an empty list, so SUCCESS then carries zero items instead
                // of null. A result whose list is null still yields SUCCESS with null data.
                ArrayList<WeddingSellerEntity> list = articleListEntityPrilaviaDataEntity.result == null
                        ? new ArrayList<>() : articleListEntityPrilaviaDataEntity.result.list;
                DataResource<ArrayList<WeddingSellerEntity>> entityDataResource = new DataResource<>(Status.SUCCESS, list, "获取数据成功！");
                data.setValue(entityDataResource);
            }

            @Override
            public void onFailure(String content, PrilaviaBaseResult result) {
                // The server's message from result.getMsg() becomes the ERROR text.
                DataResource<ArrayList<WeddingSellerEntity>> entityDataResource = new DataResource<>(Status.ERROR, null, result.getMsg());
                data.setValue(entityDataResource);
            }
        }, error -> {
            // The error object's message is passed through unchanged.
            DataResource<ArrayList<WeddingSellerEntity>> errorResource = new DataResource<>(Status.ERROR, null, error.getMessage());
            data.setValue(errorResource);
        });
        // Queued after LOADING is published, so observers see LOADING first.
        PrilaviaRequestManager.getInstance(PrilaviaApplication.context).addRequest(request, this);
        return data;
    }
}
