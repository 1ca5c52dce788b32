/*
 * Tests the welcome guide opened as the launcher opens it, with FROM_TAG set to the launcher's
 * TAG. Each test clears cached info and then sets or removes login keys in SpUtil before it builds
 * the guide. Tapping the start button either routes to login, tagged as coming from the guide, or
 * opens Home after storing the shown flag and the current version code that the launcher compares
 * on its next run.
 */
package com.prilavia.daoxila.foundation;

import android.content.Intent;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.Screens;
import com.prilavia.daoxila.activity.HelpGuideForPageActivity;
import com.prilavia.daoxila.activity.HomeActivity;
import com.prilavia.daoxila.activity.LoginActivity;
import com.prilavia.daoxila.activity.StartActivity;
import com.prilavia.daoxila.entity.AppInfo;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.SpUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The welcome guide as the launcher opens it: its start button leads to login when signed out,
 * and to Home, storing the guide flags, when signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpGuideForPageActivityTest {

    private HelpGuideForPageActivity openFromLauncher() {
        // The from tag tells the guide that it follows the launcher.
        Intent intent = new Intent().putExtra(HelpGuideForPageActivity.FROM_TAG, StartActivity.TAG);
        return Robolectric.buildActivity(HelpGuideForPageActivity.class, intent).setup().get();
    }

    @Test
    public void signedOutStartLeadsToLogin() {
        CommonUtils.clearCacheInfo();
        // Together with the cleared cache, removing this key leaves no signed-in user.
        SpUtil.getInstance().remove("is_sy_login").apply();
        HelpGuideForPageActivity guide = openFromLauncher();

        guide.findViewById(R.id.btn_start).performClick();

        Intent next = Screens.next(guide, LoginActivity.class);
        // The login screen gets the guide's TAG under the extra key spelled "form_tag".
        assertEquals(HelpGuideForPageActivity.TAG, next.getStringExtra("form_tag"));
    }

    @Test
    public void signedInStartStoresTheFlagsAndOpensHome() {
        CommonUtils.clearCacheInfo();
        // is_mall_login keeps the guide from signing the user out.
        SpUtil.getInstance().save("current_login_user_id", "u1").save("is_mall_login", true).apply();
        HelpGuideForPageActivity guide = openFromLauncher();

        guide.findViewById(R.id.btn_start).performClick();

        Screens.next(guide, HomeActivity.class);
        assertTrue(SpUtil.getInstance().getBoolean("is_show_guide_page", false));
        // The stored code must equal the current version code; StartActivityTest shows that a
        // stored code one lower brings the guide back.
        assertEquals(AppInfo.getInstace().getVersionCode(), SpUtil.getInstance().getInt("show_guide_version_code", -1));
        assertTrue(guide.isFinishing());
    }
}
