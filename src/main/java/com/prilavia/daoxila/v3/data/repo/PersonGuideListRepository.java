/*
 * Fetches a list of GuideEntity items from a remote endpoint and reports progress through one
 * LiveData holding a DataResource. doFetch first publishes a LOADING state and copies the params
 * map into a JSON body. It then builds a PrilaviaStringRequest, queues it through
 * PrilaviaRequestManager and returns the LiveData. Later the listener replaces the value with
 * SUCCESS carrying the parsed list, or with ERROR carrying a message. Every call reuses the same
 * data field, so observers of an earlier call also see later results.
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

public class PersonGuideListRepository {
    /**
     * Shared by all doFetch calls on this instance. It is package-private, so other classes in
     * this package can also set its value.
     */
    MutableLiveData<DataResource<ArrayList<GuideEntity>>> data = new MutableLiveData<>();


    /**
     * Must be called on the main thread, since LiveData.setValue throws elsewhere. The callbacks
     * below also use setValue, so they rely on being run on the main thread.
     */
    public LiveData<DataResource<ArrayList<GuideEntity>>> doFetch(final Map<String, Object> params) {
        DataResource<ArrayList<GuideEntity>> entityDataResource = new DataResource<>(Status.LOADING, null, "加载中，请稍后…");
        data.setValue(entityDataResource);
        JSONObject jsonObject = new JSONObject();
        try {
            // The try wraps the whole loop, so a JSONException from put (a null key or a
            // non-finite double) drops that key and every key after it. A null value removes its
            // key rather than adding it.
            for (String key :
                    params.keySet()) {
                jsonObject.put(key,params.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PrilaviaStringRequest request = new PrilaviaStringRequest("https://community.service.example/App/common/personPageAQList",
                jsonObject, new ResponseListener() {
            @Override
            public void onSuccess(String content, PrilaviaBaseResult result) {
                // Gson fills a List-typed field with an ArrayList by default, which is what lets
                // the cast to ArrayList below succeed.
                PrilaviaDataEntity<List<GuideEntity>> listPrilaviaDataEntity = new Gson().fromJson(result.getData(), new TypeToken<PrilaviaDataEntity<List<GuideEntity>>>() {
                }.getType());
                DataResource<ArrayList<GuideEntity>> entityDataResource = new DataResource<>(Status.SUCCESS,(ArrayList<GuideEntity>) listPrilaviaDataEntity.result,"成功获取数据");
                data.setValue(entityDataResource);
            }

            @Override
            public void onFailure(String content, PrilaviaBaseResult result) {
                // Server-side failures take their text from result.getMsg(); the data stays null
                // in this path and in the error lambda.
                DataResource<ArrayList<GuideEntity>> entityDataResource = new DataResource<>(Status.ERROR, null, result.getMsg());
                data.setValue(entityDataResource);
            }
        }, error -> {
            // The error object's own message text is passed on unchanged as the ERROR message.
            DataResource<ArrayList<GuideEntity>> errorResource = new DataResource<>(Status.ERROR, null, error.getMessage());
            data.setValue(errorResource);
        });
        // LOADING was set before the request is queued, so observers always see LOADING before any
        // callback can replace it.
        PrilaviaRequestManager.getInstance(PrilaviaApplication.context).addRequest(request,this);
        return data;
    }
}
