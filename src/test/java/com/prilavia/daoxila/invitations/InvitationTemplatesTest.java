/*
 * Drives the template screens under Robolectric: the template list, downloading and unpacking a
 * template into app storage, its preview, and creating an invitation from it. `setUp` stores the
 * couple's wedding info in SpUtil and clears the cached `myWeddingInfo`. Tests thus start with
 * stored info but no cached copy, which the list and the home tab read when a new invitation is
 * made. The list tests answer LIST with JSON built from TEMPLATE and serve the template archive as
 * bytes at ZIP. Each test then waits on files written under InvitationFilePathUtils paths or on
 * the rows and buttons the list shows.
 */
package com.prilavia.daoxila.invitations;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.PrilaviaApplication;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.Screens;
import com.prilavia.daoxila.TestBackend;
import com.prilavia.daoxila.activity.HomeActivity;
import com.prilavia.daoxila.activity.LoginActivity;
import com.prilavia.daoxila.activity.invitation.CreateInvitationPageActivity;
import com.prilavia.daoxila.activity.invitation.InvitationListActivity;
import com.prilavia.daoxila.activity.invitation.PreviewInvitationActivity;
import com.prilavia.daoxila.fragment.invitation.InvitationFragment;
import com.prilavia.daoxila.utils.SpUtil;
import com.prilavia.daoxila.utils.invitation.InvitationFilePathUtils;
import com.prilavia.daoxila.utils.invitation.ZipUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import static com.prilavia.daoxila.TestBackend.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Choosing an invitation template: the list, its download, the preview and a new invitation. */
@RunWith(RobolectricTestRunner.class)
public class InvitationTemplatesTest extends Invitations {
    /**
     * The list, create and wedding info endpoints; ZIP is the download URL every template built
     * from TEMPLATE points to.
     */
    private static final String LIST = "https://api.example/outer/invitationV2/templateList";
    private static final String ZIP = "https://cdn.example/tpl/t1.zip";
    private static final String CREATE = "https://api.service.example/owner/invitationV2/create";
    private static final String UPDATE_INFO = "https://api.example/owner/invitationV2/updateWeddingInfo";
    /**
     * Template tid 1 with one page and ZIP as its download. Other tests derive templates from it
     * by replacing the `"tid":"1"` text, so that text must stay as written.
     */
    private static final String TEMPLATE = "{\"tid\":\"1\",\"pageCount\":\"1\",\"demoUrl\":\"https://m.example/demo/1\","
            + "\"coverUrl\":\"https://cdn.example/tpl/cover1.jpg\",\"downloadUrl\":\"" + ZIP + "\"}";

    @Before
    public void setUp() {
        // Stores groom, bride, time and address in preferences; after a new invitation these
        // values are posted to UPDATE_INFO, as the groom check below shows.
        SpUtil.getInstance().save("groom", "张三").save("bride", "李四").save("wtime", "2030-05-01 12:00:00")
                .save("waddress", "北京饭店").apply();
        PrilaviaApplication.myWeddingInfo = null;
    }

    @Test
    public void aDownloadedTemplateOpensItsPreviewAndTheNewInvitationGoesToPageCreation() throws Exception {
        backend.json(LIST, ok("[" + TEMPLATE + "]"));
        // The archive holds data.json, whose page list names page p10, and p10.zip, the packed
        // page itself.
        backend.bytes(ZIP, Invitations.zip("data.json", "{\"tid\":\"1\",\"pageList\":[{\"pageID\":\"p10\"}]}",
                "p10.zip", Invitations.pageZip()));
        InvitationListActivity activity = Robolectric.buildActivity(InvitationListActivity.class).setup().get();
        ViewGroup list = activity.findViewById(R.id.invitations_list_view);
        TestBackend.idleUntil(() -> Invitations.rows(activity, list, R.id.invitation_template_img) == 1);
        // Before the download the preview has nothing to show, so a tap does nothing.
        Screens.tap(Invitations.row(list, R.id.invitation_template_img, 0));
        // Tapping the cover before the download starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The download is done once both the template's page list JSON file exists and page p10
        // counts as downloaded.
        Invitations.row(list, R.id.download_invitation_template_btn, 0).performClick();
        File pageList = new File(InvitationFilePathUtils.generateTemplatePageListJsonPath(activity, "1"));
        TestBackend.idleUntil(() -> pageList.exists()
                && InvitationFilePathUtils.hasDownLoadedTemplatePageByPageId(activity, "p10"));

        // After the download the cover tap opens the preview with template id "1" and cover page
        // "p10", the first page in data.json. is_invitation_preview must be explicitly false,
        // since the getter's default here is true.
        Screens.tap(Invitations.row(list, R.id.invitation_template_img, 0));
        Intent preview = Screens.next(activity, PreviewInvitationActivity.class);
        assertEquals("1", preview.getStringExtra("template_id"));
        assertEquals("p10", preview.getStringExtra("template_cover_page_id"));
        assertFalse(preview.getBooleanExtra("is_invitation_preview", true));

        // The preview's answer with inid 88 makes the list open page creation for that invitation.
        // It also posts the stored wedding info to UPDATE_INFO.
        shadowOf(activity).receiveResult(preview, Activity.RESULT_OK, new Intent().putExtra("inid", "88"));
        Intent create = Screens.next(activity, CreateInvitationPageActivity.class);
        assertEquals("88", create.getStringExtra("inid"));
        TestBackend.idleUntil(() -> backend.last(UPDATE_INFO) != null);
        assertEquals("张三", backend.sent(UPDATE_INFO).getString("groom"));
        assertEquals("88", backend.sent(UPDATE_INFO).getString("inid"));
    }

