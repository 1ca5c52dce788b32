/*
 * Sends page-view and click tracking hits as GET requests to one of ten randomly chosen collector
 * hosts. Both send paths do the same steps: record the spm on the calling activity if it is a
 * page-view spm, and gather app, channel, city and user fields. They then attach the previous
 * page's spm as "from", stamp a persistent sequence counter and the local time, encode the extra
 * data into "extend", and queue a PrilaviaStringRequest through PrilaviaRequestManager. The string
 * variant sends extend as comma-separated text, and the JSON variant sends it as URL-encoded JSON.
 * The sequence counter is shared state kept in SpUtil and guarded by a class-level lock.
 */
package com.prilavia.daoxila.utils;

import android.content.Context;
import android.text.TextUtils;

import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.common.PrilaviaAcitivityList;
import com.prilavia.daoxila.entity.AppInfo;
import com.prilavia.daoxila.v3.other.PvSpmMap;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;

import java.util.HashMap;

import org.json.JSONObject;

public class SpmUtils {
    public static final String SPM_URL_CLICK = "http://click.app.example";
    public static final String[] SPM_URL_ARR = {
            "https://t1.app.example",
            "https://t2.app.example",
            "https://t3.app.example",
            "https://t4.app.example",
            "https://t5.app.example",
            "https://t6.app.example",
            "https://t7.app.example",
            "https://t8.app.example",
            "https://t9.app.example",
            "https://t10.app.example", };

    public static final String getRandomSpmUrl() {

        // Math.random() is in [0, 1), so the cast yields 0 to 9 and indexes one of the ten hosts;
        // 0.73 gives index 7, the eighth entry. The multiplier must match the array length if
        // hosts are added or removed.
        int count = (int) (Math.random() * 10);

        return SPM_URL_ARR[count];
    }

    public static void spmSynThread(Context context, String spm) {

        // Passes an empty string, not null, so the sent extend ends with a comma after the uuid.
        spmSynThread(context, spm, "");
    }

    public static void spmSynThread(Context context, String spm, String extend) {
        dealPvSpm(context, spm);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("appId", AppInfo.getInstace().getAppid());
        params.put("apver", AppInfo.getInstace().getVersionName());
        params.put("channel", AppInfo.getInstace().getChannelName());
        params.put("code", AppInfo.getInstace().getChannelCode());
        params.put("version", AppInfo.getInstace().getVersionName());
        params.put("citycode", SpUtil.getInstance().getCityCode());
        params.put("accessID", CommonUtils.getAccessID());
        params.put("userid", CommonUtils.getUserId());
        params.put("event", "0");
        params.put("spm", spm);
        // from is filled only for registered page-view spms, taken from the activity just below
        // the top of the list.
        params.put("from", getPrePvSpm(spm));
        // Adds idcount and advances the stored counter, so each hit carries the next number in
        // sequence.
        dealIdCount(params);
        params.put("localts", System.currentTimeMillis() + "");
        String spmUrl = "";
        // A non-null extend is appended after city code and uuid: with city "c", uuid "u" and
        // extend "x" the sent value is the URL-encoded "c,u,x". A null extend sends just "c,u".
        if (extend != null) {
            StringBuilder extBuilder = new StringBuilder();
            extBuilder.append(SpUtil.getInstance().getCityCode());
            extBuilder.append(",");
            extBuilder.append(AppInfo.getInstace().getUUID());
            extBuilder.append(",");
            extBuilder.append(extend);
            extend = extBuilder.toString();
            params.put("extend", CommonUtils.toURLEncoded(extend));
            spmUrl = CommonUtils.getUrlStr(getRandomSpmUrl(), params);
        } else {
            StringBuilder extBuilder = new StringBuilder();
            extBuilder.append(SpUtil.getInstance().getCityCode());
            extBuilder.append(",");
            extBuilder.append(AppInfo.getInstace().getUUID());
            extend = extBuilder.toString();
            params.put("extend", CommonUtils.toURLEncoded(extend));
            spmUrl = CommonUtils.getUrlStr(getRandomSpmUrl(), params);
        }

        PrilaviaStringRequest request = new PrilaviaStringRequest(spmUrl);
        PrilaviaRequestManager.getInstance(context).addRequest(request, context);
    }

