/*
 * Tests cover three profile pages: gold awards, reservations and the nickname editor. Each test
 * stubs its URL, builds the activity, waits with idleUntil for a view or toast, then checks what
 * is shown and the parameters the page sent. fail(message) makes the backend answer with an error
 * whose message the page shows as a toast, and ok wraps a success answer. The nickname tests also
 * check whether the activity finishes and what result code it sets.
 */
package com.prilavia.daoxila.mypages;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.Screens;
import com.prilavia.daoxila.TestBackend;
import com.prilavia.daoxila.activity.my.EditNickNameActivity;
import com.prilavia.daoxila.activity.my.MyGoldPageActivity;
import com.prilavia.daoxila.activity.my.MyReservationListActivity;
import com.prilavia.daoxila.v3.activity.seller.SellerActivity;
import com.prilavia.daoxila.x_recycler_view.XRecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static com.prilavia.daoxila.TestBackend.fail;
import static com.prilavia.daoxila.TestBackend.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile's gold, reservations and nickname pages. */
@RunWith(RobolectricTestRunner.class)
public class ProfilePagesTest {
    /**
     * Each page reads only its own URL, and each is stubbed in the test that opens that page.
     */
    private static final String GOLD = "https://hlapp.hunli.prilavia.com/outer/home/fundInfo";
    private static final String RESERVATIONS = "https://hlapp.hunli.prilavia.com/owner/setting/myLeadsList";
    private static final String NICKNAME = "https://api.example/owner/setting/setusername";

    @Rule
    public TestBackend backend = new TestBackend().signedIn("u2");

    @Test
    public void theGoldPageListsEachAwardWithItsGoodsOrStore() throws Exception {
        // The store a row shows depends on its type and gid. Type "1" shows no store, type "2"
        // with gid "12" shows goodsName and not storeName, and type "2" with gid "0" shows
        // storeName.
        backend.json(GOLD, ok("{\"total\":\"120\",\"list\":["
                + "{\"fundName\":\"签到奖励\",\"type\":\"1\",\"fund\":\"50\",\"storeName\":\"不显示\",\"addTime\":\"05-01\"},"
                + "{\"fundName\":\"评价奖励\",\"type\":\"2\",\"fund\":\"40\",\"gid\":\"12\",\"goodsName\":\"喜糖礼盒\",\"storeName\":\"花嫁\"},"
                + "{\"fundName\":\"抽奖\",\"type\":\"2\",\"fund\":\"30\",\"gid\":\"0\",\"storeName\":\"花嫁影楼\"}]}"));
        MyGoldPageActivity activity = Robolectric.buildActivity(MyGoldPageActivity.class).setup().get();
        TestBackend.idleUntil(() -> activity.findViewById(R.id.ll_gold_view).isShown());
        List<String> shown = Screens.texts(activity.findViewById(R.id.ll_gold_view));
        // Amounts are shown with a "+" in front and the total with a currency sign, so "120"
        // becomes "¥120" and "50" becomes "+50".
        assertTrue(shown.containsAll(List.of("¥120", "签到奖励", "+50", "05-01", "喜糖礼盒", "+40", "花嫁影楼", "+30")));
        assertFalse(shown.contains("不显示") || shown.contains("花嫁"));
        // The gold request carries platform "3".
        assertEquals("3", backend.sent(GOLD).getString("platform"));
    }

