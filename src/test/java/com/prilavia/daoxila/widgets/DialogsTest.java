/*
 * Runs the app's shared confirm dialogs under Robolectric and checks their text, buttons and
 * closing rules. One test starts the help-guide screen with an "IMEXIT" extra and takes the dialog
 * it shows from ShadowDialog. The other builds a CommonOhterDialog on a bare activity with two
 * recording callbacks and a final false argument.
 */
package com.prilavia.daoxila.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.HelpGuideForPageActivity;
import com.prilavia.daoxila.customview.CommonOhterDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The shared confirm dialogs: one button or two, and whether back closes them. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * A NullPointerException or ClassCastException here means the id is missing from that dialog
     * or is not a TextView.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void signedOutNoticeHasOneButtonWhoseRowClosesIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelpGuideForPageActivity.class)
                .putExtra(HelpGuideForPageActivity.FROM_TAG, "IMEXIT");
        // setup() runs the activity through create, start and resume, so a dialog opened at
        // startup is already showing for the next line.
        Robolectric.buildActivity(HelpGuideForPageActivity.class, intent).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();

        assertTrue(dialog.isShowing());
        assertEquals("您的账号已在其他设备登录~", text(dialog, R.id.common_dialog_title));
        assertEquals("确定", text(dialog, R.id.common_dialog_right));
        assertEquals(View.GONE, dialog.findViewById(R.id.common_dialog_left).getVisibility());
        // The click goes to the llBtn container, not the right button, so this shows that the row
        // itself dismisses the dialog.
        dialog.findViewById(R.id.llBtn).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void otherDialogKeepsOpenOnBackWhenNotCancelableAndRunsTheTappedButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> tapped = new ArrayList<>();
        CommonOhterDialog dialog = new CommonOhterDialog(activity, v -> tapped.add("left"), v -> tapped.add("right"),
                "提示", "确定离开吗？", "留下", "离开", false);
        dialog.show();
        assertEquals("确定离开吗？", text(dialog, R.id.common_dialog_msg));
        assertEquals("留下", text(dialog, R.id.common_dialog_left));

        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.common_dialog_right).performClick();
        assertFalse(dialog.isShowing());
        // The list holds only right, so neither back nor the right tap fired the left callback.
        assertEquals("[right]", tapped.toString());
    }
}
