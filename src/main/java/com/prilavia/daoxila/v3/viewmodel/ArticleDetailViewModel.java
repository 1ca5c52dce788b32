/*
 * Loads the detail of one guide article by id through BaseViewModel. It sends the user id and
 * article id, then takes a single GuideArticleEntity out of the response envelope.
 */
package com.prilavia.daoxila.v3.viewmodel;

import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.v3.data.repo.BaseRepository;
import com.prilavia.daoxila.v3.entity.GuideArticleEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public class ArticleDetailViewModel extends BaseViewModel<GuideArticleEntity> {

    @Override
    String getUrl() {
        return "https://sns.example/App/article/detailsArticle";
    }

    @Override
    BaseRepository<GuideArticleEntity> makeRepo() {
        return new BaseRepository<GuideArticleEntity>() {
            @Override
            public GuideArticleEntity onParseRemoteData(String string) {
                // The reply is parsed into the shared envelope type and only its result object is
                // kept; the other envelope fields are dropped here.
                PrilaviaDataEntity<GuideArticleEntity> bean = new Gson().fromJson(string,
                        new TypeToken<PrilaviaDataEntity<GuideArticleEntity>>() {
                        }.getType());

                return bean.result;
            }
        };
    }

    @Override
    HashMap<String, Object> makeParams(String... s) {
        // fetchData must receive the article id as its first argument; any extra arguments are
        // ignored.
        HashMap<String, Object> params = new HashMap();
        params.put("userid", CommonUtils.getUserId());
        params.put("articleID", s[0]);//攻略id
        return params;
    }

}
