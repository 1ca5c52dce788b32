package com.prilavia.daoxila.categories;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.TestBackend;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.standin.BackendStandIn;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/**
 * What the category, ranking and search tests share: the backend envelope, the params a request
 * sent, a host for a fragment, and finding and tapping what a screen shows.
 */
final class Categories {
    private Categories() {
    }

    /** The backend's answer: {code:200, data:{result:...}}. */
    static String result(String result) {
        return "{\"code\":\"200\",\"msg\":\"\",\"data\":{\"result\":" + result + "}}";
    }

    /** The JSON params part of a request's multipart body. */
    static JSONObject sent(BackendStandIn.Request request) {
        try {
            String body = request.body;
            return new JSONObject(body.substring(body.indexOf('{'), body.lastIndexOf('}') + 1));
        } catch (Exception e) {
            throw new AssertionError("no params in " + request, e);
        }
    }

    /** Waits until the last request to url carried name=value. */
    static void awaitSent(TestBackend backend, String url, String name, String value) {
        TestBackend.idleUntil(() -> backend.last(url) != null && value.equals(sent(backend.last(url)).optString(name, null)));
    }

    /** The text of the last CommonToast shown, or null. */
    static String toast() {
        Toast last = ShadowToast.getLatestToast();
        return last == null ? null : String.valueOf(((TextView) last.getView().findViewById(R.id.toast_text)).getText());
    }

    static PrilaviaBaseActivity host(Fragment fragment) {
        PrilaviaBaseActivity activity = Robolectric.buildActivity(PrilaviaBaseActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    /** The shown TextView with this text, after laying the window out at phone size; or null. */
    static TextView shown(Activity activity, String text) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return search(root, text);
    }

    static TextView search(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = search(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static boolean shows(Activity activity, String text) {
        return shown(activity, text) != null;
    }

    static void awaitShown(Activity activity, String text) {
        TestBackend.idleUntil(() -> shows(activity, text));
    }

    /** Taps the nearest clickable view from the one showing text upwards. */
    static void tapText(Activity activity, String text) {
        View view = shown(activity, text);
        if (view == null) {
            throw new AssertionError("not shown: " + text);
        }
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        tap(view);
    }

    /** A tap that CommonUtils.isFastDoubleClick lets through. */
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
