/*
 * Sends a request to the updateNoticeisView endpoint and reports the server's string result
 * through a LiveData of DataResource values. doUpdate posts LOADING with an empty message, builds
 * the JSON body from the parameter map, queues the request and returns at once. The listener then
 * posts SUCCESS with the result string, or ERROR with a message.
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

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeReadResultRepository {
    /**
     * Shared by every doUpdate call on this instance, so updates made in quick succession report
     * into the same stream and only the latest state remains observable.
     */
    MutableLiveData<DataResource<String>> data = new MutableLiveData<>();

    public LiveData<DataResource<String>> doUpdate(Map<String, Object> params) {
        data.setValue(new DataResource<>(Status.LOADING, null, ""));
        JSONObject jsonObject = new JSONObject();
        try {
            for (String key : params.keySet()) {
                jsonObject.put(key, params.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PrilaviaStringRequest sendRequest = new PrilaviaStringRequest("https://sns.api.example/App/notice/updateNoticeisView", jsonObject, new ResponseListener() {

            @Override
            public void onSuccess(String requestUrl, PrilaviaBaseResult response) {
                // The TypeToken keeps PrilaviaDataEntity<String> at runtime so result is read as a
                // string.
                PrilaviaDataEntity<String> prilaviaDataEntity = new Gson().fromJson(response.getData(), new TypeToken<PrilaviaDataEntity<String>>() {
                }.getType());
                // LOADING and SUCCESS both carry an empty message here, so observers must tell
                // them apart by status, not by text.
                data.setValue(new DataResource<>(Status.SUCCESS, prilaviaDataEntity.result, ""));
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
