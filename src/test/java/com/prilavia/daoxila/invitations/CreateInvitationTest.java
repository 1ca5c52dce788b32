package com.prilavia.daoxila.invitations;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.Screens;
import com.prilavia.daoxila.TestBackend;
import com.prilavia.daoxila.activity.invitation.BaseEditPageActivity;
import com.prilavia.daoxila.activity.invitation.ChooseMusicActivity;
import com.prilavia.daoxila.activity.invitation.CreateInvitationPageActivity;
import com.prilavia.daoxila.activity.invitation.EditInvitationCoverActivity;
import com.prilavia.daoxila.activity.invitation.EditPageActivity;
import com.prilavia.daoxila.activity.invitation.InvitationSettingActivity;
import com.prilavia.daoxila.activity.invitation.InvitationShareActivity;
import com.prilavia.daoxila.activity.invitation.PickInvitationFormatActivity;
import com.prilavia.daoxila.activity.invitation.PreviewInvitationActivity;
import com.prilavia.daoxila.adapter.invitation.InvitationFormatsListAdapter;
import com.prilavia.daoxila.customview.invitation_card.CardItemImageView;
import com.prilavia.daoxila.customview.invitation_card.CardItemTextView;
import com.prilavia.daoxila.entity.invitation.InvitationSinglePageEntity;
import com.prilavia.daoxila.entity.invitation.MyInvitationPageEntity;
import com.prilavia.daoxila.photopick.PickPhotosActiviy;
import com.prilavia.daoxila.utils.invitation.InvitationFilePathUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Map;

import static com.prilavia.daoxila.TestBackend.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Making an invitation: its pages, the page editor, page management and page formats. */
@RunWith(RobolectricTestRunner.class)
public class CreateInvitationTest extends Invitations {
    private static final String MY_CARD = "https://api.example/owner/invitationV2/myCard";
    private static final String MODIFY_PAGE = "https://api.service.example/owner/invitationV2/modifyPage";
    private static final String DEL_PAGE = "https://api.wedding-app.example/owner/invitationV2/delPage";
    private static final String SORT = "https://api.wedding-app.example/owner/invitationV2/sortCard";
    private static final String TPL_PAGES = "https://app.invitation-service.example/outer/invitationV2/tplPageList";
    private static final String PAGE_ZIP = "https://cdn.example/tpl/p10.zip";
    private static final String MATERIALS = "https://cdn.example/m/501.zip";
    private static final String PAGES = "[{\"pageType\":\"10\",\"pageid\":\"501\",\"tplPageId\":\"p10\",\"tplPageZip\":\"" + PAGE_ZIP
            + "\",\"zipUrl\":\"" + MATERIALS + "\"},{\"pageType\":\"20\",\"pageid\":\"502\",\"tplPageId\":\"p20\"},"
            + "{\"pageType\":\"50\",\"pageid\":\"503\",\"tplPageId\":\"p50\"}]";
    private static final String DETAIL = "{\"inid\":\"88\",\"musicID\":\"3\",\"tid\":\"1\",\"shareUrl\":\"https://m.example/s/88?a=1\","
            + "\"preViewUrl\":\"https://m.example/p/88\",\"pageList\":" + PAGES + ",\"myInfo\":{\"groom\":\"张三\","
            + "\"bride\":\"李四\",\"wtimeMsg\":\"2030年05月01日12时00分\",\"waddress\":\"北京饭店\"}}";
    private static final String CONFIG = "{\"imageArray\":[{\"positionId\":\"1\",\"a\":\"0\",\"b\":\"0\",\"c\":\"0\",\"d\":\"0\","
            + "\"tx\":\"0\",\"ty\":\"0\",\"dynamicEffects\":\"fadeIn\"}],\"textArray\":[{\"positionId\":\"2\","
            + "\"contentText\":\"旧名字\",\"dynamicEffects\":\"none\"}]}";

