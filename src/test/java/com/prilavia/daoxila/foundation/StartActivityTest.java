package com.prilavia.daoxila.foundation;

import android.content.Intent;

import com.prilavia.daoxila.activity.HelpGuideForPageActivity;
import com.prilavia.daoxila.activity.HomeActivity;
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
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    private Intent launch() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void firstRunOpensTheGuide() {
        CommonUtils.clearCacheInfo();
        Intent next = launch();
        assertEquals(HelpGuideForPageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(StartActivity.TAG, next.getStringExtra(HelpGuideForPageActivity.FROM_TAG));
    }

    @Test
    public void storedGuideFlagsOpenHome() {
        // As the guide stores them when it is done.
        SpUtil.getInstance().save("is_show_guide_page", true)
                .save("show_guide_version_code", AppInfo.getInstace().getVersionCode()).apply();
        assertEquals(HomeActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void guideOfAnOlderVersionShowsAgain() {
        SpUtil.getInstance().save("is_show_guide_page", true)
                .save("show_guide_version_code", AppInfo.getInstace().getVersionCode() - 1).apply();
        assertEquals(HelpGuideForPageActivity.class.getName(), launch().getComponent().getClassName());
    }
}
