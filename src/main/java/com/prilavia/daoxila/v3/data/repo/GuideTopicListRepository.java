/*
 * Requests a list of GuideEntity items from the topic postList endpoint and exposes the request
 * lifecycle as DataResource values on a single LiveData. doFetch emits LOADING, copies the
 * caller's map into a JSON body, hands the request to the request manager and returns. The success
 * and failure callbacks then post SUCCESS with the decoded list, or ERROR with a message.
 */
package com.prilavia.daoxila.v3.data.repo;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.prilavia.daoxila.PrilaviaApplication;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.v3.data.DataResource;
import com.prilavia.daoxila.v3.data.Status;
import com.prilavia.daoxila.v3.entity.GuideEntity;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GuideTopicListRepository {

    MutableLiveData<DataResource<ArrayList<GuideEntity>>> data = new MutableLiveData<>();

    public LiveData<DataResource<ArrayList<GuideEntity>>> doFetch(Map<String, Object> params) {
        data.setValue(new DataResource<>(Status.LOADING, null, "加载中，请稍后…"));
        JSONObject jsonObject = new JSONObject();
        try {
            for (String key : params.keySet()) {
                jsonObject.put(key, params.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PrilaviaStringRequest sendRequest = new PrilaviaStringRequest("https://sns.api.example/App/topic/postList", jsonObject, new ResponseListener() {

            @Override
            public void onSuccess(String requestUrl, PrilaviaBaseResult response) {
                // Declared as List rather than ArrayList; Gson's default implementation for a List
                // type is ArrayList, which is what lets the cast on the next line succeed.
                PrilaviaDataEntity<List<GuideEntity>> prilaviaDataEntity = new Gson().fromJson(response.getData(), new TypeToken<PrilaviaDataEntity<List<GuideEntity>>>() {
                }.getType());
                data.setValue(new DataResource<>(Status.SUCCESS, (ArrayList<GuideEntity>) prilaviaDataEntity.result, "成功获取数据"));
            }

            @Override
            public void onFailure(String requestUrl, PrilaviaBaseResult response) {
                data.setValue(new DataResource<>(Status.ERROR, null, response.getMsg()));
            }
        }, error -> data.setValue(new DataResource<>(Status.ERROR, null, error.getMessage())));
        // The repository itself is passed along with the request. The returned LiveData is the
        // same instance on every call, so a caller can observe it once and call doFetch again to
        // refresh.
        PrilaviaRequestManager.getInstance(PrilaviaApplication.context).addRequest(sendRequest, this);
        return data;
    }
}
