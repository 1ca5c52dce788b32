/*
 * Sends a new expense record to the server and exposes the outcome as LiveData. addRecord builds a
 * NetworkBoundResource whose createCall returns a RemoteService posted to the expense endpoint.
 * prepareParams supplies the request fields, which are the method arguments plus the current user
 * id. onParseRemoteData turns the response body into the String result carried by the
 * DataResource.
 */
package com.prilavia.daoxila.activity.tool;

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

/**
 * @Description: 添加花费
 */
public class AddCostRepository {
    public LiveData<DataResource<String>> addRecord(String money,
                                                    String period,
                                                    String catagory,
                                                    String remark,
                                                    String pics) {
        return new NetworkBoundResource<String>() {

            @Override
            public LiveData<ApiResponse<String>> createCall() {
                return new RemoteService<String>() {
                    @Override
                    public Map<String, Object> prepareParams() {
                        // HashMap allows null values, so a null argument still puts its key in the
                        // map. The key strings, including catagory and picUrl, are the exact field
                        // names sent with the request, whatever the Java parameter is called.
                        Map<String, Object> map = new HashMap<>();
                        map.put("userid", CommonUtils.getUserId());
                        map.put("money", money);
                        map.put("period", period);
                        map.put("catagory", catagory);
                        map.put("remark", remark);
                        map.put("picUrl", pics);
                        return map;
                    }

                    @Override
                    public String onParseRemoteData(String content) {
                        // The anonymous TypeToken subclass keeps the generic
                        // PrilaviaDataEntity<String> type at runtime, which a plain class literal
                        // would lose to erasure.
                        PrilaviaDataEntity<String> entity = new Gson().fromJson(
                                content,
                                new TypeToken<PrilaviaDataEntity<String>>(){}.getType());
                        return entity.result;
                    }
                }.post("https://app.example/owner/tools/addExpend");
            }

        }.asLiveData();
    }
}
