package com.prilavia.daoxila.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.entity.AppInfo;

/**
 * About screen, opened from the settings: the app's name and version, and the feature guide,
 * which is opened with this screen's TAG so that its start button comes back here.
 */
public class AboutUsActivity extends PrilaviaBaseActivity {

    public static final String TAG = AboutUsActivity.class.getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        ((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.app_name) + " " + AppInfo.getInstace().getVersionName());
        findViewById(R.id.about_us_guide).setOnClickListener(v -> {
            Intent intent = new Intent(this, HelpGuideForVideoActivity.class);
            intent.putExtra("from_tag", TAG);
            startActivity(intent);
        });
        findViewById(R.id.about_us_back).setOnClickListener(v -> finish());
    }
}
