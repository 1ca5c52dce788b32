package com.prilavia.daoxila.v3.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.v3.V3Router;
import com.prilavia.daoxila.v3.activity.guide.GuideAnswerDetailActivity;
import com.prilavia.daoxila.v3.activity.guide.question.SysErrorGuideQuestionDetailActivity;
import com.prilavia.daoxila.v3.adapter.GuideNoticeListAdapter;
import com.prilavia.daoxila.v3.entity.GuideNoticeEntity;
import com.prilavia.daoxila.v3.other.GuideSort;
import com.prilavia.daoxila.v3.viewmodel.NoticeReadViewModel;
import com.prilavia.daoxila.v3.viewmodel.NoticesListViewModel;
import com.prilavia.daoxila.x_recycler_view.XRecyclerView;

import java.util.ArrayList;

/**
 * The guide notices, a page at a time. Tapping one marks it read and opens what it is about: a
 * refused question, the answer or comment it reports, the user who followed, or the article or
 * question it names.
 */
public class GuideNoticFragment extends Fragment {

    private final ArrayList<GuideNoticeEntity> notices = new ArrayList<>();
    private XRecyclerView list;
    private View noDataView;
    private GuideNoticeListAdapter adapter;
    private NoticesListViewModel viewModel;
    private NoticeReadViewModel readViewModel;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_guide_notice, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        noDataView = view.findViewById(R.id.include_no_data);
        list = view.findViewById(R.id.list);
        GuideEntityListFragment.pageBy(list, () -> viewModel.fetchMore());
        notices.clear();
        adapter = new GuideNoticeListAdapter(getContext(), notices);
        adapter.setOnNoticeClickListener((noticeBody, position) -> openNotice(position));
        list.setAdapter(adapter);

        readViewModel = ViewModelProviders.of(this).get(NoticeReadViewModel.class);
        viewModel = ViewModelProviders.of(this).get(NoticesListViewModel.class);
        viewModel.init(GuideSort.ALL);
        viewModel.getResult().observe(getViewLifecycleOwner(), resource -> {
            switch (resource.status) {
                case SUCCESS:
                    GuideEntityListFragment.addPage(list, notices, resource.data, adapter);
                    noDataView.setVisibility(notices.isEmpty() ? View.VISIBLE : View.GONE);
                    break;
                case ERROR:
                    list.loadMoreComplete();
                    viewModel.fail();
                    noDataView.setVisibility(notices.isEmpty() ? View.VISIBLE : View.GONE);
                    break;
                default:
                    break;
            }
        });
    }

    private void openNotice(int position) {
        GuideNoticeEntity notice = notices.get(position);
        if (notice.isView == 1) {
            readViewModel.read(notice.id);
            notice.isView = 0;
            adapter.notifyDataSetChanged();
        }
        switch (notice.type) {
            case GuideNoticeEntity.NOTICE_TYPE_QUESTION_DENIED_BY_SYS:
                startActivity(new Intent(getContext(), SysErrorGuideQuestionDetailActivity.class)
                        .putExtra(SysErrorGuideQuestionDetailActivity.INTENT_EXTRA_QUESTION_ID, notice.contentID));
                break;
            case GuideNoticeEntity.NOTICE_TYPE_COMMENT_DENIED_BY_SYS:
            case GuideNoticeEntity.NOTICE_TYPE_ANSWER_DENIED_BY_SYS:
            case GuideNoticeEntity.NOTICE_TYPE_QUESTION_BE_REPLIED:
            case GuideNoticeEntity.NOTICE_TYPE_COMMENT_BE_REPLIED:
            case GuideNoticeEntity.NOTICE_TYPE_QUESTION_ANSWER_BE_REPLIED:
            case GuideNoticeEntity.NOTICE_TYPE_ARTICLE_BE_REPLIED:
                startActivity(new Intent(getContext(), GuideAnswerDetailActivity.class)
                        .putExtra(GuideAnswerDetailActivity.INTENET_EXTRA_NOTICE_ID, notice.id));
                break;
            case GuideNoticeEntity.NOTICE_TYPE_YOU_BE_ATTENTIONED:
                V3Router.toGuidePersonPage(getContext(), notice.sourceUser);
                break;
            default:
                if (notice.article != null) {
                    V3Router.toGuideArticleQuestionDetail(getContext(), 1, notice.article.id);
                } else if (notice.question != null) {
                    V3Router.toGuideArticleQuestionDetail(getContext(), 2, notice.question.id);
                }
                break;
        }
    }
}
