/*
 * Requests the ad list for given position ids and a category, then takes the result list out of
 * the response envelope. BaseViewModel drives the request using the URL, parameters and parser
 * defined here.
 */
package com.prilavia.daoxila.v3.viewmodel;

import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.v3.data.repo.BaseRepository;
import com.prilavia.daoxila.v3.entity.AdCategoryEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;

public class AdsV3ViewModel extends BaseViewModel<ArrayList<AdCategoryEntity>> {

    @Override
    String getUrl() {
        return "https://app.example/outer/ad/getAdList";
    }

    @Override
    BaseRepository<ArrayList<AdCategoryEntity>> makeRepo() {
        return new BaseRepository<ArrayList<AdCategoryEntity>>() {
            @Override
            public ArrayList<AdCategoryEntity> onParseRemoteData(String string) {
                // The TypeToken keeps the generic element type, so Gson builds AdCategoryEntity
                // objects rather than plain maps.
                PrilaviaDataEntity<ArrayList<AdCategoryEntity>> bean = new Gson().fromJson(string,
                        new TypeToken<PrilaviaDataEntity<ArrayList<AdCategoryEntity>>>() {
                        }.getType());
                return bean.result;
            }
        };
    }

    @Override
    HashMap<String, Object> makeParams(String... s) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userid", CommonUtils.getUserId());
        // fetchData needs at least two strings, position ids first and category second; with fewer
        // it throws ArrayIndexOutOfBoundsException.
        params.put("positionIds", s[0]);
        params.put("categoryId", s[1]);
        // A third string, when given, is sent as info, and any further strings are ignored. For
        // example, fetchData("p", "c", "x") sends positionIds "p", categoryId "c" and info "x".
        if (s.length >= 3) {
            params.put("info", s[2]);
        }
        return params;
    }

}
