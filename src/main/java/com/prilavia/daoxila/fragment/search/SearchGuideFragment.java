/*
 * Shows guide search results for a keyword through a GuideRecommendViewModel and an observer on
 * its observable result. onViewCreated reads the keyword and the optional empty-view text, then
 * doSearch starts the first search; the list views are only built when the first SUCCESS or ERROR
 * arrives. The isLoadingMore flag separates two kinds of search. A fresh search uses the host's
 * blocking loader and replaces the results, while load-more appends and ends the list's load-more
 * state. Page and fetch state live in the view model, which this fragment reads through getPage.
 */
package com.prilavia.daoxila.fragment.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.adapter.guide.GuideListAdapter;
import com.prilavia.daoxila.utils.SpmUtils;
import com.prilavia.daoxila.v3.data.DataResource;
import com.prilavia.daoxila.v3.entity.GuideEntity;
import com.prilavia.daoxila.v3.impl.SimpleGuideOnItemClickImp;
import com.prilavia.daoxila.v3.viewmodel.GuideRecommendViewModel;
import com.prilavia.daoxila.x_recycler_view.XRecyclerView;

import java.util.ArrayList;

public class SearchGuideFragment extends Fragment implements View.OnClickListener {
    public static final String KEY_NO_DATA_TEXT = "key_no_data_text";
    private static final String KEY_WORD = "keyword";
    // 该搜索数据是否已初始化完毕
    public boolean isFirstLoading;
    protected XRecyclerView list;
    private View rootView;
    private TextView noDataView;
    private GuideListAdapter adapter;
    private Context context;
    private String keyword;
    private String cid;
    private GuideRecommendViewModel searchViewModel;
    /**
     * Created once together with the view model and reused for every later search.
     */
    private Observer<DataResource<ArrayList<GuideEntity>>> searchResultObserver;
    /**
     * True once load-more has been triggered; only doSearch sets it back to false, so every
     * response in between is handled as an appended page.
     */
    private boolean isLoadingMore;
    /**
     * Backing list given to the adapter in initList; the observer clears it on a fresh search and
     * appends every batch.
     */
    private ArrayList<GuideEntity> results;
    private String noDataText;

    /**
     * Inputs arrive through the bundle built by newInstance, because recreation uses this
     * no-argument constructor.
     */
    public SearchGuideFragment() {
        isFirstLoading = false;
    }

    public static SearchGuideFragment newInstance(String keyword) {
        SearchGuideFragment fragment = new SearchGuideFragment();
        Bundle args = new Bundle();
        args.putString(KEY_WORD, keyword);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The extra text replaces the empty view's label when it is non-empty; see initList.
     */
    public static SearchGuideFragment newInstance(String keyword, String noDataText) {
        SearchGuideFragment fragment = new SearchGuideFragment();
        Bundle args = new Bundle();
        args.putString(KEY_WORD, keyword);
        args.putString(KEY_NO_DATA_TEXT, noDataText);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_guide_search, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.rootView = view;
        // Cleared so that the first SUCCESS or ERROR builds the list through initList; the list
        // views are only looked up at that point.
        list = null;
        if (getArguments() != null) {
            keyword = getArguments().getString(KEY_WORD);
            noDataText = getArguments().getString(KEY_NO_DATA_TEXT);
        }
        // Starts the search as soon as the view exists; results arrive later through the observer.
        doSearch(keyword, cid);
    }

    private void initList() {
        // Looks the views up from the stored rootView, so this can only run after onViewCreated.
        noDataView = rootView.findViewById(R.id.no_data_view);
        // Without custom text, the layout's own label stays.
        if (!TextUtils.isEmpty(noDataText)) {
            noDataView.setText(noDataText);
        }
        list = rootView.findViewById(R.id.list);
        list.setPullRefreshEnabled(false);
        list.setLoadingMoreEnabled(true);
        list.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Set before fetchMore so that the observer's LOADING branch skips the blocking
                // loader and SUCCESS appends instead of replacing.
                isLoadingMore = true;
                searchViewModel.fetchMore();
            }
        });
        adapter = new GuideListAdapter(getActivity());
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(adapter);
        results = new ArrayList<>();
        adapter.setData(results);
        adapter.setTagClickable(false);
        adapter.setOnItemClickListener(new SimpleGuideOnItemClickImp() {
            @Override
            public void onItemClick(Context context, GuideEntity entity, int position) {
                // Keeps the base class's click handling, then passes a fixed code to SpmUtils.
                super.onItemClick(context, entity, position);
                SpmUtils.spmSynThread(getContext(), "26.326.2658.8395.17758");
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }

    private void doSearch(String word, String cid) {
        // Every call through here is a fresh search, so its results replace the current list.
        isLoadingMore = false;
        if (searchViewModel == null) {
            // The view model is scoped to this fragment, and the observer is registered once with
            // the fragment as lifecycle owner; later calls only re-init the search at page "1" and
            // refresh.
            searchViewModel = ViewModelProviders.of(this).get(GuideRecommendViewModel.class);
            searchResultObserver = dataResource -> {
                switch (dataResource.status) {
                    case LOADING:
                        if (!isLoadingMore) {
                            showLoading();
                        }
                        break;
                    case SUCCESS:
                        if (!isLoadingMore) {
                            // The first fresh result builds the list; later fresh results drop the
                            // old entries first.
                            if (list == null) {
                                initList();
                            } else {
                                results.clear();
                            }
                        }
                        results.addAll(dataResource.data);
                        adapter.notifyDataSetChanged();
                        // Example: a fresh search that returns no items leaves results at size 0,
                        // stops load-more, hides the loader and, because getPage() is 1, shows the
                        // empty view.
                        if (results.size() == 0) {
                            list.noMoreLoading();
                        }
                        if (isLoadingMore) {
                            list.loadMoreComplete();
                        } else {
                            hideLoading();
                        }
                        // An empty batch on a later page only stops load-more and keeps the items
                        // already shown.
                        if (dataResource.data.size() == 0) {
                            if (searchViewModel.getPage() == 1) {
                                initData(false);
                            } else {
                                list.noMoreLoading();
                            }
                        }
                        break;
                    case ERROR:
                        // The list is built here too, so the initData and list calls below never
                        // touch null views.
                        if (list == null) {
                            initList();
                        }
                        // With nothing shown, a page-1 failure shows the empty view and a
                        // later-page failure stops load-more; items already shown are kept.
                        if (adapter.getData().size() == 0) {
                            if (searchViewModel.getPage() == 1) {
                                initData(false);
                            } else {
                                list.noMoreLoading();
                            }
                        }
                        if (isLoadingMore) {
                            list.loadMoreComplete();
                        } else {
                            hideLoading();
                        }
                        break;
                }
            };
            searchViewModel.initForSearch(word, "1");
            searchViewModel.getResult().observe(this, searchResultObserver);
        } else {
            searchViewModel.initForSearch(word, "1");
            searchViewModel.refresh();
        }
    }

    /**
     * Requires initList to have run, since both views are looked up there.
     */
    private void initData(boolean isDataView) {
        if (isDataView) {
            noDataView.setVisibility(View.GONE);
            list.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.VISIBLE);
            list.setVisibility(View.GONE);
        }
    }

    /**
     * The host activity must be a PrilaviaBaseActivity. The call is skipped once the fragment is
     * detached.
     */
    private void showLoading() {
        if (getActivity() != null) {
            ((PrilaviaBaseActivity) this.getActivity()).showLoading();
        }
    }

    private void hideLoading() {
        if (getActivity() != null) {
            ((PrilaviaBaseActivity) this.getActivity()).hideLoading();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
