/*
 * Shows a paged list of items fetched from a server, and leaves the URL, the parsing, the adapter
 * and the empty-list text to a subclass. The first request goes out in onActivityCreated. Each
 * success appends the parsed items to data, refreshes the adapter and advances currentPage, and
 * each load-more scroll requests the next page. A click on the no-network view, or a RESULT_OK
 * result for request code 103, resets to page 1 with an empty list and loads again. Three views
 * swap visibility: the list, the no-data view and the no-network view.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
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
 * Description: 通用的商品展示列表
 **/
public abstract class BaseGoodsSubFragment<T> extends Fragment {

    /**
     * Captured in onAttach and used for network checks, the default layout manager and toasts.
     */
    protected Context context;
    protected RelativeLayout root_view;
    protected XRecyclerView recyclerView;
    protected View noDataView;
    protected TextView tv_no_data;
    private View commonNoNetWorkView;
    protected RecyclerView.Adapter<?> adapter;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Next page to ask for; it starts at 1, is raised after each successful response and is set
     * back to 1 by resetData. A value of 1 also selects first-page handling: a full-screen loading
     * indicator and refreshComplete instead of loadMoreComplete.
     */
    protected int currentPage = 1;
    /**
     * Items from every successful page pile up here; the base never hands this list to the
     * adapter, it only calls notifyDataSetChanged.
     */
    protected List<T> data = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated layout must contain every id looked up in onViewCreated.
        return inflater.inflate(R.layout.fragment_my_attention_merchants_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        commonNoNetWorkView = view.findViewById(R.id.layout_no_network);
        noDataView = view.findViewById(R.id.no_attention_merchants_view);
        tv_no_data = view.findViewById(R.id.tv_no_data);
        recyclerView = view.findViewById(R.id.id_stickynavlayout_innerscrollview);
        root_view = view.findViewById(R.id.root_view);
        // Pull-to-refresh is off, so onRefresh stays empty and only load-more asks for further
        // pages.
        recyclerView.setPullRefreshEnabled(false);
        adapter = initAdapter();
        layoutManager = getLayoutManager();
        // getLayoutManager returns null by default, which gives a vertical linear list.
        if (layoutManager == null) {
            layoutManager = new LinearLayoutManager(context);
        }
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                // currentPage was already advanced by the last success, so this asks for the
                // following page.
                requestDataForPage(currentPage);
            }
        });
        commonNoNetWorkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries only when the network is up; otherwise the no-network view stays in
                // place.
                if (NetUtils.isNet(context)) {
                    // Resetting first makes the retry start at page 1 on an empty list.
                    resetData();
                    requestDataForPage(currentPage);
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // First load; it runs after onViewCreated, so the list and adapter already exist.
        requestDataForPage(currentPage);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void showLoading() {
        // getActivity is null once the fragment is detached; the cast requires a
        // PrilaviaBaseActivity host.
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
     * When offline it shows the no-network view and sends nothing; otherwise it shows the list and
     * posts a JSON body with the page number and user id.
     */
    private void requestDataForPage(int page) {
        if (!NetUtils.isNet(context)) {
            showNoNetworkView();
            return;
        } else {
            showDataView();
        }
        // Only the first page gets the blocking indicator; later pages rely on the list's
        // load-more footer.
        if (currentPage == 1) {
            showLoading();
        }

        JSONObject jsonObject = new JSONObject();
        try {
            // The page goes as a string, so page 2 is sent as "2".
            jsonObject.put("page", page + "");
            jsonObject.put("userid", CommonUtils.getUserId());

        } catch (JSONException e) {
            // On a JSONException the request is still sent with whatever fields were already put.
            e.printStackTrace();
        }

        PrilaviaRequestManager.getInstance(getContext()).addRequest(new PrilaviaStringRequest(getRequestUrl(), jsonObject,
                new ResponseListener() {
                    @Override
                    public void onSuccess(String response, PrilaviaBaseResult result) {
                        // An empty or null parsed list adds nothing, but the adapter is still
                        // notified below.
                        List listData = parseData(result.getData());
                        if (null != listData && listData.size() > 0) {
                            data.addAll(listData);
                        }

                        adapter.notifyDataSetChanged();
                        if (currentPage == 1) {
                            hideLoading();
                            recyclerView.refreshComplete();
                        } else {
                            // An empty later page marks the end, so the footer stops asking for
                            // more.
                            if (listData == null || listData.size() == 0) {
                                recyclerView.noMoreLoading();
                            }
                            recyclerView.loadMoreComplete();
                        }
                        // Visibility depends on all loaded items, not this page: an empty page 3
                        // after 40 items keeps the list shown.
                        if (data.size() > 0) {
                            showDataView();
                        } else {
                            showNoDataView();
                        }
                        // Raised even for an empty page, so any later load-more asks for the page
                        // after it.
                        currentPage++;
                    }

                    @Override
                    public void onFailure(String status, PrilaviaBaseResult result) {
                        // currentPage is left unchanged here, so the next load-more asks for the
                        // same page again.
                        if (currentPage == 1) {
                            recyclerView.refreshComplete();
                            hideLoading();
                        } else {
                            recyclerView.loadMoreComplete();
                        }
                        if (!TextUtils.isEmpty(result.getMsg())) {
                            CommonToast.showToast(context, result.getMsg());
                        }
                        // Items already loaded stay visible after a failure; the no-data view
                        // appears only when nothing has loaded.
                        if (data.isEmpty()) {
                            showNoDataView();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A transport error gets the same cleanup as a failure, but shows no toast.
                if (currentPage == 1) {
                    recyclerView.refreshComplete();
                    hideLoading();
                } else {
                    recyclerView.loadMoreComplete();
                }
                if (data.isEmpty()) {
                    showNoDataView();
                }
            }
        }), BaseGoodsSubFragment.this);
    }

    private void showDataView() {
        // isAdded is false when a response arrives after the fragment was removed, so the views
        // are left alone.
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
        tv_no_data.setText(getNoDataText());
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
            // Only RESULT_OK with request code 103 reloads; every other result is ignored.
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
        // Clears the list's loading state along with the data, so a footer marked by noMoreLoading
        // can load again.
        recyclerView.reset();
    }

    /**
     * Subclasses override this to use a different layout; null falls back to a linear list.
     */
    protected RecyclerView.LayoutManager getLayoutManager() {
        return null;
    }

    /**
     * 子类
     */
    public abstract String getRequestUrl();

    public abstract String getNoDataText();

    /**
     * Turns the response's data string into items; they are appended to data, so they should be of
     * type T.
     */
    public abstract List parseData(String responseStr);

    protected abstract RecyclerView.Adapter<?> initAdapter();
}
