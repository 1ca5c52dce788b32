/*
 * Fetches a list of GuideMyQuestion items from the myQaList endpoint and reports the call's
 * progress as DataResource states on one LiveData. The caller's map becomes the JSON body; LOADING
 * is set before the request is queued, and SUCCESS or ERROR replaces it when a listener fires.
 * MyQuestionListRepository uses the same endpoint and result type, differing in method name, field
 * visibility and success message.
 */
package com.prilavia.daoxila.v3.data.repo;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.prilavia.daoxila.PrilaviaApplication;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.v3.data.DataResource;
import com.prilavia.daoxila.v3.data.Status;
import com.prilavia.daoxila.v3.entity.GuideMyQuestion;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyGuideAnswerListRepository {

    MutableLiveData<DataResource<ArrayList<GuideMyQuestion>>> data = new MutableLiveData<>();

    public LiveData<DataResource<ArrayList<GuideMyQuestion>>> doFetch(Map<String, Object> params) {
        // LiveData.setValue must run on the main thread, so doFetch is meant to be called from it;
        // LOADING is then visible before the request is even queued.
        data.setValue(new DataResource<>(Status.LOADING, null, "加载中，请稍后…"));
        JSONObject jsonObject = new JSONObject();
        try {
            for (String key : params.keySet()) {
                jsonObject.put(key, params.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PrilaviaStringRequest sendRequest = new PrilaviaStringRequest("https://sns.api.example/App/qa/myQaList", jsonObject, new ResponseListener() {

            @Override
            public void onSuccess(String requestUrl, PrilaviaBaseResult response) {
                PrilaviaDataEntity<ArrayList<GuideMyQuestion>> prilaviaDataEntity = new Gson().fromJson(response.getData(), new TypeToken<PrilaviaDataEntity<ArrayList<GuideMyQuestion>>>() {
                }.getType());
                data.setValue(new DataResource<>(Status.SUCCESS, prilaviaDataEntity.result, "成功获取数据"));
            }

            @Override
            public void onFailure(String requestUrl, PrilaviaBaseResult response) {
                // A failure reported by the server keeps the server's message, while the lambda
                // below handles transport errors with the exception's message; both leave the
                // payload null.
                data.setValue(new DataResource<>(Status.ERROR, null, response.getMsg()));
            }
        }, error -> data.setValue(new DataResource<>(Status.ERROR, null, error.getMessage())));
        PrilaviaRequestManager.getInstance(PrilaviaApplication.context).addRequest(sendRequest, this);
        return data;
    }
}
