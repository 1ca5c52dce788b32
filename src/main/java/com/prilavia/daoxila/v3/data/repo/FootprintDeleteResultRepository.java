/*
 * Sends two kinds of footprint requests, doDelete and doClear, to two fixed endpoints and reports
 * each outcome through one shared LiveData. Each method publishes a loading state with an empty
 * message. It then copies the caller's parameters into a JSON body and queues the request through
 * the shared request manager. On success the server's data is parsed into a
 * PrilaviaDataEntity<String>, and its result string becomes the payload. Both methods write to the
 * same holder, so anyone observing one call also sees the states of the other, and the last
 * response to arrive wins.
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

public class FootprintDeleteResultRepository {
    /**
     * Package-private and shared by doDelete and doClear; both return this same instance.
     */
    MutableLiveData<DataResource<String>> data = new MutableLiveData<>();
    public LiveData<DataResource<String>> doDelete(Map<String, Object> params) {
        // The loading state carries an empty message here, unlike the fixed loading text used by
        // the list repositories.
        final DataResource<String> loadingResource = new DataResource<>(Status.LOADING, null, "");
        data.setValue(loadingResource);

        JSONObject jsonObject = new JSONObject();
        try {

            // Values are copied as they are. A JSONException stops the loop, prints the trace, and
            // the request still goes out with the keys copied so far.
            for (String key : params.keySet()) {
                jsonObject.put(key, params.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = "https://hlapp.hunli.prilavia.com/owner/setting/footprintsDel";
        PrilaviaStringRequest prilaviaStringRequest = new PrilaviaStringRequest(url, jsonObject, new ResponseListener() {
            @Override
            public void onSuccess(String themeTag, PrilaviaBaseResult successResult) {
                // The TypeToken keeps the generic String parameter so that Gson maps the result
                // field to a String.
                PrilaviaDataEntity<String> prilaviaDataEntity = new Gson().fromJson(successResult.getData(),
                        new TypeToken<PrilaviaDataEntity<String>>() {
                        }.getType());

                // Only the server's result string is passed on; the success message is left blank.
                final DataResource<String> successedResource = new DataResource<>(Status.SUCCESS, prilaviaDataEntity.result, "");
                FootprintDeleteResultRepository.this.data.setValue(successedResource);
            }

            @Override
            public void onFailure(String themeTag, PrilaviaBaseResult result) {
                // Server-reported failure: ERROR with the server's message and no payload.
                final DataResource<String> errorResource = new DataResource<>(Status.ERROR, null, result.getMsg());
                FootprintDeleteResultRepository.this.data.setValue(errorResource);
            }
        }, error -> {
            // Request-level error: ERROR with the error's own message, which may be null.
            final DataResource<String> errorResource = new DataResource<>(Status.ERROR, null, error.getMessage());
            data.setValue(errorResource);
        });
        PrilaviaRequestManager.getInstance(PrilaviaApplication.context).addRequest(prilaviaStringRequest, this);
        return data;
    }

    /**
     * Identical to doDelete apart from the endpoint. Because it shares the data holder, calling
     * both in turn means whichever response arrives last determines the final state.
     */
    public LiveData<DataResource<String>> doClear(Map<String, Object> params) {
        final DataResource<String> loadingResource = new DataResource<>(Status.LOADING, null, "");
        data.setValue(loadingResource);

        JSONObject jsonObject = new JSONObject();
        try {

            // Same copy loop: a JSONException leaves a partial body that is still sent.
            for (String key : params.keySet()) {
                jsonObject.put(key, params.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = "https://hlapp.hunli.prilavia.com/owner/setting/footprintsClear";
        PrilaviaStringRequest prilaviaStringRequest = new PrilaviaStringRequest(url, jsonObject, new ResponseListener() {
            @Override
            public void onSuccess(String themeTag, PrilaviaBaseResult successResult) {
                PrilaviaDataEntity<String> prilaviaDataEntity = new Gson().fromJson(successResult.getData(),
                        new TypeToken<PrilaviaDataEntity<String>>() {
                        }.getType());

                // As in doDelete, the payload is the parsed result string and the message is
                // blank.
                final DataResource<String> successedResource = new DataResource<>(Status.SUCCESS, prilaviaDataEntity.result, "");
                FootprintDeleteResultRepository.this.data.setValue(successedResource);
            }

            @Override
            public void onFailure(String themeTag, PrilaviaBaseResult result) {
                final DataResource<String> errorResource = new DataResource<>(Status.ERROR, null, result.getMsg());
                FootprintDeleteResultRepository.this.data.setValue(errorResource);
            }
        }, error -> {
            final DataResource<String> errorResource = new DataResource<>(Status.ERROR, null, error.getMessage());
            data.setValue(errorResource);
        });
        // Queued through the shared manager; this repository is passed along with the request.
        PrilaviaRequestManager.getInstance(PrilaviaApplication.context).addRequest(prilaviaStringRequest, this);
        return data;
    }
}
