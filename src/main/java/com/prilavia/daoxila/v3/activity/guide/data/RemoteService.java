/*
 * Subclasses supply request parameters and a JSON parser; post and uploadFiles turn the parameter
 * map into a JSONObject, hand a PrilaviaStringRequest to the request manager, and return a
 * LiveData that the listener callbacks fill later. Parsed data becomes SUCCESS or EMPTY, while a
 * parse exception, a reported failure or a Volley error becomes ERROR. Every call on one instance
 * returns and writes the same MutableLiveData.
 */
package com.prilavia.daoxila.v3.activity.guide.data;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.PrilaviaApplication;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.v3.data.ApiResponse;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;

import java.io.File;
import java.util.Collection;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Title: RemoteService
 * Description: 后台请求服务的封装，返回数据能直接在界面直接使用，解析已做封装，省心省力
 */
public abstract class RemoteService<ResultType> {

    /**
     * 后台请求结果，将返回给页面
     */
    private MutableLiveData<ApiResponse<ResultType>> apiReponseLiveData = new MutableLiveData<>();

    /**
     * 后台请求监听，volley框架的回调
     */
    private ResponseListener responseListener = new ResponseListener() {
        @Override
        public void onSuccess(String url, PrilaviaBaseResult result) {
            //解析数据
            ResultType data = null;
            try {
                // A parse exception is reported as ERROR, so a malformed body is not
                // mistaken for EMPTY.
                data = onParseRemoteData(result.getData());
            } catch (Exception e) {
                e.printStackTrace();
                apiReponseLiveData.setValue(ApiResponse.error(e.getMessage()));
                // Returning here keeps the EMPTY or SUCCESS branch below from overwriting the
                // ERROR just posted.
                return;
            }
            ApiResponse resultData;
            // Empty means no parsed object or a Collection with no elements: a parser returning an
            // empty ArrayList yields EMPTY with the server message, while any other non-null
            // object, even one that is not a collection, yields SUCCESS.
            if (data == null || (data instanceof Collection && ((Collection) data).size() <= 0)) {
                //数据为空时
                resultData = ApiResponse.empty(result.getMsg());
                apiReponseLiveData.setValue(resultData);
            } else {
                resultData = ApiResponse.success(data, result.getMsg());
                apiReponseLiveData.setValue(resultData);
            }
        }

        @Override
        public void onFailure(String url, PrilaviaBaseResult result) {
            //请求失败时
            ApiResponse resultData = ApiResponse.error(result.getMsg());
            apiReponseLiveData.setValue(resultData);
        }
    };


    /**
     * 网络请求出错时的回调
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError volleyError) {
            // Failures surfaced as a VolleyError use the exception's message, which Throwable
            // allows to be null.
            ApiResponse resultData = ApiResponse.error(volleyError.getMessage());
            apiReponseLiveData.setValue(resultData);
        }
    };

    /**
     * 请求处理的入口
     *
     * @param url 调用此接口的后台地址
     * @return 返回后台请求封装结果，用户根据需要对结果进行处理
     */
    public LiveData<ApiResponse<ResultType>>  post(String url) {
        Map<String,Object> params = prepareParams();
        JSONObject param = new JSONObject();
        try {
            // If a put throws, the loop stops at that key and the request is still sent with the
            // keys copied so far.
            for (String key : params.keySet()) {
                param.put(key, params.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PrilaviaRequestManager.getInstance(PrilaviaApplication.context).addRequest(new PrilaviaStringRequest(url, param, responseListener, errorListener), this);
        // Returned before the request finishes; observers get a value only when one of the
        // callbacks above sets it.
        return apiReponseLiveData;
    }

    /**
     * 上传文件
     *
     * @param url
     * @param fileMap
     * @return
     */
    public LiveData<ApiResponse<ResultType>> uploadFiles(String url, Map<String,File> fileMap) {
        Map<String,Object> params = prepareParams();

        JSONObject param = new JSONObject();
        try {
            for (String key : params.keySet()) {
                param.put(key, params.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Same as post, except the file map is also passed to the request constructor.
        PrilaviaRequestManager.getInstance(PrilaviaApplication.context).addRequest(new PrilaviaStringRequest(url, param,fileMap,responseListener,errorListener),this);
        return apiReponseLiveData;
    }

    /**
     * 钩子函数，需要根据实际情况去解析json，因为业务内容各不相同，只能返回业务类型的数据。具体实现留给子类
     *
     * @param json
     * @return 根据业务需要去解析并返回相应的数据，返回的必须是实际使用的实体
     */
    public abstract ResultType onParseRemoteData(String json);


    /**
     * 钩子函数，准备需要请求后台的参数
     * @return 返回后台所需参数的map
     */
    public abstract Map<String,Object> prepareParams();
}
