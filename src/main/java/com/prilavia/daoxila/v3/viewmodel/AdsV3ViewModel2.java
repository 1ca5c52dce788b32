/*
 * Fetches ad entries from the newer ad list endpoint as AdV3ResultEntity2 items. The request
 * parameters match AdsV3ViewModel; only the endpoint and the result type differ.
 */
package com.prilavia.daoxila.v3.viewmodel;

import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.v3.data.repo.BaseRepository;
import com.prilavia.daoxila.v3.entity.AdV3ResultEntity2;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

public class AdsV3ViewModel2 extends BaseViewModel<ArrayList<AdV3ResultEntity2>> {

    @Override
    String getUrl() {
        return "https://app.example/outer/ad/getNewAdList";
    }

    @Override
    BaseRepository<ArrayList<AdV3ResultEntity2>> makeRepo() {
        return new BaseRepository<ArrayList<AdV3ResultEntity2>>() {
            @Override
            public ArrayList<AdV3ResultEntity2> onParseRemoteData(String string) {
                // Gson fills the envelope, and only its result list reaches the LiveData through
                // the repository.
                PrilaviaDataEntity<ArrayList<AdV3ResultEntity2>> bean = new Gson().fromJson(string,
                        new TypeToken<PrilaviaDataEntity<ArrayList<AdV3ResultEntity2>>>() {
                        }.getType());
                return bean.result;
            }
        };
    }

    @Override
    HashMap<String, Object> makeParams(String... s) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userid", CommonUtils.getUserId());
        // Arguments are positional: index 0 is the position ids and index 1 the category id, so at
        // least two are required.
        params.put("positionIds", s[0]);
        params.put("categoryId", s[1]);
        // Info is optional; with exactly two arguments the request carries only userid,
        // positionIds and categoryId.
        if (s.length >= 3) {
            params.put("info", s[2]);
        }
        return params;
    }

}
