package com.prilavia.daoxila.community;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.TestBackend;
import com.prilavia.daoxila.utils.SpUtil;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the community tests share: the {code, msg, data} envelope, the signed-in user, the JSON
 * params of a sent request, hosting a fragment, and the texts a screen shows.
 */
final class Community {
    private Community() {
    }

    /** A successful answer whose data.result is the given JSON. */
    static String result(String json) {
        return "{\"code\":\"200\",\"msg\":\"ok\",\"data\":{\"result\":" + json + "}}";
    }

    static void signIn(boolean signedIn) {
        SpUtil.getInstance().save("current_login_user_id", signedIn ? "u1" : "").apply();
    }

    /** The JSON params part of the last request to url. */
    static JSONObject sent(TestBackend backend, String url) throws Exception {
        String body = backend.last(url).body;
        return new JSONObject(body.substring(body.indexOf('{'), body.lastIndexOf('}') + 1));
    }

    /** Puts the fragment into a fresh activity of the given class, as a host would. */
    static <A extends FragmentActivity> A host(Class<A> type, Fragment fragment) {
        A activity = Robolectric.buildActivity(type).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    /** The intent the activity started last, checked to open the given screen. */
    static Intent opened(Activity from, Class<?> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !screen.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("did not open " + screen.getSimpleName() + ": " + intent);
        }
        return intent;
    }

    /** The texts shown on the activity's screen, once laid out at phone size. */
    static List<String> texts(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The text of the last toast shown, or null. */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
    }

    /** Waits until the activity shows every one of the texts. */
    static void showing(Activity activity, String... wanted) {
        TestBackend.idleUntil(() -> texts(activity).containsAll(java.util.Arrays.asList(wanted)));
    }

    /** Clicks the shown view with this text, or the nearest parent of it that takes clicks. */
    static void tap(Activity activity, String text) {
        View view = viewWith(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("not shown: " + text + " in " + texts(activity));
        }
        while (!view.hasOnClickListeners() && !view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View viewWith(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = viewWith(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
