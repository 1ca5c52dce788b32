/*
 * Volley request that decodes the response body with the charset from its headers and logs the
 * request and the body. It reads code, msg and data from the JSON into a PrilaviaBaseResult and
 * saves any Set-Cookie header. Parsing reports success to Volley even for empty or malformed
 * bodies, which reach deliverResponse as a result with unset fields.
 */
package com.prilavia.daoxila.volley;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.CookieUtils;
import com.prilavia.daoxila.utils.JSONUtils;
import com.prilavia.daoxila.utils.LogUtils;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the {code, msg, data} envelope into PrilaviaBaseResult. onSuccess fires only for code "200"
 * with non-empty data.
 */
public class PrilaviaStringRequest extends PrilaviaBaseRequest<PrilaviaBaseResult> {
    /**
     * Null for the url-only constructor, in which case deliverResponse only logs.
     */
    private ResponseListener mListener;
    /**
     * Holds the decoded body of the most recent response.
     */
    private String parsed;
    private String url;
    private JSONObject params;

    public PrilaviaStringRequest(String url) {
        super(url, null);
        this.url = url;
    }

    public PrilaviaStringRequest(String pUrl, ResponseListener listener, Response.ErrorListener errorListener) {
        // POST with no params, so the request log shows only the URL.
        super(Method.POST, pUrl, errorListener);
        this.mListener = listener;
        this.url = pUrl;
    }

    public PrilaviaStringRequest(String pUrl, JSONObject params, ResponseListener listener, Response.ErrorListener errorListener) {
        super(pUrl, params, errorListener);
        this.mListener = listener;
        this.url = pUrl;
        this.params = params;
    }

    public PrilaviaStringRequest(String pUrl, JSONObject params, Map<String, File> fileMap, ResponseListener listener, Response.ErrorListener errorListener) {
        super(pUrl, params, fileMap, errorListener);
        this.mListener = listener;
        this.url = pUrl;
        this.params = params;
    }

    public PrilaviaStringRequest(String pUrl, JSONObject params, HashMap<String, ArrayList<File>> fileMap, ResponseListener listener, Response.ErrorListener errorListener) {
        super(pUrl, params, fileMap, errorListener);
        this.mListener = listener;
        this.url = pUrl;
        this.params = params;
    }

    @Override
    protected Response<PrilaviaBaseResult> parseNetworkResponse(NetworkResponse response) {
        try {
            // The charset comes from the Content-Type header; if it is unsupported, the platform
            // default is used.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
        } catch (UnsupportedEncodingException e) {
            parsed = new String(response.data);
        }

        if (params != null) {
            LogUtils.logJson(params.toString());

            // Builds a text for the log only; these query values do not change the request itself.
            LogUtils.log("完整的请求:\n" + url + "?traceID=1&systemID=2" + "&params=" + params.toString());
        } else {
            LogUtils.log("完整的请求:\n" + url + "?traceID=1&systemID=2");
        }

        LogUtils.logJson(parsed);


        PrilaviaBaseResult resultBase = new PrilaviaBaseResult();
        // An empty body leaves every field unset while still producing a result.
        if (!TextUtils.isEmpty(parsed)) {
            try {
                JSONObject result = new JSONObject(parsed);
                resultBase.setCode(JSONUtils.getString(result, "code"));
                resultBase.setMsg(JSONUtils.getString(result, "msg"));
                resultBase.setData(JSONUtils.getString(result, "data"));
                // The cookie is saved only after all three fields were read without an exception.
                CookieUtils.saveCookie(response.headers.get("Set-Cookie"));
            } catch (Exception e) {
                //当有意外情况发生时.则返回什么都没有的实体
                e.printStackTrace();
                LogUtils.log("错误结果：" + parsed);
            }
        }
        // Malformed JSON is not turned into a Volley error, so the error listener is not called
        // for it, and the unset code sends it to onFailure.
        return Response.success(resultBase,
                HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(PrilaviaBaseResult response) {
        if (mListener != null) {
            if (response != null) {
                // For example, code "200" with data "" goes to onFailure, and code "500" goes to
                // onFailure whatever its data.
                if ("200".equals(response.getCode())) {
                    if (!TextUtils.isEmpty(response.getData().toString())) {
                        try {
                            // A JSONException thrown by onSuccess is printed, and neither callback
                            // is called again.
                            mListener.onSuccess(url, response);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        mListener.onFailure(url, response);
                    }
                } else {
                    mListener.onFailure(url, response);
                }
            } else {
                mListener.onFailure(url, new PrilaviaBaseResult());
            }
        } else {
            LogUtils.log("MryStringRequest have noting about ResponseListener !");
        }

    }
}
