package com.prilavia.daoxila.tools;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.prilavia.daoxila.TestBackend;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.SpUtil;
import com.prilavia.standin.BackendStandIn;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the wedding-tool tests share: the backend's answer envelope, the params a screen sent,
 * the texts a view shows, and the signed-in user.
 */
final class ToolsTests {
    private ToolsTests() {
    }

    static String ok(String result) {
        return "{\"code\":\"200\",\"msg\":\"ok\",\"data\":{\"result\":" + result + "}}";
    }

    static void signIn() {
        SpUtil.getInstance().save("current_login_user_id", "u1").apply();
    }

    /** The JSON params of the last request sent to url. */
    static JSONObject params(TestBackend backend, String url) throws Exception {
        BackendStandIn.Request sent = backend.last(url);
        assertNotNull("nothing sent to " + url, sent);
        return new JSONObject(sent.body.substring(sent.body.indexOf('{'), sent.body.lastIndexOf('}') + 1));
    }

    static void waitForRequest(TestBackend backend, String url) {
        TestBackend.idleUntil(() -> backend.last(url) != null);
    }

    static Intent nextStarted(Activity activity) {
        TestBackend.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Every non-empty text shown in the view and its children, in layout order. */
    static List<String> texts(View view) {
        List<String> all = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return all;
        }
        if (view instanceof TextView) {
            if (((TextView) view).getText().length() > 0) {
                all.add(((TextView) view).getText().toString());
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all;
    }

    static String lastToast() {
        return ShadowToast.getLatestToast() == null ? null : String.join("", texts(ShadowToast.getLatestToast().getView()));
    }

    /** Taps closer than 500 ms apart are dropped by the app; tests tap as if time had passed. */
    static void allowTap() throws Exception {
        Field last = CommonUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
    }

    /** The first view in the tree showing exactly this text. */
    static View withText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static NumberPicker firstWheel(View view) {
        if (view instanceof NumberPicker) {
            return (NumberPicker) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                NumberPicker found = firstWheel(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
