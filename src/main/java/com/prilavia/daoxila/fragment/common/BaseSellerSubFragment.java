/*
 * Shows a paged list of sellers fetched from a server, with an optional cid filter supplied by the
 * subclass along with the URL, parser and adapter. The first request goes out in
 * onActivityCreated. Each success appends the parsed items to data, refreshes the adapter and
 * advances currentPage, and each load-more scroll asks for the next page. A click on the
 * no-network view, or a RESULT_OK result for request code 103, resets to page 1 and reloads.
 * Through FastBackInter it exposes the list and scrolls it back to the top.
 */
package com.prilavia.daoxila.fragment.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.FastBackInter;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.NetUtils;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.prilavia.daoxila.x_recycler_view.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 商家列表
 **/
public abstract class BaseSellerSubFragment<T> extends Fragment implements FastBackInter {

    protected Context context;
    protected XRecyclerView recyclerView;
    protected View noDataView;
    private View commonNoNetWorkView;
    protected RecyclerView.Adapter<?> adapter;
    /**
     * Next page to ask for, set back to 1 by resetData; a value of 1 selects first-page handling
     * in the callbacks.
     */
    protected int currentPage = 1;
    /**
     * Holds items from every successful page; the adapter is only told to refresh, never given the
     * list.
     */
    protected List<T> data = new ArrayList<>();
    private View rootView;
    /**
     * Public switch: when false, the first page loads without the blocking indicator, though the
     * callbacks still call hideLoading.
     */
    public boolean isShowLoadingView = true;

    @Override
    public RecyclerView getRecyclerView() {
        // Null until onViewCreated has run initView.
        return recyclerView;
    }

    @Override
    public void fastBack() {
        // Before the view exists recyclerView is null, so a fast-back call then does nothing.
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in a field so that initView can find the child views.
        rootView = inflater.inflate(R.layout.fragment_home_seller_list_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        commonNoNetWorkView = rootView.findViewById(R.id.layout_no_network);
        noDataView = rootView.findViewById(2131296550);
        recyclerView = rootView.findViewById(R.id.id_stickynavlayout_innerscrollview);
        // Pull-to-refresh is off, so only load-more drives paging.
        recyclerView.setPullRefreshEnabled(false);
        adapter = initAdapter();
        // Always a vertical linear list; this class has no hook to change it.
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // currentPage was advanced by the last success, so this asks for the next page.
                requestDataForPage(currentPage);
            }
        });
        commonNoNetWorkView.setOnClickListener(v -> {
            // Retries only when online; the reset makes the retry start at page 1 on an empty
            // list.
            if (NetUtils.isNet(context)) {
                resetData();
                requestDataForPage(currentPage);
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // First load; it runs after initView, so the list and adapter are ready.
        requestDataForPage(currentPage);
    }


    private void showLoading() {
        // Returns early when detached; the cast requires a PrilaviaBaseActivity host.
        if (null == getActivity()) {
            return;
        }
        ((PrilaviaBaseActivity) getActivity()).showLoading();
    }

    private void hideLoading() {
        if (null == getActivity()) {
            return;
        }
        ((PrilaviaBaseActivity) getActivity()).hideLoading();
    }

    /**
     * When offline it shows the no-network view and returns without a request; otherwise it posts
     * cid (if any), the page as a string and the user id.
     */
    private void requestDataForPage(int page) {
        if (!NetUtils.isNet(context)) {
            showNoNetworkView();
            return;
        } else {
            showDataView();
        }
        // Both conditions must hold: page 1 and the flag left true.
        if (currentPage == 1 && isShowLoadingView) {
            showLoading();
        }

        JSONObject jsonObject = new JSONObject();
        try {
            // A null or empty cid leaves the field out of the body; getCid is called twice, so it
            // should return the same value both times.
            if (!TextUtils.isEmpty(getCid())) {
                jsonObject.put("cid", getCid());
            }
            jsonObject.put("page", page + "");
            jsonObject.put("userid", CommonUtils.getUserId());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        PrilaviaRequestManager.getInstance(getContext()).addRequest(new PrilaviaStringRequest(getRequestUrl(), jsonObject,
                new ResponseListener() {
                    @Override
                    public void onSuccess(String requestUrl, PrilaviaBaseResult result) {
                        // Hides the indicator on every success, not just for page 1.
                        hideLoading();
                        List listData = parseData(result.getData());
                        if (null != listData && listData.size() > 0) {
                            data.addAll(listData);
                        }

                        adapter.notifyDataSetChanged();
                        if (currentPage == 1) {
                            recyclerView.refreshComplete();
                        } else {
                            // An empty later page marks the end so the footer stops loading.
                            if (listData == null || listData.size() == 0) {
                                recyclerView.noMoreLoading();
                            }
                            recyclerView.loadMoreComplete();
                        }
                        // Decided on everything loaded so far, so an empty later page keeps
                        // earlier items shown.
                        if (data.size() > 0) {
                            showDataView();
                        } else {
                            showNoDataView();
                        }
                        // Raised even when the page was empty.
                        currentPage++;
                    }

                    @Override
                    public void onFailure(String status, PrilaviaBaseResult result) {
                        // currentPage is not advanced on failure, so load-more retries the same
                        // page.
                        if (currentPage == 1) {
                            recyclerView.refreshComplete();
                            hideLoading();
                        } else {
                            recyclerView.loadMoreComplete();
                        }
                        if (!TextUtils.isEmpty(result.getMsg())) {
                            CommonToast.showToast(context, result.getMsg());
                        }
                        // Loaded items stay visible; the no-data view appears only when the list
                        // is still empty.
                        if (data.size() == 0) {
                            showNoDataView();
                        }
                    }
                }, error -> {
            // A transport error gets the same cleanup as a failure, without a toast.
            if (currentPage == 1) {
                recyclerView.refreshComplete();
                hideLoading();
            } else {
                recyclerView.loadMoreComplete();
            }
            if (data.size() == 0) {
                showNoDataView();
            }
        }), BaseSellerSubFragment.this);
    }

    private void showDataView() {
        // Skips view changes when a late callback arrives after the fragment was removed.
        if (!isAdded()) {
            return;
        }
        noDataView.setVisibility(View.GONE);
        commonNoNetWorkView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    private void showNoDataView() {
        if (!isAdded()) {
            return;
        }
        noDataView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        commonNoNetWorkView.setVisibility(View.GONE);
    }

    private void showNoNetworkView() {
        if (!isAdded()) {
            return;
        }
        noDataView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        commonNoNetWorkView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Only RESULT_OK for request code 103 triggers a reload.
            if (requestCode == 103) {
                resetData();
                requestDataForPage(currentPage);
            }
        }
    }

    private void resetData() {
        currentPage = 1;
        data.clear();
        adapter.notifyDataSetChanged();
        // Also resets the list's own loading state, so paging can restart after noMoreLoading.
        recyclerView.reset();
    }

    /**
     * 子类
     */
    public abstract String getRequestUrl();

    /**
     * Return null or empty to send no cid.
     */
    public abstract String getCid();

    public abstract String getNoDataText();

    /**
     * Parses the data string; the returned items are appended to data, so they should be of type
     * T.
     */
    public abstract List parseData(String responseStr);

    protected abstract RecyclerView.Adapter<?> initAdapter();
}
