/*
 * Submits one feedback entry over the network and exposes its progress as LiveData. A
 * NetworkBoundResource wraps a RemoteService that builds the request parameters from the type,
 * text and image string, posts them, and parses the reply into the result field of a
 * PrilaviaDataEntity, which becomes the DataResource payload.
 */
package com.prilavia.daoxila.activity.feedback;

import androidx.lifecycle.LiveData;

import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.v3.activity.guide.data.NetworkBoundResource;
import com.prilavia.daoxila.v3.activity.guide.data.RemoteService;
import com.prilavia.daoxila.v3.data.ApiResponse;
import com.prilavia.daoxila.v3.data.DataResource;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class FeedbackRepository {
    /**
     * Each call creates a new NetworkBoundResource and returns its LiveData, with the three
     * arguments captured in the parameter map.
     */
    public LiveData<DataResource<String>> publishAnswer(String type,String contentTxt,String contentPic) {
        return new NetworkBoundResource<String>() {
            @Override
            public LiveData<ApiResponse<String>> createCall() {
                return new RemoteService<String>() {

                    @Override
                    public Map<String, Object> prepareParams() {
                        // The image argument goes out as a single value under images:
                        // FeedbackViewModel passes a comma-joined URL list, or an empty string
                        // when there are no photos.
                        Map<String, Object> params = new HashMap<>();
                        params.put("type", type);
                        params.put("content", contentTxt);
                        params.put("images", contentPic);
                        return params;
                    }

                    @Override
                    public String onParseRemoteData(String response) {
                        // Only the result field of the PrilaviaDataEntity wrapper is kept as the
                        // String payload.
                        return new Gson().<PrilaviaDataEntity<String>>fromJson(response, new TypeToken<PrilaviaDataEntity<String>>() {
                        }.getType()).result;
                    }
                }.post("https://api.example/outer/setting/suggestion");
            }
        }.asLiveData();
    }

}
