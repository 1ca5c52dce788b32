/*
 * Robolectric tests drive MyWeddingVideoActivity against TestBackend's canned replies for the
 * existMv and getMv endpoints. Where a test downloads, it takes the Intent the activity asked to
 * start, starts DownloadService itself and waits for the success dialog. Every test starts with a
 * stored phone number and no stored password, so the password dialog appears unless a test saves a
 * password first. openWithPassword is the shared opening: it stubs both endpoints, types 8888 into
 * the dialog, waits for the video view and returns the activity. Downloads land in
 * DownloadService.DOWNLOAD_PATH, where the resume test seeds a partial file first.
 */
package com.prilavia.daoxila.mypages;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.Screens;
import com.prilavia.daoxila.TestBackend;
import com.prilavia.daoxila.activity.my.MyWeddingVideoActivity;
import com.prilavia.daoxila.entity.download.ThreadInfo;
import com.prilavia.daoxila.interfaces.ThreadDAOImpl;
import com.prilavia.daoxila.service.DownloadService;
import com.prilavia.daoxila.utils.SpUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static com.prilavia.daoxila.TestBackend.fail;
import static com.prilavia.daoxila.TestBackend.ok;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My wedding video: the password, the video shown, and its download through DownloadService. */
@RunWith(RobolectricTestRunner.class)
public class WeddingVideoTest {
    /**
     * Endpoint asked first; a data value of "200" leads on to getMv, while "404" shows the empty
     * page, as the fourth test checks.
     */
    private static final String EXIST = "https://sns.app.example/App/template/existMv";
    private static final String GET = "https://sns.app.example/App/template/getMv";
    /**
     * The saved file is named wedding.mp4, the last segment of this URL, and that is where the
     * tests read the downloaded bytes from.
     */
    private static final String VIDEO = "https://cdn.example/v/wedding.mp4";

    @Rule
    public TestBackend backend = new TestBackend();

    @Before
    public void phone() {
        // Saves the number that existMv must receive as mobile, and clears is_wedding_video, the
        // key the stored-password tests use, so no test inherits a password.
        SpUtil.getInstance().save("login_phone_number", "13800000000").remove("is_wedding_video").apply();
    }

    private MyWeddingVideoActivity openWithPassword() throws Exception {
        // ok wraps the payload; here the data is the JSON string "200", not a number.
        backend.json(EXIST, ok("\"200\""));
        backend.json(GET, ok("{\"title\":\"婚礼\",\"url\":\"" + VIDEO + "\",\"validity_day\":\"30\"}"));
        MyWeddingVideoActivity activity = Robolectric.buildActivity(MyWeddingVideoActivity.class).setup().get();
        // The password dialog only shows once the activity's first request has been answered, so
        // this waits on the looper instead of checking right after setup.
        TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog password = ShadowDialog.getLatestDialog();
        ((EditText) password.findViewById(R.id.et_password)).setText("8888");
        password.findViewById(R.id.btn_confirm).performClick();
        // Confirming sends the typed password to getMv; the video view becoming shown is the sign
        // that the reply was applied.
        TestBackend.idleUntil(() -> activity.findViewById(R.id.video_view).isShown());
        assertEquals("8888", backend.sent(GET).getString("password"));
        assertEquals("13800000000", backend.sent(EXIST).getString("mobile"));
        return activity;
    }

    @Test
    public void thePasswordShowsTheVideoAndItDownloadsOverMobileDataOnConfirm() throws Exception {
        // 300 000 bytes of one value make any lost, repeated or shifted chunk fail the
        // byte-for-byte comparison at the end.
        byte[] video = new byte[300_000];
        Arrays.fill(video, (byte) 7);
        backend.bytes(VIDEO, video);
        MyWeddingVideoActivity activity = openWithPassword();
        // validity_day "30" is shown with the 天 suffix, and the typed password is kept in SpUtil
        // for later visits.
        assertEquals("30天", ((TextView) activity.findViewById(R.id.tv_ex_time)).getText().toString());
        assertEquals("8888", SpUtil.getInstance().getWeddingVideoPassword());

        activity.findViewById(R.id.btn_download).performClick();
        Dialog hint = ShadowDialog.getLatestDialog();
        // The download button first asks with this mobile-data hint, so the service is only
        // requested after btn_confirm is clicked.
        assertEquals("您正在使用4G下载，确认继续吗？", ((TextView) hint.findViewById(R.id.tv_content)).getText().toString());
        hint.findViewById(R.id.btn_confirm).performClick();

        // Robolectric records the service start without running it; the test builds
        // DownloadService from that Intent and calls onCreate and onStartCommand itself.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("ACTION_START", start.getAction());
        Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
        TestBackend.idleUntil(() -> Screens.dialogTexts().contains("下载成功"));
        assertArrayEquals(video, Files.readAllBytes(new File(DownloadService.DOWNLOAD_PATH, "wedding.mp4").toPath()));
    }

