package com.prilavia.daoxila.invitations;

import android.Manifest;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilavia.daoxila.PrilaviaApplication;
import com.prilavia.daoxila.TestBackend;
import com.prilavia.daoxila.entity.UserInfo;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.SpUtil;
import com.prilavia.standin.BackendStandIn;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the invitation tests: the backend stand-in, a signed-in user who has granted storage,
 * and helpers (the backend envelope, the params a request sent, template zips, taps, and laying a
 * screen out so its lists bind).
 */
abstract class Invitations {
    /** A page template: one photo and the groom's name over a background picture. */
    static final String PAGE = "{\"imageCount\":1,\"pageFile\":\"bg.png\",\"pageID\":\"p10\",\"pageType\":\"10\",\"app\":["
            + "{\"type\":\"image\",\"postionID\":\"1\",\"mx\":100,\"my\":100,\"mwidth\":400,\"mheight\":400,"
            + "\"ex\":100,\"ey\":100,\"ewidth\":400,\"eheight\":400,\"dynamicEffects\":\"fadeIn\"},"
            + "{\"type\":\"text\",\"postionID\":\"2\",\"subType\":\"groom\",\"data\":\"新郎\",\"mx\":100,\"my\":600,"
            + "\"mwidth\":600,\"mheight\":100,\"ex\":100,\"ey\":600,\"ewidth\":600,\"eheight\":100,"
            + "\"fontSize\":40,\"fontSpacing\":4,\"fontAlign\":1,\"fontColor\":\"333333\"}]}";

    @Rule
    public TestBackend backend = new TestBackend();

    /** Robolectric gives each test a new data directory, so no invitation files are left over. */
    @Before
    public void signIn() {
        SpUtil.getInstance().save("current_login_user_id", "u1").apply();
        UserInfo user = new UserInfo();
        user.userid = "u1";
        PrilaviaApplication.setUserInfo(user);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    static String ok(String result) {
        return "{\"code\":\"200\",\"msg\":\"\",\"data\":{\"result\":" + result + "}}";
    }

    static JSONObject params(BackendStandIn.Request request) throws JSONException {
        String body = request.body;
        return new JSONObject(body.substring(body.indexOf('{'), body.lastIndexOf('}') + 1));
    }

    /** A zip of name/content pairs. */
    static byte[] zip(Object... entries) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new ZipEntry((String) entries[i]));
                Object content = entries[i + 1];
                out.write(content instanceof byte[] ? (byte[]) content : ((String) content).getBytes("UTF-8"));
                out.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /** The page zip of PAGE, with a small background picture. */
    static byte[] pageZip() throws IOException {
        return zip("data.json", PAGE, "bg.png", picture());
    }

    /** A small PNG picture. */
    static byte[] picture() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(60, 90, BufferedImage.TYPE_INT_RGB), "png", bytes);
        return bytes.toByteArray();
    }

    /** A tap that CommonUtils.isFastDoubleClick lets through, however soon after the last one. */
    static void tap(View view) throws ReflectiveOperationException {
        Field last = CommonUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, 0L);
        view.performClick();
    }

    /** Lays the screen out at 1080 x 1920, so that lists bind their rows. */
    static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    /** The number of rows (children holding rowId) a list shows after layout. */
    static int rows(Activity activity, ViewGroup list, int rowId) {
        layout(activity);
        int count = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(rowId) != null) {
                count++;
            }
        }
        return count;
    }

    /** Lays the screen out and returns the shown TextView with this text, or null. */
    static TextView find(Activity activity, String text) {
        layout(activity);
        return find(activity.getWindow().getDecorView(), text);
    }

    private static TextView find(View view, String text) {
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

    /** The view rowId of the n-th row of a list, header and footer views left out. */
    static View row(ViewGroup list, int rowId, int n) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(rowId);
            if (view != null && n-- == 0) {
                return view;
            }
        }
        throw new AssertionError("no row " + n);
    }
}
