/*
 * Lists the answers to one question, one page at a time through load-more. It also keeps the shown
 * items in step with like, adopt and reply events that GuideAnswerManger sends to registered
 * observers. AnswersListViewModel supplies the pages, which the observer in initData appends to
 * the adapter. The GuideAnswerObserver callbacks find the matching adapter item and change it in
 * place. The activity is registered in onCreate and unregistered in onDestroy, so events are only
 * handled while it exists.
 */
package com.prilavia.daoxila.v3.activity.guide;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.v3.adapter.GuideAnswerAdapter;
import com.prilavia.daoxila.v3.entity.GuideAnswer;
import com.prilavia.daoxila.v3.impl.SimpleAnswerItemImp;
import com.prilavia.daoxila.v3.manger.GuideAnswerManger;
import com.prilavia.daoxila.v3.manger.GuideAnswerObserver;
import com.prilavia.daoxila.v3.utils.V3Utils;
import com.prilavia.daoxila.v3.viewmodel.AnswersListViewModel;
import com.prilavia.daoxila.x_recycler_view.XRecyclerView;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * 攻略问答 - - 回答列表
 */
public class GuideAnswersListActivity extends PrilaviaBaseActivity implements GuideAnswerObserver {

    /**
     * Intent keys: question id for loading, reply count for the title, and whether the viewer
     * asked the question.
     */
    public static final String INTENT_EXTRA_QUESTION_ID = "questionId";
    public static final String INTENT_EXTRA_REPLY_NUMBER = "replyNum";
    public static final String INTENT_EXTRA_I_AM_ASKER = "iam_asker";

    private XRecyclerView list;
    private GuideAnswerAdapter adapter;
    private ArrayList<GuideAnswer> answersData = new ArrayList<>();
    private boolean iAmAsker;
    private String questionId;
    private AnswersListViewModel viewModel;
    /**
     * Only the first LOADING shows the full-screen loader; later pages rely on the list's own
     * load-more footer.
     */
    private boolean isFirstIn = true;
    /**
     * Starts true so the first page counts as a refresh; onLoadMore sets it to false before
     * fetching the next page.
     */
    private boolean fetchDataIsRefreshing = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_answers_list);
        GuideAnswerManger.INSTANCE.registAnswerObserver(this);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        GuideAnswerManger.INSTANCE.unregistAnswerObserver(this);
        super.onDestroy();
    }

    @SuppressLint("WrongViewCast")
    private void initView() {
        // Missing extra defaults to 0, giving a title of "0条回答".
        int replyNum = getIntent().getIntExtra(INTENT_EXTRA_REPLY_NUMBER, 0);
        ((TextView) findViewById(R.id.title)).setText(String.format("%d条回答", replyNum));
        ((Toolbar) findViewById(R.id.toolBar)).setNavigationOnClickListener(v -> finish());
        initList();
    }

    private void initList() {
        adapter = new GuideAnswerAdapter(this);
        adapter.setOnItemClickListener(new SimpleAnswerItemImp());

        list = findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        // Pull-to-refresh is off, so new pages come only from scrolling to the end.
        list.setPullRefreshEnabled(false);
        list.setLoadingMoreEnabled(true);
        list.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                fetchDataIsRefreshing = true;
                viewModel.refresh();
            }

            @Override
            public void onLoadMore() {
                fetchDataIsRefreshing = false;
                viewModel.fetchMore();
            }
        });
    }


    private void initData() {
        iAmAsker = getIntent().getBooleanExtra(INTENT_EXTRA_I_AM_ASKER, false);
        questionId = getIntent().getStringExtra(INTENT_EXTRA_QUESTION_ID);
        // The asker flag is set on the adapter before any data arrives, so every bound row sees
        // it.
        adapter.setiAmAsker(iAmAsker);

        viewModel = ViewModelProviders.of(this).get(AnswersListViewModel.class);
        viewModel.init(questionId);
        viewModel.getResult().observe(this, resource -> {
            switch (resource.status) {
                case LOADING:
                    if (isFirstIn) {
                        showLoading();
                        isFirstIn = false;
                    }
                    break;
                case SUCCESS:
                    hideLoading();
                    if (fetchDataIsRefreshing) {
                        answersData.clear();
                    }
                    // An empty page adds nothing but still falls through to end the loading
                    // indicators.
                    if (resource.data != null && resource.data.size() > 0) {
                        adapter.addAll(resource.data);
                        adapter.notifyDataSetChanged();
                    }
                    // Both indicators are ended because the result does not say whether a refresh
                    // or a load-more triggered it.
                    list.refreshComplete();
                    list.loadMoreComplete();
                    break;
                // Errors show a toast and end any pending refresh or load-more. The screen and the
                // items already loaded stay.
                case ERROR:
                    hideLoading();
                    CommonToast.showToast(this, "网络出错了!");
                    list.refreshComplete();
                    list.loadMoreComplete();
                    break;
            }
        });
    }

    @Override
    public void onAdoptAnswer(@NotNull String answerId) {
        // Linear scan over the adapter's items; only the first item with a matching answerID is
        // updated.
        for (int i = 0; i < adapter.getAnswersList().size(); i++) {
            GuideAnswer answer = adapter.getAnswersList().get(i);
            if (TextUtils.equals(answer.answerID, answerId)) {
                answer.isAdopted = 1;
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void onLikeAnswer(@NotNull String answerId) {
        for (int i = 0; i < adapter.getAnswersList().size(); i++) {
            GuideAnswer answer = adapter.getAnswersList().get(i);
            if (TextUtils.equals(answer.answerID, answerId)) {
                answer.isLike = 1;
                // The count is bumped locally, for example 4 becomes 5; the same event delivered
                // twice adds twice.
                answer.likeNum += 1;
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void onReplyAnswer(@NotNull GuideAnswer answer, @NotNull String msg, @NotNull String replyId) {
        for (int i = 0; i < adapter.getAnswersList().size(); i++) {
            GuideAnswer tempAnswer = adapter.getAnswersList().get(i);
            // Matches the answer itself or its top-level parent via firstID, so a reply to a
            // sub-reply is added under the top-level item.
            if (TextUtils.equals(tempAnswer.answerID, answer.answerID) || TextUtils.equals(tempAnswer.answerID, answer.firstID)) {
                if (tempAnswer.secondList == null) {
                    tempAnswer.secondList = new ArrayList<>();
                }
                // Inserted at index 0 so the newest reply shows first, and secondCount goes up
                // with it.
                tempAnswer.secondList.add(0, V3Utils.genSecondAnswer(answer, msg, replyId));
                tempAnswer.secondCount += 1;
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }
}
