/*
 * Shows the comment-and-reply notices as a list that pages in on load-more. On creation it marks
 * the COMMENT_REPLY category read, builds an XRecyclerView with a half-dp divider, and observes
 * NoticesListViewModel; each LOADING, SUCCESS or ERROR result either shows the loading overlay,
 * appends a page, ends paging, or swaps the list for an empty view. Load-more calls
 * viewModel.fetchMore(), and the answer comes back through the same observer. Taps on a notice go
 * through V3Router: one tap opens the sender's person page, another opens the detail page, and a
 * third opens the matching comment or answer list, depending on the notice type.
 */
package com.prilavia.daoxila.v3.activity.guide;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.SpmUtils;
import com.prilavia.daoxila.v3.V3Router;
import com.prilavia.daoxila.v3.activity.guide.common.GuideNoticeUnReadManager;
import com.prilavia.daoxila.v3.adapter.GuidleCommentReplyAdapter;
import com.prilavia.daoxila.v3.data.DataResource;
import com.prilavia.daoxila.v3.entity.GuideNoticeEntity;
import com.prilavia.daoxila.v3.other.GuideSort;
import com.prilavia.daoxila.v3.viewmodel.NoticesListViewModel;
import com.prilavia.daoxila.x_recycler_view.XRecyclerView;

import java.util.ArrayList;

/**
 * 评论和回复
 *
 */
public class GuideCommentReplyActivity extends PrilaviaBaseActivity {

    /**
     * Created in initData for GuideSort.COMMENT_REPLY; its LiveData feeds the observer there, and
     * the load-more listener calls fetchMore on it.
     */
    private NoticesListViewModel viewModel;

    /**
     * Holds the notices from every loaded page; the size of getGuideNoticeEntitys decides whether
     * the loading overlay and the empty view appear.
     */
    private GuidleCommentReplyAdapter adapter;

    private XRecyclerView guide_comment_reply_list_xrv;

