/*
 * Generic template for posting parameters to a caller-chosen URL and publishing loading, success
 * or error states of type T through a public LiveData. A subclass supplies only onParseRemoteData,
 * which turns the raw data string into T. doAction does the rest: it builds the JSON body, queues
 * the request, and maps each outcome to a state. The same LiveData is returned on every call, so
 * later calls overwrite what earlier observers see.
 */
package com.prilavia.daoxila.v3.data.repo;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.prilavia.daoxila.PrilaviaApplication;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.v3.data.DataResource;
import com.prilavia.daoxila.v3.data.Status;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseRepository<T> {
    /**
     * Public and shared by all calls of doAction. Subclasses or callers can read it directly
     * instead of keeping the returned reference.
     */
    public MutableLiveData<DataResource<T>> data = new MutableLiveData<>();

    /**
     * 解析远程返回的数据
     */
    public abstract T onParseRemoteData(String data);

    /**
     * The url comes from the caller, so one subclass can serve several endpoints. Must be called
     * on the main thread because it calls setValue before returning.
     */
    public LiveData<DataResource<T>> doAction(Map<String, Object> params, String url) {
        final DataResource<T> loadingResource = new DataResource<>(Status.LOADING, null,"请求接口中，请稍后…");
        data.setValue(loadingResource);

        JSONObject jsonObject = new JSONObject();
        try {

            // On a JSONException the loop stops early and the partial body is still sent.
            for (String key : params.keySet()) {
                jsonObject.put(key, params.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PrilaviaStringRequest prilaviaStringRequest = new PrilaviaStringRequest(url, jsonObject, new ResponseListener() {
            @Override
            public void onSuccess(String themeTag, PrilaviaBaseResult successResult) {
                // Parsing is delegated to the subclass, and any exception it throws is not caught
                // here. The message is taken from the server result rather than a fixed text.
                final DataResource<T> successedResource = DataResource.success(onParseRemoteData(successResult.getData()),successResult.getMsg());
                data.setValue(successedResource);
            }

            @Override
            public void onFailure(String themeTag, PrilaviaBaseResult result) {
                // A server-reported failure and a request error both end as ERROR, told apart only
                // by their message.
                final DataResource<T> errorResource = new DataResource<>(Status.ERROR, null, result.getMsg());
                data.setValue(errorResource);
            }
        }, error -> {
            final DataResource<T> errorResource = new DataResource<>(Status.ERROR, null, error.getMessage());
            data.setValue(errorResource);
        });
        PrilaviaRequestManager.getInstance(PrilaviaApplication.context).addRequest(prilaviaStringRequest, this);
        // Returned before the response arrives; the state changes come later through the
        // listeners.
        return data;
    }
}
