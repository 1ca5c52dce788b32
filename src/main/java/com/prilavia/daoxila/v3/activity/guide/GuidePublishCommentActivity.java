/*
 * Shows a screen where the user writes a comment on one article and posts it. onCreate reads the
 * article id from the intent, sets up the toolbar and a publish button, and adds a watcher that
 * updates a character counter and turns the button on only while there is text. Tapping publish
 * passes the id and the text to CommentPubViewModel. The view model's result drives a loading
 * dialog, a toast, and on success a RESULT_OK return. Leaving with unsent text goes through the
 * overridden finish(), which asks the user to confirm before the screen closes.
 */
package com.prilavia.daoxila.v3.activity.guide;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.utils.NetUtils;
import com.prilavia.daoxila.utils.SpmUtils;
import com.prilavia.daoxila.v3.viewmodel.CommentPubViewModel;

public class GuidePublishCommentActivity extends PrilaviaBaseActivity {

    public static final String INTENT_EXTRA_ARTICLE_ID = "article_id";

    private CommentPubViewModel viewModel;

    private TextView publishButton;
    private EditText input;
    private TextView charCount;

    private String articleId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_publish_comment);

        // Reports this screen's fixed code through SpmUtils when it opens; the publish and back
        // handlers below report their own codes.
        SpmUtils.spmSynThread(this, "26.379.1810.5587.14950");

        articleId = getIntent().getStringExtra(INTENT_EXTRA_ARTICLE_ID);

        TextView title = findViewById(R.id.title);
        title.setText("评论");

        findViewById(R.id.publish).setVisibility(View.VISIBLE);
        publishButton = findViewById(R.id.publish);
        publishButton.setText("发布");
        // Starts disabled because the input is empty; afterTextChanged turns it on as soon as the
        // length is above zero.
        publishButton.setEnabled(false);
        publishButton.setOnClickListener((v) -> {
            SpmUtils.spmSynThread(this, "26.379.1810.5585.14948");
            publishComment();
        });

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener((v) -> {
            SpmUtils.spmSynThread(this, "26.379.1810.5586.14949");
            // This calls the overridden finish(), so backing out with typed text shows the discard
            // prompt.
            finish();
        });

        input = findViewById(R.id.input);
        charCount = findViewById(R.id.char_counts);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // For 37 typed characters the counter reads "37/200"; the 200 is only shown here
                // and nothing in this class enforces it.
                charCount.setText(String.format("%s/200", String.valueOf(s.length())));
                publishButton.setEnabled(s.length() > 0);
            }
        });
        initData();
    }

    private void initData() {
        // The provider keys the view model to this activity, so the same instance is returned for
        // the activity's lifetime.
        viewModel = ViewModelProviders.of(this).get(CommentPubViewModel.class);
    }

    private void publishComment() {
        // When NetUtils.isNet reports no network, the tap does nothing.
        if (NetUtils.isNet(this)) {
            viewModel.fetchData(articleId, input.getText().toString());
            // Each status (LOADING, SUCCESS, ERROR) reaches this observer in turn and drives the
            // dialog and the toasts.
            viewModel.getResult().observe(this, resultStatusResource -> {
                switch (resultStatusResource.status) {
                    case LOADING:
                        showLoadingDialog("发布中…");
                        break;
                    case SUCCESS:
                        dismissLoadingDialog();
                        CommonToast.showToast(this, "发布成功");
                        setResult(RESULT_OK);
                        // Calls super.finish() directly because the input still holds the sent
                        // text, and the override would otherwise ask for confirmation.
                        super.finish();
                        break;
                    case ERROR:
                        dismissLoadingDialog();
                        CommonToast.showToast(this, resultStatusResource.message);
                        break;
                }
            });
        }
    }

    @Override
    public void finish() {
        // With nothing typed the screen closes at once with the default transition.
        if (TextUtils.isEmpty(input.getText())) {
            super.finish();
        } else {
            new AlertDialog.Builder(this)
                    .setMessage("返回后内容将不保存")
                    .setNegativeButton("取消", (d, l) -> {
                        // do nothing
                    })
                    .setPositiveButton("确定", (d, l) -> {
                        // Only the confirmed discard path plays the exit-to-bottom animation.
                        super.finish();
                        overridePendingTransition(0, R.anim.acitivity_exit_to_bottom);
                    })
                    .show();
        }
    }
}