    /**
     * Made visible, with the list set to GONE, when a success or error leaves the adapter with no
     * notices.
     */
    private View common_no_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_comment_reply);
        // Order matters: init must find both views before initData uses them, and listener must
        // follow initData because it sets the click listener on the adapter that initData creates;
        // in any other order these fields would still be null.
        initTitle();
        init();
        initData();
        listener();
        SpmUtils.spmSynThreadForJson(this,"26.515.2293.6966.16329");
    }

    private void init() {
        guide_comment_reply_list_xrv = findViewById(R.id.guide_comment_reply_list_xrv);
        common_no_data = findViewById(R.id.common_no_data);
    }

    /**
     * Marks this category read, sets the list up for load-more only, adds the divider decoration
     * and then starts observing the view model; no fetch is called here, so data arrives only
     * through getResult().
     */
    private void initData() {
        //全部已读
        GuideNoticeUnReadManager.getManager().readUNRead(GuideSort.COMMENT_REPLY);

        guide_comment_reply_list_xrv.setPullRefreshEnabled(false);
        guide_comment_reply_list_xrv.setLoadingMoreEnabled(true);

        adapter = new GuidleCommentReplyAdapter(this);
        guide_comment_reply_list_xrv.setLayoutManager(new LinearLayoutManager(this));
        guide_comment_reply_list_xrv.setAdapter(adapter);

        // Half a dp in pixels is both the bottom gap reserved under each row and the height of the
        // rectangle painted into that gap.
        final int dividerHeight = CommonUtils.dp2px(this, 0.5f);
        final Paint dividerPaint = new Paint();
        dividerPaint.setColor(getResources().getColor(R.color.light_gray_divider_line_bg));
        guide_comment_reply_list_xrv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Position 0 and the two positions just past the adapter's count get no gap. With
                // 5 notices, positions 1 to 4 get a dividerHeight bottom gap while 0, 5 and 6 get
                // none.
                int position = parent.getChildAdapterPosition(view);
                if (position == 0 || position == adapter.getItemCount() || position == adapter.getItemCount()+1) {
                    outRect.set(0, 0, 0, 0);
                } else {
                    outRect.set(0, 0, 0, dividerHeight);
                }
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
                int childCount = parent.getChildCount();
                // Counts attached children, not adapter positions, and skips index 0 and the last
                // child. With 6 children it paints under children 1 to 4, from x 0 to each child's
                // right edge, filling the gap getItemOffsets reserved.
                for (int position = 1; position < childCount-1; position++) {
                    View child = parent.getChildAt(position);
                    final float top = child.getBottom();
                    final float bottom = top + dividerHeight;
                    c.drawRect(0, top, child.getRight(), bottom, dividerPaint);
                }
            }
        });

        // ViewModelProviders scopes the model to this activity, so the same instance, with its
        // paging state, is returned after a configuration change.
        viewModel = ViewModelProviders.of(this).get(NoticesListViewModel.class);
        // Receives the same category that readUNRead cleared above, so the list and the read
        // marker refer to one kind of notice.
        viewModel.init(GuideSort.COMMENT_REPLY);
        viewModel.getResult().observe(this, new Observer<DataResource<ArrayList<GuideNoticeEntity>>>() {
            @Override
            public void onChanged(@Nullable DataResource<ArrayList<GuideNoticeEntity>> dataResource) {
                switch (dataResource.status) {
                    case LOADING:
                        // Once notices are showing, a later LOADING returns early, so the
                        // full-screen loading indicator only covers an empty list.
                        if (adapter.getGuideNoticeEntitys() != null && adapter.getGuideNoticeEntitys().size() != 0) {
                            return;
                        }
                        showLoading();
                        break;
                    case SUCCESS:
                        hideLoading();
                        // A non-empty page is appended and the footer's loading state is ended; an
                        // empty page calls noMoreLoading on the footer instead.
                        if (dataResource.data.size() > 0) {
                            adapter.addGuideNoticeEntitys(dataResource.data);
                            //加载更多完成
                            guide_comment_reply_list_xrv.loadMoreComplete();
                        } else {
                            guide_comment_reply_list_xrv.noMoreLoading();
                        }
                        // Checked after appending, so the empty view appears only when nothing has
                        // been loaded at all; an empty later page leaves the earlier notices in
                        // place.
                        if (adapter.getGuideNoticeEntitys().size() == 0) {
                            guide_comment_reply_list_xrv.setVisibility(View.GONE);
                            common_no_data.setVisibility(View.VISIBLE);
                        }
                        break;
                    case ERROR:
                        hideLoading();
                        // The footer is reset and fail() is called on the model; loaded notices
                        // stay, and the empty view replaces the list only when the adapter holds
                        // none.
                        guide_comment_reply_list_xrv.loadMoreComplete();
                        viewModel.fail();
                        if(adapter.getGuideNoticeEntitys().size() == 0){
                            guide_comment_reply_list_xrv.setVisibility(View.GONE);
                            common_no_data.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }
        });
    }

    private void listener() {
        guide_comment_reply_list_xrv.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Asks the model for the next page; the observer in initData appends it when
                // SUCCESS arrives.
                viewModel.fetchMore();
            }
        });

        adapter.setOnItemClickListener(new GuidleCommentReplyAdapter.OnItemClickListener() {
            @Override
            public void goUserHome(GuideNoticeEntity guideNoticeEntity) {
                SpmUtils.spmSynThreadForJson(GuideCommentReplyActivity.this, "26.515.2297.6971.16334");
                // Opens the person page of the notice's sourceUser.
                V3Router.toGuidePersonPage(GuideCommentReplyActivity.this, guideNoticeEntity.sourceUser);
            }

            @Override
            public void goDetailsPage(GuideNoticeEntity guideNoticeEntity) {
                SpmUtils.spmSynThreadForJson(GuideCommentReplyActivity.this, "26.515.2297.6972.16335");
                // Article and comment replies open detail kind 1 with the article id; question and
                // answer replies open kind 2 with the question id. A notice of any other type does
                // nothing.
                if (guideNoticeEntity.type == GuideNoticeEntity.NOTICE_TYPE_ARTICLE_BE_REPLIED) {
                    V3Router.toGuideArticleQuestionDetail(GuideCommentReplyActivity.this, 1, guideNoticeEntity.article.id);
                } else if (guideNoticeEntity.type == GuideNoticeEntity.NOTICE_TYPE_COMMENT_BE_REPLIED) {
                    V3Router.toGuideArticleQuestionDetail(GuideCommentReplyActivity.this, 1, guideNoticeEntity.article.id);
                } else if (guideNoticeEntity.type == GuideNoticeEntity.NOTICE_TYPE_QUESTION_BE_REPLIED) {
                    V3Router.toGuideArticleQuestionDetail(GuideCommentReplyActivity.this, 2, guideNoticeEntity.question.id);
                } else if (guideNoticeEntity.type == GuideNoticeEntity.NOTICE_TYPE_QUESTION_ANSWER_BE_REPLIED) {
                    V3Router.toGuideArticleQuestionDetail(GuideCommentReplyActivity.this, 2, guideNoticeEntity.question.id);
                }
            }

            @Override
            public void goCommentPage(GuideNoticeEntity guideNoticeEntity) {
                SpmUtils.spmSynThreadForJson(GuideCommentReplyActivity.this, "26.515.2297.6970.16333");
                // An article reply opens the first-level comment list sized by
                // article.countCommentNum. A comment reply opens the second-level list under
                // comment.firstID, using its firstCount as an Integer. The two question types open
                // the first-level or second-level answer lists the same way; other types do
                // nothing.
                if (guideNoticeEntity.type == GuideNoticeEntity.NOTICE_TYPE_ARTICLE_BE_REPLIED) {
                    V3Router.toFirstCommentList(GuideCommentReplyActivity.this, guideNoticeEntity.article.countCommentNum, guideNoticeEntity.article.id);
                } else if (guideNoticeEntity.type == GuideNoticeEntity.NOTICE_TYPE_COMMENT_BE_REPLIED) {
                    V3Router.toSecondCommentList(GuideCommentReplyActivity.this, Integer.valueOf(guideNoticeEntity.comment.firstCount), guideNoticeEntity.comment.firstID, guideNoticeEntity.article.id);
                } else if (guideNoticeEntity.type == GuideNoticeEntity.NOTICE_TYPE_QUESTION_BE_REPLIED) {
                    V3Router.toFirstAnswerList(GuideCommentReplyActivity.this, guideNoticeEntity.question.replyNum, guideNoticeEntity.question.author.id, guideNoticeEntity.question.id);
                } else if (guideNoticeEntity.type == GuideNoticeEntity.NOTICE_TYPE_QUESTION_ANSWER_BE_REPLIED) {
                    V3Router.toSecondAnswerList(GuideCommentReplyActivity.this, Integer.valueOf(guideNoticeEntity.answer.firstCount), guideNoticeEntity.answer.firstID, guideNoticeEntity.question.id);
                }
            }
        });
    }

    private void initTitle() {
        TextView top_bar_text = findViewById(R.id.top_bar_text);
        top_bar_text.setText("评论和回复");

        Toolbar toolbar = findViewById(R.id.top_bar_layout);
        toolbar.setNavigationOnClickListener(view -> finish());
    }
}
