/*
 * Process-wide holder for one Volley RequestQueue whose HurlStack passes every request URL through
 * rewriteUrl, so the prilavia.server system property can redirect all traffic to one server.
 * Requests added with a tag can later be dropped together with cancelAll.
 */
package com.prilavia.daoxila.volley;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;

/**
 * 网络请求管理类
 */
public class PrilaviaRequestManager {
    private static PrilaviaRequestManager requestManager;
    private RequestQueue mRequestQueue;

    private PrilaviaRequestManager(Context context) {
        // The application context keeps the long-lived queue from holding on to the Activity or
        // other context passed in.
        mRequestQueue = Volley.newRequestQueue(context.getApplicationContext(),
                new HurlStack(PrilaviaRequestManager::rewriteUrl));
    }

    /**
     * With the setting prilavia.server (say http://127.0.0.1:8080) set, https://host/path?q goes
     * to http://127.0.0.1:8080/host/path?q, the backend stand-in; unset, the URL stays.
     */
    public static String rewriteUrl(String url) {
        String server = System.getProperty("prilavia.server");
        if (server == null || server.isEmpty() || url == null) {
            return url;
        }
        int scheme = url.indexOf("://");
        // A URL without "://" is returned unchanged.
        return scheme < 0 ? url : server + "/" + url.substring(scheme + 3);
    }

    public static PrilaviaRequestManager getInstance(Context context) {
        // Created lazily on first use; later calls ignore their context argument.
        if (null == requestManager) {
            requestManager = new PrilaviaRequestManager(context);
        }
        return requestManager;
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    /**
     * 添加请求
     *
     * @param tag
     */
    public void addRequest(Request request, Object tag) {
        // An untagged request cannot be reached by cancelAll(tag).
        if (tag != null) {
            request.setTag(tag);
        }
        mRequestQueue.add(request);
    }

    public void cancelAll(Object tag) {
        mRequestQueue.cancelAll(tag);
    }
}
