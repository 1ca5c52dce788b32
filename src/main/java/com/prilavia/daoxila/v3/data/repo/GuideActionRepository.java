/*
 * Posts parameters to any caller-supplied URL and publishes loading, success or error states with
 * a String payload through one shared LiveData. It follows the same flow as
 * BaseRepository.doAction with T fixed to String, except that parsing is built in: the server data
 * is read as a PrilaviaDataEntity<String> and its result becomes the payload. Repeated calls
 * overwrite the same holder.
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

public class GuideActionRepository {
    /**
     * Package-private holder reused by every doAction call.
     */
    MutableLiveData<DataResource<String>> data = new MutableLiveData<>();

    /**
     * Because the url is a parameter, one instance can drive several actions, though they all
     * report through the same holder. Must be called on the main thread.
     */
    public LiveData<DataResource<String>> doAction(Map<String, Object> params, String url) {
        final DataResource<String> loadingResource = new DataResource<>(Status.LOADING, null,"请求接口中，请稍后…");
        data.setValue(loadingResource);

        JSONObject jsonObject = new JSONObject();
        try {

            // A JSONException ends the copy early and the request is still sent with a partial
            // body.
            for (String key : params.keySet()) {
                jsonObject.put(key, params.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PrilaviaStringRequest prilaviaStringRequest = new PrilaviaStringRequest(url, jsonObject, new ResponseListener() {
            @Override
            public void onSuccess(String themeTag, PrilaviaBaseResult successResult) {
                // The TypeToken keeps the String type argument so that the result field is read as
                // a String.
                PrilaviaDataEntity<String> prilaviaDataEntity = new Gson().fromJson(successResult.getData(),
                        new TypeToken<PrilaviaDataEntity<String>>() {
                        }.getType());

                // The success message comes from the server, so observers can show the server's
                // own text.
                final DataResource<String> successedResource = new DataResource<>(Status.SUCCESS, prilaviaDataEntity.result, successResult.getMsg());
                GuideActionRepository.this.data.setValue(successedResource);
            }

            @Override
            public void onFailure(String themeTag, PrilaviaBaseResult result) {
                // Server-reported failure maps to ERROR with the server's message.
                final DataResource<String> errorResource = new DataResource<>(Status.ERROR, null, result.getMsg());
                GuideActionRepository.this.data.setValue(errorResource);
            }
        }, error -> {
            // Request-level error maps to ERROR with the error's message, which may be null.
            final DataResource<String> errorResource = new DataResource<>(Status.ERROR, null, error.getMessage());
            data.setValue(errorResource);
        });
        PrilaviaRequestManager.getInstance(PrilaviaApplication.context).addRequest(prilaviaStringRequest, this);
        // Returns immediately; the loading state is already set, and the outcome follows through
        // the listeners.
        return data;
    }
}
