/*
 * Sends a new income record to the server and exposes the outcome as LiveData, using the same
 * NetworkBoundResource and RemoteService pattern as the expense repository. prepareParams returns
 * the arguments together with the user id and the city code stored in SpUtil. The request is
 * posted to the income endpoint, and onParseRemoteData extracts the String result from the parsed
 * response wrapper.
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
 * @Description: 添加收入
 */
public class AddIncomeRepository {

    public LiveData<DataResource<String>> addRecord(String money,
                                                    String source,
                                                    String name,
                                                    String remark,
                                                    String pics) {
        return new NetworkBoundResource<String>() {

            @Override
            public LiveData<ApiResponse<String>> createCall() {
                return new RemoteService<String>() {
                    @Override
                    public Map<String, Object> prepareParams() {
                        Map<String, Object> map = new HashMap<>();
                        map.put("userid", CommonUtils.getUserId());
                        // The city code is read from SpUtil whenever this map is built, so it
                        // reflects the stored value at request time rather than when addRecord was
                        // called.
                        map.put("cityCode", SpUtil.getInstance().getCityCode());
                        map.put("money", money);
                        map.put("source", source);
                        map.put("name", name);
                        map.put("remark", remark);
                        // The pics argument goes out under the key picUrl, so the server sees that
                        // name, not the parameter name.
                        map.put("picUrl", pics);
                        return map;
                    }

                    @Override
                    public String onParseRemoteData(String content) {
                        // Only the result field of the parsed wrapper is returned; any other
                        // fields of PrilaviaDataEntity are dropped here.
                        PrilaviaDataEntity<String> entity = new Gson().fromJson(
                                content,
                                new TypeToken<PrilaviaDataEntity<String>>(){}.getType());
                        return entity.result;
                    }
                }.post("https://app.example/owner/tools/addIncome");
            }

        }.asLiveData();
    }
}