    @Test
    public void aStoredThreadRecordOffersToContinueAndTheDownloadGoesOnFromItsOffset() throws Exception {
        byte[] video = new byte[50_000];
        Arrays.fill(video, (byte) 7);
        backend.bytes(VIDEO, video);
        ThreadDAOImpl dao = new ThreadDAOImpl(RuntimeEnvironment.getApplication());
        // A stored thread record for VIDEO from 0 to 50 000 with 20 000 finished; together with
        // the 20 000-byte file below, the page offers 继续下载 and the service resumes at offset 20
        // 000.
        dao.insertThread(new ThreadInfo(0, VIDEO, 0, video.length, 20_000));
        File dir = new File(DownloadService.DOWNLOAD_PATH);
        dir.mkdirs();
        // Filled with 1 rather than 7, so the checks below can tell kept bytes from downloaded
        // ones.
        byte[] done = new byte[20_000];
        Arrays.fill(done, (byte) 1);
        Files.write(new File(dir, "wedding.mp4").toPath(), done);

        MyWeddingVideoActivity activity = openWithPassword();
        assertEquals("继续下载", ((TextView) activity.findViewById(R.id.btn_download)).getText().toString());
        activity.findViewById(R.id.btn_download).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        Robolectric.buildService(DownloadService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        TestBackend.idleUntil(() -> Screens.dialogTexts().contains("下载成功"));

        byte[] file = Files.readAllBytes(new File(dir, "wedding.mp4").toPath());
        // The first 20 000 bytes stay the seeded 1s and bytes 20 000 to 50 000 equal the served
        // video's same range, which shows the download resumed from the stored offset.
        assertArrayEquals(done, Arrays.copyOf(file, 20_000));
        assertArrayEquals(Arrays.copyOfRange(video, 20_000, 50_000), Arrays.copyOfRange(file, 20_000, 50_000));
        // After success the thread record for VIDEO is gone and the button label is back to 下载.
        assertTrue(dao.getThreads(VIDEO).isEmpty());
        assertEquals("下载", ((TextView) activity.findViewById(R.id.btn_download)).getText().toString());
    }

    @Test
    public void aMissingVideoFileClosesTheProgressWithoutSuccess() throws Exception {
        // No bytes are registered for VIDEO here, so the service has nothing to fetch.
        MyWeddingVideoActivity activity = openWithPassword();
        activity.findViewById(R.id.btn_download).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
        // The latest dialog after confirming is the progress dialog; it must close and remain the
        // latest, so no success dialog appeared after it.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        Robolectric.buildService(DownloadService.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        TestBackend.idleUntil(() -> !progress.isShowing());
        assertEquals(progress, ShadowDialog.getLatestDialog());
    }

    @Test
    public void aStoredPasswordSkipsTheDialogAndNoVideoShowsTheEmptyPage() throws Exception {
        // With a stored password the activity calls getMv with 1234 straight away and never shows
        // a dialog.
        SpUtil.getInstance().save("is_wedding_video", "1234").apply();
        backend.json(EXIST, ok("\"200\""));
        backend.json(GET, ok("{\"url\":\"" + VIDEO + "\",\"validity_day\":\"7\"}"));
        MyWeddingVideoActivity activity = Robolectric.buildActivity(MyWeddingVideoActivity.class).setup().get();
        TestBackend.idleUntil(() -> activity.findViewById(R.id.video_view).isShown());
        assertEquals("1234", backend.sent(GET).getString("password"));
        assertEquals(null, ShadowDialog.getLatestDialog());

        // Re-stubbing existMv with "404" before opening a second activity leads it to the no-data
        // view with the video view gone.
        backend.json(EXIST, ok("\"404\""));
        MyWeddingVideoActivity none = Robolectric.buildActivity(MyWeddingVideoActivity.class).setup().get();
        TestBackend.idleUntil(() -> none.findViewById(R.id.no_data_view).isShown());
        assertEquals(View.GONE, none.findViewById(R.id.video_view).getVisibility());
    }

    @Test
    public void aDownloadFromAnEarlierVisitFinishesOnTheReopenedPage() throws Exception {
        MyWeddingVideoActivity activity = openWithPassword();
        // Only an ACTION_UPDATE broadcast with finished 100 is sent, no service runs, and the open
        // page still shows 下载成功 and resets its button.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("ACTION_UPDATE").putExtra("finished", 100));
        TestBackend.idleUntil(() -> Screens.dialogTexts().contains("下载成功"));
        assertEquals("下载", ((TextView) activity.findViewById(R.id.btn_download)).getText().toString());
    }

    @Test
    public void aStoredPasswordTheServerRefusesAsksForANewOne() {
        SpUtil.getInstance().save("is_wedding_video", "1234").apply();
        backend.json(EXIST, ok("\"200\""));
        // fail answers getMv with an error message, so the stored 1234 is refused and the password
        // dialog with et_password appears.
        backend.json(GET, fail("密码已失效"));
        Robolectric.buildActivity(MyWeddingVideoActivity.class).setup();
        TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.et_password));
    }
}
