/*
 * Sends article like, article collect and comment like requests to the guide service. All three
 * methods build a NetworkBoundResource around a RemoteService in the same way: prepareParams sends
 * the user id, the target id and a type code derived from the caller's current flag.
 * onParseRemoteData keeps only the string result inside the PrilaviaDataEntity wrapper. Each call
 * returns a new DataResource LiveData, and no state is shared between calls.
 */
package com.prilavia.daoxila.v3.activity.guide.article.repos;

import androidx.lifecycle.LiveData;

import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.v3.activity.guide.data.NetworkBoundResource;
import com.prilavia.daoxila.v3.activity.guide.data.RemoteService;
import com.prilavia.daoxila.v3.data.ApiResponse;
import com.prilavia.daoxila.v3.data.DataResource;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class GuideActionRepository {
    /**
     * isLike is the caller's current like state, and it decides the type code sent to the server.
     */
    public LiveData<DataResource<String>> likeArticle(String articleId, String articleTitle,String articleAuthor, final int isLike){
        return new NetworkBoundResource<String>() {
            @Override
            public LiveData<ApiResponse<String>> createCall() {
                return new RemoteService<String>() {
                    @Override
                    public Map<String, Object> prepareParams() {
                        Map<String, Object> params = new HashMap<>();
                        params.put("userid", CommonUtils.getUserId());
                        params.put("id", articleId);
                        params.put("title",articleTitle);
                        params.put("authorID",articleAuthor);
                        // Only the value 1 becomes type "2", and any other value, 0 or -1
                        // included, becomes "1". For example, isLike 1 sends "2" and isLike 0
                        // sends "1".
                        params.put("type",isLike == 1 ? "2" : "1");
                        return params;
                    }

                    @Override
                    public String onParseRemoteData(String json) {
                        // Only the string result of the wrapper is returned, and its content is
                        // passed through without interpretation.
                        return ((PrilaviaDataEntity<String>) new Gson().fromJson(json, new TypeToken<PrilaviaDataEntity<String>>(){}.getType())).result;
                    }
                }.post("https://social.wedding.example/App/article/likeArticle");
            }
        }.asLiveData();
    }

    /**
     * Unlike the like request, this one also sends the article's category id.
     */
    public LiveData<DataResource<String>> collectArticle(String articleId, String articleTitle,String cid,String articleAuthor,int isCollection){
        return new NetworkBoundResource<String>() {
            @Override
            public LiveData<ApiResponse<String>> createCall() {
                return new RemoteService<String>() {
                    @Override
                    public Map<String, Object> prepareParams() {
                        Map<String, Object> params = new HashMap<>();
                        params.put("userid", CommonUtils.getUserId());
                        params.put("id", articleId);
                        params.put("title",articleTitle);
                        params.put("categoryId",cid);
                        params.put("authorID",articleAuthor);
                        // The same mapping as likes: an isCollection of 1 sends "2", and any other
                        // value sends "1".
                        params.put("type",isCollection == 1 ? "2" : "1");
                        return params;
                    }

                    @Override
                    public String onParseRemoteData(String json) {
                        return ((PrilaviaDataEntity<String>) new Gson().fromJson(json, new TypeToken<PrilaviaDataEntity<String>>(){}.getType())).result;
                    }
                }.post("https://social.wedding.example/App/article/collectArticle");
            }
        }.asLiveData();
    }

    /**
     * Likes a comment instead of an article, so no title is sent. Only the comment id, its author
     * and the type code are sent.
     */
    public LiveData<DataResource<String>> likeComment(String commentId,String authorID,final int isLike){
        return new NetworkBoundResource<String>() {
            @Override
            public LiveData<ApiResponse<String>> createCall() {
                return new RemoteService<String>() {
                    @Override
                    public Map<String, Object> prepareParams() {
                        Map<String, Object> params = new HashMap<>();
                        params.put("userid", CommonUtils.getUserId());
                        params.put("id", commentId);
                        params.put("authorID",authorID);
                        // isLike of 1 gives type "2", and anything else gives "1".
                        params.put("type",isLike == 1 ? "2" : "1");
                        return params;
                    }

                    @Override
                    public String onParseRemoteData(String json) {
                        return ((PrilaviaDataEntity<String>) new Gson().fromJson(json, new TypeToken<PrilaviaDataEntity<String>>(){}.getType())).result;
                    }
                }.post("https://social.wedding.example/App/article/likeComment");
            }
        }.asLiveData();
    }
}
