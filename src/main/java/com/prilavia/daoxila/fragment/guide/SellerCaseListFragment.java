/*
 * Shows wedding cases for one cid, passed as an argument, in a two-column staggered grid paged
 * from a search endpoint, with pull-to-refresh, load-more and a retry tap on the no-network view.
 * requestDataForPage posts currentPage, cid, fixed type and sort values and the saved city code,
 * appends the returned list to data, and increments currentPage after each parsed response.
 * resetData returns to page 1 before a refresh or retry. The fragment runs its own full-page
 * loading animation for the first page. Between onCreate and onDestroy it is registered with
 * CollectionManger, so collect changes update matching rows' isCollect and collectCount. Tapping a
 * row opens GuideSellerCaseDetailActivity with its caseId.
 */
package com.prilavia.daoxila.fragment.guide;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.guide.GuideSellerCaseDetailActivity;
import com.prilavia.daoxila.adapter.seller.SellerCaseListAdapter;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.common.WeddingCaseEntity;
import com.prilavia.daoxila.entity.search.SearchCaseListEntity;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.NetUtils;
import com.prilavia.daoxila.utils.SpUtil;
import com.prilavia.daoxila.utils.SpmUtils;
import com.prilavia.daoxila.v3.manger.CollectionManger;
import com.prilavia.daoxila.v3.manger.CollectionObserver;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.prilavia.daoxila.x_recycler_view.XRecyclerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class SellerCaseListFragment extends Fragment implements CollectionObserver {

    /**
     * Argument key written by newInstance and read back in onAttach.
     */
    private final static String KEY_CID = "cid";

    public static final String TAG = "com.prilavia.daoxila.fragment.guide.SellerCaseListFragment";

    protected XRecyclerView recyclerView;

    protected StaggeredGridLayoutManager layoutManager;

    private View loading_whole_page;

    private ImageView loading_iv;

    private View commonNoNetWorkView;

    protected View noDataView;

    private AnimationDrawable tweenAnimationDrawable;

    /**
     * Next page to request, starting at 1; it is reset to 1 by resetData and advanced after each
     * parsed response.
     */
    protected int currentPage = 1;

    private boolean mIsCollecting = false;

    private SellerCaseListAdapter adapter;

    private String cid;

    /**
     * Backing rows handed to SellerCaseListAdapter. Responses append here, and clicks look rows up
     * here by position.
     */
    protected List<WeddingCaseEntity> data = new ArrayList();

    protected Context context;

    protected RelativeLayout root_view;

    /**
     * cid travels in the arguments bundle, which the framework restores when it re-creates the
     * fragment, so onAttach can read it again.
     */
    public static SellerCaseListFragment newInstance(String cid) {
        SellerCaseListFragment fragment = new SellerCaseListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_CID, cid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // cid is reread on every attach. Without arguments it stays null, and org.json's put drops
        // a null value, so the request is then sent without cid.
        if (getArguments() != null) {
            cid = getArguments().getString(KEY_CID);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration here is paired with unregistration in onDestroy, so callbacks can arrive
        // before the view and adapter exist.
        CollectionManger.INSTANCE.registCollectionObserver(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_seller_case_list_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initAdapter();
        requestDataForPage();
    }

    private void initView(View view) {
        loading_whole_page = view.findViewById(R.id.loading_whole_page);
        loading_iv = view.findViewById(R.id.loading_iv);
        commonNoNetWorkView = view.findViewById(R.id.common_no_network_view);
        noDataView = view.findViewById(R.id.no_data_view);
        recyclerView = view.findViewById(R.id.pull_to_refresh_recycler_view);
        root_view = view.findViewById(R.id.root_view);
        recyclerView.setPullRefreshEnabled(false);
        // The layout manager outlives view re-creation and is built only on the first pass.
        if (layoutManager == null) {
            layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        }
        // A gap strategy of 0 is GAP_HANDLING_NONE. The manager does not rearrange items to close
        // gaps on its own, which the scroll listener below handles instead.
        layoutManager.setGapStrategy(0);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new SellerCaseListAdapter(context, data, cid);
        recyclerView.setAdapter(adapter);
        // This later call overrides the earlier false, so pull-to-refresh ends up enabled.
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A refresh drops all loaded rows and loads from page 1 again.
                resetData();
                requestDataForPage();
            }

            @Override
            public void onLoadMore() {
                requestDataForPage();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Span assignments are recomputed on every scroll state change so the two columns
                // can be re-laid without gaps.
                layoutManager.invalidateSpanAssignments();
            }
        });

        commonNoNetWorkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry happens only once the network is back, and then starts over from page 1.
                if (NetUtils.isNet(context)) {
                    resetData();
                    requestDataForPage();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CollectionManger.INSTANCE.unregistCollectionObserver(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    /**
     * The drawable is loaded once and kept until hideLoading clears it. The animation starts only
     * when the page was not already visible, so repeated calls do not restart it. Starting is
     * posted to the image view's queue so it runs after the drawable is set and the page is shown.
     */
    public void showLoading() {
        if (tweenAnimationDrawable == null) {
            tweenAnimationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.loading_anim);
        }
        loading_iv.setImageDrawable(tweenAnimationDrawable);
        if (loading_whole_page.getVisibility() != View.VISIBLE) {
            loading_whole_page.setVisibility(View.VISIBLE);
            loading_iv.post(() -> {
                if (tweenAnimationDrawable != null) {
                    tweenAnimationDrawable.start();
                }
            });
        }
    }

    public void hideLoading() {
        // Does nothing before initView or when the page is already hidden. Otherwise the animation
        // is stopped and the drawable dropped, so the next showLoading loads a fresh one.
        if (loading_whole_page != null && loading_whole_page.getVisibility() == View.VISIBLE) {
            loading_whole_page.setVisibility(View.GONE);
            loading_iv.post(() -> {
                if (tweenAnimationDrawable != null) {
                    tweenAnimationDrawable.stop();
                    loading_iv.setImageDrawable(null);
                    tweenAnimationDrawable = null;
                }
            });
        }
    }

    /**
     * 分页请求数据
     */
    private void requestDataForPage() {
        // Without network only the no-network view is shown. No request is sent and currentPage is
        // unchanged.
        if (!NetUtils.isNet(context)) {
            showNoNetworkView();
            return;
        }
        showDataView();
        // The full-page animation is used only for the first page; later pages use the list's
        // load-more footer.
        if (currentPage == 1) {
            showLoading();
        }
        JSONObject jsonParams = new JSONObject();
        try {
            // The page number is sent as a string.
            jsonParams.put("page", "" + currentPage);
            jsonParams.put("cid", cid);
            jsonParams.put("type", "4");
            jsonParams.put("keyword", "");// 搜索关键词，这里不需要传递
            jsonParams.put("sort", "30110");
            // area is the city code saved through SpUtil, while keyword is sent as an empty
            // string.
            jsonParams.put("area", SpUtil.getInstance().getCityCode());//搜索的城市
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PrilaviaRequestManager.getInstance(getContext()).addRequest(new PrilaviaStringRequest("https://api.weddingapp.example/outer/search/search", jsonParams, new ResponseListener() {
            @Override
            public void onSuccess(String url, PrilaviaBaseResult resultEntity) {
                // Called on every success; hideLoading does nothing when the loading page is not
                // visible.
                hideLoading();
                try {
                    PrilaviaDataEntity<SearchCaseListEntity> dataEntity = new Gson().fromJson(resultEntity.getData(), new TypeToken<PrilaviaDataEntity<SearchCaseListEntity>>() {
                    }.getType());
                    SearchCaseListEntity caseListEntity = dataEntity.result;
                    List<WeddingCaseEntity> list = caseListEntity.list;

                    // A null or empty list adds nothing, but the adapter is still notified.
                    if (list != null && list.size() > 0) {
                        data.addAll(list);
                    }
                    adapter.notifyDataSetChanged();
                    // Page 1 ends the refresh indicator. A later page with no rows also tells the
                    // list there is nothing more to load before ending the footer.
                    if (currentPage == 1) {
                        recyclerView.refreshComplete();
                    } else {
                        if (list == null || list.size() == 0) {
                            recyclerView.noMoreLoading();
                        }
                        recyclerView.loadMoreComplete();
                    }
                    // The view shown depends on all rows loaded so far, not only on this page.
                    if (data.size() > 0) {
                        showDataView();
                    } else {
                        showNoDataView();
                    }
                    // For example, after pages 1 and 2 are parsed, currentPage is 3 and the next
                    // load-more requests page 3.
                    currentPage++;

                } catch (Exception e) {
                    // A parse failure leaves currentPage unchanged, so the same page is requested
                    // again. Only the indicator for the current page kind is ended.
                    e.printStackTrace();
                    if (currentPage == 1) {
                        recyclerView.refreshComplete();
                    } else {
                        recyclerView.loadMoreComplete();
                    }
                }
            }

            @Override
            public void onFailure(String url, PrilaviaBaseResult resultEntity) {
                // The loading page belongs to the first page, so it is hidden only there; later
                // pages just end the footer.
                if (currentPage == 1) {
                    recyclerView.refreshComplete();
                    hideLoading();
                } else {
                    recyclerView.loadMoreComplete();
                }
                if (!TextUtils.isEmpty(resultEntity.getMsg())) {
                    CommonToast.showToast(context, resultEntity.getMsg());
                }
                // A failure switches to the empty view only when no rows were loaded before.
                if (data.size() == 0) {
                    showNoDataView();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A transport error is handled like a server failure but shows no toast, and
                // currentPage stays the same.
                if (currentPage == 1) {
                    recyclerView.refreshComplete();
                    hideLoading();
                } else {
                    recyclerView.loadMoreComplete();
                }
                if (data.size() == 0) {
                    showNoDataView();
                }
            }
        }), this);
    }

    private void showDataView() {
        // Each state method returns early when the fragment is not added, so a late response after
        // detaching changes no views. Each one leaves exactly one of the three views visible.
        if (isAdded()) {
            noDataView.setVisibility(View.GONE);
            commonNoNetWorkView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    private void showNoDataView() {
        if (isAdded()) {
            noDataView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            commonNoNetWorkView.setVisibility(View.GONE);
        }
    }

    private void showNoNetworkView() {
        if (isAdded()) {
            noDataView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            commonNoNetWorkView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Used by pull-to-refresh and the no-network retry just before a page-1 request. Rows are
     * cleared and the adapter notified before the list view's own reset.
     */
    private void resetData() {
        this.currentPage = 1;
        data.clear();
        adapter.notifyDataSetChanged();
        recyclerView.reset();
    }

    private void initAdapter() {
        adapter.setOnItemClickListener(new SellerCaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                SpmUtils.spmSynThreadForJson(getActivity(), "26.562.2639.8277.17640");
                // The adapter's position is used to index data directly.
                WeddingCaseEntity entity = data.get(position);
                Intent intent = new Intent(getActivity(), GuideSellerCaseDetailActivity.class);
                intent.putExtra("caseId", entity.caseId);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onCollection(@NotNull String isCollect, @NotNull String type, @NotNull String caseId, @NotNull String source) {
        // Skips the update while no adapter or rows exist, since registration in onCreate comes
        // before the view is built.
        if (adapter != null && adapter.getData() != null && adapter.getData().size() > 0) {
            for (int i = 0; i < adapter.getData().size(); i++) {
                WeddingCaseEntity entity = (WeddingCaseEntity) adapter.getData().get(i);
                // Every row with the given caseId is updated. The count is parsed as an int and
                // moved by one: isCollect "1" turns "12" into "13", and any other value turns it
                // into "11".
                if (TextUtils.equals(entity.caseId, caseId)) {
                    entity.isCollect = isCollect;
                    if ("1".equals(isCollect)) {
                        entity.collectCount = "" + (Integer.parseInt(entity.collectCount) + 1);
                    } else {
                        entity.collectCount = "" + (Integer.parseInt(entity.collectCount) - 1);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }
}
