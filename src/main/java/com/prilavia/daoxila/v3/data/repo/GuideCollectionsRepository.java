/*
 * Loads a list of collected guide items from a fixed endpoint and publishes the progress through
 * one LiveData. doFetch sets a loading state and copies the caller's parameters into a JSON body.
 * It then queues the request through the shared request manager. On success the data string is
 * parsed into a PrilaviaDataEntity holding an ArrayList of GuideEntity, whose result becomes the
 * payload. Server failures and request errors both become ERROR states. Each call returns the same
 * holder, so a new fetch replaces the previous list for all observers.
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

public class GuideCollectionsRepository {
    /**
     * Package-private and reused by every doFetch call.
     */
    MutableLiveData<DataResource<ArrayList<GuideEntity>>> data = new MutableLiveData<>();
    public LiveData<DataResource<ArrayList<GuideEntity>>> doFetch(Map<String,Object> params){
        final DataResource<ArrayList<GuideEntity>> loadingResource = new DataResource<>(Status.LOADING, null, "加载中，请稍后…");
        // setValue needs the main thread, so doFetch must be called from it.
        data.setValue(loadingResource);

        JSONObject jsonObject = new JSONObject();
        try {

            // Each key is copied unchanged. If put throws, the remaining keys are skipped and the
            // request still goes out.
            for (String key : params.keySet()){
                jsonObject.put(key, params.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = "https://sns.hunli.prilavia.com/App/collect/listCollect";
        PrilaviaStringRequest prilaviaStringRequest = new PrilaviaStringRequest(url, jsonObject, new ResponseListener() {
            @Override
            public void onSuccess(String themeTag, PrilaviaBaseResult successResult) {
                // The anonymous TypeToken subclass preserves the nested generic type, so the list
                // holds GuideEntity objects rather than maps.
                final PrilaviaDataEntity<ArrayList<GuideEntity>> prilaviaDataEntity = new Gson().fromJson(successResult.getData(),
                        new TypeToken<PrilaviaDataEntity<ArrayList<GuideEntity>>>() {}.getType());

                // The parsed result list is passed on as-is, with a fixed success message.
                final DataResource<ArrayList<GuideEntity>> successedResource = new DataResource<>(Status.SUCCESS, prilaviaDataEntity.result, "成功获取数据");
                GuideCollectionsRepository.this.data.setValue(successedResource);
            }

            @Override
            public void onFailure(String themeTag, PrilaviaBaseResult result) {
                // A server-reported failure gives ERROR with no list and the server's message.
                final DataResource<ArrayList<GuideEntity>> errorResource = new DataResource<>(Status.ERROR, null, result.getMsg());
                GuideCollectionsRepository.this.data.setValue(errorResource);
            }
        }, error -> {
            // A request-level error gives ERROR with the error's message, which may be null.
            final DataResource<ArrayList<GuideEntity>> errorResource = new DataResource<>(Status.ERROR, null, error.getMessage());
            data.setValue(errorResource);
        });
        PrilaviaRequestManager.getInstance(PrilaviaApplication.context).addRequest(prilaviaStringRequest, this);
        // The holder is returned before the request completes.
        return data;
    }
}
