/*
 * Loads one NoticeDetail object from the noticeInfo endpoint and exposes the call's lifecycle as
 * DataResource values on a private LiveData. fetchNoticeInfo sets LOADING, turns the parameter map
 * into a JSON body, queues the request and returns the LiveData. The listeners replace LOADING
 * with SUCCESS and the decoded object, or with ERROR and a message. Unlike the list repositories,
 * the payload is a single object.
 */
package com.prilavia.daoxila.v3.data.repo;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.prilavia.daoxila.PrilaviaApplication;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.v3.data.DataResource;
import com.prilavia.daoxila.v3.data.Status;
import com.prilavia.daoxila.v3.entity.NoticeDetail;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeDetailRepository {
    private MutableLiveData<DataResource<NoticeDetail>> data = new MutableLiveData<>();

    public LiveData<DataResource<NoticeDetail>> fetchNoticeInfo(Map<String, Object> params) {
        data.setValue(new DataResource<>(Status.LOADING, null, "加载中，请稍后…"));
        JSONObject jsonObject = new JSONObject();
        try {
            for (String key : params.keySet()) {
                jsonObject.put(key, params.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PrilaviaStringRequest sendRequest = new PrilaviaStringRequest("https://sns.api.example/App/notice/noticeInfo", jsonObject,
                new ResponseListener() {
                    @Override
                    public void onSuccess(String requestUrl, PrilaviaBaseResult response) {

                        // The TypeToken tells Gson that result is a NoticeDetail; with only the
                        // raw class, Gson would read the generic field as a plain map instead.
                        PrilaviaDataEntity<NoticeDetail> prilaviaDataEntity = new Gson().fromJson
                                (response.getData(), new TypeToken<PrilaviaDataEntity<NoticeDetail>>() {
                                }.getType());
                        data.setValue(new DataResource<>(Status.SUCCESS, prilaviaDataEntity.result, "成功获取数据"));
                    }

                    @Override
                    public void onFailure(String requestUrl, PrilaviaBaseResult response) {
                        data.setValue(new DataResource<>(Status.ERROR, null, response.getMsg()));
                    }
                }, error -> data.setValue(new DataResource<>(Status.ERROR, null, error.getMessage())));
        // Requests go through the manager obtained from the application context, so this
        // repository needs no Context of its own.
        PrilaviaRequestManager.getInstance(PrilaviaApplication.context).addRequest(sendRequest, this);
        return data;
    }
}
