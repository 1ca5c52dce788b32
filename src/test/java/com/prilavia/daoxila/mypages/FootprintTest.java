/*
 * Tests cover the footprints screen: a ViewPager of tab fragments, each loading from one of two
 * footprint list URLs, a long press that deletes one row, and a menu item that clears all after a
 * confirm dialog. The @Before step stubs the footprint count and both lists; the two lists share a
 * path on different hosts, and the "type" parameter each sends shows which tab made the request.
 * page() limits text lookups to the current fragment's view, and row() climbs to the view that
 * takes the long press. Changes set RESULT_OK on the activity, as the tests check after clearing
 * and after deleting.
 */
package com.prilavia.daoxila.mypages;

import android.app.Activity;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.Screens;
import com.prilavia.daoxila.TestBackend;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.activity.footprint.FootprintActivity;
import com.prilavia.daoxila.adapter.footprint.FootprintFragmentStatePagerAdapter;
import com.prilavia.daoxila.fragment.footprint.FootprintCaseFragment;
import com.prilavia.daoxila.fragment.footprint.FootprintGoodsFragment;
import com.prilavia.daoxila.fragment.footprint.FootprintGuideFragment;
import com.prilavia.daoxila.fragment.footprint.FootprintNoteFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static com.prilavia.daoxila.TestBackend.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Footprints: the goods, sellers and cases seen, one deleted with a long press, all cleared. */
@RunWith(RobolectricTestRunner.class)
public class FootprintTest {
    /**
     * LIST and SELLERS differ only in host, so each is stubbed on its own.
     */
    private static final String PERSON = "https://sns.example/App/common/personPage";
    private static final String LIST = "https://app.example/owner/setting/footprintsList";
    private static final String SELLERS = "https://api.example/owner/setting/footprintsList";
    private static final String DELETE = "https://hlapp.hunli.prilavia.com/owner/setting/footprintsDel";
    private static final String CLEAR = "https://hlapp.hunli.prilavia.com/owner/setting/footprintsClear";

    @Rule
    public TestBackend backend = new TestBackend().signedIn("u7");

    @Before
    public void footprints() {
        // The goods tab and the case tab both read LIST, which is why the case page in the first
        // test shows the same goods title.
        backend.json(PERSON, ok("{\"footprintsNum\":\"3\"}"));
        backend.json(LIST, ok("[{\"footid\":\"f1\",\"title\":\"婚纱套餐\",\"cname\":\"婚纱\",\"tags\":\"\"},{\"footid\":\"f2\",\"title\":\"喜糖礼盒\",\"cname\":\"喜糖\",\"tags\":\"\"}]"));
        backend.json(SELLERS, ok("[{\"footid\":\"f9\",\"sname\":\"花嫁影楼\",\"sid\":\"s1\"}]"));
    }

    /**
     * Waits for page() to be non-null first, because the adapter has no current fragment, and that
     * fragment no view, until the pager has laid out.
     */
    private FootprintActivity open() {
        FootprintActivity activity = Robolectric.buildActivity(FootprintActivity.class).setup().get();
        TestBackend.idleUntil(() -> page(activity) != null && Screens.texts(page(activity)).contains("婚纱套餐"));
        return activity;
    }

    /** The tab page shown (the pager keeps the others laid out beside it). */
    private static View page(Activity activity) {
        Fragment shown = ((FootprintFragmentStatePagerAdapter) ((ViewPager) activity.findViewById(R.id.pager)).getAdapter()).getCurrentFragment();
        return shown == null ? null : shown.getView();
    }

