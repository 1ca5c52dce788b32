/*
 * Lets the user write an answer to a question, with optional photos, and submits it through
 * GuideAnswerViewModel. The question id and asker name come from intent extras. The asker name
 * labels the title and the input hint. Submit stays disabled until the text is non-empty. Picked
 * photos are compressed first, and their new paths go to the view model. The view model's publish
 * LiveData drives the loading dialog, toasts and closing on success. finish is overridden to ask
 * before discarding unsaved text or photos.
 */
package com.prilavia.daoxila.v3.activity.guide.answer;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.v3.ImageCompresser;
import com.prilavia.daoxila.v3.activity.guide.answer.viewmodel.GuideAnswerViewModel;
import com.prilavia.daoxila.v3.album.media.AlbumFile;
import com.prilavia.daoxila.v3.widget.pick_album_component.PickAlbumGrid;

import java.util.ArrayList;

public class GuideAnswerActivity extends PrilaviaBaseActivity {
    /**
     * These are the intent extra keys read in onCreate. A missing asker name shows as the
     * anonymous label.
     */
    public static final String INTENT_EXTRA_QUESTION_ID = "questionId";
    public static final String INTENT_EXTRA_ANSKER_NAME = "askerName";

    private String qid;
    private String askerName;

    private EditText editText;
    private PickAlbumGrid pickAlbumGrid;
    private TextView submitButton;

    private GuideAnswerViewModel guideAnswerViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_answer);

        qid = getIntent().getStringExtra(INTENT_EXTRA_QUESTION_ID);
        askerName = getIntent().getStringExtra(INTENT_EXTRA_ANSKER_NAME);

        initView();

        guideAnswerViewModel = ViewModelProviders.of(this).get(GuideAnswerViewModel.class);
        // LOADING shows the progress dialog. SUCCESS reports RESULT_OK and closes the screen.
        // ERROR and EMPTY keep it open and toast the resource message.
        guideAnswerViewModel.getPublishResult().observe(this, resource -> {
            switch (resource.status) {
                case LOADING:
                    showLoadingDialog("提交中…");
                    break;
                case SUCCESS:
                    dismissLoadingDialog();
                    CommonToast.showToast(this, "回答成功");
                    setResult(RESULT_OK);
                    // Calling super.finish skips the overridden finish, so no discard prompt
                    // appears after a successful post.
                    super.finish();
                    break;
                case ERROR:
                case EMPTY:
                    dismissLoadingDialog();
                    CommonToast.showToast(this, resource.message);
            }
        });
    }

    @SuppressLint("WrongViewCast")
    private void initView() {
        TextView title = findViewById(R.id.title);
        title.setText(TextUtils.isEmpty(askerName) ? "@匿名用户" : "@" + askerName);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());

        submitButton = findViewById(R.id.commit);
        submitButton.setVisibility(View.VISIBLE);
        submitButton.setText("回复");
        // The button starts disabled because the edit text starts empty. afterTextChanged toggles
        // it from then on.
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(v -> {
            submitAnswer();
        });

        editText = findViewById(R.id.edit);
        editText.setHint(!TextUtils.isEmpty(askerName) ? "@" + askerName : "@匿名用户");
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only the text decides this state, so photos without text cannot be submitted.
                submitButton.setEnabled(!TextUtils.isEmpty(editText.getText()));
            }
        });

        pickAlbumGrid = findViewById(R.id.grid);
        pickAlbumGrid.init(this);
    }


    private void submitAnswer() {
        ArrayList<AlbumFile> selectedImages = pickAlbumGrid.getData();

        if (selectedImages != null && selectedImages.size() > 0) {
            ArrayList<String> imagePaths = new ArrayList<>();

            for (int i = 0; i < selectedImages.size(); i++) {
                imagePaths.add(selectedImages.get(i).getPath());
            }

            // The dialog opens before compression, so the user sees progress for both compression
            // and upload. The LOADING state from the view model shows it again.
            showLoadingDialog("提交中…");

            ImageCompresser.compress(this, imagePaths, compressedPaths -> {
                submitWithPhotos(compressedPaths);
            });

        } else {
            // none to upload
            submitWithPhotos(null);
        }
    }

    private void submitWithPhotos(ArrayList<String> photos) {
        // The text is read at send time, so edits made during compression are included.
        guideAnswerViewModel.publishForResult(qid, editText.getText().toString(), photos);
    }


    @Override
    public void finish() {
        // The screen closes at once only when both the text and the picked photos are empty.
        // Otherwise a dialog asks, and its negative button leaves everything as it is.
        if (TextUtils.isEmpty(editText.getText()) && pickAlbumGrid.getData().size() == 0) {
            super.finish();
        } else {
            new AlertDialog.Builder(this)
                    .setMessage("返回后内容将不保存")
                    .setNegativeButton("取消", (dialog, which) -> {

                    })
                    .setPositiveButton("确定", (dialog, which) -> {
                        GuideAnswerActivity.super.finish();
                        // This plays the exit-to-bottom animation for the confirmed discard only.
                        overridePendingTransition(0, R.anim.acitivity_exit_to_bottom);
                    })
                    .show();
        }
    }
}
