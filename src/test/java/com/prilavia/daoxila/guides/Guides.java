package com.prilavia.daoxila.guides;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.prilavia.daoxila.R;

import com.prilavia.daoxila.utils.SpUtil;
import com.prilavia.standin.BackendStandIn;

import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Helpers of the guide tests: the backend envelope, a signed-in user, the params a request sent,
 * the screen a caller started, and finding what a screen shows.
 */
final class Guides {
    private Guides() {
    }

    static String ok(String result) {
        return "{\"code\":\"200\",\"msg\":\"成功\",\"data\":{\"result\":" + result + "}}";
    }

    static String fail(String msg) {
        return "{\"code\":\"500\",\"msg\":\"" + msg + "\",\"data\":\"\"}";
    }

    static void login() {
        SpUtil.getInstance().save("current_login_user_id", "u1");
    }

    static JSONObject params(BackendStandIn.Request request) throws JSONException {
        String body = request.body;
        return new JSONObject(body.substring(body.indexOf('{'), body.lastIndexOf('}') + 1));
    }

    /** A plain activity to call the app's routes from. */
    static Activity caller() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The intent the caller started last. */
    static Intent started(Activity caller) {
        return shadowOf(caller).getNextStartedActivity();
    }

    /** Runs the main looper's delayed work (posted loads) for this long. */
    static void wait(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lays the screen out and returns the shown TextView with this text, or null. */
    static TextView find(Activity activity, String text) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return find(root, text);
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

    /** Clicks the nearest view, from the one showing text up, that has a click listener. */
    static void click(Activity activity, String text) {
        View view = find(activity, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The text of the last CommonToast. */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
    }

    static boolean shows(Activity activity, String text) {
        return find(activity, text) != null;
    }
}
