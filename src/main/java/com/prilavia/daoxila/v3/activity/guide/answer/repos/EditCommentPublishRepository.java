/*
 * Sends an edited comment to the server and returns its outcome as LiveData of a DataResource
 * holding a UserCommentBean. The request is a RemoteService POST inside a NetworkBoundResource.
 * prepareParams maps the arguments to the server's field names, skipping or choosing some fields.
 * The response envelope is parsed with Gson, and its result object is returned.
 */
package com.prilavia.daoxila.v3.activity.guide.answer.repos;

import android.text.TextUtils;

import androidx.lifecycle.LiveData;

import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.v3.activity.guide.data.NetworkBoundResource;
import com.prilavia.daoxila.v3.activity.guide.data.RemoteService;
import com.prilavia.daoxila.v3.data.ApiResponse;
import com.prilavia.daoxila.v3.data.DataResource;
import com.prilavia.daoxila.v3.entity.UserCommentBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

public class EditCommentPublishRepository {
    public LiveData<DataResource<UserCommentBean>> publishAnswer(String commentid, String contentTxt, String contentPic, String starCount,String tagIds, String tagNames, String photoUrls, String sid, String gid) {
        return new NetworkBoundResource<UserCommentBean>() {
            @Override
            public LiveData<ApiResponse<UserCommentBean>> createCall() {
                return new RemoteService<UserCommentBean>() {
                    @Override
                    public Map<String, Object> prepareParams() {
                        Map<String, Object> informationDetail = new HashMap<>();
                        informationDetail.put("id", commentid);
                        informationDetail.put("sid", sid);
                        // gid is included only when it is non-empty. Every other key is always
                        // present, even when its value is null.
                        if (!TextUtils.isEmpty(gid)) informationDetail.put("gid", gid);

                        informationDetail.put("comments", contentTxt);
                        // Newly supplied pictures take priority over existing ones. For example,
                        // an empty contentPic with photoUrls "a,b" sends imgs as "a,b", while a
                        // non-empty contentPic replaces them.
                        if (!TextUtils.isEmpty(contentPic)) {
                            informationDetail.put("imgs", contentPic);
                        } else {
                            informationDetail.put("imgs", photoUrls);
                        }
                        // The score, tag ids and tag names are sent as the caller's strings,
                        // without any check.
                        informationDetail.put("score", starCount);
                        informationDetail.put("tagIds", tagIds);
                        informationDetail.put("tagNames", tagNames);
                        return informationDetail;
                    }

                    @Override
                    public UserCommentBean onParseRemoteData(String remoteString) {
                        Gson gson = new Gson();
                        // Gson maps the result field into UserCommentBean through this type token.
                        PrilaviaDataEntity<UserCommentBean> data = gson.fromJson(remoteString, new TypeToken<PrilaviaDataEntity<UserCommentBean>>() {}.getType());
                        return data.result;
                    }
                }.post("https://app.example/outer/comment/addComment");
            }
        }.asLiveData();
    }
}