    public static void spmSynThreadForJson(Context context, String spm) {

        // An empty object still ends up carrying uuid, userid and citycode.
        spmSynThreadForJson(context, spm, new JSONObject());

    }

    public static void spmSynThreadForJson(Context context, String spm, JSONObject extend) {
        dealPvSpm(context, spm);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("appId", AppInfo.getInstace().getAppid());
        params.put("channel", AppInfo.getInstace().getChannelName());
        params.put("code", AppInfo.getInstace().getChannelCode());
        params.put("version", AppInfo.getInstace().getVersionName());
        params.put("citycode", SpUtil.getInstance().getCityCode());
        params.put("accessID", CommonUtils.getAccessID());
        params.put("userid", CommonUtils.getUserId());
        params.put("event", "0");
        params.put("spm", spm);
        params.put("from", getPrePvSpm(spm));

        dealIdCount(params);
        params.put("localts", System.currentTimeMillis() + "");
        String spmUrl = "";

        if (extend == null) {
            extend = new JSONObject();
        }
        // These puts write into the caller's JSONObject and overwrite any uuid, userid or citycode
        // keys it already held. A failure is only printed, and the hit is still sent.
        try {
            extend.put("uuid", AppInfo.getInstace().getUUID());
            extend.put("userid", CommonUtils.getUserId());
            extend.put("citycode", SpUtil.getInstance().getCityCode());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Unlike the string variant, no apver field is added here; only version carries the
        // version name.
        params.put("extend", CommonUtils.toURLEncoded(extend.toString()));
        spmUrl = CommonUtils.getUrlStr(getRandomSpmUrl(), params);

        PrilaviaStringRequest request = new PrilaviaStringRequest(spmUrl);
        PrilaviaRequestManager.getInstance(context).addRequest(request, context);
    }

    /**
     * Records spm as the activity's current page-view spm. This happens only for PrilaviaBaseActivity
     * contexts and registered page-view spms. getPrePvSpm later reads this value back from the
     * activity below the top one.
     */
    private static void dealPvSpm(Context context, String spm) {
        if (context instanceof PrilaviaBaseActivity) {
            if (PvSpmMap.getInstance().isPvSpm(spm)) {
                ((PrilaviaBaseActivity) context).setCurrentPvSpm(spm);
            }
        }

    }

    /**
     * Returns the current page-view spm of the activity second from the top, but only when spm is
     * itself a page-view spm. Example: with activities [A, B] and A holding "home", a page-view
     * spm gives "home". A non-page-view spm, a single activity, or an empty value on A gives "".
     */
    private static String getPrePvSpm(String spm) {
        if (PrilaviaAcitivityList.activityList == null) return "";
        if (PvSpmMap.getInstance().isPvSpm(spm)) {
            int size = PrilaviaAcitivityList.activityList.size();
            if (size > 1) {
                PrilaviaBaseActivity activity = PrilaviaAcitivityList.activityList.get(size - 2);
                if (activity != null && !TextUtils.isEmpty(activity.getCurrentPvSpm())) {
                    return activity.getCurrentPvSpm();
                }

            }

        }
        return "";

    }

    /**
     * synchronized on the class, so two hits can't read the same counter value before either
     * saves. At Long.MAX_VALUE the counter restarts at 0, so adding 1 never overflows.
     */
    private synchronized static void dealIdCount(HashMap<String, String> params) {
        Long idcount = SpUtil.getInstance().getLong("idcount", 0L);
        if (idcount >= Long.MAX_VALUE) {
            idcount = 0L;
        }
        params.put("idcount", idcount + "");
        SpUtil.getInstance().save("idcount", idcount.longValue() + 1L).apply();
    }
}
