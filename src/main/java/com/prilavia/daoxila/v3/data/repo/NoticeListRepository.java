/*
 * Fetches a list of GuideNoticeEntity items from the listNotice endpoint and reports progress as
 * DataResource values on a private LiveData. fetchList publishes LOADING, builds the JSON body
 * from the parameter map, queues the request and returns at once. The listener then replaces
 * LOADING with SUCCESS and the decoded list, or ERROR and a message from the server or the
 * transport.
 */
package com.prilavia.daoxila.v3.data.repo;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.prilavia.daoxila.PrilaviaApplication;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.v3.data.DataResource;
import com.prilavia.daoxila.v3.data.Status;
import com.prilavia.daoxila.v3.entity.GuideNoticeEntity;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeListRepository {
    /**
     * One instance per repository, returned by every fetchList call; a second call resets it to
     * LOADING and both responses write into it, the later one winning.
     */
    private MutableLiveData<DataResource<ArrayList<GuideNoticeEntity>>> data = new MutableLiveData<>();

    public LiveData<DataResource<ArrayList<GuideNoticeEntity>>> fetchList(Map<String, Object> params) {
        // Emitted before the JSON body is built, so observers stay on LOADING even when copying a
        // parameter fails, until a response or error arrives.
        data.setValue(new DataResource<>(Status.LOADING, null, "加载中，请稍后…"));
        JSONObject jsonObject = new JSONObject();
        try {
            for (String key : params.keySet()) {
                jsonObject.put(key, params.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PrilaviaStringRequest sendRequest = new PrilaviaStringRequest("https://sns.api.example/App/notice/listNotice", jsonObject,
                new ResponseListener() {
                    @Override
                    public void onSuccess(String requestUrl, PrilaviaBaseResult response) {

                        PrilaviaDataEntity<ArrayList<GuideNoticeEntity>> prilaviaDataEntity = new Gson().fromJson
                                (response.getData(), new TypeToken<PrilaviaDataEntity<ArrayList<GuideNoticeEntity>>>() {
                                }.getType());
                        data.setValue(new DataResource<>(Status.SUCCESS, prilaviaDataEntity.result, "获取数据成功！"));
                    }

                    @Override
                    public void onFailure(String requestUrl, PrilaviaBaseResult response) {
                        // Both failure paths publish a null payload, so observers should read the
                        // message, not the list, when the status is ERROR.
                        data.setValue(new DataResource<>(Status.ERROR, null, response.getMsg()));
                    }
                }, error -> data.setValue(new DataResource<>(Status.ERROR, null, error.getMessage())));
        PrilaviaRequestManager.getInstance(PrilaviaApplication.context).addRequest(sendRequest, this);
        return data;
    }
}