    @Test
    public void aDownloadEndingAfterItsRowWasRecycledLeavesTheTemplateNowShownThereDownloadable() throws Exception {
        // Builds 40 templates, tid 1 through 40. For i = 2, `"tid":"1"` becomes `"tid":"2"`. All
        // of them share ZIP as their download URL. The list is then longer than the screen, so
        // rows get reused.
        StringBuilder templates = new StringBuilder("[" + TEMPLATE);
        for (int i = 2; i <= 40; i++) {
            templates.append(',').append(TEMPLATE.replace("\"tid\":\"1\"", "\"tid\":\"" + i + "\""));
        }
        backend.json(LIST, ok(templates + "]"));
        // Only data.json is packed, so the download ends once the page list file is written.
        backend.bytes(ZIP, Invitations.zip("data.json", "{\"tid\":\"1\",\"pageList\":[{\"pageID\":\"p10\"}]}"));
        InvitationListActivity activity = Robolectric.buildActivity(InvitationListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.invitations_list_view);
        TestBackend.idleUntil(() -> Invitations.rows(activity, list, R.id.invitation_template_img) > 2);
        // The download button of row 0 (tid 1) and the item view that holds it, which is kept to
        // follow it after reuse.
        View button = Invitations.row(list, R.id.download_invitation_template_btn, 0);
        View cell = list.findContainingItemView(button);

        // Scrolling three row heights right after starting the download moves the cell off screen
        // while the download is still running.
        button.performClick();
        list.scrollBy(0, 3 * cell.getHeight());
        // The row is recycled for a later template while the download runs.
        assertEquals(list, cell.getParent());
        assertTrue(list.getChildAdapterPosition(cell) > 2);
        File pageList = new File(InvitationFilePathUtils.generateTemplatePageListJsonPath(activity, "1"));
        TestBackend.idleUntil(pageList::exists);

        // When tid 1's download ends, the cell now shows a later template and must still offer
        // that template's download.
        assertEquals(View.VISIBLE, cell.findViewById(R.id.download_btns_container).getVisibility());
    }

    @Test
    public void aCellThatShowedARunningDownloadOffersTheDownloadOfTheBundledCoverTemplate() {
        // A tid 0 template with an empty cover URL, listed first; its row shows the bundled cover.
        String bundled = TEMPLATE.replace("\"tid\":\"1\"", "\"tid\":\"0\"").replace("https://cdn.example/tpl/cover1.jpg", "");
        backend.json(LIST, ok("[" + bundled + "," + TEMPLATE + "]"));
        InvitationListActivity activity = Robolectric.buildActivity(InvitationListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.invitations_list_view);
        TestBackend.idleUntil(() -> Invitations.rows(activity, list, R.id.invitation_template_img) == 2);
        // The activity's `adapter` field is read so a holder can be bound by hand, with no
        // scrolling involved.
        RecyclerView.Adapter adapter = (RecyclerView.Adapter) TestBackend.get(InvitationListActivity.class, activity, "adapter");
        // The holder is first bound to position 1 (tid 1), where its download is started.
        RecyclerView.ViewHolder cell = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(cell, 1);
        View button = cell.itemView.findViewById(R.id.download_invitation_template_btn);

        button.performClick();
        // The cell is recycled for the first template, which shows the bundled cover.
        adapter.bindViewHolder(cell, 0);

        // Rebound to the bundled template, the cell shows its download button again and hides the
        // progress bar of tid 1's running download.
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals(View.GONE, cell.itemView.findViewById(R.id.download_progressbar).getVisibility());
    }

    @Test
    public void theNewInvitationGoesToPageCreationWithoutStoredWeddingInfo() {
        // Without a stored groom, a new invitation must still go on to page creation.
        SpUtil.getInstance().remove("groom").apply();
        InvitationListActivity activity = Robolectric.buildActivity(InvitationListActivity.class).setup().get();

        // The result is delivered straight to the list with request code 106 and inid 88.
        activity.onActivityResult(106, Activity.RESULT_OK, new Intent().putExtra("inid", "88"));
        Intent create = Screens.next(activity, CreateInvitationPageActivity.class);
        assertEquals("88", create.getStringExtra("inid"));
    }

