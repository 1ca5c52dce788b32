package com.prilavia.daoxila.v3.activity.guide.common;

import com.prilavia.daoxila.PrilaviaApplication;
import com.prilavia.daoxila.constants.PrilaviaWeddingUrl;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.v3.entity.UNReadNumEntity;
import com.prilavia.daoxila.v3.other.GuideSort;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Observable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the guide notices' unread counts. Observers (the home screen) are told with the new
 * UNReadNumEntity each time the counts change: after updateAllUnReadCount loads them, and after
 * readUNRead marks one kind of notice read.
 */
public class GuideNoticeUnReadManager extends Observable {

    private static GuideNoticeUnReadManager manager;

    private UNReadNumEntity unReadNum = new UNReadNumEntity();

    public static synchronized GuideNoticeUnReadManager getManager() {
        if (manager == null) {
            manager = new GuideNoticeUnReadManager();
        }
        return manager;
    }

    public UNReadNumEntity getUnReadNum() {
        return unReadNum;
    }

    public void updateAllUnReadCount() {
        post(PrilaviaWeddingUrl.LIST_NOTICE_NUM_V2, null, new ResponseListener() {
            @Override
            public void onSuccess(String url, PrilaviaBaseResult result) {
                PrilaviaDataEntity<UNReadNumEntity> entity = new Gson().fromJson(result.getData(),
                        new TypeToken<PrilaviaDataEntity<UNReadNumEntity>>() {
                        }.getType());
                if (entity != null && entity.result != null) {
                    unReadNum = entity.result;
                    publish();
                }
            }

            @Override
            public void onFailure(String url, PrilaviaBaseResult result) {
            }
        });
    }

    /**
     * Marks every notice of this kind read on the server and takes its count off the local counts.
     */
    public void readUNRead(GuideSort sort) {
        int read;
        switch (sort) {
            case SYSTEM:
                read = unReadNum.system;
                unReadNum.system = 0;
                break;
            case LIKE_COLLECTION:
                read = unReadNum.like;
                unReadNum.like = 0;
                break;
            case COMMENT_REPLY:
                read = unReadNum.comment;
                unReadNum.comment = 0;
                break;
            case ADD_ATTENTION:
                read = unReadNum.focus;
                unReadNum.focus = 0;
                break;
            default:
                read = unReadNum.all;
        }
        unReadNum.all = Math.max(0, unReadNum.all - read);
        publish();
        post(PrilaviaWeddingUrl.UPDATE_NOTICE_BY_VIEWTYPE, sort.getValue(), new ResponseListener() {
            @Override
            public void onSuccess(String url, PrilaviaBaseResult result) {
            }

            @Override
            public void onFailure(String url, PrilaviaBaseResult result) {
            }
        });
    }

    private void publish() {
        setChanged();
        notifyObservers(unReadNum);
    }

    private void post(String url, String viewType, ResponseListener listener) {
        JSONObject params = new JSONObject();
        try {
            params.put("userid", CommonUtils.getUserId());
            if (viewType != null) {
                params.put("viewType", viewType);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PrilaviaRequestManager.getInstance(PrilaviaApplication.context).addRequest(
                new PrilaviaStringRequest(url, params, listener, error -> {
                }), this);
    }
}
