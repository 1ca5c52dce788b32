/*
 * Sends a delete request for a guide article to a fixed endpoint and reports the outcome through
 * one LiveData. doDelete publishes a loading state with an empty message and copies the caller's
 * parameters into a JSON body. It then queues the request with the shared request manager. On
 * success the server data is parsed as a PrilaviaDataEntity<String>, and its result string becomes
 * the payload with a blank message. Any failure becomes ERROR. Repeated deletions share the same
 * holder, so only the latest state remains visible.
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

public class GuideDeleteResultRepository {
    /**
     * Package-private holder reused by every doDelete call.
     */
    MutableLiveData<DataResource<String>> data = new MutableLiveData<>();

    public LiveData<DataResource<String>> doDelete(Map<String, Object> params) {
        final DataResource<String> loadingResource = new DataResource<>(Status.LOADING, null, "");
        // Must be called on the main thread because setValue is used before the request is queued.
        data.setValue(loadingResource);

        JSONObject jsonObject = new JSONObject();
        try {

            // If put throws, the loop ends early, the trace is printed, and the partial body is
            // still sent.
            for (String key : params.keySet()) {
                jsonObject.put(key, params.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = "https://sns.hunli.prilavia.com/App/article/delArticle";
        PrilaviaStringRequest prilaviaStringRequest = new PrilaviaStringRequest(url, jsonObject, new ResponseListener() {
            @Override
            public void onSuccess(String themeTag, PrilaviaBaseResult successResult) {
                // The TypeToken keeps the String type argument for the result field.
                PrilaviaDataEntity<String> prilaviaDataEntity = new Gson().fromJson(successResult.getData(),
                        new TypeToken<PrilaviaDataEntity<String>>() {
                        }.getType());

                // Only the server's result string is passed on; the message stays blank.
                final DataResource<String> successedResource = new DataResource<>(Status.SUCCESS, prilaviaDataEntity.result, "");
                GuideDeleteResultRepository.this.data.setValue(successedResource);
            }

            @Override
            public void onFailure(String themeTag, PrilaviaBaseResult result) {
                // Server-reported failure maps to ERROR with the server's message.
                final DataResource<String> errorResource = new DataResource<>(Status.ERROR, null, result.getMsg());
                GuideDeleteResultRepository.this.data.setValue(errorResource);
            }
        }, error -> {
            // Request-level error maps to ERROR with the error's message, which may be null.
            final DataResource<String> errorResource = new DataResource<>(Status.ERROR, null, error.getMessage());
            data.setValue(errorResource);
        });
        PrilaviaRequestManager.getInstance(PrilaviaApplication.context).addRequest(prilaviaStringRequest, this);
        // Returns before the deletion completes; observers learn the outcome from the later state.
        return data;
    }
}
