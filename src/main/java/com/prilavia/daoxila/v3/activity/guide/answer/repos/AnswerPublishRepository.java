/*
 * Posts an answer to a question and exposes the outcome as LiveData of a DataResource.
 * publishAnswer wraps a RemoteService POST inside a NetworkBoundResource. That service builds the
 * form fields and then unwraps the server's JSON envelope to its result string.
 */
package com.prilavia.daoxila.v3.activity.guide.answer.repos;

import androidx.lifecycle.LiveData;

import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.v3.activity.guide.data.NetworkBoundResource;
import com.prilavia.daoxila.v3.activity.guide.data.RemoteService;
import com.prilavia.daoxila.v3.data.ApiResponse;
import com.prilavia.daoxila.v3.data.DataResource;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class AnswerPublishRepository {
    public LiveData<DataResource<String>> publishAnswer(String qid, String contentTxt, String contentPic) {
        return new NetworkBoundResource<String>() {
            @Override
            public LiveData<ApiResponse<String>> createCall() {
                return new RemoteService<String>() {
                    @Override
                    public Map<String, Object> prepareParams() {
                        Map<String, Object> informationDetail = new HashMap<>();

                        // The current user id comes from CommonUtils. The other values are sent as
                        // given, including null. contentPic carries the photos as one string.
                        informationDetail.put("userid", CommonUtils.getUserId());
                        informationDetail.put("qid", qid);
                        informationDetail.put("contentTxt", contentTxt);
                        informationDetail.put("contentPic", contentPic);

                        return informationDetail;
                    }

                    @Override
                    public String onParseRemoteData(String remoteString) {
                        Gson gson = new Gson();
                        // The TypeToken keeps the generic String argument, so Gson parses the
                        // envelope's result field as text.
                        PrilaviaDataEntity<String> data = gson.fromJson(remoteString, new TypeToken<PrilaviaDataEntity<String>>() {}.getType());
                        return data.result;
                    }
                }.post("https://qa.example/app/qa/reply");
            }
        }.asLiveData();
    }
}
