/*
 * Request callbacks that receive the URL and the parsed base result; only onSuccess may throw
 * JSONException.
 */
package com.prilavia.daoxila.listener;

import com.prilavia.daoxila.volley.PrilaviaBaseResult;

import org.json.JSONException;

public interface ResponseListener {
    void onSuccess(String url, PrilaviaBaseResult data) throws JSONException;

    void onFailure(String url, PrilaviaBaseResult data);
}
