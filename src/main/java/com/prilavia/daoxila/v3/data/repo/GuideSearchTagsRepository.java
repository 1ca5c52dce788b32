/*
 * Requests a list of suggestion strings and reports progress through one LiveData of DataResource
 * values. doFetch sets LOADING with an empty message, turns the parameter map into a JSON body,
 * queues the request and returns the same LiveData immediately. The listener later sets SUCCESS
 * with the parsed list, or ERROR with the message from the server or from the transport error.
 */
package com.prilavia.daoxila.v3.data.repo;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.prilavia.daoxila.PrilaviaApplication;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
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

public class GuideSearchTagsRepository {

    /**
     * Shared by every doFetch call on this instance, so overlapping requests write into the same
     * stream and the last response to arrive decides the final state.
     */
    MutableLiveData<DataResource<ArrayList<String>>> data = new MutableLiveData<>();

    public LiveData<DataResource<ArrayList<String>>> doFetch(Map<String, Object> params) {
        data.setValue(new DataResource<>(Status.LOADING, null, ""));
        JSONObject jsonObject = new JSONObject();
        try {
            for (String key : params.keySet()) {
                jsonObject.put(key, params.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PrilaviaStringRequest sendRequest = new PrilaviaStringRequest("https://sns.api.example/app/search/suggestList", jsonObject, new ResponseListener() {

            @Override
            public void onSuccess(String requestUrl, PrilaviaBaseResult response) {
                // The anonymous TypeToken subclass keeps the generic type, so Gson builds a list
                // of String for result instead of untyped values.
                PrilaviaDataEntity<ArrayList<String>> prilaviaDataEntity = new Gson().fromJson(response.getData(), new TypeToken<PrilaviaDataEntity<ArrayList<String>>>() {
                }.getType());
                data.setValue(new DataResource<>(Status.SUCCESS, prilaviaDataEntity.result, "成功获取数据"));
            }

            @Override
            public void onFailure(String requestUrl, PrilaviaBaseResult response) {
                data.setValue(new DataResource<>(Status.ERROR, null, response.getMsg()));
            }
        }, error -> data.setValue(new DataResource<>(Status.ERROR, null, error.getMessage())));
        PrilaviaRequestManager.getInstance(PrilaviaApplication.context).addRequest(sendRequest, this);
        return data;
    }
}
