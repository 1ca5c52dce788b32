/*
 * Sends a new question to the server. publishQuestion wraps a POST in a NetworkBoundResource and
 * returns its LiveData, so callers such as GuideAskViewModel observe loading, success or error
 * states rather than the raw response. The request body is built from the current user id plus the
 * four arguments, and the response JSON is reduced to its String result field.
 */
package com.prilavia.daoxila.v3.activity.guide.question.repos;

import androidx.lifecycle.LiveData;

import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.v3.activity.guide.data.NetworkBoundResource;
import com.prilavia.daoxila.v3.activity.guide.data.RemoteService;
import com.prilavia.daoxila.v3.data.ApiResponse;
import com.prilavia.daoxila.v3.data.DataResource;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class QuestionPublishRepository {
    public LiveData<DataResource<String>> publishQuestion(String tagID, String title, String describeTxt, String describePic){

        return new NetworkBoundResource<String>(){

            @Override
            public LiveData<ApiResponse<String>> createCall() {
                return new RemoteService<String>() {
                    @Override
                    public Map<String, Object> prepareParams() {
                        Map<String,Object> params = new HashMap<>();
                        params.put("userid", CommonUtils.getUserId());
                        params.put("tagID",tagID);
                        params.put("title",title);
                        params.put("describeTxt",describeTxt);
                        // describePic is passed as given. GuideAskViewModel supplies a
                        // comma-joined list of uploaded image URLs, or an empty string when no
                        // photos were chosen.
                        params.put("describePic",describePic);
                        return params;
                    }

                    @Override
                    public String onParseRemoteData(String data) {
                        Gson gson = new Gson();
                        // The anonymous TypeToken subclass keeps the generic argument String at
                        // runtime, which Gson needs to build PrilaviaDataEntity<String>.
                        Type type = new TypeToken<PrilaviaDataEntity<String>>(){}.getType();
                        PrilaviaDataEntity<String> result = gson.fromJson(data,type);

                        // Only the result field of the response envelope becomes the resource's
                        // data, and any other fields are dropped.
                        return result.result;
                    }
                }.post("https://api.example/app/qa/ask");
            }

        }.asLiveData();

    }
}
