package com.prilavia.daoxila;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.SpUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import static org.robolectric.Shadows.shadowOf;

/** What the tests of every part do with a screen: open it, read what it shows, tap it. */
public final class Screens {
    private Screens() {
    }

    public static void signIn(String userId) {
        SpUtil.getInstance().save("current_login_user_id", userId).apply();
    }

    public static void signOut() {
        SpUtil.getInstance().remove("current_login_user_id").apply();
    }

    public static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** The screen that a route, called from a plain activity, starts: checked to be of this class. */
    public static <A extends Activity> A routed(Class<A> screen, Consumer<Activity> route) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        route.accept(caller);
        return Robolectric.buildActivity(screen, next(caller, screen)).setup().get();
    }

    /** The intent the activity started next, checked to open this screen. */
    public static Intent next(Activity from, Class<? extends Activity> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !screen.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("did not open " + screen.getSimpleName() + ": " + intent);
        }
        return intent;
    }

    /** Waits until the activity starts another, then checks it is this screen. */
    public static Intent awaitNext(Activity from, Class<? extends Activity> screen) {
        TestBackend.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from, screen);
    }

    /** Puts the fragment into a fresh app activity, as a host would. */
    public static PrilaviaBaseActivity host(Fragment fragment) {
        PrilaviaBaseActivity activity = Robolectric.buildActivity(PrilaviaBaseActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    /** Destroys the fragment's view and makes a new one, as a return from the back stack does. */
    public static void newView(Fragment fragment) {
        fragment.getFragmentManager().beginTransaction().detach(fragment).commitNow();
        fragment.getFragmentManager().beginTransaction().attach(fragment).commitNow();
    }

    /** Lays the window out at phone size, so that lists bind their rows. */
    public static View layout(Activity activity) {
        return layout(activity.getWindow().getDecorView());
    }

    public static View layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return root;
    }

    /** The shown TextView with this text on the laid-out screen, or null. */
    public static TextView find(Activity activity, String text) {
        return find(layout(activity), text);
    }

    /** The shown TextView with this text under view, or null. */
    public static TextView find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static boolean shows(Activity activity, String text) {
        return find(activity, text) != null;
    }

    /** Waits until the screen shows every one of the texts. */
    public static void await(Activity activity, String... texts) {
        TestBackend.idleUntil(() -> texts(activity).containsAll(Arrays.asList(texts)));
    }

    /** The non-empty texts shown on the laid-out screen, in layout order. */
    public static List<String> texts(Activity activity) {
        return texts(layout(activity));
    }

    /** The non-empty texts shown under view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.isShown() && view instanceof TextView && ((TextView) view).length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** The texts of the dialog shown last (none before one shows). */
    public static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? new ArrayList<>() : texts(layout(dialog.getWindow().getDecorView()));
    }

    public static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The text of the last toast (CommonToast), or null. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the shown text on the laid-out screen: the nearest view from it upwards that takes the tap. */
    public static void tap(Activity activity, String text) {
        layout(activity);
        tap(activity.getWindow().getDecorView(), text);
    }

    /** Taps the shown text under root: the nearest view from it upwards with a click listener, else a clickable one. */
    public static void tap(View root, String text) {
        View shown = find(root, text);
        if (shown == null) {
            throw new AssertionError("not shown: " + text + " in " + texts(root));
        }
        View clickable = null;
        for (View view = shown; view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
            if (view.hasOnClickListeners()) {
                tap(view);
                return;
            }
            if (clickable == null && view.isClickable()) {
                clickable = view;
            }
        }
        if (clickable == null) {
            throw new AssertionError("nothing takes a tap on " + text);
        }
        tap(clickable);
    }

    /** A tap that CommonUtils.isFastDoubleClick lets through, however soon after the last one. */
    public static void tap(View view) {
        TestBackend.set(CommonUtils.class, null, "lastClickTime", 0L);
        view.performClick();
    }
}
