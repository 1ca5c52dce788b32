package com.prilavia.daoxila.v3.fragment;

import android.os.Bundle;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;

import com.prilavia.daoxila.v3.data.DataResource;
import com.prilavia.daoxila.v3.entity.GuideEntity;
import com.prilavia.daoxila.v3.viewmodel.GuideTopicListViewModel;

import java.util.ArrayList;

/**
 * The guides of one topic, in the given order ("1" or "2", the topic page's tabs).
 */
public class GuideTopicListFragment extends GuideEntityListFragment {

    private GuideTopicListViewModel viewModel;

    public static GuideTopicListFragment newInstance(String order, String topicId) {
        GuideTopicListFragment fragment = new GuideTopicListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("order", order);
        bundle.putString("topicId", topicId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    LiveData<DataResource<ArrayList<GuideEntity>>> refreshData() {
        adapter.setTopicArticleSpm(true);
        viewModel = ViewModelProviders.of(this).get(GuideTopicListViewModel.class);
        viewModel.init(getArguments().getString("order"), getArguments().getString("topicId"));
        return viewModel.refreshData();
    }

    @Override
    void fetchMore() {
        viewModel.fetchMore();
    }

    @Override
    void fail() {
        viewModel.fail();
    }
}