    /**
     * Climbs from the text to the first long-clickable ancestor, which is the row that opens the
     * delete menu.
     */
    private static View row(Activity activity, String text) {
        View view = Screens.find(page(activity), text);
        while (!view.isLongClickable()) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void theTabsShowWhatWasSeenAndClearingAllEmptiesThem() throws Exception {
        FootprintActivity activity = open();
        Toolbar toolbar = activity.findViewById(R.id.toolbar_navigation);
        // The clear-all item starts disabled and is enabled once footprints have loaded; the test
        // waits for that before clearing.
        TestBackend.idleUntil(() -> toolbar.getMenu().findItem(R.id.clear_all).isEnabled());
        assertTrue(((FootprintFragmentStatePagerAdapter) ((ViewPager) activity.findViewById(R.id.pager)).getAdapter()).getCurrentFragment() instanceof FootprintGoodsFragment);

        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        TestBackend.idleUntil(() -> Screens.texts(page(activity)).contains("花嫁影楼"));
        // The sellers tab asks with type "2".
        assertEquals("2", backend.sent(SELLERS).getString("type"));
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(2);
        TestBackend.idleUntil(() -> page(activity) != null && Screens.texts(page(activity)).contains("婚纱套餐"));
        // The third tab is the case fragment.
        assertTrue(((FootprintFragmentStatePagerAdapter) ((ViewPager) activity.findViewById(R.id.pager)).getAdapter()).getCurrentFragment() instanceof FootprintCaseFragment);

        // Both lists are re-stubbed empty before confirming, so the reloads after the clear return
        // nothing and the empty text can show.
        backend.json(CLEAR, ok("\"ok\""));
        backend.json(LIST, ok("[]"));
        backend.json(SELLERS, ok("[]"));
        toolbar.getMenu().performIdentifierAction(R.id.clear_all, 0);
        // The menu action only opens a confirm dialog; the clear request is sent from that
        // dialog's confirm button.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        // Once cleared, the clear-all item is disabled again.
        TestBackend.idleUntil(() -> !toolbar.getMenu().findItem(R.id.clear_all).isEnabled());
        assertEquals("u7", backend.sent(CLEAR).getString("userid"));
        TestBackend.idleUntil(() -> page(activity) != null && Screens.texts(page(activity)).contains("这里空空如也～"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    /**
     * The guide and note fragments are laid over the screen, each with the type given to
     * newInstance. Both URLs get the same item because each fragment reads only one of them:
     * guides send type "3" to LIST and notes send type "5" to SELLERS.
     */
    @Test
    public void theGuideAndNoteListsLoadInTheFootprintScreen() throws Exception {
        FootprintActivity activity = open();
        // Waits for the screen's own tabs to finish first, so their requests do not overwrite what
        // sent() reports below.
        TestBackend.idleUntil(() -> Screens.texts(activity).contains("花嫁影楼"));
        // the screen's own tabs have loaded; these lists read the same paths
        String item = "[{\"footid\":\"g1\",\"title\":\"备婚攻略\",\"publishType\":0,\"author\":{\"name\":\"小红\"},\"cover\":{}}]";
        backend.json(LIST, ok(item));
        backend.json(SELLERS, ok(item));
        FootprintGuideFragment guides = FootprintGuideFragment.newInstance("3");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, guides).commitNow();
        TestBackend.idleUntil(() -> Screens.texts(guides.getView()).contains("备婚攻略"));
        assertEquals("3", backend.sent(LIST).getString("type"));

        FootprintNoteFragment notes = FootprintNoteFragment.newInstance("5");
        // replace takes the guide fragment off before the note fragment loads. The note row must
        // show the author's name as well as the title.
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, notes).commitNow();
        TestBackend.idleUntil(() -> Screens.texts(notes.getView()).contains("小红"));
        assertTrue(Screens.texts(notes.getView()).contains("备婚攻略"));
        assertEquals("5", backend.sent(SELLERS).getString("type"));
    }

    @Test
    public void aLongPressDeletesThatFootprint() throws Exception {
        // The delete answer is stubbed after opening, since only the long press sends it.
        FootprintActivity activity = open();
        backend.json(DELETE, ok("\"ok\""));
        row(activity, "婚纱套餐").performLongClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.tv_delete).performClick();
        // The menu closes as soon as delete is tapped, before the server answers.
        assertFalse(menu.isShowing());
        TestBackend.idleUntil(() -> !Screens.texts(page(activity)).contains("婚纱套餐"));
        // The row is deleted by its footid, with type "1" for the goods tab, and only that row
        // disappears.
        assertEquals("f1", backend.sent(DELETE).getString("footid"));
        assertEquals("1", backend.sent(DELETE).getString("type"));
        assertTrue(Screens.texts(page(activity)).contains("喜糖礼盒"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void offlineTheFootprintsShowTheEmptyViewAndNoLoading() {
        // With no active network, the screen shows the empty text and the base activity's loading
        // view, read by reflection as mLoadingView, stays hidden.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        FootprintActivity activity = Robolectric.buildActivity(FootprintActivity.class).setup().get();
        TestBackend.idleUntil(() -> page(activity) != null);
        assertTrue(Screens.texts(page(activity)).contains("这里空空如也～"));
        assertFalse(((View) TestBackend.get(PrilaviaBaseActivity.class, activity, "mLoadingView")).isShown());
    }
}
