/*
 * Turns a clicked XG notification into navigation. The click's custom content is parsed with Gson
 * into a PushEntity, whose data field is itself a JSON string parsed again into PushParamsEntity.
 * The entity's type then picks a screen opened through V3Router, WebViewUtils or a direct
 * startActivity. A type that needs parameters opens nothing when any required field is empty, and
 * an exception during parsing or navigation is printed and goes no further.
 */
package com.prilavia.daoxila.push;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.prilavia.daoxila.activity.invitation.GuestStatisticsActivity;
import com.prilavia.daoxila.activity.my.OfficialTemplateListActivity;
import com.prilavia.daoxila.entity.PushEntity;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.WebViewUtils;
import com.prilavia.daoxila.v3.V3Router;
import com.google.gson.Gson;
import com.tencent.android.tpush.XGPushClickedResult;

import java.util.ArrayList;

public class XGPushMessageHandler {

    /**
     * 信鸽消息处理逻辑
     *
     * @param activity
     * @param clickedResult
     */
    public static void handleMessage(Activity activity, XGPushClickedResult clickedResult) {

        // clickedResult is dereferenced without a check, so callers must pass a non-null result;
        // empty custom content leads to no navigation.
        String customContent = clickedResult.getCustomContent();
        if (!TextUtils.isEmpty(customContent)) {
            try {
                Gson gson = new Gson();
                // Invalid JSON throws here and lands in the catch at the end of the method.
                PushEntity pushEntity = gson.fromJson(customContent, PushEntity.class);
                PushEntity.PushParamsEntity paramsEntity = null;
                // data is a JSON string nested inside the outer JSON, so it needs a second parse;
                // when it is empty paramsEntity stays null and every parameterised case below
                // skips navigation.
                if (!TextUtils.isEmpty(pushEntity.data)) {
                    paramsEntity = gson.fromJson(pushEntity.data, PushEntity.PushParamsEntity.class);
                }

                if (!TextUtils.isEmpty(pushEntity.type)) {
                    // A switch on a String uses equals, so matching is case-sensitive; an unknown
                    // type falls to default and opens nothing.
                    switch (pushEntity.type) {
                        case PushType.PUSH_TYPE_NOTICE_LIST:
                            V3Router.toNoticeActivity(activity);
                            break;
                        case PushType.PUSH_TYPE_MERCHANT_DETAIL:
                            // Both cid and sid must be non-empty; with either one missing the
                            // click opens nothing.
                            if (paramsEntity != null && !TextUtils.isEmpty(paramsEntity.cid) && !TextUtils.isEmpty(paramsEntity.sid)) {
                                V3Router.startWeddingMerchantActivity(activity, paramsEntity.cid, paramsEntity.sid);
                            }
                            break;
                        case PushType.PUSH_TYPE_SERIES_DETAIL:
                            if (paramsEntity != null && !TextUtils.isEmpty(paramsEntity.cid) && !TextUtils.isEmpty(paramsEntity.sid) && !TextUtils.isEmpty(paramsEntity.gid)) {
                                V3Router.startWeddingSeriesActivity(activity, paramsEntity.cid, paramsEntity.sid, paramsEntity.gid);
                            }
                            break;
                        case PushType.PUSH_TYPE_CASE_DETAIL:
                            if (paramsEntity != null && !TextUtils.isEmpty(paramsEntity.cid) && !TextUtils.isEmpty(paramsEntity.caseId)) {
                                // paramsEntity is assigned twice above, so it isn't effectively
                                // final and can't be captured by the anonymous list below; this
                                // local copy can.
                                PushEntity.PushParamsEntity finalParamsEntity = paramsEntity;
                                // The anonymous ArrayList subclass's initializer builds a
                                // one-element list holding only caseId, passed with 0 as the last
                                // argument.
                                V3Router.startWeddingCaseActivity(activity, paramsEntity.cid, new ArrayList<String>() {
                                    {
                                        add(finalParamsEntity.caseId);
                                    }
                                }, 0);
                            }
                            break;
                        case PushType.PUSH_TYPE_RANKING_DETAIL:
                            if (paramsEntity != null && !TextUtils.isEmpty(paramsEntity.chartID)) {
                                // The first argument is fixed at "1" whatever the push carries;
                                // only chartID comes from the payload.
                                V3Router.startRankingDetailActivtiy(activity, "1", paramsEntity.chartID);
                            }
                            break;
                        case PushType.PUSH_TYPE_ARTICLE_DETAIL:
                            if (paramsEntity != null && !TextUtils.isEmpty(paramsEntity.articleID)) {
                                // As with rankings, the numeric argument is fixed at 1 and only
                                // articleID comes from the payload.
                                V3Router.toGuideArticleQuestionDetail(activity, 1, paramsEntity.articleID);
                            }
                            break;
                        case PushType.PUSH_TYPE_TOPIC_DETAIL:
                            if (paramsEntity != null && !TextUtils.isEmpty(paramsEntity.topicID)) {
                                V3Router.toTopicDetail(activity, paramsEntity.topicID);
                            }
                            break;
                        // Needs no parameters, so this screen opens even when data is absent.
                        case PushType.PUSH_SHOW_WEDDING_PHOTO_TOOL:
                            Intent intent = new Intent(activity, OfficialTemplateListActivity.class);
                            activity.startActivity(intent);
                            break;
                        case PushType.PUSH_SHOW_COMMING_LIST:
                            // When the user isn't logged in the click opens nothing.
                            if (CommonUtils.isLogin()) {
                                activity.startActivity(new Intent(activity, GuestStatisticsActivity.class));
                            }
                            break;
                        case PushType.PUSH_SHOW_OPEN_URL:
                            if (paramsEntity!=null && !TextUtils.isEmpty(paramsEntity.url)) {
                                WebViewUtils.goCommonView(activity,paramsEntity.url);
                            }
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                // Any Exception, such as bad JSON, a null entity or a navigation error, is printed
                // here and does not reach the caller.
                e.printStackTrace();
            }
        }
    }
}
