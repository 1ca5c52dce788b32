/*
 * Drives the "my invitations" screens under Robolectric. The tests cover the list of the user's
 * invitations with its guest count, share and edit, deleting chosen invitations, and the guest
 * statistics tabs with deleting replies. `openList` registers the list and count answers and waits
 * until both invitations show a share button, so later clicks act on drawn rows. Deletions go
 * through a manage menu item that enters delete mode, a select-all view, a delete view and the
 * confirm button of the latest dialog. The ids posted for deletion are joined by commas and
 * compared as sets, so their order is free.
 */
package com.prilavia.daoxila.invitations;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.Screens;
import com.prilavia.daoxila.TestBackend;
import com.prilavia.daoxila.activity.invitation.CreateInvitationPageActivity;
import com.prilavia.daoxila.activity.invitation.GuestStatisticsActivity;
import com.prilavia.daoxila.activity.invitation.InvitationShareActivity;
import com.prilavia.daoxila.activity.invitation.MyInvitationListActivity;
import com.prilavia.daoxila.adapter.invitation.GuestStatisticsFragmentAdapter;
import com.prilavia.daoxila.fragment.invitation.BaseGuestStatisticsSubFragment;
import com.prilavia.standin.BackendStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import static com.prilavia.daoxila.TestBackend.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** My invitations: the list, its share and edit, deleting, and the guests' replies. */
@RunWith(RobolectricTestRunner.class)
public class MyInvitationsTest extends Invitations {
    /**
     * The commingList path is registered at two hosts, COMMING and COMMING_2, and both get the
     * same guest list.
     */
    private static final String MY_LIST = "https://api.invitation.example/owner/invitationV2/myList";
    private static final String COUNT = "https://api.invitation.example/owner/invitationV2/commingCount";
    private static final String DEL_CARD = "https://api.invitation.example/owner/invitationV2/delCard";
    private static final String COMMING = "https://app.example/owner/invitationV2/commingList";
    private static final String COMMING_2 = "https://api.wedding-app.example/owner/invitationV2/commingList";
    private static final String COMMING_DELETE = "https://app.example/owner/invitationV2/commingDelete";
    private static final String TEMPLATE_ZIP = "https://cdn.example/tpl/t1.zip";
    /**
     * Two invitations, 1 and 2, with the same template and archive. Only invitation 1 has a share
     * URL and a cover field.
     */
    private static final String INVITATIONS = "[{\"inid\":\"1\",\"bride\":\"李四\",\"groom\":\"张三\",\"tid\":\"1\","
            + "\"shareUrl\":\"https://m.example/s/1?a=1\",\"templateZip\":\"" + TEMPLATE_ZIP + "\",\"coverUrl\":\"\"},"
            + "{\"inid\":\"2\",\"bride\":\"小红\",\"groom\":\"小明\",\"tid\":\"1\",\"templateZip\":\"" + TEMPLATE_ZIP + "\"}]";
    /**
     * Two replies, ids 7 and 9, with total "2"; these ids are what the reply deletion must post.
     */
    private static final String GUESTS = "{\"total\":\"2\",\"list\":[{\"id\":\"7\",\"type\":\"1\",\"cName\":\"王五\","
            + "\"comeNum\":\"3\",\"comeMsg\":\"一定到\",\"logTime\":\"05-01\"},{\"id\":\"9\",\"type\":\"1\",\"cName\":\"赵六\","
            + "\"comeNum\":\"1\",\"comeMsg\":\"恭喜\",\"logTime\":\"05-02\"}]}";

    private MyInvitationListActivity openList() {
        // COUNT answers total "5", which the guest label shows.
        backend.json(MY_LIST, ok(INVITATIONS)).json(COUNT, ok("{\"total\":\"5\"}"));
        MyInvitationListActivity activity = Robolectric.buildActivity(MyInvitationListActivity.class).setup().get();
        ViewGroup list = activity.findViewById(R.id.pull_to_refresh_recycler_view);
        TestBackend.idleUntil(() -> Invitations.rows(activity, list, R.id.btn_share) == 2);
        return activity;
    }

    @Test
    public void myInvitationsListsTheInvitationsAndOpensShareGuestsAndTheEditor() throws Exception {
        MyInvitationListActivity activity = openList();
        TextView guests = activity.findViewById(R.id.tv_guest_total_count);
        // The label shows the count from COUNT, 5, not the two replies in GUESTS.
        TestBackend.idleUntil(() -> "来宾统计(5条)".contentEquals(guests.getText()));
        ViewGroup list = activity.findViewById(R.id.pull_to_refresh_recycler_view);

        Invitations.row(list, R.id.btn_share, 0).performClick();
        Intent share = Screens.next(activity, InvitationShareActivity.class);
        // The default share title is built from the first invitation's groom, then its bride,
        // around fixed text.
        assertEquals("张三和李四的婚礼邀请", share.getStringExtra("default_share_title"));

        guests.performClick();
        Screens.next(activity, GuestStatisticsActivity.class);

        // The invitation's template is downloaded before its pages can be edited.
        backend.bytes(TEMPLATE_ZIP, Invitations.zip("data.json", "{\"tid\":\"1\",\"pageList\":[]}", "p10.zip", Invitations.pageZip()));
        Invitations.row(list, R.id.ll_content, 0).performClick();
        // `awaitNext` is used here because the editor opens only after the template download, not
        // at the click.
        Intent edit = Screens.awaitNext(activity, CreateInvitationPageActivity.class);
        assertEquals("1", edit.getStringExtra("inid"));
        assertTrue(edit.getBooleanExtra("is_from_my_invitation", false));
    }

