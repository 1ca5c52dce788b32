/*
 * Listens for XG push callbacks and acts only when a notification is shown. The notification's
 * custom content is parsed as JSON, and when its type is noticeList the full content is
 * rebroadcast with the action com.prilavia.daoxila.push.ON_RECEIVE_PUSH. Every other callback has
 * an empty body.
 */
package com.prilavia.daoxila.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageReceiver extends XGPushBaseReceiver {

    /**
     * One Intent is shared by all calls; putExtra overwrites type and content each time, so each
     * broadcast carries only the latest notification's extras.
     */
    private Intent intent = new Intent("com.prilavia.daoxila.push.ON_RECEIVE_PUSH");

    @Override
    public void onNotificationShowedResult(Context context, XGPushShowedResult notifiShowedRlt) {
        // No context, no result or empty custom content means nothing to parse, so nothing is
        // sent.
        if (context == null || notifiShowedRlt == null || TextUtils.isEmpty(notifiShowedRlt.getCustomContent())) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(notifiShowedRlt.getCustomContent());
            // isNull is true both when the key is absent and when it holds JSON null, so either
            // case skips handling without throwing.
            if (!jsonObject.isNull("type")) {
                String type = jsonObject.getString("type");
                if (TextUtils.isEmpty(type)) {
                    return;
                }
                // Matched against the literal noticeList, the same value as
                // PushType.PUSH_TYPE_NOTICE_LIST; any other type sends nothing.
                if (type.equals("noticeList")) {
                    intent.putExtra("type", PushType.PUSH_TYPE_NOTICE_LIST);
                    // The whole custom content string is forwarded rather than only the type, so a
                    // receiver can re-parse its other fields.
                    intent.putExtra("content", notifiShowedRlt.getCustomContent());
                    context.sendBroadcast(intent);
                }
            }
        } catch (JSONException e) {
            // Content that isn't valid JSON ends here after the stack trace is printed, and no
            // broadcast is sent.
            e.printStackTrace();
        }
    }

    @Override
    public void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message) {

    }

    @Override
    public void onUnregisterResult(Context context, int i) {

    }

    @Override
    public void onSetTagResult(Context context, int i, String s) {

    }

    @Override
    public void onDeleteTagResult(Context context, int i, String s) {

    }

    @Override
    public void onSetAccountResult(Context context, int i, String s) {

    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage xgPushTextMessage) {

    }

    @Override
    public void onSetAttributeResult(Context context, int i, String s) {

    }

    @Override
    public void onDeleteAccountResult(Context context, int i, String s) {

    }

    @Override
    public void onQueryTagsResult(Context context, int i, String s, String s1) {

    }

    @Override
    public void onDeleteAttributeResult(Context context, int i, String s) {

    }

    @Override
    public void onNotificationClickedResult(Context context, XGPushClickedResult xgPushClickedResult) {

    }
}
