package com.prilavia.daoxila.mall;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.SpUtil;
import com.prilavia.standin.BackendStandIn;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;

/**
 * Helpers of the mall tests: the backend envelope, a signed-in user, the params a request sent,
 * and finding what a screen shows.
 */
final class Mall {
    private Mall() {
    }

    static String ok(String result) {
        return "{\"code\":\"200\",\"msg\":\"\",\"data\":{\"result\":" + result + "}}";
    }

    static void login() {
        SpUtil.getInstance().save("current_login_user_id", "u1").apply();
    }

    static void logout() {
        SpUtil.getInstance().remove("current_login_user_id").apply();
    }

    static JSONObject params(BackendStandIn.Request request) throws JSONException {
        String body = request.body;
        return new JSONObject(body.substring(body.indexOf('{'), body.lastIndexOf('}') + 1));
    }

    /** Lays the screen out and returns the shown TextView with this text, or null. */
    static TextView find(Activity activity, String text) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return find(root, text);
    }

    private static TextView find(View view, String text) {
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

    static boolean shows(Activity activity, String text) {
        return find(activity, text) != null;
    }

    /** Clicks the nearest view, from the one showing text up, that has a click listener. */
    static void click(Activity activity, String text) {
        View view = find(activity, text);
        if (view == null) {
            throw new AssertionError("not shown: " + text);
        }
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        tap(view);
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
