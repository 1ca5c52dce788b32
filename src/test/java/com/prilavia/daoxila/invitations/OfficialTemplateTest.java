/*
 * Drives the official-template screens under Robolectric against the `backend` inherited from
 * Invitations. setUp creates the real TemplateDownloadService and hands its binder to any
 * bindService call for that service. It also registers the two template pictures, so both tests
 * download through the same binder object. The first test goes through the list: a first tap
 * downloads the template and a second tap opens the editor with it. The second test downloads
 * through the binder itself, puts a picked photo in the editor, saves, and follows the saved
 * picture to the share screen and its tempHandle request.
 */
package com.prilavia.daoxila.invitations;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.Screens;
import com.prilavia.daoxila.TestBackend;
import com.prilavia.daoxila.activity.my.OfficialTemplateEditActivity;
import com.prilavia.daoxila.activity.my.OfficialTemplateListActivity;
import com.prilavia.daoxila.activity.my.OfficialTemplateShareActivity;
import com.prilavia.daoxila.entity.my.OfficialTemplateEntity;
import com.prilavia.daoxila.service.TemplateDownloadService;
import com.prilavia.daoxila.service.binder.TemplateDownloadBinder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import static com.prilavia.daoxila.TestBackend.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Official templates: the list and its downloads, putting a photo in one, and saving it. */
@RunWith(RobolectricTestRunner.class)
public class OfficialTemplateTest extends Invitations {
    private static final String TEMPLATES = "https://api.example/App/template/getTemplate";
    private static final String HANDLE = "https://api.example/App/template/tempHandle";

    /**
     * Binder of the service created in setUp; the second test calls it directly, and the list
     * screen reaches the same object through bindService.
     */
    private TemplateDownloadBinder binder;

