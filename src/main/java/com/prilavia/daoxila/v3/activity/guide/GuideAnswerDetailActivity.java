/*
 * Shows the detail of a single notice, either an answer to a question or a comment on an article,
 * identified by the id extra. initData asks NoticeDetailViewModel to load that id and observes its
 * result. Loading toggles the progress view, success stores the entity and calls fillData, and
 * empty or error results show the message and close the screen. fillData picks the layout from
 * whichever id the entity carries and wires the link card to open the related question or article.
 */
package com.prilavia.daoxila.v3.activity.guide;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.v3.V3Router;
import com.prilavia.daoxila.v3.entity.NoticeDetail;
import com.prilavia.daoxila.v3.viewmodel.NoticeDetailViewModel;
import com.prilavia.daoxila.v3.widget.ExpandableTextView;
import com.prilavia.daoxila.v3.widget.GuidePhotosGrid;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class GuideAnswerDetailActivity extends PrilaviaBaseActivity {

    /**
     * Callers put the notice id under this key; it is read once in initData.
     */
    public static final String INTENET_EXTRA_NOTICE_ID = "noticeid";

    private ImageView userPhoto;
    private TextView username;
    private TextView time;
    private ExpandableTextView content;
    private TextView collapse_anchor;
    private GuidePhotosGrid grid;
    private ImageView linkIcon;
    private TextView linkText;
    private View link;

    private String noticeId;
    /**
     * Assigned on SUCCESS before fillData runs; the link click lambdas read it later, so it must
     * stay set.
     */
    private NoticeDetail data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_answer_detail);
        initView();
        initData();
    }

    private void initView() {
        TextView title = findViewById(R.id.title);
        title.setText("详情页");
        Toolbar toolbar = findViewById(R.id.toolBar);
        toolbar.setNavigationOnClickListener(v -> finish());
        userPhoto = findViewById(R.id.userphoto);
        username = findViewById(R.id.username);
        time = findViewById(R.id.time);
        content = findViewById(R.id.content);
        collapse_anchor = findViewById(R.id.collapse_anchor);
        grid = findViewById(R.id.images);
        linkIcon = findViewById(R.id.link_icon);
        linkText = findViewById(R.id.link_text);
        link = findViewById(R.id.link);
    }

    private void initData() {
        noticeId = getIntent().getStringExtra(INTENET_EXTRA_NOTICE_ID);
        // ViewModelProviders keeps the same view model across configuration changes, while init is
        // still called on each onCreate with the current id.
        NoticeDetailViewModel viewModel = ViewModelProviders.of(this).get(NoticeDetailViewModel.class);
        viewModel.init(noticeId);
        // The observer is tied to this activity's lifecycle, so updates stop once it is destroyed.
        viewModel.getResult().observe(this, resource -> {
            switch (resource.status) {
                case LOADING:
                    showLoading();
                    break;
                case SUCCESS:
                    hideLoading();
                    data = resource.data;
                    fillData();
                    break;
                // Both an empty and a failed load end the screen after showing the server message.
                case EMPTY:
                case ERROR:
                    hideLoading();
                    CommonToast.showToast(this, resource.message);
                    finish();
                    break;
            }
        });
    }

    /**
     * 填充内容
     */
    private void fillData() {
        // Falls back to the default head image when the picture fails to load.
        Glide.with(this).load(data.userpic).apply(new RequestOptions().error(R.drawable.user_head_default)).into(userPhoto);
        username.setText(TextUtils.isEmpty(data.username) ? "匿名用户" : data.username);

        //回答内容
        if (!TextUtils.isEmpty(data.answerID)) {
            time.setText(data.replyTime);
            content.setText(data.contentTxt);
            // INVISIBLE rather than GONE keeps the anchor's space, and onShowExpander can reveal
            // it later if the text turns out to need collapsing.
            collapse_anchor.setVisibility(content.ifNeedCollapsed() ? View.VISIBLE : View.INVISIBLE);
            content.setOnExpandStateChangeListener(new ExpandableTextView.OnExpandStateChangeListener() {
                @Override
                public void onExpandStateChanged(TextView textView, boolean isExpanded) {
                    // The label tracks the state: "收起" while expanded, "全文" while collapsed.
                    if (isExpanded) {
                        collapse_anchor.setText("收起");
                    } else {
                        collapse_anchor.setText("全文");
                    }
                }

                @Override
                public void onShowExpander() {
                    collapse_anchor.setVisibility(View.VISIBLE);
                }
            });

            collapse_anchor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The anchor is the only control that toggles the text here.
                    content.toggleCollapsedState();
                }
            });

            //图片
            if (data.contentPic != null && data.contentPic.size() > 0) {
                grid.setData(data.contentPic);

            }else{
                grid.setVisibility(View.GONE);
            }
            linkText.setText(data.questionTitle);
            if (data.questionPic != null && data.questionPic.size() > 0) {
                // Only the first question picture is used as the link icon, with the default link
                // icon as the error fallback.
                Glide.with(this).load(data.questionPic.get(0)).apply(new RequestOptions().error(R.drawable.guide_answer_link_icon)).into(linkIcon);
            } else {
                linkIcon.setImageResource(R.drawable.guide_answer_link_icon);
            }

            // 2: 问题详情
            link.setOnClickListener(v -> V3Router.toGuideArticleQuestionDetail(this, 2, data.questionID));
        } else if (!TextUtils.isEmpty(data.articleID)) { //文章评论
            // The comment text is read from data.comment, so article comments must carry a
            // non-null comment object.
            time.setText(data.createTime);
            content.setText(data.comment.comment);
            // Article comments never show a picture grid.
            grid.setVisibility(View.GONE);
            linkText.setText(data.articleTitle);
            if (data.articlePublishImages != null && data.articlePublishImages.size() > 0) {
                Glide.with(this).load(data.articlePublishImages.get(0)).apply(new RequestOptions().error(R.drawable.guide_answer_link_icon)).into(linkIcon);
            } else {
                linkIcon.setImageResource(R.drawable.guide_answer_link_icon);
            }

            // 1: 文章详情
            link.setOnClickListener(v -> V3Router.toGuideArticleQuestionDetail(this, 1, data.articleID));
        }
    }

}
