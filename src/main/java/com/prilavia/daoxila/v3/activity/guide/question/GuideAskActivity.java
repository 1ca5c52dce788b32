/*
 * Lets the user compose a question from a tag, a title, optional content and picked pictures, and
 * publish it through GuideAskViewModel. The publish button stays disabled until both tag and title
 * hold text, rechecked whenever any of the three text fields changes. Choosing a tag fetches the
 * tag list once through TagsListViewModel, opens GuideChooseQuestionTagActivity with it, and reads
 * the chosen position back in onActivityResult. Publishing compresses any pictures first; the view
 * model's result then drives a loading dialog, a toast and closing the screen. Leaving through
 * finish asks for confirmation whenever anything has been entered.
 */
package com.prilavia.daoxila.v3.activity.guide.question;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.customview.CommonDialog;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.utils.SpmUtils;
import com.prilavia.daoxila.v3.ImageCompresser;
import com.prilavia.daoxila.v3.activity.guide.GuideChooseQuestionTagActivity;
import com.prilavia.daoxila.v3.activity.guide.question.viewmodel.GuideAskViewModel;
import com.prilavia.daoxila.v3.album.media.AlbumFile;
import com.prilavia.daoxila.v3.entity.TagEntity;
import com.prilavia.daoxila.v3.viewmodel.TagsListViewModel;
import com.prilavia.daoxila.v3.widget.pick_album_component.PickAlbumGrid;

import java.util.ArrayList;

public class GuideAskActivity extends PrilaviaBaseActivity {

    private TextView publishButton;

    private TextView selectedTag;
    private TextView questionTitle;
    private TextView questionContent;

    private PickAlbumGrid pickAlbumGrid;

    private final int REQUEST_CODE_TO_CHOOSE_TAG = 3;

    /**
     * Cached after the first successful fetch, or taken from the chooser's result if still null,
     * so later taps open the chooser without refetching.
     */
    private ArrayList<TagEntity> tagsList;
    /**
     * Null until a tag is chosen; set to an empty string when the extra "其他" entry is picked.
     */
    private String tagId;

    private CommonDialog exitDialog;

