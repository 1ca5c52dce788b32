/*
 * Loads a list of guide columns from a fixed endpoint and exposes the outcome through a private
 * LiveData. fetchColumnsList sets a loading state and copies the caller's parameters into a JSON
 * body. It then queues the request with the shared request manager. The response is parsed into a
 * PrilaviaDataEntity holding an ArrayList of GuideColumnEntity, whose result becomes the success
 * payload. Any failure becomes an ERROR state. The same holder is returned on every call, so
 * repeated fetches replace one another for all observers.
 */
package com.prilavia.daoxila.v3.data.repo;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.prilavia.daoxila.PrilaviaApplication;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.v3.data.DataResource;
import com.prilavia.daoxila.v3.data.Status;
import com.prilavia.daoxila.v3.entity.GuideColumnEntity;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GuideColumnsRepository {

    /**
     * Private holder shared by every fetchColumnsList call.
     */
    private MutableLiveData<DataResource<ArrayList<GuideColumnEntity>>> data = new MutableLiveData<>();
    public LiveData<DataResource<ArrayList<GuideColumnEntity>>> fetchColumnsList(Map<String, Object> params) {
        final DataResource<ArrayList<GuideColumnEntity>> loadingResource = new DataResource<>(Status.LOADING, null, "加载中，请稍后…");
        // Must run on the main thread because of setValue; observers receive loading before the
        // request is queued.
        data.setValue(loadingResource);

        JSONObject jsonObject = new JSONObject();
        try {

            // The copy stops at the first JSONException, and the request is sent with whatever was
            // copied.
            for (String key : params.keySet()) {
                jsonObject.put(key, params.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = "https://sns.hunli.prilavia.com/App/Article/getColumnList";
        PrilaviaStringRequest prilaviaStringRequest = new PrilaviaStringRequest(url, jsonObject, new ResponseListener() {
            @Override
            public void onSuccess(String themeTag, PrilaviaBaseResult successResult) {
                // The TypeToken keeps ArrayList<GuideColumnEntity> intact so that Gson creates
                // typed column entries.
                PrilaviaDataEntity<ArrayList<GuideColumnEntity>> prilaviaDataEntity = new Gson().fromJson(successResult.getData(),
                        new TypeToken<PrilaviaDataEntity<ArrayList<GuideColumnEntity>>>() {}.getType());

                // The success payload is the parsed result list, published with a fixed message.
                final DataResource<ArrayList<GuideColumnEntity>> successedResource = new DataResource<>(Status.SUCCESS, prilaviaDataEntity.result, "获取回答数据成功！");
                GuideColumnsRepository.this.data.setValue(successedResource);
            }

            @Override
            public void onFailure(String themeTag, PrilaviaBaseResult result) {
                // Server-reported failure: ERROR with the server's message.
                final DataResource<ArrayList<GuideColumnEntity>> errorResource = new DataResource<>(Status.ERROR, null, result.getMsg());
                GuideColumnsRepository.this.data.setValue(errorResource);
            }
        }, error -> {
            // Request-level error: ERROR with the error's message, possibly null.
            final DataResource<ArrayList<GuideColumnEntity>> errorResource = new DataResource<>(Status.ERROR, null, error.getMessage());
            data.setValue(errorResource);
        });
        PrilaviaRequestManager.getInstance(PrilaviaApplication.context).addRequest(prilaviaStringRequest, this);
        // Returns before the response; the listeners update the holder later.
        return data;
    }

    public LiveData<DataResource<ArrayList<GuideColumnEntity>>> fetchLocalColumns() {
        return null;
    }
}
