/*
 * Sends a delete request built from a params map and reports the outcome through one LiveData of
 * DataResource<String>. doDelete posts LOADING, queues a PrilaviaStringRequest and returns the
 * LiveData. The listener later posts SUCCESS with the server's string result, or ERROR with a
 * message. The same LiveData is reused for every call on an instance.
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

public class QuestionDeleteResultRepository {
    /**
     * A single holder reused across doDelete calls, so a second delete's states overwrite the
     * first's for every observer.
     */
    MutableLiveData<DataResource<String>> data = new MutableLiveData<>();

    /**
     * Call on the main thread, because setValue throws on any other thread.
     */
    public LiveData<DataResource<String>> doDelete(Map<String, Object> params) {
        // LOADING and SUCCESS here carry an empty message, unlike the list repositories, so UI
        // text for these states must come from elsewhere.
        DataResource<String> RecoSellersListEntityDataResource = new DataResource<>(Status.LOADING, null, "");
        data.setValue(RecoSellersListEntityDataResource);
        JSONObject jsonObject = new JSONObject();
        try {
            // A JSONException stops the whole loop, so keys after a failing one are not sent. Null
            // values leave their key out.
            for (String key :
                    params.keySet()) {
                jsonObject.put(key,params.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PrilaviaStringRequest request = new PrilaviaStringRequest("https://community.service.example/App/qa/delQa",
                jsonObject, new ResponseListener() {
            @Override
            public void onSuccess(String content, PrilaviaBaseResult result) {
                // Only the envelope's result field is kept. Gson leaves it null when the response
                // data has no result entry.
                PrilaviaDataEntity<String> listPrilaviaDataEntity = new Gson().fromJson(result.getData(), new TypeToken<PrilaviaDataEntity<String>>() {
                }.getType());
                DataResource<String> entityDataResource = new DataResource<>(Status.SUCCESS,listPrilaviaDataEntity.result,"");
                data.setValue(entityDataResource);
            }

            @Override
            public void onFailure(String content, PrilaviaBaseResult result) {
                DataResource<String> entityDataResource = new DataResource<>(Status.ERROR, null, result.getMsg());
                data.setValue(entityDataResource);
            }
        }, error -> {
            DataResource<String> entityDataResource = new DataResource<>(Status.ERROR, null, error.getMessage());
            data.setValue(entityDataResource);
        });
        PrilaviaRequestManager.getInstance(PrilaviaApplication.context).addRequest(request,this);
        return data;
    }
}
