/*
 * Shows the like-and-collection notices as a list that pages in on load-more. On creation it marks
 * the LIKE_COLLECTION category read, builds an XRecyclerView with a half-dp divider, and observes
 * NoticesListViewModel. Each LOADING, SUCCESS or ERROR result shows the overlay, appends a page,
 * ends paging or reveals an empty view. Load-more calls viewModel.fetchMore(), which feeds the
 * same observer. A notice tap opens the sender's person page or, by notice type, an article or
 * question detail page or a comment or answer list.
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
import com.prilavia.daoxila.v3.adapter.GuidleLikeCollectionAdapter;
import com.prilavia.daoxila.v3.data.DataResource;
import com.prilavia.daoxila.v3.entity.GuideNoticeEntity;
import com.prilavia.daoxila.v3.other.GuideSort;
import com.prilavia.daoxila.v3.viewmodel.NoticesListViewModel;
import com.prilavia.daoxila.x_recycler_view.XRecyclerView;

import java.util.ArrayList;

/**
 * 点赞和收藏
 *
 */
public class GuideLikeCollectionActivity extends PrilaviaBaseActivity {

    /**
     * Initialised for GuideSort.LIKE_COLLECTION in initData; it serves both the result observer
     * there and the load-more listener.
     */
    private NoticesListViewModel viewModel;

    /**
     * Keeps the notices from every page loaded so far; its size decides whether LOADING shows the
     * overlay and whether the empty view replaces the list.
     */
    private GuidleLikeCollectionAdapter adapter;

    private XRecyclerView guide_like_collection_list_xrv;

