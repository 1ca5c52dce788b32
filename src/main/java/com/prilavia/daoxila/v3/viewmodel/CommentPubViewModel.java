/*
 * Posts a comment on an article through BaseViewModel and returns the string result from the
 * response envelope.
 */
package com.prilavia.daoxila.v3.viewmodel;

import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.v3.data.repo.BaseRepository;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public class CommentPubViewModel extends BaseViewModel<String> {
    @Override
    String getUrl() {
        return "https://sns.example/App/article/postComment";
    }

    @Override
    BaseRepository<String> makeRepo() {
        return new BaseRepository<String>() {
            @Override
            public String onParseRemoteData(String string) {
                PrilaviaDataEntity<String> bean = new Gson().fromJson(string,
                        new TypeToken<PrilaviaDataEntity<String>>() {
                        }.getType());
                // Only the envelope's result string is kept; a reply whose result is absent yields
                // null.
                return bean.result;
            }
        };
    }

    @Override
    HashMap<String, Object> makeParams(String... strings) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("userid", CommonUtils.getUserId());
        map.put("articleID", strings[0]);
        map.put("comment", strings[1]);
        // firstID and pid are sent only when four or more strings are passed; with exactly three,
        // the third is ignored. For example, ("a1", "hi") posts a plain comment, while ("a1",
        // "hi", "f", "p") also sends firstID "f" and pid "p".
        if (strings.length > 3) {
            map.put("firstID", strings[2]);
            map.put("pid", strings[3]);
        }
        return map;
    }
}