    @Test
    public void aGoodsIdThatIsNoNumberHidesTheGoldSection() {
        // A gid of "x" is not a number, so the award list is made INVISIBLE while the total still
        // shows. The wait is on the total text because the list view never becomes shown.
        backend.json(GOLD, ok("{\"total\":\"9\",\"list\":[{\"type\":\"2\",\"gid\":\"x\"}]}"));
        MyGoldPageActivity activity = Robolectric.buildActivity(MyGoldPageActivity.class).setup().get();
        TestBackend.idleUntil(() -> "¥9".contentEquals(((TextView) activity.findViewById(R.id.tv_total_gold)).getText()));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ll_gold_view).getVisibility());
    }

    @Test
    public void theReservationsListTheSellersAndOpenOne() throws Exception {
        // The second seller has no sid, so tapping it must start nothing.
        backend.json(RESERVATIONS, ok("[{\"sid\":\"s1\",\"cid\":\"2\",\"sname\":\"花嫁影楼\"},{\"cid\":\"3\",\"sname\":\"已关门的店\"}]"));
        MyReservationListActivity activity = Robolectric.buildActivity(MyReservationListActivity.class).setup().get();
        TestBackend.idleUntil(() -> Screens.texts(activity).contains("花嫁影楼"));
        assertEquals("2", backend.sent(RESERVATIONS).getString("type"));
        // page is sent as a number, read with getInt, and the first load asks for page 1.
        assertEquals(1, backend.sent(RESERVATIONS).getInt("page"));

        Screens.tap(activity, "已关门的店");
        assertNull(shadowOf(activity).getNextStartedActivity());
        Screens.tap(activity, "花嫁影楼");
        // Screens.next returns the next started intent and checks that it targets SellerActivity;
        // the sid is passed as an extra.
        Intent seller = Screens.next(activity, SellerActivity.class);
        assertEquals("s1", seller.getStringExtra("sid"));
    }

    @Test
    public void aFailedReservationsLoadShowsTheServersMessageAndTheEmptyView() {
        // On a failed load the page toasts the server's message and shows the common_nodata empty
        // view.
        backend.json(RESERVATIONS, fail("请先登录"));
        MyReservationListActivity activity = Robolectric.buildActivity(MyReservationListActivity.class).setup().get();
        TestBackend.idleUntil(() -> activity.findViewById(R.id.common_nodata).isShown());
        assertEquals("请先登录", Screens.toast());
    }

    /**
     * The current name arrives in the "default_nickname" extra, which both the unchanged-name
     * check and the clear button act on.
     */
    private EditNickNameActivity nickname(String current) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditNickNameActivity.class).putExtra("default_nickname", current);
        return Robolectric.buildActivity(EditNickNameActivity.class, intent).setup().get();
    }

    /**
     * A changed name is sent as "username" together with the user's id; once it succeeds the
     * screen finishes with RESULT_OK.
     */
    @Test
    public void aNewNicknameIsSavedAndReportedBack() throws Exception {
        backend.json(NICKNAME, ok("\"ok\""));
        EditNickNameActivity activity = nickname("小明");
        ((EditText) activity.findViewById(R.id.et_nickname)).setText("小明明");
        activity.findViewById(R.id.iv_save).performClick();
        TestBackend.idleUntil(activity::isFinishing);
        assertEquals("小明明", backend.sent(NICKNAME).getString("username"));
        assertEquals("u2", backend.sent(NICKNAME).getString("userid"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void anUnchangedNameClosesWithoutSavingABlankOneCannotBeSavedAndARefusalStays() {
        // Saving the unchanged name finishes at once with RESULT_CANCELED and sends nothing, so no
        // wait is needed.
        EditNickNameActivity same = nickname("小明");
        same.findViewById(R.id.iv_save).performClick();
        assertTrue(same.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(same).getResultCode());

        EditNickNameActivity blank = nickname("小明");
        // The clear button empties the field, disables save and hides itself, and backend.last
        // returning null confirms that no nickname request was sent.
        blank.findViewById(R.id.iv_clear).performClick();
        assertFalse(blank.findViewById(R.id.iv_save).isEnabled());
        assertEquals(View.GONE, blank.findViewById(R.id.iv_clear).getVisibility());
        assertNull(backend.last(NICKNAME));

        // After a refusal the server's message is toasted and the screen stays open for another
        // try.
        backend.json(NICKNAME, fail("昵称已被占用"));
        ((EditText) blank.findViewById(R.id.et_nickname)).setText("阿杰");
        blank.findViewById(R.id.iv_save).performClick();
        TestBackend.idleUntil(() -> "昵称已被占用".equals(Screens.toast()));
        assertFalse(blank.isFinishing());
    }

    @Test
    public void aFailedLoadMoreKeepsTheReservationsShown() throws Exception {
        backend.json(RESERVATIONS, ok("[{\"sid\":\"s1\",\"cid\":\"2\",\"sname\":\"花嫁影楼\"}]"));
        MyReservationListActivity activity = Robolectric.buildActivity(MyReservationListActivity.class).setup().get();
        TestBackend.idleUntil(() -> Screens.shows(activity, "花嫁影楼"));
        backend.json(RESERVATIONS, fail("稍后再试"));
        XRecyclerView list = activity.findViewById(R.id.pull_to_refresh_recycler_view);
        // Reporting an idle scroll state starts the load of page 2, which is stubbed to fail.
        list.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        TestBackend.idleUntil(() -> "稍后再试".equals(Screens.toast()));
        assertEquals(2, backend.sent(RESERVATIONS).getInt("page"));
        assertTrue(Screens.shows(activity, "花嫁影楼"));
        // After the failed page the loaded row stays and the empty view does not appear.
        assertFalse(activity.findViewById(R.id.common_nodata).isShown());
    }
}
