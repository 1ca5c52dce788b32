package com.prilavia.daoxila.activity;

import android.content.Intent;
import android.os.Bundle;

import com.prilavia.daoxila.constants.PreferencesKeys;
import com.prilavia.daoxila.entity.AppInfo;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.SpUtil;
import com.prilavia.daoxila.v3.other.WakeUpAppHelper;

/**
 * The launcher: the guide on the first run of this version (the guide screens store
 * is_show_guide_page and show_guide_version_code when they are done), Home after that. It takes
 * the app's links (WakeUpAppHelper), hands a clicked push's extras on to Home, and asks for the
 * upgrade before Home offers it.
 */
public class StartActivity extends PrilaviaBaseActivity {

    public static final String TAG = StartActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getData() != null) {
            WakeUpAppHelper.dealSchemeData(getIntent().getData());
        }
        CommonUtils.checkVersion(this);
        boolean guideShown = SpUtil.getInstance().getBoolean(PreferencesKeys.IS_SHOW_GUIDE_PAGE, false);
        int guideVersion = SpUtil.getInstance().getInt(PreferencesKeys.SHOW_GUIDE_VERSION_CODE, 0);
        Intent intent;
        if (guideShown && guideVersion >= AppInfo.getInstace().getVersionCode()) {
            intent = new Intent(this, HomeActivity.class).putExtras(getIntent());
        } else {
            intent = new Intent(this, HelpGuideForPageActivity.class);
            intent.putExtra(HelpGuideForPageActivity.FROM_TAG, TAG);
        }
        startActivity(intent);
        finish();
    }
}
