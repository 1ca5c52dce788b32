/*
 * Loads the detail of one guide article by id. loadArticleDetail builds a NetworkBoundResource
 * whose createCall returns a RemoteService. That service supplies the user id and article id as
 * parameters and parses the response into a GuideArticleEntity. The caller observes the returned
 * DataResource LiveData.
 */
package com.prilavia.daoxila.v3.activity.guide.article.repos;

import androidx.lifecycle.LiveData;

import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.v3.activity.guide.data.NetworkBoundResource;
import com.prilavia.daoxila.v3.activity.guide.data.RemoteService;
import com.prilavia.daoxila.v3.data.ApiResponse;
import com.prilavia.daoxila.v3.data.DataResource;
import com.prilavia.daoxila.v3.entity.GuideArticleEntity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class ArticleRepository {

    public LiveData<DataResource<GuideArticleEntity>> loadArticleDetail(String articleId) {
        return new NetworkBoundResource<GuideArticleEntity>() {
            @Override
            public LiveData<ApiResponse<GuideArticleEntity>> createCall() {
                // The anonymous service captures articleId from the enclosing method, which is why
                // that parameter works here as a lambda-style capture.
                return new RemoteService<GuideArticleEntity>() {
                    @Override
                    public Map<String, Object> prepareParams() {
                        Map<String, Object> params = new HashMap<>();
                        // The current user id is sent with each request, next to the article id.
                        params.put("userid", CommonUtils.getUserId());
                        params.put("articleID", articleId);
                        return params;
                    }

                    @Override
                    public GuideArticleEntity onParseRemoteData(String json) {
                        // Only the result field of the PrilaviaDataEntity wrapper is returned. The
                        // TypeToken keeps its generic argument at runtime.
                        return ((PrilaviaDataEntity<GuideArticleEntity>) new Gson().fromJson(json, new TypeToken<PrilaviaDataEntity<GuideArticleEntity>>(){}.getType())).result;
                    }
                }.post("https://social.wedding.example/App/article/detailsArticle");
            }
        }.asLiveData();

    }
}