    private CreateInvitationPageActivity openCreatePage(String detail) {
        backend.json(MY_CARD, ok(detail));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateInvitationPageActivity.class).putExtra("inid", "88");
        CreateInvitationPageActivity activity = Robolectric.buildActivity(CreateInvitationPageActivity.class, intent).setup().get();
        TextView pages = activity.findViewById(R.id.page_numbers_tv);
        // Three pages with an invite page: the cover and the invite page are not counted.
        TestBackend.idleUntil(() -> "1".contentEquals(pages.getText()));
        return activity;
    }

    @Test
    public void theCreatePageLoadsTheInvitationAndOpensItsSettingsMusicShareAndPreview() throws Exception {
        CreateInvitationPageActivity activity = openCreatePage(DETAIL);
        assertEquals("88", backend.sent(MY_CARD).getString("inid"));

        activity.findViewById(R.id.choose_music).performClick();
        Intent music = Screens.next(activity, ChooseMusicActivity.class);
        assertEquals("3", music.getBundleExtra("MusicInfo").getString("musicID"));

        activity.findViewById(R.id.invitation_setting).performClick();
        Intent setting = Screens.next(activity, InvitationSettingActivity.class);
        assertEquals("张三和李四的婚礼邀请", setting.getStringExtra("default_share_title"));

        activity.findViewById(R.id.btn_share).performClick();
        Intent share = Screens.next(activity, InvitationShareActivity.class);
        assertEquals("https://m.example/s/88?a=1", share.getStringExtra("share_url"));

        activity.findViewById(R.id.tv_custom_sub_title).performClick();
        Intent preview = Screens.next(activity, PreviewInvitationActivity.class);
        assertTrue(preview.getBooleanExtra("is_invitation_preview", false));
    }

    @Test
    public void theSettingsOpenForAnInvitationWithoutTheCouplesInfo() {
        CreateInvitationPageActivity activity = openCreatePage(DETAIL.substring(0, DETAIL.indexOf(",\"myInfo\"")) + "}");

        activity.findViewById(R.id.invitation_setting).performClick();
        Intent setting = Screens.next(activity, InvitationSettingActivity.class);
        assertEquals("88", setting.getStringExtra("inid"));
    }

    @Test
    public void editingAPageDownloadsItsTemplateAndMaterialsAndTheEditorSavesThePage() throws Exception {
        backend.bytes(PAGE_ZIP, Invitations.pageZip());
        backend.bytes(MATERIALS, Invitations.zip("config.json", CONFIG, "positionid_1.jpg", Invitations.picture()));
        backend.json(MODIFY_PAGE, ok("{\"inid\":\"88\",\"pageid\":\"501\",\"picUrl\":\"https://cdn.example/501.jpg\"}"));
        CreateInvitationPageActivity activity = openCreatePage(DETAIL);
        Screens.layout(activity);
        ViewGroup pager = activity.findViewById(R.id.view_pager);
        // The pager adds its pages in no fixed order; the cover is the leftmost one.
        View cover = pager.getChildAt(0);
        for (int i = 1; i < pager.getChildCount(); i++) {
            cover = pager.getChildAt(i).getLeft() < cover.getLeft() ? pager.getChildAt(i) : cover;
        }
        Screens.tap(cover.findViewById(R.id.edit_btn));

        Intent edit = Screens.awaitNext(activity, BaseEditPageActivity.class);
        assertTrue(edit.getBooleanExtra("is_resume", false));
        assertEquals("501", edit.getStringExtra("pageid"));
        String folder = InvitationFilePathUtils.generatePageMaterialFolderPathByInidAndPageId(activity, "88", "501");
        assertTrue(new File(folder + "config.json").exists());

        BaseEditPageActivity editor = Robolectric.buildActivity(BaseEditPageActivity.class, edit).setup().get();
        Screens.layout(editor);
        CardItemTextView groom = find(editor.findViewById(R.id.page_container), CardItemTextView.class);
        // The couple's info is newer than what the page saved.
        assertEquals("张三", groom.getText());
        CardItemImageView photo = find(editor.findViewById(R.id.page_container), CardItemImageView.class);
        TestBackend.idleUntil(() -> photo.getBitmap() != null);

        Screens.tap(editor.findViewById(R.id.tv_subtitle));
        TestBackend.idleUntil(editor::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        String body = backend.last(MODIFY_PAGE).body;
        assertTrue(body.contains("\"tplPageId\":\"p10\""));
        assertTrue(body.contains("\"pageid\":\"501\""));
        assertTrue(body.contains("config.json"));
        assertTrue(new File(folder + "config.json").exists());
    }

    @Test
    public void aNewCoverWithoutAPhotoAsksForOneAndThePageIsNotSavedWithoutIt() throws Exception {
        File templates = new File(InvitationFilePathUtils.generateTemplatesFolder(RuntimeEnvironment.getApplication()));
        templates.mkdirs();
        Files.write(new File(templates, "p10.zip").toPath(), Invitations.pageZip());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditInvitationCoverActivity.class)
                .putExtra(EditInvitationCoverActivity.INTENT_EXTRA_INVITATION_ID, "88").putExtra("tplPageId", "p10");
        EditInvitationCoverActivity editor = Robolectric.buildActivity(EditInvitationCoverActivity.class, intent).setup().get();

        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.go_to_chose_pic).performClick();
        Screens.next(editor, PickPhotosActiviy.class);

        editor.findViewById(R.id.tv_subtitle).performClick();
        assertFalse(editor.isFinishing());
    }

    @Test
    public void pageManagementDeletesAPageAndSavesTheNewOrder() throws Exception {
        backend.json(DEL_PAGE, ok("{}"));
        backend.json(SORT, ok("{}"));
        ArrayList<MyInvitationPageEntity> pages = new Gson().fromJson(PAGES, new TypeToken<ArrayList<MyInvitationPageEntity>>() {
        }.getType());
        Bundle bundle = new Bundle();
        bundle.putString("inid", "88");
        bundle.putString("tid", "1");
        bundle.putSerializable("pageList", pages);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditPageActivity.class).putExtra("EditPageInfo", bundle);
        EditPageActivity activity = Robolectric.buildActivity(EditPageActivity.class, intent).setup().get();
        ViewGroup grid = activity.findViewById(R.id.edit_page_recyclerView);
        // cover, page, the add tile and the invite page
        assertEquals(4, Invitations.rows(activity, grid, R.id.page_image));

        Invitations.row(grid, R.id.page_delete, 1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_right).performClick();
        TestBackend.idleUntil(() -> backend.last(DEL_PAGE) != null && Invitations.rows(activity, grid, R.id.page_image) == 3);
        assertEquals("502", backend.sent(DEL_PAGE).getString("pageid"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());

        activity.sortItem();
        activity.findViewById(R.id.save_sort).performClick();
        TestBackend.idleUntil(activity::isFinishing);
        assertEquals("501,503,", backend.sent(SORT).getString("pageSort"));
    }

    @Test
    public void aPickedPageFormatGoesBackToTheCreatePage() throws Exception {
        String format = "{\"pageID\":\"p20\",\"pageType\":\"20\",\"tID\":\"1\",\"imageCount\":\"1\",\"picUrl\":\"\",\"zipUrl\":\"\"}";
        backend.json(TPL_PAGES, ok("[{\"index\":\"0\",\"tiltel\":\"内页\",\"list\":[" + format + "]},"
                + "{\"index\":\"1\",\"tiltel\":\"记事页\",\"list\":[]},{\"index\":\"2\",\"tiltel\":\"邀请页\",\"list\":[]}]"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PickInvitationFormatActivity.class)
                .putExtra("inid", "88").putExtra("tid", "1").putExtra("isFromEditPage", true).putExtra("hasInvitePage", true);
        PickInvitationFormatActivity activity = Robolectric.buildActivity(PickInvitationFormatActivity.class, intent).setup().get();
        final Intent[] broadcast = new Intent[1];
        LocalBroadcastManager.getInstance(activity).registerReceiver(new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(android.content.Context context, Intent received) {
                broadcast[0] = received;
            }
        }, new android.content.IntentFilter("com.prilavia.action.pick_format_page"));
        TestBackend.idleUntil(() -> activity.findViewById(R.id.invitation_format_list) != null
                && Invitations.rows(activity, activity.findViewById(R.id.invitation_format_list), R.id.invitation_template_img) == 1);
        assertEquals("1", backend.sent(TPL_PAGES).getString("tid"));

        Invitations.row(activity.findViewById(R.id.invitation_format_list), R.id.invitation_template_img, 0).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertTrue(activity.isFinishing());
        InvitationSinglePageEntity chosen = shadowOf(activity).getResultIntent().getParcelableExtra("pageTpl");
        assertEquals("p20", chosen.pageID);
        assertNotNull(broadcast[0]);
        assertTrue(broadcast[0].getBooleanExtra("hasInvitePage", false));
    }

    @Test
    public void aPageDownloadEndingAfterItsCellWasRecycledLeavesThePageNowShownThereDownloadable() throws Exception {
        StringBuilder formats = new StringBuilder();
        for (int i = 0; i < 60; i++) {
            formats.append(i == 0 ? "" : ",").append("{\"pageID\":\"p").append(20 + i).append("\",\"pageType\":\"20\",\"tID\":\"1\",")
                    .append("\"picUrl\":\"p").append(20 + i).append(".jpg\",\"zipUrl\":\"https://cdn.example/tpl/p20.zip\"}");
        }
        backend.json(TPL_PAGES, ok("[{\"index\":\"0\",\"tiltel\":\"内页\",\"list\":[" + formats + "]}]"));
        backend.bytes("https://cdn.example/tpl/p20.zip", Invitations.pageZip());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PickInvitationFormatActivity.class)
                .putExtra("inid", "88").putExtra("tid", "1");
        PickInvitationFormatActivity activity = Robolectric.buildActivity(PickInvitationFormatActivity.class, intent).setup().get();
        TestBackend.idleUntil(() -> activity.findViewById(R.id.invitation_format_list) != null
                && Invitations.rows(activity, activity.findViewById(R.id.invitation_format_list), R.id.invitation_template_img) > 3);
        RecyclerView list = activity.findViewById(R.id.invitation_format_list);
        View button = Invitations.row(list, R.id.download_invitation_template_btn, 0);
        View cell = list.findContainingItemView(button);

        button.performClick();
        // A cover's load ending sets the controls again; the adapter's covers (loaded for the
        // screen as an Activity) are held back, so that only the download's end touches the cell.
        Glide.with((Activity) activity).pauseRequests();
        list.scrollBy(0, 3 * cell.getHeight());
        // The cell is recycled for a later page while the download runs.
        assertEquals(list, cell.getParent());
        assertTrue(list.getChildAdapterPosition(cell) > 2);
        Map<?, ?> downloading = (Map<?, ?>) TestBackend.get(InvitationFormatsListAdapter.class, list.getAdapter(), "downloadingMap");
        TestBackend.idleUntil(downloading::isEmpty);

        assertTrue(InvitationFilePathUtils.hasDownLoadedTemplatePageByPageId(activity, "p20"));
        assertEquals(View.VISIBLE, cell.findViewById(R.id.download_btns_container).getVisibility());
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
