package com.prilavia.daoxila.activity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.constants.PrilaviaWeddingUrl;

/**
 * The user agreement, opened from the login screen with the state of its agreement box
 * ("is_checked"). Confirming returns RESULT_OK with the box's new state under the same key.
 */
public class UserProtocolActivity extends PrilaviaBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_protocol);
        ((WebView) findViewById(R.id.protocol_web_view)).loadUrl(PrilaviaWeddingUrl.SERVICE_AGREEMENT);
        CheckBox agree = findViewById(R.id.ck_protocol_agree);
        agree.setChecked(getIntent().getBooleanExtra("is_checked", false));
        findViewById(R.id.protocol_confirm).setOnClickListener(v -> {
            Intent data = new Intent();
            data.putExtra("is_checked", agree.isChecked());
            setResult(RESULT_OK, data);
            finish();
        });
    }
}
