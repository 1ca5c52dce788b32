/*
 * Stand-in for Tencent push (XG/TPNS), which can't run here: the receiver the push service
 * calls back. A broadcast with ACTION_SHOWED or ACTION_CLICKED and the push's custom content in
 * EXTRA_CUSTOM_CONTENT is handed to the matching callback.
 */
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {

    public static final String ACTION_SHOWED = "com.tencent.android.tpush.standin.SHOWED";
    public static final String ACTION_CLICKED = "com.tencent.android.tpush.standin.CLICKED";
    public static final String EXTRA_CUSTOM_CONTENT = "custom_content";

    @Override
    public final void onReceive(Context context, Intent intent) {
        String content = intent.getStringExtra(EXTRA_CUSTOM_CONTENT);
        // Only these two actions are handed on. The registration, tag, account, attribute and
        // text-message callbacks are never called from here, unlike the TPNS receiver, which
        // dispatches each of them.
        if (ACTION_SHOWED.equals(intent.getAction())) {
            onNotificationShowedResult(context, new XGPushShowedResult(content));
        } else if (ACTION_CLICKED.equals(intent.getAction())) {
            onNotificationClickedResult(context, new XGPushClickedResult(content));
        }
    }

    public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult message);

    public abstract void onUnregisterResult(Context context, int errorCode);

    public abstract void onSetTagResult(Context context, int errorCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

    public abstract void onSetAccountResult(Context context, int errorCode, String account);

    public abstract void onDeleteAccountResult(Context context, int errorCode, String account);

    public abstract void onSetAttributeResult(Context context, int errorCode, String attribute);

    public abstract void onDeleteAttributeResult(Context context, int errorCode, String attribute);

    public abstract void onQueryTagsResult(Context context, int errorCode, String data, String operateName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotificationClickedResult(Context context, XGPushClickedResult result);

    public abstract void onNotificationShowedResult(Context context, XGPushShowedResult result);
}
