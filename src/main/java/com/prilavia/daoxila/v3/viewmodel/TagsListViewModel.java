/*
 * Configures the generic base view model for a tag list by supplying three things: a repository
 * whose parser unpacks the JSON wrapper's result field into TagEntity objects, a parameter map
 * holding only the user id, and the endpoint address.
 */
package com.prilavia.daoxila.v3.viewmodel;

import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.v3.data.repo.BaseRepository;
import com.prilavia.daoxila.v3.entity.TagEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class TagsListViewModel extends BaseViewModel<ArrayList<TagEntity>> {

    @Override
    BaseRepository<ArrayList<TagEntity>> makeRepo() {
        return new BaseRepository<ArrayList<TagEntity>>() {
            @Override
            public ArrayList<TagEntity> onParseRemoteData(String remoteResultString) {
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the nested generic type, so Gson builds
                // TagEntity objects inside the list rather than untyped maps.
                Type type = new TypeToken<PrilaviaDataEntity<ArrayList<TagEntity>>>(){}.getType();
                // The body must be a JSON object: Gson returns null for empty input, and reading
                // result from null would then throw.
                PrilaviaDataEntity<ArrayList<TagEntity>> data = gson.fromJson(remoteResultString, type);
                return data.result;
            }
        };
    }

    @Override
    HashMap<String, Object> makeParams(String... params) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("userid", CommonUtils.getUserId());
        return hashMap;
    }

    @Override
    String getUrl() {
        return "https://sns.hunli.prilavia.com/App/Article/getTagList";
    }
}
