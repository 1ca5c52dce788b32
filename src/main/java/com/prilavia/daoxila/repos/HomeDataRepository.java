/*
 * Supplies home-screen data as LiveData of DataResource. Five getters each build a
 * NetworkBoundResource whose createCall posts a RemoteService's parameter map to a fixed URL and
 * parses the response. The two seller-list methods share doFetch instead, which sends the
 * parameters as a JSON body through PrilaviaRequestManager and sets the value from the request's
 * callbacks. Every call builds a new request and a new LiveData, so callers must observe the
 * returned object to receive the result.
 */
package com.prilavia.daoxila.repos;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.prilavia.daoxila.PrilaviaApplication;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.common.WeddingSellerEntity;
import com.prilavia.daoxila.entity.home.GuideCategotyEntity;
import com.prilavia.daoxila.entity.home.GuideCollectCountEntity;
import com.prilavia.daoxila.entity.home.HomeNewComment;
import com.prilavia.daoxila.entity.home.HomeToolNumEntity;
import com.prilavia.daoxila.entity.home.ScheduleCountDownEntity;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.v3.activity.guide.data.NetworkBoundResource;
import com.prilavia.daoxila.v3.activity.guide.data.RemoteService;
import com.prilavia.daoxila.v3.data.ApiResponse;
import com.prilavia.daoxila.v3.data.DataResource;
import com.prilavia.daoxila.v3.data.Status;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds LiveData sources for home screen data. Each getter creates a fresh NetworkBoundResource
 * per call. Each seller fetch returns its own LiveData.
 */
public class HomeDataRepository {

    /**
     * Not returned by doFetchForHomeRecommendInfos or doFetchForRecommend; each call of
     * doFetch creates its own instance.
     */
    MutableLiveData<DataResource<ArrayList<WeddingSellerEntity>>> data = new MutableLiveData<>();

    public LiveData<DataResource<ArrayList<WeddingSellerEntity>>> doFetchForHomeRecommendInfos(Map<String, Object> params) {
        // The result arrives later on the returned LiveData, never through the data field.
        return doFetch(params, "https://app.example/outer/search/sellerList");
    }

    /**
     * 获取找档期临近结婚天数
     *
     * @return
     */
    public LiveData<DataResource<ScheduleCountDownEntity>> getScheduleCountDown() {
        // Each resource below sends the prepareParams map to its endpoint. onParseRemoteData
        // unwraps the result field of the PrilaviaDataEntity envelope.
        return new NetworkBoundResource<ScheduleCountDownEntity>() {
            @Override
            public LiveData<ApiResponse<ScheduleCountDownEntity>> createCall() {
                return new RemoteService<ScheduleCountDownEntity>() {
                    @Override
                    public Map<String, Object> prepareParams() {
                        Map<String, Object> params = new HashMap<>();
                        // The user id is read from CommonUtils each time prepareParams runs.
                        params.put("userid", CommonUtils.getUserId());
                        return params;
                    }

                    @Override
                    public ScheduleCountDownEntity onParseRemoteData(String responseBody) {
                        // No try/catch wraps this parse, so a malformed body throws out of
                        // onParseRemoteData, unlike getCountCollectNum and getNewCommentList.
                        PrilaviaDataEntity<ScheduleCountDownEntity> entity = new Gson().fromJson(responseBody, new TypeToken<PrilaviaDataEntity<ScheduleCountDownEntity>>() {
                        }.getType());
                        return entity.result;
                    }
                }.post("https://app.example/owner/home/scheduleCountDown");
            }
        }.asLiveData();
    }

    /**
     * 获取工具数量统计
     *
     * @return
     */
    public LiveData<DataResource<HomeToolNumEntity>> getToolsNumbers() {
        return new NetworkBoundResource<HomeToolNumEntity>() {
            @Override
            public LiveData<ApiResponse<HomeToolNumEntity>> createCall() {
                return new RemoteService<HomeToolNumEntity>() {
                    @Override
                    public Map<String, Object> prepareParams() {
                        Map<String, Object> params = new HashMap<>();
                        // Same single userid parameter as getScheduleCountDown, sent to a
                        // different endpoint.
                        params.put("userid", CommonUtils.getUserId());
                        return params;
                    }

                    @Override
                    public HomeToolNumEntity onParseRemoteData(String responseBody) {
                        // Like getScheduleCountDown, a malformed body throws here instead of
                        // yielding null.
                        PrilaviaDataEntity<HomeToolNumEntity> entity = new Gson().fromJson(responseBody, new TypeToken<PrilaviaDataEntity<HomeToolNumEntity>>() {
                        }.getType());
                        return entity.result;
                    }
                }.post("https://app.example/outer/home/statisticsToolNum");
            }
        }.asLiveData();
    }