    /**
     * Becomes visible, with the list set to GONE, once a success or error leaves the adapter
     * empty.
     */
    private View common_no_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_like_collection);
        initTitle();
        init();
        // listener is declared above initData but must run after it, since it sets the click
        // listener on the adapter that initData creates.
        initData();
        listener();
        SpmUtils.spmSynThreadForJson(this,"26.515.2294.6967.16330");
    }

    private void listener() {
        guide_like_collection_list_xrv.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // Requests the next page; initData's observer appends it when SUCCESS arrives.
                viewModel.fetchMore();
            }
        });

        adapter.setOnItemClickListener(new GuidleLikeCollectionAdapter.OnItemClickListener() {
            @Override
            public void goUserHome(GuideNoticeEntity guideNoticeEntity) {
                SpmUtils.spmSynThreadForJson(GuideLikeCollectionActivity.this, "26.515.2298.6973.16336");
                V3Router.toGuidePersonPage(GuideLikeCollectionActivity.this, guideNoticeEntity.sourceUser);
            }

            @Override
            public void goDetailsPage(GuideNoticeEntity guideNoticeEntity) {
                SpmUtils.spmSynThreadForJson(GuideLikeCollectionActivity.this, "26.515.2298.6974.16337");
                // Liked or collected articles open detail kind 1 with the article id; liked or
                // collected questions open kind 2 with the question id. Comment and answer likes
                // open lists instead, and a notice of any other type does nothing.
                if (guideNoticeEntity.type == GuideNoticeEntity.NOTICE_TYPE_ARTICLE_BE_COLLECTED) {
                    V3Router.toGuideArticleQuestionDetail(GuideLikeCollectionActivity.this, 1, guideNoticeEntity.article.id);
                } else if (guideNoticeEntity.type == GuideNoticeEntity.NOTICE_TYPE_ARTICLE_BE_LIKED) {
                    V3Router.toGuideArticleQuestionDetail(GuideLikeCollectionActivity.this, 1, guideNoticeEntity.article.id);
                } else if (guideNoticeEntity.type == GuideNoticeEntity.NOTICE_TYPE_COMMENT_BE_LIKED) {
                    // When comment.firstID is the string "0", the first-level comment list opens,
                    // sized by article.countCommentNum. Any other firstID opens the second-level
                    // list under that id, using comment.firstCount.
                    if ("0".equals(guideNoticeEntity.comment.firstID)) {
                        V3Router.toFirstCommentList(GuideLikeCollectionActivity.this, guideNoticeEntity.article.countCommentNum, guideNoticeEntity.article.id);
                    } else {
                        V3Router.toSecondCommentList(GuideLikeCollectionActivity.this, Integer.valueOf(guideNoticeEntity.comment.firstCount), guideNoticeEntity.comment.firstID, guideNoticeEntity.article.id);
                    }
                } else if (guideNoticeEntity.type == GuideNoticeEntity.NOTICE_TYPE_QUESTION_BE_COLLECTED || guideNoticeEntity.type == GuideNoticeEntity.NOTICE_TYPE_QUESTION_BE_LIKED) {
                    V3Router.toGuideArticleQuestionDetail(GuideLikeCollectionActivity.this, 2, guideNoticeEntity.question.id);
                } else if (guideNoticeEntity.type == GuideNoticeEntity.NOTICE_TYPE_ANSWER_BE_LIKE) {
                    // The same split for answers: firstID "0" opens the question's first-level
                    // answer list with replyNum and author id; any other value opens the
                    // second-level list under answer.firstID.
                    if ("0".equals(guideNoticeEntity.answer.firstID)) {
                        V3Router.toFirstAnswerList(GuideLikeCollectionActivity.this, guideNoticeEntity.question.replyNum, guideNoticeEntity.question.author.id, guideNoticeEntity.question.id);
                    } else {
                        V3Router.toSecondAnswerList(GuideLikeCollectionActivity.this, Integer.valueOf(guideNoticeEntity.answer.firstCount), guideNoticeEntity.answer.firstID, guideNoticeEntity.question.id);
                    }
                }
            }
        });
    }

    private void initData() {
        //全部已读
        GuideNoticeUnReadManager.getManager().readUNRead(GuideSort.LIKE_COLLECTION);

        // Only paging is enabled; the refresh callback in listener stays empty.
        guide_like_collection_list_xrv.setPullRefreshEnabled(false);
        guide_like_collection_list_xrv.setLoadingMoreEnabled(true);

        adapter = new GuidleLikeCollectionAdapter(this);
        guide_like_collection_list_xrv.setLayoutManager(new LinearLayoutManager(this));
        guide_like_collection_list_xrv.setAdapter(adapter);

        // dividerHeight is both the bottom gap getItemOffsets reserves and the height onDraw
        // paints.
        final int dividerHeight = CommonUtils.dp2px(this, 0.5f);
        final Paint dividerPaint = new Paint();
        dividerPaint.setColor(getResources().getColor(R.color.light_gray_divider_line_bg));
        guide_like_collection_list_xrv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Position 0 and the two positions after the adapter's count get no gap. With 3
                // notices, positions 1 and 2 get a bottom gap of dividerHeight and positions 0, 3
                // and 4 get none.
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
                // Walks attached children from index 1 to the one before the last. With 4 children
                // it paints under children 1 and 2, spanning x 0 to each child's right edge.
                for (int position = 1; position < childCount-1; position++) {
                    View child = parent.getChildAt(position);
                    final float top = child.getBottom();
                    final float bottom = top + dividerHeight;
                    c.drawRect(0, top, child.getRight(), bottom, dividerPaint);
                }
            }
        });

        // Scoped to this activity by ViewModelProviders, so the same instance and its paging
        // position are returned after a configuration change.
        viewModel = ViewModelProviders.of(this).get(NoticesListViewModel.class);
        viewModel.init(GuideSort.LIKE_COLLECTION);
        viewModel.getResult().observe(this, new Observer<DataResource<ArrayList<GuideNoticeEntity>>>() {
            @Override
            public void onChanged(@Nullable DataResource<ArrayList<GuideNoticeEntity>> dataResource) {
                switch (dataResource.status) {
                    case LOADING:
                        // When notices are already shown, LOADING returns early, so only the first
                        // load covers the screen with the loading indicator.
                        if (adapter.getGuideNoticeEntitys() != null && adapter.getGuideNoticeEntitys().size() != 0) {
                            return;
                        }
                        showLoading();
                        break;
                    case SUCCESS:
                        hideLoading();
                        // A page with entries is appended and the footer's loading state is ended;
                        // an empty page calls noMoreLoading on the footer.
                        if (dataResource.data.size() > 0) {
                            adapter.addGuideNoticeEntitys(dataResource.data);
                            //加载更多完成
                            guide_like_collection_list_xrv.loadMoreComplete();
                        } else {
                            guide_like_collection_list_xrv.noMoreLoading();
                        }
                        // Evaluated after the append, so only an empty adapter, never a single
                        // empty later page, replaces the list with the empty view.
                        if (adapter.getGuideNoticeEntitys().size() == 0) {
                            guide_like_collection_list_xrv.setVisibility(View.GONE);
                            common_no_data.setVisibility(View.VISIBLE);
                        }
                        break;
                    case ERROR:
                        hideLoading();
                        // The footer is reset and fail() is reported to the model; notices already
                        // loaded stay on screen unless there are none.
                        guide_like_collection_list_xrv.loadMoreComplete();
                        viewModel.fail();
                        if (adapter.getGuideNoticeEntitys().size() == 0) {
                            guide_like_collection_list_xrv.setVisibility(View.GONE);
                            common_no_data.setVisibility(View.VISIBLE);
                        }
                        break;
                }
            }
        });
    }

    private void init() {
        guide_like_collection_list_xrv = findViewById(R.id.guide_like_collection_list_xrv);
        common_no_data = findViewById(R.id.common_no_data);
    }

    private void initTitle() {
        TextView top_bar_text = findViewById(R.id.top_bar_text);
        top_bar_text.setText("点赞和收藏");

        Toolbar toolbar = findViewById(R.id.top_bar_layout);
        toolbar.setNavigationOnClickListener(view -> finish());
    }
}
