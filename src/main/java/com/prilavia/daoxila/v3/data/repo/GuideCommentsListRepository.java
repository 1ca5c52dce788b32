/*
 * Loads a list of guide comments from a fixed endpoint and reports loading, success or error
 * through one private LiveData. fetchList publishes the loading state and builds a JSON body from
 * the caller's parameters. It then queues the request through the shared request manager. On
 * success the data string is parsed into a PrilaviaDataEntity holding an ArrayList of
 * GuideComment, and its result becomes the payload. Because every call reuses the same holder,
 * fetching the next page or another article replaces what observers currently see rather than
 * adding to it.
 */
package com.prilavia.daoxila.v3.data.repo;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.prilavia.daoxila.PrilaviaApplication;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.v3.data.DataResource;
import com.prilavia.daoxila.v3.data.Status;
import com.prilavia.daoxila.v3.entity.GuideComment;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GuideCommentsListRepository {
    /**
     * Private and reused across fetchList calls; each call overwrites the previous state.
     */
    private MutableLiveData<DataResource<ArrayList<GuideComment>>> data = new MutableLiveData<>();

    public LiveData<DataResource<ArrayList<GuideComment>>> fetchList(Map<String, Object> params){
        final DataResource<ArrayList<GuideComment>> loadingResource = new DataResource<>(Status.LOADING, null, "加载中，请稍后…");
        // setValue requires the main thread, so fetchList must be called there.
        data.setValue(loadingResource);

        JSONObject jsonObject = new JSONObject();
        try {
            // Parameters are copied unchanged. A JSONException stops the copy and the request
            // still goes out with the keys copied so far.
            for (String key : params.keySet()){
                jsonObject.put(key, params.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = "https://sns.hunli.prilavia.com/App/article/getCommentList";
        PrilaviaStringRequest prilaviaStringRequest = new PrilaviaStringRequest(url, jsonObject, new ResponseListener() {
            @Override
            public void onSuccess(String themeTag, PrilaviaBaseResult successResult) {
                // The anonymous TypeToken subclass keeps the element type, so Gson builds
                // GuideComment objects inside the list.
                PrilaviaDataEntity<ArrayList<GuideComment>> prilaviaDataEntity = new Gson().fromJson(successResult.getData(),
                        new TypeToken<PrilaviaDataEntity<ArrayList<GuideComment>>>() {}.getType());

                // The parsed result list becomes the payload, with a fixed success message.
                final DataResource<ArrayList<GuideComment>> successedResource = new DataResource<>(Status.SUCCESS, prilaviaDataEntity.result, "获取数据成功！");
                GuideCommentsListRepository.this.data.setValue(successedResource);
            }

            @Override
            public void onFailure(String themeTag, PrilaviaBaseResult result) {
                // Server-reported failure: ERROR, no payload, with the server's message.
                final DataResource<ArrayList<GuideComment>> errorResource = new DataResource<>(Status.ERROR, null, result.getMsg());
                GuideCommentsListRepository.this.data.setValue(errorResource);
            }
        }, error -> {
            // Request-level error: ERROR with the error's message, which may be null.
            final DataResource<ArrayList<GuideComment>> errorResource = new DataResource<>(Status.ERROR, null, error.getMessage());
            data.setValue(errorResource);
        });
        PrilaviaRequestManager.getInstance(PrilaviaApplication.context).addRequest(prilaviaStringRequest, this);
        // The holder is returned immediately and filled by the listeners.
        return data;
    }
}
