/*
 * Loads the list of banner ads for one ad type. makeParams builds the request from the type,
 * BaseViewModel sends it to the endpoint from getUrl, and the repository created here turns the
 * JSON reply into a list of BannerInfo.
 */
package com.prilavia.daoxila.v3.viewmodel;

import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.home.BannerInfo;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.v3.data.repo.BaseRepository;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdByTypeViewModel extends BaseViewModel<ArrayList<BannerInfo>> {
    @Override
    String getUrl() {
        return "https://app.example/outer/ad/adListByType";
    }

    @Override
    BaseRepository<ArrayList<BannerInfo>> makeRepo() {
        return new BaseRepository<ArrayList<BannerInfo>>() {
            @Override
            public ArrayList<BannerInfo> onParseRemoteData(String string) {
                PrilaviaDataEntity<List<BannerInfo>> bean = new Gson().fromJson(string, new TypeToken<PrilaviaDataEntity<List<BannerInfo>>>() {
                }.getType());
                // The cast holds because Gson builds a List-typed field as an ArrayList by
                // default.
                return (ArrayList<BannerInfo>) bean.result;
            }
        };
    }

    @Override
    HashMap<String, Object> makeParams(String... s) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("userid", CommonUtils.getUserId());
        // The first argument to fetchData is the ad type; calling it with no arguments throws
        // ArrayIndexOutOfBoundsException.
        params.put("type", s[0]);
        return params;
    }
}