    @Before
    public void setUp() throws Exception {
        // The download service runs in the app's process, so its binder is handed over as it is.
        TemplateDownloadService service = Robolectric.buildService(TemplateDownloadService.class).create().get();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TemplateDownloadService.class);
        binder = (TemplateDownloadBinder) service.onBind(intent);
        // Registers the binder with the application's shadow, so a bindService call with an equal
        // intent connects to this binder.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(RuntimeEnvironment.getApplication(), TemplateDownloadService.class), (IBinder) binder);
        // Both template pictures answer with the same bytes from Invitations.picture(); template()
        // points picSrc and templePic at these two host and path pairs.
        backend.bytes("https://cdn.example/tpl/sample.png", Invitations.picture())
                .bytes("https://cdn.example/tpl/empty.png", Invitations.picture());
    }

    /**
     * Builds one template as the server's JSON with only the id varying: title fixed, thumbPicSrc
     * empty, size 600 by 900. The picture links sit under the prilavia.server system property,
     * with the picture's host kept as the first part of the path.
     */
    private static String template(String id) {
        String server = System.getProperty("prilavia.server");
        return "{\"id\":\"" + id + "\",\"title\":\"花园\",\"picSrc\":\"" + server + "/cdn.example/tpl/sample.png\","
                + "\"templePic\":\"" + server + "/cdn.example/tpl/empty.png\",\"thumbPicSrc\":\"\",\"width\":600,\"height\":900}";
    }

    @Test
    public void aTemplateIsDownloadedOnTheFirstTapAndOpenedOnTheNext() {
        // The list answer holds a single template, id 12.
        backend.json(TEMPLATES, ok("[" + template("12") + "]"));
        OfficialTemplateListActivity activity = Robolectric.buildActivity(OfficialTemplateListActivity.class).setup().get();
        // The first visit explains the list once.
        ShadowDialog.getLatestDialog().findViewById(R.id.diglog_official_template_list_guide_ok_tv).performClick();
        ViewGroup list = activity.findViewById(R.id.official_template_list_rv);
        // Waits until the adapter has exactly one row and the "下载" label is shown for it.
        TestBackend.idleUntil(() -> Invitations.rows(activity, list, R.id.official_template_item_iv) == 1
                && Screens.find(activity, "下载") != null);

        // The first tap starts the download rather than opening anything.
        list.getChildAt(0).performClick();
        // Both labels must be gone, so the wait cannot end in the moment between one label and the
        // other.
        TestBackend.idleUntil(() -> Screens.find(activity, "下载") == null && Screens.find(activity, "下载中") == null);
        // The downloading tap started no screen.
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With the picture now present, the same row opens the editor.
        list.getChildAt(0).performClick();
        Intent edit = Screens.next(activity, OfficialTemplateEditActivity.class);
        OfficialTemplateEntity chosen = edit.getParcelableExtra(OfficialTemplateEditActivity.OFFICIAL_TEMPLATE_SELECT_KEY);
        assertEquals("12", chosen.id);
        // The editor also gets the whole list, here of one template.
        assertEquals(1, edit.getParcelableArrayListExtra(OfficialTemplateEditActivity.OFFICIAL_TEMPLATE_LIST_KEY).size());
    }

    @Test
    public void aPhotoPutInATemplateIsSavedAndTheSavedPictureShared() throws Exception {
        // tempHandle answers with an empty object; only the request sent to it is checked.
        backend.json(HANDLE, ok("{}"));
        OfficialTemplateEntity entity = new Gson().fromJson(template("12"), OfficialTemplateEntity.class);
        // Downloads outside any screen, so the editor opens on a template that already exists;
        // idleUntil keeps idling until isExistsTemplate turns true.
        binder.downloadTemplate(entity);
        TestBackend.idleUntil(() -> binder.isExistsTemplate(entity));
        ArrayList<OfficialTemplateEntity> all = new ArrayList<>();
        all.add(entity);
        // The editor takes the same two extras the list screen sends: the chosen template and the
        // list it came from.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OfficialTemplateEditActivity.class)
                .putExtra(OfficialTemplateEditActivity.OFFICIAL_TEMPLATE_SELECT_KEY, entity)
                .putParcelableArrayListExtra(OfficialTemplateEditActivity.OFFICIAL_TEMPLATE_LIST_KEY, all);
        OfficialTemplateEditActivity activity = Robolectric.buildActivity(OfficialTemplateEditActivity.class, intent).setup().get();
        // Runs what the editor posted to the main looper during setup, before any tap.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        // The photo button asks for an album pick, which Robolectric records as the next started
        // intent.
        activity.findViewById(R.id.official_template_edit_select_iv).performClick();
        Intent album = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, album.getAction());
        // The picked photo is a real PNG written to the cache dir, so the editor can read it
        // through the file Uri returned as the pick result.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Files.write(photo.toPath(), Invitations.picture());
        shadowOf(activity).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // A guide dialog appears once the photo is in, and it is closed before saving.
        ShadowDialog.getLatestDialog().findViewById(R.id.diglog_official_template_edit_guide_ok_tv).performClick();
        // Lays out the views so the save tap below acts on measured views.
        Screens.layout(activity);

        Screens.tap(activity.findViewById(R.id.official_template_edit_title_save_tv));
        // Saving moves on to the share screen and passes it the saved picture's path.
        Intent share = Screens.next(activity, OfficialTemplateShareActivity.class);
        String saved = share.getStringExtra(OfficialTemplateShareActivity.TEMPLATE_SHARE_KEY);
        assertTrue(new File(saved).exists());

        // The share screen is built from the very intent the editor sent.
        OfficialTemplateShareActivity shareScreen = Robolectric.buildActivity(OfficialTemplateShareActivity.class, share).setup().get();
        Screens.tap(shareScreen.findViewById(R.id.official_template_share_download_tv));
        // Waits for the tempHandle request, which carries type "2" and the template id.
        TestBackend.idleUntil(() -> backend.last(HANDLE) != null);
        assertEquals("2", backend.sent(HANDLE).getString("type"));
        assertEquals("12", backend.sent(HANDLE).getString("tempID"));
        // The download leaves exactly one picture in templates/save under the external cache dir;
        // listFiles returns null if that folder is missing, hence the null check first.
        File[] savedPictures = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "templates/save").listFiles();
        assertNotNull(savedPictures);
        assertEquals(1, savedPictures.length);
    }
}
