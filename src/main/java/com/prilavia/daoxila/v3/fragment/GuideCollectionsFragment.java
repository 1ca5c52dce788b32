package com.prilavia.daoxila.v3.fragment;

import android.os.Bundle;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;

import com.prilavia.daoxila.v3.data.DataResource;
import com.prilavia.daoxila.v3.entity.GuideEntity;
import com.prilavia.daoxila.v3.viewmodel.MyGuideCollectsListViewModel;

import java.util.ArrayList;

/**
 * The user's collections of one type ("3" guides, "4" topics, "6" cases).
 */
public class GuideCollectionsFragment extends GuideEntityListFragment {

    private MyGuideCollectsListViewModel viewModel;

    public static GuideCollectionsFragment newInstance(String type) {
        GuideCollectionsFragment fragment = new GuideCollectionsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    LiveData<DataResource<ArrayList<GuideEntity>>> refreshData() {
        viewModel = ViewModelProviders.of(this).get(MyGuideCollectsListViewModel.class);
        viewModel.init(getArguments().getString("type"));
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