    @Test
    public void theChosenInvitationsAreDeletedTogether() throws Exception {
        MyInvitationListActivity activity = openList();
        backend.json(DEL_CARD, ok("{}"));
        Toolbar toolbar = activity.findViewById(R.id.toolbar_navigation);
        // The manage menu item switches the list into delete mode.
        toolbar.getMenu().performIdentifierAction(R.id.invitation_manage, 0);

        activity.findViewById(R.id.tv_select_all).performClick();
        activity.findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_right).performClick();

        // The ids arrive as one comma-joined "inid" value; splitting it and comparing sets ignores
        // their order.
        TestBackend.idleUntil(() -> backend.last(DEL_CARD) != null);
        Set<String> deleted = new HashSet<>(Arrays.asList(
                backend.sent(DEL_CARD).getString("inid").split(",")));
        assertEquals(new HashSet<>(Arrays.asList("1", "2")), deleted);
    }

    @Test
    public void selectAllSelectsEverythingAgainAfterLeavingDeleteMode() {
        // Enter delete mode, select all, then leave delete mode.
        MyInvitationListActivity activity = openList();
        Toolbar toolbar = activity.findViewById(R.id.toolbar_navigation);
        toolbar.getMenu().performIdentifierAction(R.id.invitation_manage, 0);
        activity.findViewById(R.id.tv_select_all).performClick();
        toolbar.getMenu().performIdentifierAction(R.id.invitation_manage, 0);

        // Entering again and selecting all must enable delete. Select all must work afresh rather
        // than act as a toggle left from the first pass.
        toolbar.getMenu().performIdentifierAction(R.id.invitation_manage, 0);
        activity.findViewById(R.id.tv_select_all).performClick();
        assertTrue(activity.findViewById(R.id.tv_delete).isEnabled());
    }

    @Test
    public void guestStatisticsShowsEachReplyTabWithItsCountAndDeletesReplies() throws Exception {
        backend.json(COMMING, ok(GUESTS)).json(COMMING_2, ok(GUESTS))
                .json(COMMING_DELETE, ok("{}"));
        // The statistics screen opens with no extras; each reply tab loads its own list.
        GuestStatisticsActivity activity = Robolectric.buildActivity(GuestStatisticsActivity.class).setup().get();
        // Waits until at least three commingList requests are sent, one per tab, and then reads
        // each request's type.
        TestBackend.idleUntil(() -> backend.requests().stream().filter(r -> r.path.endsWith("commingList")).count() >= 3);
        Set<Integer> types = new HashSet<>();
        for (BackendStandIn.Request request : backend.requests()) {
            if (request.path.endsWith("commingList")) {
                types.add(TestBackend.params(request).getInt("type"));
            }
        }
        assertEquals(new HashSet<>(Arrays.asList(1, 2, 3)), types);
        // A tab title shows the count from the answer's total, 2.
        TestBackend.idleUntil(() -> Screens.find(activity, "赴宴 (2)") != null);

        Toolbar toolbar = activity.findViewById(R.id.toolbar_navigation);
        // The manage action puts the reply tab at position 0 into delete mode.
        toolbar.getMenu().performIdentifierAction(R.id.invitation_manage, 0);
        ViewPager pager = activity.findViewById(R.id.pager);
        BaseGuestStatisticsSubFragment<?> first = (BaseGuestStatisticsSubFragment<?>)
                ((GuestStatisticsFragmentAdapter) pager.getAdapter()).getCurrentFragment(0);
        assertTrue(first.getIsDeleteView());
        // Selecting all marks both replies, which the count text reflects.
        first.tv_select_all.performClick();
        assertEquals("已选2个", first.tv_select_count.getText().toString());
        first.tv_delete.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_right).performClick();

        TestBackend.idleUntil(() -> backend.last(COMMING_DELETE) != null);
        // Deleting posts the chosen reply ids, 7 and 9, comma-joined in "idstr".
        Set<String> ids = new HashSet<>(Arrays.asList(
                backend.sent(COMMING_DELETE).getString("idstr").split(",")));
        assertEquals(new HashSet<>(Arrays.asList("7", "9")), ids);
    }
}
