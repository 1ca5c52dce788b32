/*
 * Drives the signed-in user's account screens under Robolectric. A backend rule answers chosen
 * request URLs with canned JSON replies and records what each screen sent. Each test registers its
 * replies, opens a screen, taps views by id and waits on the main looper until something
 * observable holds. It then checks the sent fields, stored preferences, toasts, dialogs and the
 * next started activity. Registering a URL again replaces its earlier reply, and the photo-retry
 * test depends on that.
 */
package com.prilavia.daoxila.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.prilavia.daoxila.PrilaviaApplication;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.Screens;
import com.prilavia.daoxila.TestBackend;
import com.prilavia.daoxila.activity.FeedbackActivity;
import com.prilavia.daoxila.activity.HelpGuideForPageActivity;
import com.prilavia.daoxila.activity.MyInfoActivity;
import com.prilavia.daoxila.activity.MyWeddingDateActivity;
import com.prilavia.daoxila.activity.SettingsActivity;
import com.prilavia.daoxila.activity.feedback.MyFeedbackActivity;
import com.prilavia.daoxila.activity.tool.WeddingScheduleManageAcitivity;
import com.prilavia.daoxila.entity.UserInfo;
import com.prilavia.daoxila.fragment.HomeFragment;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.SpUtil;
import com.prilavia.daoxila.v3.album.media.AlbumFile;
import com.prilavia.daoxila.v3.widget.pick_album_component.PickAlbumGrid;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import static com.prilavia.daoxila.TestBackend.fail;
import static com.prilavia.daoxila.TestBackend.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The signed-in user's settings, profile, wedding date and feedback screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * These URLs are shared because each test that uses them both registers a reply for them and
     * reads back the request the screen sent there.
     */
    private static final String SET_DATE = "https://app.wedding.example/owner/tools/setMDate";
    private static final String SUGGESTION = "https://api.example/outer/setting/suggestion";
    private static final String UPLOAD = "https://qa.example/app/qa/upload";

    /**
     * The rule signs every test in as "u1". The profile test checks that this id comes back as the
     * "userid" field of its request.
     */
    @Rule
    public TestBackend backend = new TestBackend().signedIn("u1");

    /**
     * JUnit runs the rule's setup before this method, so the screen opens signed in and finds an
     * empty, non-null UserInfo in the application rather than one left by another test.
     */
    @Before
    public void withUserInfo() {
        PrilaviaApplication.setUserInfo(new UserInfo());
    }

    /**
     * The activity goes through setup(), meaning create, start and resume, before it is returned.
     * A null intent is replaced by a plain explicit intent for the type, so only tests that need
     * extras build their own.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent == null ? new Intent(RuntimeEnvironment.getApplication(), type) : intent).setup().get();
    }

    /**
     * Confirming the logout dialog must clear the session, finish settings and start the guide
     * page as the next activity.
     */
    @Test
    public void settingsLogsOutAfterConfirming() {
        SettingsActivity activity = open(SettingsActivity.class, null);
        assertTrue(Screens.shows(activity, "退出登录"));
        activity.findViewById(R.id.logout).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(Screens.dialogTexts().contains("确定退出吗？"));
        // The dialog's right-hand button is the one that confirms.
        dialog.findViewById(R.id.common_dialog_right).performClick();

        assertFalse(CommonUtils.isLogin());
        assertTrue(activity.isFinishing());
        Screens.next(activity, HelpGuideForPageActivity.class);

        // The finishing settings instance is reused here only to check that its feedback entry
        // starts the feedback screen.
        activity.findViewById(R.id.settings_feedback).performClick();
        Screens.next(activity, FeedbackActivity.class);
    }

    /**
     * Account cancellation waits for the server: the test idles until the screen finishes, and
     * only then checks that the session is gone.
     */
    @Test
    public void settingsCancelsTheAccountOnTheServer() {
        backend.json("https://app.wedding.example/outer/setting/cancel", ok("\"ok\""));
        SettingsActivity activity = open(SettingsActivity.class, null);
        activity.findViewById(R.id.settings_cancel).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_right).performClick();
        TestBackend.idleUntil(activity::isFinishing);
        assertFalse(CommonUtils.isLogin());
    }

    /**
     * Signed out, both the logout entry and the cancel-account entry are hidden. The first test
     * checks the signed-in case.
     */
    @Test
    public void settingsSignedOutHidesLogout() {
        Screens.signOut();
        SettingsActivity activity = open(SettingsActivity.class, null);
        assertFalse(Screens.shows(activity, "退出登录"));
        assertFalse(Screens.shows(activity, "注销账号"));
    }

    @Test
    public void myInfoShowsTheNicknameAndUploadsACroppedHead() throws Exception {
        // The profile reply has an empty head picture URL. The nickname appears only once this
        // reply has been handled, hence the wait below.
        backend.json("https://api.example/owner/setting/myInfo", ok("{\"username\":\"小美\",\"headPicUrl\":\"\"}"));
        backend.json("https://api.example/owner/setting/updateUserHeadPic", ok("{\"resizeUrl\":\"https://img.example/h.jpg\"}"));
        MyInfoActivity activity = open(MyInfoActivity.class, null);
        TestBackend.idleUntil(() -> Screens.shows(activity, "小美"));
        assertEquals("u1", backend.sent("https://api.example/owner/setting/myInfo").optString("userid"));

        // A three-byte temp file is enough, because only the upload request and its reply are
        // checked, not the image.
        File head = File.createTempFile("head", ".jpg");
        Files.write(head.toPath(), new byte[]{1, 2, 3});
        // Sending the crop-success action on the local broadcast manager, with the file path under
        // "path", stands in for returning from the crop screen.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(
                new Intent("com.prilavia.action.crop_success").putExtra("path", head.getPath()));
        TestBackend.idleUntil(() -> "保存成功".equals(Screens.toast()));
        // The head picture goes up as a multipart part named "headPic". The returned resizeUrl is
        // saved under "headPicUrl", and the screen sets RESULT_OK for its caller.
        assertTrue(backend.last("https://api.example/owner/setting/updateUserHeadPic").body.contains("name=\"headPic\""));
        assertEquals("https://img.example/h.jpg", SpUtil.getInstance().getString("headPicUrl", ""));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    /**
     * A failed profile reply leaves the screen without a profile. A tap on the nickname must then
     * leave the screen open.
     */
    @Test
    public void myInfoWithoutAProfileStaysOpenOnANicknameTap() {
        backend.json("https://api.example/owner/setting/myInfo", fail("busy"));
        ActivityController<MyInfoActivity> screen = Robolectric.buildActivity(MyInfoActivity.class).setup();
        // This waits until the failed reply has been handled, so the tap below runs against the
        // profile-less state and not before it.
        TestBackend.idleUntilAnswered();
        screen.get().findViewById(R.id.ll_my_nickname).performClick();
        assertFalse(screen.get().isFinishing());
        // its crop receiver would otherwise take the next test's crop
        screen.destroy();
    }

    /**
     * Opens the date screen with FROM_TAG set to the home fragment's tag, after the profile
     * answers with userJson. The picker dialog that opens is dismissed, so callers can tap confirm
     * directly.
     */
    private MyWeddingDateActivity openWeddingDate(String userJson) {
        backend.json("https://app.wedding.example/owner/setting/myInfo", ok(userJson));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyWeddingDateActivity.class)
                .putExtra(MyWeddingDateActivity.FROM_TAG, HomeFragment.TAG);
        MyWeddingDateActivity activity = open(MyWeddingDateActivity.class, intent);
        // the date picker opens once the user's date is known
        TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        return activity;
    }

    /**
     * With a stored date, confirming and choosing the first dialog button sends the date with
     * updateSysDate "1". It also copies the date into the application's hqdate, finishes the
     * screen and opens the schedule manager.
     */
    @Test
    public void aSetWeddingDateIsShownAndMovedWithTheSchedule() {
        backend.json(SET_DATE, ok("\"ok\""));
        // The stored date is shown with year, month, day and weekday.
        MyWeddingDateActivity activity = openWeddingDate("{\"hqdate\":\"2027-05-20\"}");
        assertTrue(Screens.shows(activity, "2027年05月20日 周四"));

        activity.findViewById(R.id.tv_confirm).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_first_button).performClick();
        TestBackend.idleUntil(activity::isFinishing);
        JSONObject sent = backend.sent(SET_DATE);
        assertEquals("2027-05-20", sent.optString("dateStr"));
        assertEquals("1", sent.optString("updateSysDate"));
        assertEquals("2027-05-20", PrilaviaApplication.hqdate);
        Screens.next(activity, WeddingScheduleManageAcitivity.class);
    }

    /**
     * With an empty stored date, the screen proposes the same day one year ahead, and here confirm
     * saves without any dialog being answered. The failed save shows a toast, sends updateSysDate
     * "0" and keeps the screen open.
     */
    @Test
    public void withoutADateAYearFromTodayIsOfferedAndAFailedSaveSaysSo() {
        backend.json(SET_DATE, fail("busy"));
        MyWeddingDateActivity activity = openWeddingDate("{\"hqdate\":\"\"}");
        activity.findViewById(R.id.tv_confirm).performClick();
        TestBackend.idleUntil(() -> "保存失败".equals(Screens.toast()));
        Calendar next = Calendar.getInstance();
        next.add(Calendar.YEAR, 1);
        // The expected value comes from the same clock. The "<" flag reuses the single Calendar
        // argument, giving a four-digit year and two-digit month and day joined by hyphens.
        String expected = String.format("%tY-%<tm-%<td", next);
        assertEquals(expected, backend.sent(SET_DATE).optString("dateStr"));
        assertEquals("0", backend.sent(SET_DATE).optString("updateSysDate"));
        assertFalse(activity.isFinishing());
    }

    /**
     * A null profile leaves the date unknown, so confirm must make no save request and last()
     * returns null.
     */
    @Test
    public void confirmingBeforeTheDateIsKnownSendsNothing() {
        backend.json("https://app.wedding.example/owner/setting/myInfo", ok("null"));
        MyWeddingDateActivity activity = open(MyWeddingDateActivity.class, null);
        TestBackend.idleUntilAnswered();
        activity.findViewById(R.id.tv_confirm).performClick();
        assertNull(backend.last(SET_DATE));
    }

    /**
     * The bug-report radio is sent as type "60", along with the typed text and the contact number.
     */
    @Test
    public void feedbackSendsTheChosenTypeTextAndContact() {
        backend.json(SUGGESTION, ok("\"ok\""));
        FeedbackActivity activity = open(FeedbackActivity.class, null);
        activity.findViewById(R.id.rb_bug_post).performClick();
        ((EditText) activity.findViewById(R.id.feedback_et)).setText("闪退了");
        // The screen already shows "137" before the contact field is filled.
        assertTrue(Screens.shows(activity, "137"));
        ((EditText) activity.findViewById(R.id.contact_et)).setText("13800138000");
        activity.findViewById(R.id.post_feed_back_button).performClick();
        TestBackend.idleUntil(activity::isFinishing);
        JSONObject sent = backend.sent(SUGGESTION);
        assertEquals("60", sent.optString("type"));
        assertEquals("闪退了", sent.optString("content"));
        assertEquals("13800138000", sent.optString("contact"));
    }

    /**
     * An empty description is refused with a toast. After that, the category picked from the grid
     * is sent as the type.
     */
    @Test
    public void myFeedbackNeedsATextThenSendsItsCategory() {
        backend.json(SUGGESTION, ok("\"ok\""));
        MyFeedbackActivity activity = open(MyFeedbackActivity.class, null);
        activity.findViewById(R.id.feedback_submit).performClick();
        assertEquals("请填写问题描述", Screens.toast());

        GridView categories = activity.findViewById(R.id.feedback_category);
        // performItemClick needs the item's view, position and id. The fourth category, at
        // position 3, is sent as type "80".
        categories.performItemClick(categories.getAdapter().getView(3, null, categories), 3, 3);
        ((EditText) activity.findViewById(R.id.edit)).setText("客服没回");
        // The counter shows the typed length out of 150. The description is four characters, hence
        // "4/150".
        assertTrue(Screens.shows(activity, "4/150"));
        activity.findViewById(R.id.feedback_submit).performClick();
        TestBackend.idleUntil(activity::isFinishing);
        assertEquals("意见反馈成功", Screens.toast());
        JSONObject sent = backend.sent(SUGGESTION);
        assertEquals("80", sent.optString("type"));
        assertEquals("客服没回", sent.optString("content"));
        // With no photos picked, "images" is sent as an empty string.
        assertEquals("", sent.optString("images"));
    }

    @Test
    public void myFeedbackSentAgainAfterAFailedUploadSendsTheNewPhoto() throws Exception {
        // The first upload fails while the suggestion itself would succeed. The photo is added
        // straight into the grid's data list, so no picker is opened.
        backend.json(UPLOAD, fail("上传失败"));
        backend.json(SUGGESTION, ok("\"ok\""));
        MyFeedbackActivity activity = open(MyFeedbackActivity.class, null);
        File photo = File.createTempFile("photo", ".jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        AlbumFile picked = new AlbumFile();
        picked.setPath(photo.getPath());
        ((PickAlbumGrid) activity.findViewById(R.id.grid)).getData().add(picked);
        ((EditText) activity.findViewById(R.id.edit)).setText("图片打不开");
        activity.findViewById(R.id.feedback_submit).performClick();
        TestBackend.idleUntil(() -> "图片上传过程出错，请重试。".equals(Screens.toast()));

        // Re-registering the upload URL replaces the failed reply. The second submit must upload
        // again and send the new image URL in "images".
        backend.json(UPLOAD, ok("\"https://img.example/f.jpg\""));
        activity.findViewById(R.id.feedback_submit).performClick();
        TestBackend.idleUntil(activity::isFinishing);
        assertEquals("https://img.example/f.jpg", backend.sent(SUGGESTION).optString("images"));
    }
}