    private GuideAskViewModel guideAskViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_ask);
        initView();
        guideAskViewModel = ViewModelProviders.of(this).get(GuideAskViewModel.class);
        //发布问题的监听
        guideAskViewModel.getPublishResult().observe(this, resource -> {
            switch (resource.status) {
                case LOADING:
                    showLoadingDialog("发布中…");
                    break;
                case SUCCESS:
                    dismissLoadingDialog();
                    CommonToast.showToast(getApplicationContext(), "发布成功");
                    // Inside the lambda, super.finish calls the base finish, which skips the
                    // discard-confirmation dialog of the overridden finish even though the fields
                    // still hold the published text.
                    super.finish();
                    break;
                case ERROR:
                    dismissLoadingDialog();
                    CommonToast.showToast(getApplicationContext(), resource.message);
                    break;
            }
        });
        SpmUtils.spmSynThread(this,"26.378.1809.5584.14947");
    }

    private void initView() {
        TextView textView = findViewById(R.id.toolbar_title);
        textView.setText("问答");
        (findViewById(R.id.toolbar_sub_title)).setVisibility(View.VISIBLE);
        // The toolbar sub-title view doubles as the publish button; it starts disabled and only
        // checkContentState turns it on.
        publishButton = findViewById(R.id.toolbar_sub_title);
        publishButton.setText("发布");
        publishButton.setEnabled(false);
        publishButton.setOnClickListener(view -> {
            //发布
            SpmUtils.spmSynThread(this,"26.378.1809.5583.14946");
            publishQuestion();
        });
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Navigation goes through the overridden finish, so unsaved input triggers the
        // confirmation dialog.
        toolbar.setNavigationOnClickListener(view -> finish());

        selectedTag = findViewById(R.id.tag);
        questionTitle = findViewById(R.id.question_title);
        questionContent = findViewById(R.id.question_content);

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                // The tag label is set in onActivityResult, so choosing a tag also fires this
                // watcher and can enable publishing.
                checkContentState();
            }
        };
        selectedTag.addTextChangedListener(textWatcher);
        questionTitle.addTextChangedListener(textWatcher);
        questionContent.addTextChangedListener(textWatcher);

        // 内容区滑动时阻止父布局拦截触摸事件，抬起后恢复
        questionContent.setOnTouchListener((v, event) -> {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
            // Returning false leaves the event to the text view itself, so its own scrolling and
            // cursor placement still work.
            return false;
        });


        initGrid();
    }

    private void initGrid() {
        pickAlbumGrid = findViewById(R.id.grids);
        pickAlbumGrid.init(this);
    }

    private void checkContentState() {
        // Content and pictures are optional: tag "其他" with title "abc" and empty content enables
        // the button.
        if (TextUtils.isEmpty(selectedTag.getText()) || TextUtils.isEmpty(questionTitle.getText())) {
            publishButton.setEnabled(false);
        } else {
            publishButton.setEnabled(true);
        }
    }

    /**
     * The first call fetches the list and opens the chooser only when that fetch succeeds; later
     * calls reuse tagsList.
     */
    public void chooseTag(View view) {
        if(tagsList  == null) {
            fetchTagsList();
        } else {
            jumpToChoose();
        }
    }

    private void jumpToChoose() {
        Intent intent = new Intent(this, GuideChooseQuestionTagActivity.class);
        intent.putParcelableArrayListExtra(GuideChooseQuestionTagActivity.INTENT_EXTRA_TAG_LIST,tagsList);
        startActivityForResult(intent,REQUEST_CODE_TO_CHOOSE_TAG);
    }

    private void fetchTagsList() {
        TagsListViewModel tagsListViewModel = ViewModelProviders.of(this).get(TagsListViewModel.class);
        tagsListViewModel.fetchData();
        // ViewModelProviders returns the same view model for this activity on every call, so
        // fetchData runs again on each retry but the observer is attached only once; a second
        // observer would open the chooser twice per result.
        if (tagsListViewModel.getResult().hasObservers()) return;
        tagsListViewModel.getResult().observe(this, tagsResource -> {
            switch (tagsResource.status) {
                case LOADING:
                    showLoadingDialog();
                    break;
                case SUCCESS:
                    dismissLoadingDialog();
                    // Stored as an ArrayList because jumpToChoose passes it as a parcelable array
                    // list extra.
                    tagsList = (ArrayList) tagsResource.data;
                    jumpToChoose();
                    break;
                case ERROR:
                    dismissLoadingDialog();
                    CommonToast.showToast(getApplicationContext(), tagsResource.message);
                    break;
            }
        });
    }

    private void publishQuestion() {
        ArrayList<AlbumFile> pictures = pickAlbumGrid.getData();
        // Picture paths go to the compressor, and publishing continues in its callback with the
        // list it returns; with no pictures the view model gets null instead of a list.
        if(pictures != null && pictures.size() > 0) {
            ArrayList<String> pathList = new ArrayList<>();
            for (int i = 0; i < pictures.size(); i++) {
                pathList.add(pictures.get(i).getPath());
            }
            ImageCompresser.compress(this, pathList, resultList -> GuideAskActivity.this.publishWithPhotos(resultList));
        } else {
            publishWithPhotos(null);
        }
    }

    /**
     * 带有图片或者不带图片的问题
     * @param resultList
     */
    private void publishWithPhotos(ArrayList<String> resultList) {
        guideAskViewModel.publishForResult(tagId,questionTitle.getText().toString(),questionContent.getText().toString(),resultList);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_CODE_TO_CHOOSE_TAG && resultCode == RESULT_OK) {
           // -1 is the default when no position extra comes back, and such a result leaves the tag
           // unchanged.
           int position = data.getIntExtra(GuideChooseQuestionTagActivity.INTENT_EXTRA_TAG_POSITION,-1);
           // If no list is cached, the copy sent back by the chooser is used so the position can
           // be resolved.
           if(tagsList == null) {
               tagsList = data.getParcelableArrayListExtra(GuideChooseQuestionTagActivity.INTENT_EXTRA_TAG_LIST);
           }
           if(position > -1) {
               // A position at or past the list's end denotes the extra "其他" choice: with five
               // tags, position 5 clears tagId and shows "其他", while position 2 picks the tag at
               // index 2.
               if(position >= tagsList.size()) {
                   tagId = "";
                   selectedTag.setVisibility(View.VISIBLE);
                   selectedTag.setText("其他");
               } else {
                   tagId = tagsList.get(position).id;
                   selectedTag.setVisibility(View.VISIBLE);
                   selectedTag.setText(tagsList.get(position).name);
               }
           }
        }
    }

    @Override
    public void finish() {
        // Closes immediately only when tag, title, content and picture grid are all empty;
        // anything entered leads to the dialog instead.
        if (TextUtils.isEmpty(selectedTag.getText()) && TextUtils.isEmpty(questionTitle.getText())
                && TextUtils.isEmpty(questionContent.getText())
                && pickAlbumGrid.getData().size() == 0) {
            super.finish();
            overridePendingTransition(R.anim.acitivity_enter, R.anim.activity_exit);
        } else {
            // The first listener only dismisses the dialog; the second calls the base finish
            // directly, since calling finish would reach this method again and show the dialog
            // once more.
            exitDialog = new CommonDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exitDialog.dismiss();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GuideAskActivity.super.finish();
                    overridePendingTransition(R.anim.acitivity_enter, R.anim.activity_exit);
                }
            }, null, "返回后内容将不保存", "取消", "确定");
            exitDialog.show();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        // Views in the same window share its token, so hiding via the title field closes the
        // keyboard whichever field has focus.
        imm.hideSoftInputFromWindow(questionTitle.getWindowToken(),0);
    }
}
