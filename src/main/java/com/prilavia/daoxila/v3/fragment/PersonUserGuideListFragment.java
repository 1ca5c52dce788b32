/*
 * Shows a paged list of GuideEntity items for a person. Pages come from PersonGuideListViewModel,
 * and each successful page is appended to the data list the adapter is built over. The root view
 * is inflated once and cached, but onViewCreated runs initList, initLoadingView and initData each
 * time a view is created, so the adapter is rebuilt over the same data and a new observer is
 * registered on the view lifecycle. Load-more calls fetchMore, and the view shows either the list
 * or a no-data view held in a NestedScrollView.
 */
package com.prilavia.daoxila.v3.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.adapter.guide.PersonUserGuideAdapter;
import com.prilavia.daoxila.v3.data.DataResource;
import com.prilavia.daoxila.v3.entity.GuideEntity;
import com.prilavia.daoxila.v3.viewmodel.PersonGuideListViewModel;
import com.prilavia.daoxila.x_recycler_view.XRecyclerView;

import java.util.ArrayList;

public class PersonUserGuideListFragment extends Fragment {

    private XRecyclerView list;
    protected View noDataView;
    private View rootView;
    private ImageView loading_iv;
    private NestedScrollView nestedScrollView;
    private View loading_whole_page;
    private AnimationDrawable tweenAnimationDrawable;
    private PersonGuideListViewModel viewModel;

    private ArrayList<GuideEntity> data = new ArrayList<>();
    private String viewType;
    private String viewUid;//查看目标的uid
    private PersonUserGuideAdapter adapter;
    /**
     * True until the first SUCCESS or ERROR, so overlays in later view creations are skipped.
     */
    private boolean isLoading = true;


    public static PersonUserGuideListFragment newInstance(String viewType, String viewUid) {
        // Each call returns a new instance. Arguments go into the Bundle so a recreated fragment
        // gets them back.
        PersonUserGuideListFragment fragment = new PersonUserGuideListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("viewType", viewType);
        bundle.putString("viewUid", viewUid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read only while the fields are unset. This assumes creation through
        // newInstance, since without arguments getArguments returns null and this throws.
        if (viewType == null) {
            viewType = getArguments().getString("viewType");
            viewUid = getArguments().getString("viewUid");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The same root view is returned each time after the first inflation.
        if (rootView == null) {
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_person_guide_list_fragment, container, false);
        }

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initList must run before initData, because the observer uses list and adapter;
        // initLoadingView must come before the showLoading call in initData.
        initList();
        initLoadingView();
        initData();
    }

    private void initList() {
        noDataView = rootView.findViewById(R.id.include_no_data);
        nestedScrollView = rootView.findViewById(R.id.nested_state_view);
        list = rootView.findViewById(R.id.list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        // Pull refresh is off, so only the load-more callback below is used.
        list.setPullRefreshEnabled(false);
        list.setLoadingMoreEnabled(true);
        list.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // The next page comes back through the observer in initData, which appends it and
                // calls loadMoreComplete.
                viewModel.fetchMore();
            }
        });
        // Each call builds a new adapter over the same data list and sets it on the list.
        adapter = new PersonUserGuideAdapter(getContext(), data);
        list.setAdapter(adapter);
    }

    private void initData() {
        // The overlay is shown only before the first result.
        if (isLoading) showLoading();

        viewModel = ViewModelProviders.of(this).get(PersonGuideListViewModel.class);
        viewModel.init(viewType,viewUid);
        // The view lifecycle is the owner, so the observer is removed when this view is
        // destroyed.
        viewModel.refreshData().observe(getViewLifecycleOwner(), new Observer<DataResource<ArrayList<GuideEntity>>>() {
            @Override
            public void onChanged(DataResource<ArrayList<GuideEntity>> resource) {
                switch (resource.status) {
                    case SUCCESS:
                        hideLoading();
                        isLoading = false;
                        list.loadMoreComplete();
                        // A null or empty page stops further load-more and keeps what is already
                        // shown. For example, after 8 items an empty page leaves 8 items on
                        // screen, while an empty first page leads to the no-data view.
                        if (resource.data != null && resource.data.size() > 0) {
                            data.addAll(resource.data);
                            adapter.notifyDataSetChanged();
                        } else {
                            list.noMoreLoading();
                        }
                        // The choice uses the total gathered so far, not the size of this page.
                        if (data.size() > 0) {
                            showDataView();
                        } else {
                            showNoDataView();
                        }
                        break;
                    case LOADING:
                        break;
                    case ERROR:
                        // Errors clear the overlay and the load-more state; data already held is
                        // left as it is.
                        hideLoading();
                        isLoading = false;
                        list.loadMoreComplete();
                        viewModel.fail();
                        break;
                }
            }
        });
    }

    private void showDataView() {
        if (isAdded()) {
            // The NestedScrollView holding the no-data view is hidden together with it.
            nestedScrollView.setVisibility(View.GONE);
            noDataView.setVisibility(View.GONE);
            list.setVisibility(View.VISIBLE);
        }
    }


    private void showNoDataView() {
        if (isAdded()) {
            nestedScrollView.setVisibility(View.VISIBLE);
            noDataView.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the list's layout space, unlike GONE.
            list.setVisibility(View.INVISIBLE);
        }
    }

    private void initLoadingView() {
        loading_whole_page = rootView.findViewById(R.id.loading_whole_page);
        loading_iv = loading_whole_page.findViewById(R.id.loading_iv);
        // The cast requires loading_anim to be an AnimationDrawable; any other drawable type
        // throws ClassCastException.
        tweenAnimationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.loading_anim);
        loading_iv.setImageDrawable(tweenAnimationDrawable);
    }


    public void showLoading() {
        // Checking visibility first makes repeated calls harmless, and starting the animation is
        // posted so it runs on the UI thread after the current work.
        if (loading_whole_page.getVisibility() != View.VISIBLE) {
            loading_whole_page.setVisibility(View.VISIBLE);
            loading_iv.post(() -> tweenAnimationDrawable.start());
        }
    }


    public void hideLoading() {
        // Checking visibility first makes repeated calls harmless, and stopping the animation is
        // posted in the same way as starting it.
        if (loading_whole_page.getVisibility() == View.VISIBLE) {
            loading_whole_page.setVisibility(View.GONE);
            loading_iv.post(() -> tweenAnimationDrawable.stop());
        }
    }

}
