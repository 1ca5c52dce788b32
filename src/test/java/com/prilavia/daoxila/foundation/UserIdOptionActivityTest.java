/*
 * Tests the category pick page for signed-in user u7, with a success registered for the settings
 * URL. The page sends its first request as it opens. Then a tap on grid position 2 followed by the
 * open button sends the pick and closes the page with RESULT_OK. The assertions read the JSON that
 * backend.sent returns for the URL.
 */
package com.prilavia.daoxila.foundation;

import android.app.Activity;
import android.widget.GridView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.Screens;
import com.prilavia.daoxila.TestBackend;
import com.prilavia.daoxila.activity.UserIdOptionActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The "pick what you care about" page Home opens after sign-up: the picked category is sent with
 * the user's settings, and the page closes with RESULT_OK once the backend took it.
 */
@RunWith(RobolectricTestRunner.class)
public class UserIdOptionActivityTest {

    private static final String URL = "https://app.example/owner/setting/setUserInfo";

    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void pickedCategoryIsSentAndThePageCloses() throws Exception {
        Screens.signIn("u7");
        backend.json(URL, TestBackend.ok("{}"));
        UserIdOptionActivity page = Robolectric.buildActivity(UserIdOptionActivity.class).setup().get();
        // The page sends to this URL as it opens, so the test idles until a request has arrived
        // before touching the grid.
        TestBackend.idleUntil(() -> backend.last(URL) != null);

        GridView grid = page.findViewById(R.id.gv_category_list);
        // Grid position 2 here arrives as aiHLSelectCid "3".
        grid.performItemClick(null, 2, 2);
        page.findViewById(R.id.tv_bhz_open).performClick();
        // The page closes only after the backend's answer comes back, so the test idles until it
        // is finishing.
        TestBackend.idleUntil(page::isFinishing);

        JSONObject params = backend.sent(URL);
        assertEquals("3", params.getString("aiHLSelectCid"));
        assertEquals("1", params.getString("aiHLShow"));
        assertEquals("u7", params.getString("userid"));
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }
}
