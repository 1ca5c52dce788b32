/*
 * Receives the ad entities from a response; onSuccess may throw JSONException, which its caller
 * must handle.
 */
package com.prilavia.daoxila.listener;

import com.prilavia.daoxila.v3.entity.AdV3ResultEntity;

import java.util.ArrayList;

import org.json.JSONException;

public interface OnAdResponseListener {
    void onSuccess(ArrayList<AdV3ResultEntity> entities) throws JSONException;
}
