package com.prilavia.daoxila.push;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.prilavia.daoxila.PrilaviaApplication;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushManager;

/**
 * Push setup: registers this device with the push service (its token becomes
 * PrilaviaApplication.deviceToken), and reads or opens the system's notification setting.
 */
public class XGPushHelper {

    public static void initXGpush() {
        XGPushManager.registerPush(PrilaviaApplication.context, new XGIOperateCallback() {
            @Override
            public void onSuccess(Object data, int flag) {
                PrilaviaApplication.deviceToken = data == null ? "" : data.toString();
            }

            @Override
            public void onFail(Object data, int errCode, String msg) {
            }
        });
    }

    /**
     * 1 when this app may post notifications, 0 when the user turned them off.
     */
    public static int isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled() ? 1 : 0;
    }

    public static void goToAppNotificationSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
