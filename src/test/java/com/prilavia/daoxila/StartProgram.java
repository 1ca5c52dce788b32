package com.prilavia.daoxila;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prilavia.daoxila.activity.StartActivity;
import com.prilavia.daoxila.entity.AppInfo;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.SpUtil;
import com.prilavia.standin.BackendStandIn;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): runs the app under Robolectric with the backend stand-in serving
 * stubs/start-data, opens the launcher, follows to the screen it opens, prints the texts on that
 * screen and writes a picture of it to target/start-screen.png. Not a test (no *Test name), so the
 * normal test run leaves it out. With -Dstart.returning=true it starts as a returning, signed-in
 * user: the guide's flags as the guide stores them and a user id as login stores it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp-xhdpi")
public class StartProgram {

    private static BackendStandIn server;

    @BeforeClass
    public static void startBackend() throws IOException {
        server = BackendStandIn.start(new File("stubs/start-data"), 0);
        System.setProperty("prilavia.server", server.address());
    }

    @AfterClass
    public static void stopBackend() {
        System.clearProperty("prilavia.server");
        server.stop();
    }

    @Test
    public void start() throws Exception {
        if (Boolean.getBoolean("start.returning")) {
            SpUtil.getInstance().save("is_show_guide_page", true).save("show_guide_version_code", AppInfo.getInstace().getVersionCode())
                    .save("current_login_user_id", "10001").apply();
        }
        Activity launcher = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        Activity screen = launcher;
        if (next != null) {
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            screen = Robolectric.buildActivity(type, next).setup().get();
        }
        // Lets the first requests come back from the stand-in.
        idle(2000);
        // Home's answer to the permissions reads the user that autologin brings.
        for (int i = 0; i < 80 && CommonUtils.isLogin() && PrilaviaApplication.getUserInfo() == null; i++) {
            idle(100);
        }
        // A screen that asks for permissions gets them, as from a user who taps allow.
        ShadowActivity.PermissionsRequest asked = shadowOf(screen).getLastRequestedPermission();
        if (asked != null) {
            System.out.println("== allowed the permissions the screen asked for: " + Arrays.toString(asked.requestedPermissions));
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
            int[] granted = new int[asked.requestedPermissions.length]; // all PERMISSION_GRANTED (0)
            screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        }
        idle(3000);

        System.out.println("== launcher opened " + screen.getClass().getSimpleName());
        View root = screen.getWindow().getDecorView();
        printTexts(root);
        System.out.println("== requests to the backend stand-in: " + server.requests());

        root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth() > 0 ? root.getWidth() : 720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(root.getHeight() > 0 ? root.getHeight() : 1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(root.getMeasuredWidth(), root.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== picture of the screen: " + png.getAbsolutePath());
    }

    private static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println("  " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