    /**
     * 获取收藏的人规划统计数据
     *
     * @return
     */
    public LiveData<DataResource<GuideCollectCountEntity>> getCountCollectNum() {
        return new NetworkBoundResource<GuideCollectCountEntity>() {
            @Override
            public LiveData<ApiResponse<GuideCollectCountEntity>> createCall() {
                return new RemoteService<GuideCollectCountEntity>() {
                    @Override
                    public Map<String, Object> prepareParams() {
                        Map<String, Object> params = new HashMap<>();
                        params.put("userid", CommonUtils.getUserId());
                        return params;
                    }

                    @Override
                    public GuideCollectCountEntity onParseRemoteData(String responseBody) {
                        // Any parse failure, including a body that doesn't match the envelope, is
                        // printed and null is returned as the data instead of throwing.
                        try {
                            PrilaviaDataEntity<GuideCollectCountEntity> entity = new Gson().fromJson(responseBody, new TypeToken<PrilaviaDataEntity<GuideCollectCountEntity>>() {
                            }.getType());
                            return entity.result;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                }.post("https://community.example/App/collect/getCountCollectNum");
            }
        }.asLiveData();
    }

    /**
     * 获取推荐数据
     *
     * @return
     */
    public LiveData<DataResource<List<GuideCategotyEntity>>> getRecommendGuides() {
        return new NetworkBoundResource<List<GuideCategotyEntity>>() {
            @Override
            public LiveData<ApiResponse<List<GuideCategotyEntity>>> createCall() {
                return new RemoteService<List<GuideCategotyEntity>>() {
                    @Override
                    public Map<String, Object> prepareParams() {
                        Map<String, Object> params = new HashMap<>();
                        // Fixed to category 7 and page 1; callers cannot request another category
                        // or page.
                        params.put("categoryId", 7);
                        params.put("page", 1);
                        return params;
                    }

                    @Override
                    public List<GuideCategotyEntity> onParseRemoteData(String responseBody) {
                        // The envelope's result is a JSON array here, parsed into a List through
                        // the TypeToken.
                        PrilaviaDataEntity<List<GuideCategotyEntity>> entity = new Gson().fromJson(responseBody, new TypeToken<PrilaviaDataEntity<List<GuideCategotyEntity>>>() {
                        }.getType());
                        return entity.result;
                    }
                }.post("https://community.example/app/Article/getTuijianCloumn");
            }
        }.asLiveData();
    }

    /**
     * 获取最新点评列表
     *
     * @return
     */
    public LiveData<DataResource<List<HomeNewComment>>> getNewCommentList() {
        return new NetworkBoundResource<List<HomeNewComment>>() {
            @Override
            public LiveData<ApiResponse<List<HomeNewComment>>> createCall() {
                return new RemoteService<List<HomeNewComment>>() {
                    @Override
                    public Map<String, Object> prepareParams() {
                        // An empty map is sent because this endpoint takes no parameters from the
                        // app.
                        return new HashMap<>();
                    }

                    @Override
                    public List<HomeNewComment> onParseRemoteData(String responseBody) {
                        // Same catch-and-return-null handling as getCountCollectNum.
                        try {
                            PrilaviaDataEntity<List<HomeNewComment>> entity = new Gson().fromJson(responseBody, new TypeToken<PrilaviaDataEntity<List<HomeNewComment>>>() {
                            }.getType());
                            return entity.result;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                }.post("https://app.example/outer/home/getNewestComment");
            }
        }.asLiveData();
    }

    public LiveData<DataResource<ArrayList<WeddingSellerEntity>>> doFetchForRecommend(Map<String, Object> params) {
        // Shares doFetch with doFetchForHomeRecommendInfos; only the endpoint differs, so both
        // parse the same seller-list envelope.
        return doFetch(params, "https://community.example/app/search/recommend");
    }

    /**
     * Sends params as a JSON body and publishes SUCCESS or ERROR into a new LiveData.
     * Returns at once, before any response arrives.
     */
    private LiveData<DataResource<ArrayList<WeddingSellerEntity>>> doFetch(Map<String, Object> params, String path) {
        // This local shadows the field of the same name, and the callbacks below write to this
        // local.
        MutableLiveData<DataResource<ArrayList<WeddingSellerEntity>>> data = new MutableLiveData<>();
        // params must be non-null, since keySet is called on it.
        JSONObject paramsJson = new JSONObject();
        // The try wraps the whole loop, so a JSONException, which JSONObject.put raises for a NaN
        // or infinite double, stops copying; keys already copied stay and the request is still
        // sent.
        try {
            for (String key : params.keySet()) {
                paramsJson.put(key, params.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Each of the three handlers below calls setValue exactly once, so the returned LiveData
        // gets a single value per request.
        PrilaviaRequestManager.getInstance(PrilaviaApplication.context).addRequest(new PrilaviaStringRequest(path, paramsJson, new ResponseListener() {
            @Override
            public void onSuccess(String response, PrilaviaBaseResult result) {
                // The envelope is parsed from result.getData(), not from the raw response string;
                // a missing result field gives SUCCESS with null data.
                PrilaviaDataEntity<ArrayList<WeddingSellerEntity>> prilaviaDataEntity = new Gson().fromJson(result.getData(), new TypeToken<PrilaviaDataEntity<ArrayList<WeddingSellerEntity>>>() {
                }.getType());
                DataResource<ArrayList<WeddingSellerEntity>> resource = new DataResource<ArrayList<WeddingSellerEntity>>(Status.SUCCESS, prilaviaDataEntity.result, "成功获取数据");
                // LiveData.setValue throws unless called on the main thread, so these callbacks
                // must be delivered there.
                data.setValue(resource);
            }

            @Override
            public void onFailure(String response, PrilaviaBaseResult result) {
                // A failure reported by the server becomes ERROR with null data and
                // result.getMsg() as the message.
                DataResource<ArrayList<WeddingSellerEntity>> dataResource = new DataResource<>(Status.ERROR, null, result.getMsg());
                data.setValue(dataResource);
            }
        }, error -> {
            // A transport error becomes ERROR with the throwable's message, which getMessage may
            // return as null.
            DataResource<ArrayList<WeddingSellerEntity>> dataResource = new DataResource<>(Status.ERROR, null, error.getMessage());
            data.setValue(dataResource);
        }), this);


        // A new instance is returned on every call. It holds no value until a callback sets
        // one.
        return data;
    }
}
