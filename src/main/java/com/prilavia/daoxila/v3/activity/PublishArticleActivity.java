package com.prilavia.daoxila.v3.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.v3.album.Album;
import com.prilavia.daoxila.v3.entity.GuideArticleEntity;
import com.prilavia.daoxila.v3.viewmodel.ArticleDetailViewModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布文章: the title and text of an article, then its pictures through the crop picker, which
 * uploads them and publishes the article. Type "type_topic" writes a new article under the topic
 * tagID; type "type_article" edits the article articleID, whose title and text are loaded first.
 */
public class PublishArticleActivity extends PrilaviaBaseActivity {

    public static final String TYPE_ARTICLE = "type_article";

    /** The most pictures one article takes. */
    private static final int PICTURE_LIMIT = 9;

    private String type;
    private String articleID;
    private String tagID;

    private EditText titleEdit;
    private EditText contentEdit;
    private TextView nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_article);
        type = getIntent().getStringExtra("type");
        articleID = getIntent().getStringExtra("articleID");
        tagID = getIntent().getStringExtra("tagID");
        initView();
        if (TYPE_ARTICLE.equals(type) && !TextUtils.isEmpty(articleID)) {
            loadArticle();
        }
    }

    private void initView() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(v -> finish());
        TextView title = findViewById(R.id.toolbar_title);
        title.setText(TYPE_ARTICLE.equals(type) ? "编辑文章" : "发布文章");
        titleEdit = findViewById(R.id.article_title);
        contentEdit = findViewById(R.id.article_content);
        nextButton = findViewById(R.id.toolbar_sub_title);
        nextButton.setEnabled(false);
        nextButton.setOnClickListener(v -> pickPicturesAndPublish());
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A title and some text are both needed before the pictures are chosen.
                nextButton.setEnabled(!TextUtils.isEmpty(titleEdit.getText().toString().trim())
                        && !TextUtils.isEmpty(contentEdit.getText().toString().trim()));
            }
        };
        titleEdit.addTextChangedListener(watcher);
        contentEdit.addTextChangedListener(watcher);
    }

    /**
     * Fills the form with the article being edited; its topic stays the article's own.
     */
    private void loadArticle() {
        ArticleDetailViewModel viewModel = ViewModelProviders.of(this).get(ArticleDetailViewModel.class);
        viewModel.fetchData(articleID);
        viewModel.getResult().observe(this, resource -> {
            switch (resource.status) {
                case LOADING:
                    showLoadingDialog();
                    break;
                case SUCCESS:
                    dismissLoadingDialog();
                    GuideArticleEntity article = resource.data;
                    if (article != null) {
                        tagID = article.tagId;
                        titleEdit.setText(article.title);
                        contentEdit.setText(article.content);
                    }
                    break;
                default:
                    dismissLoadingDialog();
                    CommonToast.showToast(this, TextUtils.isEmpty(resource.message) ? "文章加载失败" : resource.message);
                    break;
            }
        });
    }

    /**
     * The article goes to the crop picker as its publish_json; the picker publishes it with the
     * uploaded pictures and answers RESULT_OK with the article's id.
     */
    private void pickPicturesAndPublish() {
        JSONObject article = new JSONObject();
        try {
            if (!TextUtils.isEmpty(articleID)) {
                article.put("articleID", articleID);
            }
            article.put("tagID", tagID == null ? "" : tagID);
            article.put("title", titleEdit.getText().toString().trim());
            article.put("content", contentEdit.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Album.image(this).multipleCropCheck()
                .checkLimit(PICTURE_LIMIT)
                .publishString(article.toString())
                .start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Album.REQUEST_CODE_PUBLISH && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
