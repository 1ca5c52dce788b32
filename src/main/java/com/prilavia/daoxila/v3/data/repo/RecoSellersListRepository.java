/*
 * Loads a list of WeddingSellerEntity sellers from a search endpoint and exposes each stage
 * through one LiveData of DataResource. fetchList publishes LOADING with a loading message and
 * turns the params into a JSON body. It then queues a PrilaviaStringRequest and returns the
 * LiveData right away. The listener later publishes SUCCESS with the parsed list, or ERROR with a
 * message from the server result or from the error object. All calls on one instance share the
 * same LiveData.
 */
package com.prilavia.daoxila.v3.data.repo;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.prilavia.daoxila.PrilaviaApplication;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.common.WeddingSellerEntity;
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

public class RecoSellersListRepository  {

    /**
     * Private here, so only fetchList changes it. Each call's states replace the previous call's
     * for all observers.
     */
    private MutableLiveData<DataResource<ArrayList<WeddingSellerEntity>>> data = new MutableLiveData<>();

    /**
     * Must run on the main thread, because setValue throws elsewhere. The returned LiveData
     * already holds LOADING when the caller receives it.
     */
    public LiveData<DataResource<ArrayList<WeddingSellerEntity>>> fetchList(Map<String,Object> params){
        DataResource<ArrayList<WeddingSellerEntity>> entityDataResource = new DataResource<>(Status.LOADING, null, "加载中，请稍后…");
        data.setValue(entityDataResource);
        JSONObject jsonObject = new JSONObject();
        try {
            // One JSONException ends the loop, leaving out the failing key and all keys after it.
            // Null values are removed rather than sent.
            for (String key :
                    params.keySet()) {
                jsonObject.put(key,params.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PrilaviaStringRequest request = new PrilaviaStringRequest("https://app.service.example/outer/search/sellerList",
                jsonObject, new ResponseListener() {
            @Override
            public void onSuccess(String content, PrilaviaBaseResult result) {
                // The TypeToken names ArrayList directly, so the result needs no cast before it
                // goes into the DataResource. It is null if the envelope has no result.
                PrilaviaDataEntity<ArrayList<WeddingSellerEntity>> articleListEntityPrilaviaDataEntity = new Gson().fromJson(result.getData(), new TypeToken<PrilaviaDataEntity<ArrayList<WeddingSellerEntity>>>() {
                }.getType());
                DataResource<ArrayList<WeddingSellerEntity>> entityDataResource = new DataResource<>(Status.SUCCESS,articleListEntityPrilaviaDataEntity.result,"获取数据成功！");
                data.setValue(entityDataResource);
            }

            @Override
            public void onFailure(String content, PrilaviaBaseResult result) {
                // A server-reported failure exposes only result.getMsg(); the list stays null.
                DataResource<ArrayList<WeddingSellerEntity>> entityDataResource = new DataResource<>(Status.ERROR, null, result.getMsg());
                data.setValue(entityDataResource);
            }
        }, error -> {
            // The error's message text becomes the ERROR message as it is.
            DataResource<ArrayList<WeddingSellerEntity>> errorResource = new DataResource<>(Status.ERROR, null, error.getMessage());
            data.setValue(errorResource);
        });
        // Queued only after LOADING is set, so no callback can be overwritten by the LOADING
        // state.
        PrilaviaRequestManager.getInstance(PrilaviaApplication.context).addRequest(request, this);
        return data;
    }
}
