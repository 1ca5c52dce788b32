/*
 * Shows every comment on one article, paged by load-more, and keeps the list in step with replies
 * and likes made elsewhere. The article id and comment count come from intent extras.
 * GuideCommentsListViewModel supplies pages that the observer appends, or uses to replace the list
 * when isRefreshing is set. While the activity lives, it is registered with GuideCommentManger as
 * a GuideCommentObserver. Through that, onReplyComment and onLikeComment change the loaded
 * GuideComment objects in place and redraw the list.
 */
package com.prilavia.daoxila.v3.activity.guide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.utils.SpmUtils;
import com.prilavia.daoxila.v3.adapter.GuideCommentAdapter;
import com.prilavia.daoxila.v3.entity.GuideComment;
import com.prilavia.daoxila.v3.impl.SimpleCommentReplyImp;
import com.prilavia.daoxila.v3.manger.GuideCommentManger;
import com.prilavia.daoxila.v3.manger.GuideCommentObserver;
import com.prilavia.daoxila.v3.utils.V3Utils;
import com.prilavia.daoxila.v3.viewmodel.GuideCommentsListViewModel;
import com.prilavia.daoxila.x_recycler_view.XRecyclerView;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class GuideCommentsListActivity extends PrilaviaBaseActivity implements GuideCommentObserver {

    /**
     * Keys the launching intent must carry; onCreate closes the screen when the count is 0 or less
     * or when the id is empty.
     */
    public static final String INTENT_EXTRA_ARTICLE_ID = "articleId";
    public static final String INTENT_EXTRA_COMMENTS_COUNT = "commentsCount";

    private String articleID;
    private int commentsCount;

    private GuideCommentAdapter adapter;

    private XRecyclerView list;

    private GuideCommentsListViewModel commentsListViewModel;

    /**
     * Lets only the first LOADING show the overlay; later loads rely on the list's own refresh and
     * footer indicators.
     */
    private boolean isFirstIn = true;
    /**
     * Set to true by onRefresh and to false by onLoadMore, so SUCCESS knows whether to replace the
     * list or append to it; with pull refresh disabled it stays false unless onRefresh runs.
     */
    private boolean isRefreshing;


    @Override
    @SuppressLint({"DefaultLocale", "WrongViewCast"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments_list);

        // Registered at the start of onCreate and removed in onDestroy, so GuideCommentManger can
        // push reply and like changes to this screen for its whole lifetime.
        GuideCommentManger.INSTANCE.registCommentObserver(this);

        articleID = getIntent().getStringExtra(INTENT_EXTRA_ARTICLE_ID);
        commentsCount = getIntent().getIntExtra(INTENT_EXTRA_COMMENTS_COUNT, 0);
        // finish() does not return from onCreate, so the title and list below are still set up on
        // a screen that is closing.
        if (commentsCount <= 0 || TextUtils.isEmpty(articleID)) {
            finish();
        }

        TextView top_bar_text = findViewById(R.id.top_bar_text);
        // With 12 comments the title reads "12条评论"; the DefaultLocale suppression above covers
        // formatting without an explicit Locale.
        top_bar_text.setText(String.format("%d条评论", commentsCount));

        Toolbar toolbar = findViewById(R.id.top_bar_layout);
        toolbar.setNavigationOnClickListener(view -> {
            SpmUtils.spmSynThreadForJson(GuideCommentsListActivity.this, "26.516.2300.6986.16349");
            finish();
        });

        initList();

        SpmUtils.spmSynThreadForJson(this, "26.516.2301.6985.16348");
    }


    @Override
    protected void onDestroy() {
        GuideCommentManger.INSTANCE.unregistCommentObserver(this);
        super.onDestroy();
    }

    private void initList() {
        list = findViewById(R.id.list);

        list.setPullRefreshEnabled(false);
        list.setLoadingMoreEnabled(true);

        adapter = new GuideCommentAdapter(this);
        // Each override reports its own code through SpmUtils and then defers to
        // SimpleCommentReplyImp for the actual reply, like or show-all behaviour.
        adapter.setOnItemClickListener(new SimpleCommentReplyImp() {
            @Override
            protected void replyComment(Context activity, GuideComment comment, String articleId) {
                SpmUtils.spmSynThreadForJson(GuideCommentsListActivity.this, "26.516.2300.6987.16350");
                super.replyComment(activity, comment, articleId);
            }

            @Override
            public void onLikeComment(Context activity, GuideComment comment, int position) {
                SpmUtils.spmSynThreadForJson(GuideCommentsListActivity.this, "26.516.2300.6989.16352");
                super.onLikeComment(activity, comment, position);
            }

            @Override
            public void onShowAllReply(Context activity, GuideComment comment, int position) {
                SpmUtils.spmSynThreadForJson(GuideCommentsListActivity.this, "26.516.2300.6988.16351");
                super.onShowAllReply(activity, comment, position);
            }
        });
        list.setAdapter(adapter);
        list.setLayoutManager(new LinearLayoutManager(this));

        list.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                isRefreshing = true;
                commentsListViewModel.refresh();
            }

            @Override
            public void onLoadMore() {
                isRefreshing = false;
                commentsListViewModel.fetchMore();
            }
        });

        // Assigned after the loading listener is installed; the listener only uses
        // commentsListViewModel when it fires, by which time this line has run.
        commentsListViewModel = ViewModelProviders.of(this).get(GuideCommentsListViewModel.class);
        commentsListViewModel.init(articleID);
        commentsListViewModel.getResult().observe(this, dataResource -> {
            switch (dataResource.status) {
                case LOADING:
                    if (isFirstIn) {
                        showLoading();
                        isFirstIn = false;
                    }
                    break;
                case SUCCESS:
                    hideLoading();
                    // A refresh result replaces the loaded comments and a load-more result is
                    // appended; a null or empty page adds nothing, and both indicators are ended
                    // in every case.
                    if (isRefreshing) {
                        adapter.clearData();
                    }
                    if (dataResource.data != null && dataResource.data.size() > 0)
                        adapter.addCommentData(dataResource.data);
                    list.refreshComplete();
                    list.loadMoreComplete();
                    break;
                // EMPTY is handled like ERROR: the same toast, any pending refresh or load-more
                // is ended, and viewModel.fail() is called.
                case ERROR:
                case EMPTY:
                    hideLoading();
                    CommonToast.showToast(GuideCommentsListActivity.this, "网络出错了");
                    list.refreshComplete();
                    list.loadMoreComplete();
                    commentsListViewModel.fail();
                    break;
            }
        });
    }


    /**
     * Finds the first loaded top-level comment that either is the replied comment (id) or is its
     * parent (firstID). It puts the generated second-level reply at index 0 so it shows first, and
     * raises secondCount. If no loaded comment matches, nothing changes.
     */
    @Override
    public void onReplyComment(@NotNull GuideComment origin, @NotNull String replyContent, @NotNull String replyId) {
        for (int i = 0; i < adapter.getCommentList().size(); i++) {
            GuideComment guideComment = adapter.getCommentList().get(i);
            if (TextUtils.equals(guideComment.id, origin.id) || TextUtils.equals(guideComment.id, origin.firstID)) {
                // A comment without replies may have no secondList, so one is created before
                // inserting.
                if (guideComment.secondList == null)
                    guideComment.secondList = new ArrayList<>();
                guideComment.secondList.add(0, V3Utils.genSecondComment(origin, replyContent, replyId));
                guideComment.secondCount++;
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Toggles the like on the first top-level comment with this id. isLike 1 with likeNum 5
     * becomes 0 and 4, and any other isLike value becomes 1, with likeNum raised by one. Comments
     * inside secondList are not searched.
     */
    @Override
    public void onLikeComment(@NotNull String commentId) {
        for (int i = 0; i < adapter.getCommentList().size(); i++) {
            GuideComment guideComment = adapter.getCommentList().get(i);
            if (TextUtils.equals(guideComment.id, commentId)) {
                if (guideComment.isLike == 1) {
                    guideComment.isLike = 0;
                    guideComment.likeNum--;
                } else {
                    guideComment.isLike = 1;
                    guideComment.likeNum++;
                }
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }
}