    @Test
    public void aFailedDownloadOffersTheDownloadAgain() {
        // No bytes are registered at ZIP, so the download fails.
        backend.json(LIST, ok("[" + TEMPLATE + "]"));
        InvitationListActivity activity = Robolectric.buildActivity(InvitationListActivity.class).setup().get();
        ViewGroup list = activity.findViewById(R.id.invitations_list_view);
        TestBackend.idleUntil(() -> Invitations.rows(activity, list, R.id.invitation_template_img) == 1);
        View button = Invitations.row(list, R.id.download_invitation_template_btn, 0);

        button.performClick();
        // The button hides as soon as the download starts and must come back once it fails, with
        // page p10 still absent.
        assertEquals(View.GONE, button.getVisibility());
        TestBackend.idleUntil(() -> button.getVisibility() == View.VISIBLE);
        assertFalse(InvitationFilePathUtils.hasDownLoadedTemplatePageByPageId(activity, "p10"));
    }

    @Test
    public void aTemplateZipWithFolderEntriesIsUnpackedWhole() throws Exception {
        // The archive is written into tid 1's template folder; `mkdirs` creates that folder first,
        // since the test's data directory starts empty.
        String zip = InvitationFilePathUtils.generateTemplateFolderPathByTid(RuntimeEnvironment.getApplication(), "1") + "t1.zip";
        new File(zip).getParentFile().mkdirs();
        // The archive starts with a folder entry, "img/", with empty content, followed by a file
        // inside that folder and a page zip.
        Files.write(Paths.get(zip), Invitations.zip("img/", "", "img/bg.png", Invitations.picture(), "p10.zip", Invitations.pageZip()));
        ZipUtil.unzipTemplateZipFile(RuntimeEnvironment.getApplication(), "1", "t1.zip");
        String templates = InvitationFilePathUtils.generateTemplatesFolder(RuntimeEnvironment.getApplication());
        // Unpacking goes to the shared templates folder, not the tid folder. The folder entry must
        // not stop the files after it from being written.
        assertTrue(new File(templates + "img/bg.png").isFile());
        assertTrue(new File(templates + "p10.zip").isFile());
    }

    @Test
    public void theTemplatePreviewCreatesAnInvitationAndReturnsItsId() throws Exception {
        // Create answers with inid 88; the preview returns that id and posts the template id it
        // was given.
        backend.json(CREATE, ok("{\"inid\":\"88\",\"tid\":\"1\"}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewInvitationActivity.class)
                .putExtra("template_cover_page_id", "p10").putExtra("template_demo_url", "https://m.example/demo/1")
                .putExtra("template_id", "1").putExtra("is_invitation_preview", false);
        PreviewInvitationActivity activity = Robolectric.buildActivity(PreviewInvitationActivity.class, intent).setup().get();

        // The use-template button starts the create request, and the preview finishes once it is
        // answered.
        Screens.tap(activity.findViewById(R.id.btn_use_template));
        TestBackend.idleUntil(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("88", shadowOf(activity).getResultIntent().getStringExtra("inid"));
        assertEquals("1", backend.sent(CREATE).getString("tid"));
    }

    @Test
    public void aGuestIsSentToLoginBeforeCreatingAnInvitation() throws Exception {
        // Removing the stored login user id makes the user a guest.
        SpUtil.getInstance().remove("current_login_user_id").apply();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewInvitationActivity.class)
                .putExtra("template_id", "1");
        PreviewInvitationActivity activity = Robolectric.buildActivity(PreviewInvitationActivity.class, intent).setup().get();

        Screens.tap(activity.findViewById(R.id.btn_use_template));

        // A guest is sent to login, and no create request is made.
        Screens.next(activity, LoginActivity.class);
        assertNull(backend.last(CREATE));
    }

    @Test
    public void theInvitationTabListsTemplatesAndSendsAGuestToLoginForMyInvitations() {
        // The home tab asks for the template list at its own URL, which is answered here.
        backend.json("https://app.invite.example/outer/invitationV2/templateList", ok("[" + TEMPLATE + "]"));
        // Nothing in the app adds this home tab; it is hosted as its base class expects, in HomeActivity.
        HomeActivity host = Robolectric.buildActivity(HomeActivity.class).setup().get();
        InvitationFragment fragment = new InvitationFragment();
        // `commitNow` adds the fragment synchronously, so its view exists on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ViewGroup list = fragment.getView().findViewById(R.id.invitations_list_view);
        TestBackend.idleUntil(() -> Invitations.rows(host, list, R.id.invitation_template_img) == 1);
        // The stored wedding info of a signed-in user is cached for the invitations.
        assertEquals("李四", PrilaviaApplication.myWeddingInfo.bride);

        // The user is signed out only after the list has loaded.
        SpUtil.getInstance().remove("current_login_user_id").apply();
        // Clearing the activities started so far leaves the login screen as the next one for
        // `Screens.next` to find.
        shadowOf(host).clearNextStartedActivities();
        fragment.getView().findViewById(R.id.my_invitations).performClick();
        Screens.next(host, LoginActivity.class);
    }
}
