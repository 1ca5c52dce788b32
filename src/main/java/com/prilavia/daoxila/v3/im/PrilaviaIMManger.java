/*
 * Lazily creates one shared manager that caches the words chat messages may not contain and opens
 * the notice screen. getSensitiveList fetches the list from the backend asynchronously, so the
 * first call returns null and later calls get the cached list once the success callback has stored
 * it. The sensitiveLoading flag links the calls and the callbacks: it is set before the request is
 * queued and cleared by each of the three callbacks.
 */
package com.prilavia.daoxila.v3.im;

import android.content.Context;
import android.content.Intent;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prilavia.daoxila.PrilaviaApplication;
import com.prilavia.daoxila.constants.PrilaviaWeddingUrl;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.v3.activity.guide.GuideNoticeActivity;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;

import java.util.List;

/**
 * IM统一管理类
 */
public class PrilaviaIMManger {
    /**
     * The shared instance; the first getInstance call creates it with the private constructor.
     */
    private static PrilaviaIMManger instance;

    public static PrilaviaIMManger getInstance() {
        if (instance == null) {
            instance = new PrilaviaIMManger();
        }
        return instance;
    }

    private PrilaviaIMManger() {
    }

    /** Set while an IM entry is being opened; ChatActivity skips its auto login then. */
    public boolean isIMClicked;

    private List<String> sensitiveList;
    /**
     * True while a request is in flight, so repeated calls queue no duplicate request; every
     * callback clears it so a later call can ask again.
     */
    private boolean sensitiveLoading;

    /**
     * The words a chat message may not contain, or null until they have come from the backend.
     * The first call asks for them; a failed request is asked again on the next call.
     */
    public List<String> getSensitiveList() {
        // Trace: the first call sees null and false, sets the flag, queues the request and returns
        // null; a second call before the reply also returns null but sends nothing.
        if (sensitiveList == null && !sensitiveLoading) {
            sensitiveLoading = true;
            PrilaviaRequestManager.getInstance(PrilaviaApplication.context).addRequest(new PrilaviaStringRequest(
                    PrilaviaWeddingUrl.IM_SENSITIVE, new ResponseListener() {
                @Override
                public void onSuccess(String msg, PrilaviaBaseResult result) {
                    // The data payload is read as a PrilaviaDataEntity wrapping a string list. If
                    // its result is null, the cache stays null and the next call sends a new
                    // request.
                    PrilaviaDataEntity<List<String>> entity = new Gson().fromJson(result.getData(),
                            new TypeToken<PrilaviaDataEntity<List<String>>>() {
                            }.getType());
                    sensitiveList = entity.result;
                    sensitiveLoading = false;
                }

                @Override
                public void onFailure(String msg, PrilaviaBaseResult result) {
                    sensitiveLoading = false;
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    sensitiveLoading = false;
                }
            }), this);
        }
        // The request completes asynchronously, so this returns the value cached before the call,
        // not the reply to a request it just sent.
        return sensitiveList;
    }

    public void startNoticeActivity(Context context) {
        context.startActivity(new Intent(context, GuideNoticeActivity.class));
    }


}
