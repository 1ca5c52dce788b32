/*
 * Fetches a list of answers from a fixed remote endpoint and reports progress through one LiveData
 * owned by the repository. fetchAnswersList first publishes a loading state and copies the
 * caller's parameters into a JSON body. It then queues a request through the shared request
 * manager. The listener later replaces the loading state with the parsed list, an EMPTY state
 * carrying the server message, or an ERROR state carrying the request error's message. Every call
 * returns the same LiveData, so observers of an earlier call also receive the states of later
 * calls.
 */
package com.prilavia.daoxila.v3.data.repo;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.prilavia.daoxila.PrilaviaApplication;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.v3.data.DataResource;
import com.prilavia.daoxila.v3.data.Status;
import com.prilavia.daoxila.v3.entity.GuideAnswer;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AnswersListRepository {
    /**
     * One holder for every call; each fetch overwrites its value instead of creating a new stream.
     */
    private MutableLiveData<DataResource<ArrayList<GuideAnswer>>> data = new MutableLiveData<>();
    public LiveData<DataResource<ArrayList<GuideAnswer>>> fetchAnswersList(Map<String,Object> params){
        final DataResource<ArrayList<GuideAnswer>> loadingResource = new DataResource<>(Status.LOADING, null, "加载中，请稍后…");
        // LiveData.setValue must run on the main thread, so this method has to be called there.
        // Observers see the loading state before the request is even queued.
        data.setValue(loadingResource);

        JSONObject jsonObject = new JSONObject();
        try {

            // Values are copied unchanged. If put throws (for example for Double.NaN), the loop
            // stops, the trace is printed, and the request is still sent with only the keys copied
            // so far.
            for (String key : params.keySet()){
                jsonObject.put(key, params.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = "https://sns.hunli.prilavia.com/app/qa/getAnswerList";
        PrilaviaStringRequest prilaviaStringRequest = new PrilaviaStringRequest(url, jsonObject, new ResponseListener() {
            @Override
            public void onSuccess(String themeTag, PrilaviaBaseResult successResult) {
                // The anonymous TypeToken subclass keeps the full generic type, so Gson builds
                // GuideAnswer elements rather than generic maps inside the list.
                PrilaviaDataEntity<ArrayList<GuideAnswer>> prilaviaDataEntity = new Gson().fromJson(successResult.getData(),
                        new TypeToken<PrilaviaDataEntity<ArrayList<GuideAnswer>>>() {}.getType());

                final DataResource<ArrayList<GuideAnswer>> successedResource = new DataResource<>(Status.SUCCESS, prilaviaDataEntity.result, "获取回答数据成功！");
                AnswersListRepository.this.data.setValue(successedResource);
            }

            @Override
            public void onFailure(String themeTag, PrilaviaBaseResult result) {
                // A server-reported failure is published as EMPTY, distinct from the ERROR status
                // used below for request errors.
                final DataResource<ArrayList<GuideAnswer>> errorResource = new DataResource<>(Status.EMPTY, null, result.getMsg());
                AnswersListRepository.this.data.setValue(errorResource);
            }
        }, error -> {
            // Second listener, for errors raised by the request itself rather than by the server's
            // result; its message may be null.
            final DataResource<ArrayList<GuideAnswer>> errorResource = new DataResource<>(Status.ERROR, null, error.getMessage());
            data.setValue(errorResource);
        });
        PrilaviaRequestManager.getInstance(PrilaviaApplication.context).addRequest(prilaviaStringRequest, this);
        // Returns at once, before any response; results arrive later through the listeners.
        return data;
    }
}
