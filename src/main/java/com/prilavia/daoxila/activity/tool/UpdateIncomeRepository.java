/*
 * Builds the request fields from the arguments, plus the current user id and the stored city code.
 * It posts them to the updateIncome endpoint and unwraps the result string from the reply.
 * createCall is invoked by NetworkBoundResource, and asLiveData returns the observable result to
 * the caller.
 */
package com.prilavia.daoxila.activity.tool;

import androidx.lifecycle.LiveData;

import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.SpUtil;
import com.prilavia.daoxila.v3.activity.guide.data.NetworkBoundResource;
import com.prilavia.daoxila.v3.activity.guide.data.RemoteService;
import com.prilavia.daoxila.v3.data.ApiResponse;
import com.prilavia.daoxila.v3.data.DataResource;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends an edited income record to the server and exposes the outcome as LiveData.
 */
public class UpdateIncomeRepository {


    /**
     * id selects the income record to update; source and name describe where the money came from.
     */
    public LiveData<DataResource<String>> addRecord(String id, String money, String source,
                                                    String name, String remark,
                                                    String pics) {
        return new NetworkBoundResource<String>() {

            @Override
            public LiveData<ApiResponse<String>> createCall() {
                return new RemoteService<String>() {
                    @Override
                    public Map<String, Object> prepareParams() {
                        Map<String, Object> param = new HashMap<>();
                        param.put("id", id);
                        param.put("userid", CommonUtils.getUserId());
                        // The city code is read from SpUtil when the request parameters are built,
                        // not when addRecord is called.
                        param.put("cityCode", SpUtil.getInstance().getCityCode());
                        param.put("money", money);
                        param.put("source", source);
                        param.put("name", name);
                        param.put("remark", remark);
                        // The pics argument is sent under the field name picUrl.
                        param.put("picUrl", pics);
                        return param;
                    }

                    @Override
                    public String onParseRemoteData(String resultString) {
                        Gson gson = new Gson();
                        PrilaviaDataEntity<String> data = gson.fromJson(resultString,
                                new TypeToken<PrilaviaDataEntity<String>>() {
                                }.getType());
                        return data.result;
                    }
                }.post("https://api.wedding-tools.example/owner/tools/updateIncome");
            }


        }.asLiveData();
    }
}
