package com.prilavia.daoxila.home;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.prilavia.daoxila.PrilaviaApplication;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.TestBackend;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.SpUtil;
import com.prilavia.standin.BackendStandIn;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/**
 * Helpers of the home tests: the backend envelope, the signed-in state, the params a request
 * sent, and what a screen or toast shows.
 */
final class Home {
    private Home() {
    }

    static String ok(String result) {
        return "{\"code\":\"200\",\"msg\":\"\",\"data\":{\"result\":" + result + "}}";
    }

    static String fail(String msg) {
        return "{\"code\":\"500\",\"msg\":\"" + msg + "\",\"data\":\"\"}";
    }

    /** Signed out (userId null) or in, in Shanghai, mall tab off, no version check loaded. */
    static void user(String userId) {
        SpUtil sp = SpUtil.getInstance().remove("MALL_SWITCH").save("cityName", "上海").save("cityCode", "310000");
        (userId == null ? sp.remove("current_login_user_id") : sp.save("current_login_user_id", userId)).apply();
        PrilaviaApplication.baihecheckversion = null;
        PrilaviaApplication.setUserInfo(null);
    }

    /** The params a request sent. */
    static JSONObject sentBody(BackendStandIn.Request request) {
        String body = request.body;
        try {
            return new JSONObject(body.substring(body.indexOf('{'), body.lastIndexOf('}') + 1));
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** The params last sent to this URL. */
    static JSONObject sent(TestBackend backend, String url) {
        return sentBody(backend.last(url));
    }

    static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    /** Lays the window out and tells whether a shown TextView holds this text. */
    static boolean shows(View root, String text) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return find(root, text) != null;
    }

    static TextView find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The text of the last CommonToast, or null. */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
    }

    /** Clicks past CommonUtils.isFastDoubleClick, which drops a tap within 500 ms of the last. */
    static void tap(View view) {
        try {
            Field last = CommonUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            last.setLong(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        view.performClick();
    }
}
