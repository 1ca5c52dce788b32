/*
 * Checks screens and receivers reached from the home screen, each opened alone under Robolectric
 * with no one signed in. These are the inspiration case list, a seller list fragment, the welcome
 * guide's first page on two screen sizes, the three-step intro dialog and the receiver for shown
 * push notifications. Tests that make network requests register canned replies first, then read
 * back the requests the screen actually made.
 */
package com.prilavia.daoxila.home;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.Screens;
import com.prilavia.daoxila.TestBackend;
import com.prilavia.daoxila.activity.HelpGuideForPageActivity;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.activity.weddings.InspirationCaseActivity;
import com.prilavia.daoxila.dialogs.IntroDialogs;
import com.prilavia.daoxila.fragment.home.HomeWeddingSellerfragment;
import com.prilavia.daoxila.push.PushType;
import com.prilavia.standin.BackendStandIn;
import com.tencent.android.tpush.XGPushBaseReceiver;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import static com.prilavia.daoxila.TestBackend.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pages and handlers the home screen leads to: case and seller lists, the guide's pages, intros, pushes. */
@RunWith(RobolectricTestRunner.class)
public class HomePagesTest {
    /**
     * The search reply is registered by full URL, but cids() picks search requests out by path
     * suffix.
     */
    private static final String SEARCH = "https://api.example/outer/search/search";

    @Rule
    public TestBackend backend = new TestBackend();

    /**
     * Every search returns an empty list. The screen must then search again with cid "4" and show
     * its empty-list message.
     */
    @Test
    public void noPhotographyCasesFallsBackToCid4() {
        backend.json(SEARCH, ok("{\"count\":0,\"list\":[]}"));
        InspirationCaseActivity activity = Robolectric.buildActivity(InspirationCaseActivity.class).setup().get();
        TestBackend.idleUntil(() -> cids().contains("4"));
        assertTrue(Screens.shows(activity, "这里空空如也~"));
    }

    /**
     * Returns the cid parameter of each recorded search request in the order they were sent.
     * Requests to any other path are skipped.
     */
    private List<String> cids() {
        List<String> cids = new java.util.ArrayList<>();
        for (BackendStandIn.Request request : backend.requests()) {
            if (request.path.endsWith("/outer/search/search")) {
                cids.add(TestBackend.params(request).optString("cid"));
            }
        }
        return cids;
    }

    @Test
    public void sellerListOfACategory() {
        backend.json("https://api.weddingapp.example/outer/search/sellerList", ok("[{\"sid\":\"s1\",\"cid\":\"3\",\"sname\":\"金色大厅\"}]"));
        // A bare base activity hosts the fragment. commitNow attaches it synchronously, so its
        // list request is already under way when the wait begins.
        PrilaviaBaseActivity host = Robolectric.buildActivity(PrilaviaBaseActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, HomeWeddingSellerfragment.newInstance("3")).commitNow();
        TestBackend.idleUntil(() -> Screens.shows(host, "金色大厅"));
        // The category given to newInstance is sent as the "cid" parameter.
        assertEquals("3", backend.sent("https://api.weddingapp.example/outer/search/sellerList").optString("cid"));
    }

    @Test
    public void theGuidesFirstPageShowsTheFirstWelcomeImage() {
        HelpGuideForPageActivity activity = Robolectric.buildActivity(HelpGuideForPageActivity.class).setup().get();
        assertEquals(R.drawable.welcome_1, shownImage(activity));
    }

    /**
     * These qualifiers make a 360 by 800 dp screen, which is 1080 by 2400 px at xxhdpi's factor of
     * 3. On it the first page loads the tall welcome image instead of the default one.
     */
    @Test
    @Config(qualifiers = "w360dp-h800dp-xxhdpi")
    public void aTallScreenGetsTheTallWelcomeImage() {
        HelpGuideForPageActivity activity = Robolectric.buildActivity(HelpGuideForPageActivity.class).setup().get();
        assertEquals(R.drawable.welcome_1_2160, shownImage(activity));
    }

    private static int shownImage(FragmentActivity activity) {
        // The first fragment in the manager is the page on screen. Robolectric's drawable shadow
        // reports which resource id the drawable was created from.
        Fragment page = activity.getSupportFragmentManager().getFragments().get(0);
        ImageView image = page.getView().findViewById(R.id.imageView);
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void introDialogsStepThroughThreePages() {
        // A one-element array lets the completion lambda set a flag that the test can read
        // afterwards.
        boolean[] done = new boolean[1];
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        IntroDialogs dialog = new IntroDialogs(activity, () -> done[0] = true);
        dialog.show();
        // Each container tap reveals the next one. The completion callback runs only after the
        // third tap, and that tap also dismisses the dialog.
        dialog.findViewById(R.id.container1).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.container2).getVisibility());
        dialog.findViewById(R.id.container2).performClick();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.container3).getVisibility());
        assertFalse(done[0]);
        dialog.findViewById(R.id.container3).performClick();
        assertTrue(done[0]);
        assertFalse(dialog.isShowing());
    }

    /**
     * Two shown-notification broadcasts go to the app's own package. Only the "noticeList" one is
     * rebroadcast under the ON_RECEIVE_PUSH action, with its type and raw content as extras; the
     * "sellerDetail" one produces nothing.
     */
    @Test
    public void aShownNoticePushIsPassedOnAndOthersAreNot() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_SHOWED).setPackage(app.getPackageName())
                .putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, "{\"type\":\"noticeList\",\"id\":\"n1\"}"));
        app.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_SHOWED).setPackage(app.getPackageName())
                .putExtra(XGPushBaseReceiver.EXTRA_CUSTOM_CONTENT, "{\"type\":\"sellerDetail\"}"));
        // The broadcasts are handled on the main looper, so it is idled before the recorded
        // broadcasts are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        List<Intent> passedOn = new java.util.ArrayList<>();
        for (Intent intent : sent) {
            if ("com.prilavia.daoxila.push.ON_RECEIVE_PUSH".equals(intent.getAction())) {
                passedOn.add(intent);
            }
        }
        assertEquals(1, passedOn.size());
        assertEquals(PushType.PUSH_TYPE_NOTICE_LIST, passedOn.get(0).getStringExtra("type"));
        assertTrue(passedOn.get(0).getStringExtra("content").contains("n1"));
    }
}
