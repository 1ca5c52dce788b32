/*
 * Fetches lists of GuideEntity from one of three search endpoints and publishes the outcome
 * through a LiveData as DataResource states. Each public method only picks the endpoint and passes
 * it to doFetch. doFetch marks the data LOADING, copies the parameter map into a JSON body, queues
 * the request and returns at once. The response listeners later replace that value with SUCCESS
 * holding the parsed list, or ERROR holding a server or transport message. All three methods share
 * one MutableLiveData, so observers of any of them see every fetch made on the same instance.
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
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GuideRecommendDataRepository {

    /**
     * Created once per repository and returned by every call. A later recommend, column or search
     * fetch overwrites the state of an earlier one instead of opening a fresh stream, and the last
     * response to arrive decides what observers finally see.
     */
    MutableLiveData<DataResource<ArrayList<GuideEntity>>> data = new MutableLiveData<>();

    /**
     * 获取推荐答案列表
     */
    public LiveData<DataResource<ArrayList<GuideEntity>>> doFetchForRecommend(Map<String, Object> params) {
        return doFetch(params , "https://sns.api.example/app/search/recommend");
    }

    /**
     * 获取专栏答案列表
     */
    public LiveData<DataResource<ArrayList<GuideEntity>>> doFetchForColumn(Map<String, Object> params) {
        return doFetch(params ,"https://sns.api.example/app/search/clist");
    }

    /**
     * 获取对应搜索的问答结果
     */
    public LiveData<DataResource<ArrayList<GuideEntity>>> doFetchForSearch(Map<String, Object> params) {
        return doFetch(params ,"https://sns.api.example/app/search/searcher");
    }

    private LiveData<DataResource<ArrayList<GuideEntity>>> doFetch(Map<String, Object> params, String url){
        // Published synchronously before the request is queued, so an observer attached to the
        // returned LiveData starts from LOADING with a null payload.
        data.setValue(new DataResource<>(Status.LOADING, null, "加载中，请稍后…"));
        JSONObject jsonObject = new JSONObject();
        try {
            // Each map entry becomes a top-level JSON field of the same name; if put throws, the
            // loop ends early and the request still goes out with only the keys copied so far.
            for (String key : params.keySet()) {
                jsonObject.put(key, params.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PrilaviaStringRequest sendRequest = new PrilaviaStringRequest(url, jsonObject, new ResponseListener() {

            @Override
            public void onSuccess(String requestUrl, PrilaviaBaseResult response) {
                PrilaviaDataEntity<ArrayList<GuideEntity>> prilaviaDataEntity = new Gson().fromJson(response.getData(), new TypeToken<PrilaviaDataEntity<ArrayList<GuideEntity>>>() {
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
