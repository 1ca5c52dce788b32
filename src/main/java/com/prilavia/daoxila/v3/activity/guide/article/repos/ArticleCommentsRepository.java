/*
 * Loads one page of comments for a guide article. getArticleComments wraps a RemoteService in a
 * NetworkBoundResource. The service's prepareParams sends the user id, article id and page number,
 * and its parser unwraps the comment list from the response envelope. The caller observes the
 * returned DataResource LiveData.
 */
package com.prilavia.daoxila.v3.activity.guide.article.repos;

import androidx.lifecycle.LiveData;

import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.v3.activity.guide.data.NetworkBoundResource;
import com.prilavia.daoxila.v3.activity.guide.data.RemoteService;
import com.prilavia.daoxila.v3.data.ApiResponse;
import com.prilavia.daoxila.v3.data.DataResource;
import com.prilavia.daoxila.v3.entity.GuideComment;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ArticleCommentsRepository {

    public LiveData<DataResource<ArrayList<GuideComment>>> getArticleComments(String articleID, int page){
        return new NetworkBoundResource<ArrayList<GuideComment>>() {
            @Override
            public LiveData<ApiResponse<ArrayList<GuideComment>>> createCall() {
                // A new service and resource are built on each call, so every page request gets
                // its own LiveData and the calls share no state.
                return new RemoteService<ArrayList<GuideComment>>() {
                    @Override
                    public Map<String, Object> prepareParams() {
                        Map<String, Object> params = new HashMap<>();
                        params.put("userid", CommonUtils.getUserId());
                        params.put("articleID", articleID);
                        // The page number is sent as given, with no range check, so the caller
                        // chooses the paging start and its bounds.
                        params.put("page",page);
                        return params;
                    }

                    @Override
                    public ArrayList<GuideComment> onParseRemoteData(String json) {
                        // The nested generic type is kept through TypeToken. Only the result list
                        // inside the PrilaviaDataEntity wrapper is returned.
                        return ((PrilaviaDataEntity<ArrayList<GuideComment>>) new Gson().fromJson(json, new TypeToken<PrilaviaDataEntity<ArrayList<GuideComment>>>(){}.getType())).result;
                    }
                }.post("https://social.wedding.example/App/article/getCommentList");
            }
        }.asLiveData();
    }
}
