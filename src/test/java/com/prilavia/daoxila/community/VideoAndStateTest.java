/*
 * Robolectric tests for two screens, each driven through TestBackend's idle helpers and checked
 * through toasts and view visibility. The cut test first removes the bundled video and expects the
 * cut screen to finish with a toast. It then writes a one-byte file and registers duration, width
 * and height for its path with ShadowMediaMetadataRetriever, so a second cut screen can read it.
 * The state test opens the picture gallery while REFINE has no registered answer and expects the
 * error view. It then registers an answer and taps the error view to reach the content.
 */
package com.prilavia.daoxila.community;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.widget.TextView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.Screens;
import com.prilavia.daoxila.TestBackend;
import com.prilavia.daoxila.v3.activity.GoodsPicGalleryActivity;
import com.prilavia.daoxila.v3.grassarticle.CutVideoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import static com.prilavia.daoxila.TestBackend.ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Cutting the bundled video, and the state views (loading, error with retry, content) of BaseStateActivity. */
@RunWith(RobolectricTestRunner.class)
public class VideoAndStateTest {
    /**
     * The gallery's endpoint; it stays unanswered until the second half of the state test
     * registers a reply for it with backend.json.
     */
    private static final String REFINE = "https://app.example/outer/goods/refineDetail";

    /**
     * Screens' requests receive the answers registered on this rule; the cut test registers none.
     */
    @Rule
    public TestBackend backend = new TestBackend();

    @Test
    public void cutVideoNeedsAReadableVideoOffersAtMostSixtySecondsAndReportsAFailedRender() throws Exception {
        // where the screen looks for the bundled video (fixed when its class is first loaded)
        Field folder = CutVideoActivity.class.getDeclaredField("VIDEO_PRE_PATH");
        folder.setAccessible(true);
        // The folder is read through reflection from the static field, so get(null) needs no
        // instance and the file lands exactly where the screen looks.
        File video = new File((String) folder.get(null), "RBB.mp4");
        // Deleting first means the first screen always meets a missing file, whatever an earlier
        // run left behind.
        video.delete();
        CutVideoActivity unreadable = Robolectric.buildActivity(CutVideoActivity.class).setup().get();
        // The screen reports the unreadable video after setup returns, so the test idles until it
        // is finishing before reading the toast.
        TestBackend.idleUntil(unreadable::isFinishing);
        assertEquals("视频信息获取失败", Screens.toast());

        video.getParentFile().mkdirs();
        // One byte is enough, because the metadata comes from the shadow, keyed by the file's
        // path, and not from the bytes.
        Files.write(video.toPath(), new byte[]{0});
        // 90400 ms is 90.4 s, longer than 60 s, so a tip reading 60 s shows the cap rather than
        // the video's own length.
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "90400");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "720");
        ShadowMediaMetadataRetriever.addMetadata(video.getPath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "1280");

        CutVideoActivity cut = Robolectric.buildActivity(CutVideoActivity.class).setup().get();
        TextView tip = cut.findViewById(R.id.video_shoot_tip);
        TestBackend.idleUntil(() -> "裁剪 60 s".contentEquals(tip.getText()));

        // video rendering can't run here: the stand-in reports a failure, and the screen stays
        cut.findViewById(R.id.video_cut_start).performClick();
        assertEquals("生成失败", Screens.toast());
        // The failed render leaves the screen open and the start button enabled, so the cut can be
        // started again.
        assertFalse(cut.isFinishing());
        assertTrue(cut.findViewById(R.id.video_cut_start).isEnabled());
    }

    @Test
    public void stateViewsShowTheErrorAndRetryToContent() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsPicGalleryActivity.class);
        intent.putExtra("type", "3");
        intent.putExtra("gid", "g5");
        GoodsPicGalleryActivity gallery = Robolectric.buildActivity(GoodsPicGalleryActivity.class, intent).setup().get();
        // With no answer for REFINE the request fails, the error view shows, and the content
        // container stays hidden.
        TestBackend.idleUntil(() -> gallery.findViewById(R.id.common_no_network).isShown());
        assertFalse(gallery.findViewById(R.id.state_layout_content_id).isShown());

        backend.json(REFINE, ok("{\"list\":[{\"title\":\"场地\",\"count\":2,\"picList\":[],\"other\":[]}]}"));
        // Tapping the error view is the retry: it sends the request again, and this time it gets
        // the list registered just above.
        gallery.findViewById(R.id.common_no_network).performClick();
        // The group header joins the title and its count, so title plus count 2 gives the awaited
        // text.
        Screens.await(gallery, "场地(2)");
        assertTrue(gallery.findViewById(R.id.state_layout_content_id).isShown());
        assertFalse(gallery.findViewById(R.id.common_no_network).isShown());
    }
}
