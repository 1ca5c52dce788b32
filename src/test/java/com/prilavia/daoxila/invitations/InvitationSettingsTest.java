/*
 * Drives the invitation settings screens under Robolectric against the `backend` rule inherited
 * from Invitations. Each test registers canned JSON answers for the endpoints a screen calls and
 * starts the activity with an Intent naming invitation "88". It then clicks views and waits with
 * `TestBackend.idleUntil` for loads or for the screen to finish. Assertions read back what was
 * posted with `backend.sent` and the result the activity set. Answers from other screens are fed
 * in with `receiveResult`, so the settings screen gets the animation picker's choice without that
 * picker running.
 */
package com.prilavia.daoxila.invitations;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.prilavia.daoxila.PrilaviaApplication;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.Screens;
import com.prilavia.daoxila.TestBackend;
import com.prilavia.daoxila.activity.invitation.ChooseMusicActivity;
import com.prilavia.daoxila.activity.invitation.InvitationPageAnimationActivity;
import com.prilavia.daoxila.activity.invitation.InvitationSettingActivity;
import com.prilavia.daoxila.activity.invitation.InvitationShareActivity;
import com.prilavia.daoxila.activity.invitation.WeddingInfoActivity;
import com.prilavia.daoxila.entity.invitation.MyWeddingInfoEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.prilavia.daoxila.TestBackend.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An invitation's settings: sharing, page animation, the couple's info and the music. */
@RunWith(RobolectricTestRunner.class)
public class InvitationSettingsTest extends Invitations {
    /**
     * Each test reads back the body posted to these endpoints; GET_SHARE and SHARE_INFO share a
     * path but are answered separately, one for the settings screen and one for the share screen.
     */
    private static final String GET_SHARE = "https://app.wedding.example/owner/invitationV2/getShare";
    private static final String SET_SHARE = "https://app.wedding.example/owner/invitationV2/setShare";
    private static final String SHARE_INFO = "https://api.example/owner/invitationV2/getShare";
    private static final String TURN_STYLE = "https://app.wedding.example/outer/invitationV2/turnStyle";
    private static final String WEDDING_INFO = "https://api.weddingapp.example/owner/invitationV2/updateWeddingInfo";
    private static final String MUSIC_LIST = "https://api.invite-app.example/outer/invitationV2/musicList";
    private static final String GET_MUSIC = "https://api.invite-app.example/owner/invitationV2/getMusic";
    /**
     * The music save posts to the same updateWeddingInfo path as WEDDING_INFO, so the music tests
     * read their musicID from this entry.
     */
    private static final String SAVE_MUSIC = "https://api.invite-app.example/owner/invitationV2/updateWeddingInfo";
    private static final String UPLOAD_MUSIC = "https://api.invite-app.example/owner/invitationV2/uploadMusic";

    @Test
    public void settingsShowTheSharedTitleAndSaveTheChangedOnes() throws Exception {
        // The loaded share has an empty title but its own content and animation (turnId 2); only
        // the title is left for the screen to fill from the intent.
        backend.json(GET_SHARE, ok("{\"inid\":\"88\",\"title\":\"\",\"content\":\"来喝喜酒\",\"turnId\":\"2\",\"turnName\":\"翻书\"}"))
                .json(SET_SHARE, ok("{}"));
        // The default title reaches the screen only through this extra, never from the backend.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InvitationSettingActivity.class)
                .putExtra("inid", "88").putExtra("default_share_title", "张三和李四的婚礼邀请");
        // `setup()` runs the activity through create, start and resume, which starts the share
        // load.
        InvitationSettingActivity activity = Robolectric.buildActivity(InvitationSettingActivity.class, intent).setup().get();
        TextView animation = activity.findViewById(R.id.tv_page_animation);
        // The animation label is set from the loaded share, so its change marks the load as done
        // before the title is checked.
        TestBackend.idleUntil(() -> "翻书".contentEquals(animation.getText()));
        EditText title = activity.findViewById(R.id.et_share_title);
        // No title of its own yet: the couple's default one is offered.
        assertEquals("张三和李四的婚礼邀请", title.getText().toString());

        // Tapping the animation row starts the picker with the loaded turnId "2", not a default.
        activity.findViewById(R.id.ll_page_animation).performClick();
        Intent pick = Screens.next(activity, InvitationPageAnimationActivity.class);
        assertEquals("2", pick.getStringExtra(InvitationPageAnimationActivity.TURNID));
        // The picker's answer is delivered straight to the settings screen: turn id "3" with its
        // name, which the label at once shows.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent()
                .putExtra(InvitationSettingActivity.INVITATION_PAGE_TURN_ID, "3")
                .putExtra(InvitationSettingActivity.INVITATION_PAGE_TURN_NAME, "淡入"));
        assertEquals("淡入", animation.getText().toString());

