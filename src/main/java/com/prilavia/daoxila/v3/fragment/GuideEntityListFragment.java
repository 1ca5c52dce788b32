package com.prilavia.daoxila.v3.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.adapter.guide.PersonUserGuideAdapter;
import com.prilavia.daoxila.v3.data.DataResource;
import com.prilavia.daoxila.v3.entity.GuideEntity;
import com.prilavia.daoxila.x_recycler_view.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * A paged guide list: the first page loads when the view is made, later pages on load-more. Each
 * page is added to the end; an empty page ends paging, and the no-data view shows while nothing
 * has loaded.
 */
abstract class GuideEntityListFragment extends Fragment {

    protected final ArrayList<GuideEntity> data = new ArrayList<>();
    protected PersonUserGuideAdapter adapter;
    private XRecyclerView list;
    private View noDataView;
    private View noDataScrollView;

    /**
     * Loads page 1 into the LiveData that also receives the later pages.
     */
    abstract LiveData<DataResource<ArrayList<GuideEntity>>> refreshData();

    abstract void fetchMore();

    /**
     * Steps the page back after a failed load.
     */
    abstract void fail();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_person_guide_list_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        noDataView = view.findViewById(R.id.include_no_data);
        noDataScrollView = view.findViewById(R.id.nested_state_view);
        list = view.findViewById(R.id.list);
        pageBy(list, this::fetchMore);
        data.clear();
        adapter = new PersonUserGuideAdapter(getContext(), data);
        list.setAdapter(adapter);
        refreshData().observe(getViewLifecycleOwner(), resource -> {
            switch (resource.status) {
                case SUCCESS:
                    addPage(list, data, resource.data, adapter);
                    boolean empty = data.isEmpty();
                    noDataScrollView.setVisibility(empty ? View.VISIBLE : View.GONE);
                    noDataView.setVisibility(empty ? View.VISIBLE : View.GONE);
                    list.setVisibility(empty ? View.INVISIBLE : View.VISIBLE);
                    break;
                case ERROR:
                    list.loadMoreComplete();
                    fail();
                    break;
                default:
                    break;
            }
        });
    }

    /**
     * Sets a list up for paging by load-more alone (no pull-to-refresh): reaching the end runs
     * fetchMore.
     */
    static void pageBy(XRecyclerView list, Runnable fetchMore) {
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        list.setPullRefreshEnabled(false);
        list.setLoadingMoreEnabled(true);
        list.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                fetchMore.run();
            }
        });
    }

    /**
     * Ends the load-more; a page with items is added to data and shown, an empty one ends paging.
     */
    static <T> void addPage(XRecyclerView list, List<T> data, List<T> page, RecyclerView.Adapter<?> adapter) {
        list.loadMoreComplete();
        if (page != null && page.size() > 0) {
            data.addAll(page);
            adapter.notifyDataSetChanged();
        } else {
            list.noMoreLoading();
        }
    }
}