        // Clearing the title and then clicking the subtitle view saves. The save posts SET_SHARE
        // and finishes the screen, and both happen asynchronously, hence the wait on
        // `isFinishing`.
        title.setText("");
        activity.findViewById(R.id.tv_subtitle).performClick();
        TestBackend.idleUntil(activity::isFinishing);
        // An emptied title falls back to the default one.
        assertEquals("张三和李四的婚礼邀请", backend.sent(SET_SHARE).getString("title"));
        // The content is posted back as loaded, while turnId carries the picked "3" rather than
        // the loaded "2".
        assertEquals("来喝喜酒", backend.sent(SET_SHARE).getString("content"));
        assertEquals("3", backend.sent(SET_SHARE).getString("turnId"));
        // RESULT_OK is what the caller of the settings screen receives after a save.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    /**
     * Opens the picker for invitation 88 with turnId "2" as the current choice, offering two
     * styles, 2 and 3. It waits until both rows are laid out; `Invitations.rows` lays the activity
     * out before counting.
     */
    private InvitationPageAnimationActivity openAnimations() {
        backend.json(TURN_STYLE, ok("[{\"turnId\":\"2\",\"turnName\":\"翻书\"},{\"turnId\":\"3\",\"turnName\":\"淡入\"}]"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InvitationPageAnimationActivity.class)
                .putExtra(InvitationPageAnimationActivity.INID, "88").putExtra(InvitationPageAnimationActivity.TURNID, "2");
        InvitationPageAnimationActivity activity = Robolectric.buildActivity(InvitationPageAnimationActivity.class, intent).setup().get();
        TestBackend.idleUntil(() -> Invitations.rows(activity, activity.findViewById(R.id.page_animation_view), R.id.tv_animation_name) == 2);
        return activity;
    }

    @Test
    public void thePageAnimationListReturnsOnlyAChangedChoice() {
        InvitationPageAnimationActivity activity = openAnimations();
        ViewGroup list = activity.findViewById(R.id.page_animation_view);
        // Row 0 holds turnId "2", the one passed in the intent, so its check mark is already
        // shown.
        assertEquals(View.VISIBLE, Invitations.row(list, R.id.animation_check, 0).getVisibility());

        ((View) Invitations.row(list, R.id.tv_animation_name, 1).getParent()).performClick();
        // The back key, not a save button, ends the picker; the result it sets depends on the row
        // picked.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Row 1 is turnId "3", so that id comes back under the settings screen's extra key.
        assertEquals("3", shadowOf(activity).getResultIntent().getStringExtra(InvitationSettingActivity.INVITATION_PAGE_TURN_ID));
    }

    @Test
    public void thePageAnimationPickedBackToTheLoadedOneReturnsNoChoice() {
        // Picking row 1 and then row 0 leaves the choice equal to the loaded "2". The picker
        // compares with the loaded id rather than counting clicks, so it answers RESULT_CANCELED.
        InvitationPageAnimationActivity activity = openAnimations();
        ViewGroup list = activity.findViewById(R.id.page_animation_view);

        ((View) Invitations.row(list, R.id.tv_animation_name, 1).getParent()).performClick();
        ((View) Invitations.row(list, R.id.tv_animation_name, 0).getParent()).performClick();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void theShareScreenShowsTheSharedTitleAndOpensTheSettings() {
        // The shared title is set but the content is empty, which drives the default description
        // checked below.
        backend.json(SHARE_INFO, ok("{\"inid\":\"88\",\"title\":\"我们结婚啦\",\"content\":\"\"}"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InvitationShareActivity.class)
                .putExtra("inid", "88").putExtra("share_url", "https://m.example/s/88?a=1")
                .putExtra("default_share_title", "张三和李四的婚礼邀请");
        InvitationShareActivity activity = Robolectric.buildActivity(InvitationShareActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.tv_share_title);
        // Waits for the server's title to replace anything shown from the default_share_title
        // extra.
        TestBackend.idleUntil(() -> "我们结婚啦".contentEquals(title.getText()));
        // With empty content the description falls back to the app's own string resource.
        assertEquals(activity.getString(R.string.invitation_default_share_desc),
                ((TextView) activity.findViewById(R.id.tv_share_desc)).getText().toString());

        // The share content row opens the settings screen for the same invitation id.
        activity.findViewById(R.id.ll_share_content).performClick();
        Intent settings = Screens.next(activity, InvitationSettingActivity.class);
        assertEquals("88", settings.getStringExtra("inid"));
    }

    /**
     * Builds the couple's info that the wedding info screen receives as its "myInfo" extra. It
     * carries both the raw time and its display text.
     */
    private static MyWeddingInfoEntity couple() {
        MyWeddingInfoEntity info = new MyWeddingInfoEntity();
        info.groom = "张三";
        info.bride = "李四";
        info.waddress = "北京饭店";
        info.wtime = "2030-05-01 12:00:00";
        info.wtimeMsg = "2030年05月01日12时00分";
        return info;
    }

    @Test
    public void theCouplesInfoIsCheckedAndSavedToTheInvitation() throws Exception {
        backend.json(WEDDING_INFO, ok("{}"));
        MyWeddingInfoEntity info = couple();
        // The application-wide cached info starts as an empty entity, so the later check on its
        // groom proves the save updated it.
        PrilaviaApplication.myWeddingInfo = new MyWeddingInfoEntity();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeddingInfoActivity.class)
                .putExtra(WeddingInfoActivity.INVITATION_ID, "88").putExtra("myInfo", info);
        WeddingInfoActivity activity = Robolectric.buildActivity(WeddingInfoActivity.class, intent).setup().get();
        EditText groom = activity.findViewById(R.id.et_groom_name);
        // The fields are filled from the "myInfo" extra.
        assertEquals("张三", groom.getText().toString());

        // A groom name of only a space is refused: nothing reaches WEDDING_INFO and the screen
        // stays open.
        groom.setText(" ");
        activity.findViewById(R.id.wedding_info_save).performClick();
        assertNull(backend.last(WEDDING_INFO));
        assertFalse(activity.isFinishing());

        // A valid name is posted together with the invitation id, and the screen finishes once the
        // post is answered.
        groom.setText("王五");
        activity.findViewById(R.id.wedding_info_save).performClick();
        TestBackend.idleUntil(activity::isFinishing);
        assertEquals("王五", backend.sent(WEDDING_INFO).getString("groom"));
        assertEquals("88", backend.sent(WEDDING_INFO).getString("inid"));
        // The save also writes the new groom into the cached `myWeddingInfo`.
        assertEquals("王五", PrilaviaApplication.myWeddingInfo.groom);
    }

    @Test
    public void theCouplesInfoIsSavedWithoutACachedCopy() throws Exception {
        backend.json(WEDDING_INFO, ok("{}"));
        // With no cached copy at all, the save must still post and finish with RESULT_OK.
        PrilaviaApplication.myWeddingInfo = null;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeddingInfoActivity.class)
                .putExtra(WeddingInfoActivity.INVITATION_ID, "88").putExtra("myInfo", couple());
        WeddingInfoActivity activity = Robolectric.buildActivity(WeddingInfoActivity.class, intent).setup().get();

        activity.findViewById(R.id.wedding_info_save).performClick();
        TestBackend.idleUntil(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    /**
     * Opens the music list offering music 3 and 4. The screen takes its arguments from a Bundle
     * under "MusicInfo" naming invitation 88 and current music 3. GET_MUSIC is left for callers to
     * register.
     */
    private ChooseMusicActivity openMusic() {
        backend.json(MUSIC_LIST, ok("[{\"musicID\":\"3\",\"mName\":\"婚礼进行曲\",\"url\":\"https://cdn.example/m/3.mp3\"},"
                + "{\"musicID\":\"4\",\"mName\":\"爱的礼赞\",\"url\":\"https://cdn.example/m/4.mp3\"}]"));
        Bundle bundle = new Bundle();
        bundle.putString("inid", "88");
        bundle.putString("musicID", "3");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChooseMusicActivity.class).putExtra("MusicInfo", bundle);
        return Robolectric.buildActivity(ChooseMusicActivity.class, intent).setup().get();
    }

    /** Opens the music list with music 3 loaded as the invitation's own, and waits until it is checked. */
    private ChooseMusicActivity openMusicWithTheLoadedOneChecked() {
        // The invitation's own music is 3, with both of the user's own music URLs empty.
        backend.json(GET_MUSIC, ok("{\"musicID\":\"3\",\"type\":\"1\",\"musicUrl\":\"\",\"musicUrl2\":\"\"}"))
                .json(SAVE_MUSIC, ok("{}"));
        ChooseMusicActivity activity = openMusic();
        ViewGroup list = activity.findViewById(R.id.music_view);
        // Waits for three things before any click: the get-music request was made, both rows are
        // drawn, and row 0 (music 3) is checked. A click made earlier could be overwritten when
        // the loaded choice is applied.
        TestBackend.idleUntil(() -> backend.last(GET_MUSIC) != null && Invitations.rows(activity, list, R.id.tv_music_name) == 2
                && Invitations.row(list, R.id.music_check, 0).getVisibility() == View.VISIBLE);
        return activity;
    }

    @Test
    public void aNewlyPickedMusicIsSaved() throws Exception {
        ChooseMusicActivity activity = openMusicWithTheLoadedOneChecked();
        ViewGroup list = activity.findViewById(R.id.music_view);

        ((View) Invitations.row(list, R.id.tv_music_name, 1).getParent()).performClick();
        // Row 1 is music 4; saving posts its id and finishes with RESULT_OK.
        activity.findViewById(R.id.music_save).performClick();

        TestBackend.idleUntil(activity::isFinishing);
        assertEquals("4", backend.sent(SAVE_MUSIC).getString("musicID"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    @Test
    public void theLoadedMusicPickedAgainAfterMuteIsSaved() throws Exception {
        ChooseMusicActivity activity = openMusicWithTheLoadedOneChecked();
        ViewGroup list = activity.findViewById(R.id.music_view);

        // The head row is clicked before music 3 is picked again. Even though 3 equals the loaded
        // music, the save still posts musicID "3".
        activity.findViewById(R.id.rl_head).performClick();
        ((View) Invitations.row(list, R.id.tv_music_name, 0).getParent()).performClick();
        activity.findViewById(R.id.music_save).performClick();

        TestBackend.idleUntil(activity::isFinishing);
        assertEquals("3", backend.sent(SAVE_MUSIC).getString("musicID"));
    }

    @Test
    public void aRecordedMusicIsUploaded() {
        // Granting RECORD_AUDIO to the application lets the recorder open without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        backend.json(UPLOAD_MUSIC, ok("{}"));
        ChooseMusicActivity activity = openMusic();
        // Without music of the user's own on the server, the recording row opens the recorder.
        View recordRow = (View) activity.findViewById(R.id.record_title).getParent();
        // The recording row gets its click listener only once loading is done, so the test waits
        // for the listener rather than clicking at once.
        TestBackend.idleUntil(recordRow::hasOnClickListeners);
        recordRow.performClick();
        // Running the main looper lets the view opened by the click be in place before record_btn
        // is looked up.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        View record = activity.findViewById(R.id.record_btn);
        // Two taps on record_btn, then save_btn and music_save. The upload to UPLOAD_MUSIC must
        // carry a file named wedding.mp3.
        record.performClick();
        record.performClick();
        activity.findViewById(R.id.save_btn).performClick();
        activity.findViewById(R.id.music_save).performClick();

        TestBackend.idleUntil(activity::isFinishing);
        assertTrue(backend.last(UPLOAD_MUSIC).body.contains("wedding.mp3"));
    }
}
