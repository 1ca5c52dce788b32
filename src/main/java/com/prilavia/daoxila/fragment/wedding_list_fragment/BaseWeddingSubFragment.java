/*
 * Base for paged, sortable, filterable list fragments. Once the host activity exists, it requests
 * page 1, and each scroll to the end requests the page after the last one that loaded. Subclasses
 * supply the URL, cid, adapter, sort values and filter map, and parseData turns each reply into
 * rows in the shared data list. A sort or filter change goes through resetData, which clears the
 * rows, returns to page 1 and bumps requestGeneration so replies to earlier requests are dropped.
 * With no network, the no-network view replaces the list, and tapping it retries from page 1.
 */
package com.prilavia.daoxila.fragment.wedding_list_fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.entity.AppInfo;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.NetUtils;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.prilavia.daoxila.x_recycler_view.XRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseWeddingSubFragment<T> extends Fragment {

    private View commonNoNetWorkView;
    private View noDataView;
    /**
     * Next page to request. It starts at 1, rises by one only after a successful reply, and
     * returns to 1 in resetData. Page 1 is the only case that shows the loading overlay and can
     * show the no-data view.
     */
    protected int currentPage = 1;
    /**
     * Counter bumped on every reset. Each request captures its value, and callbacks whose captured
     * value no longer matches return early, so a slow reply to an old sort or filter cannot add
     * rows or change the views.
     */
    private int requestGeneration;
    protected Context context;

    protected XRecyclerView recyclerView;
    protected RecyclerView.Adapter<?> adapter;
    /**
     * Rows the adapter shows. Subclasses fill it in parseData, and only resetData clears it.
     */
    protected List<T> data = new ArrayList<>();
    /**
     * Position in getSortMenuValues() used by the first load, load-more and the no-network retry.
     */
    protected int currentSelectedMenuIndex;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wedding_set_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        commonNoNetWorkView = view.findViewById(R.id.no_net);
        noDataView = view.findViewById(R.id.no_data);
        recyclerView = view.findViewById(R.id.pull_to_refresh_recycler_view);
        // Only load-more is driven by the list; pull-to-refresh is off, so onRefresh is left
        // empty.
        recyclerView.setPullRefreshEnabled(false);
        adapter = initAdapter();

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Requests the stored currentPage, which the last success already advanced, so
                // this fetches the next page.
                requestDataForPage(currentPage, getSortMenuValues()[currentSelectedMenuIndex], getScreenKeyWordParams());
            }
        });

        commonNoNetWorkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps while still offline do nothing; otherwise the list restarts from page 1.
                if (NetUtils.isNet(context)) {
                    resetData();
                    requestDataForPage(currentPage, getSortMenuValues()[currentSelectedMenuIndex], getScreenKeyWordParams());
                }
            }
        });

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // First load, run once the host activity exists. getSortMenuValues() must have an entry at
        // currentSelectedMenuIndex, which is 0 by default.
        requestDataForPage(currentPage, getSortMenuValues()[currentSelectedMenuIndex], getScreenKeyWordParams());
    }

    public abstract String getCid();

    public abstract String getRequestUrl();

    protected abstract RecyclerView.Adapter<?> initAdapter();

    /**
     * Receives the data field of a successful reply. The empty check that follows relies on this
     * method adding rows to data.
     */
    public abstract void parseData(String result);

    /**
     * @return 筛选参数，不需要筛选的话返回null即可
     */
    @Nullable
    public abstract HashMap<String, String> getScreenKeyWordParams();

    public abstract String[] getSortMenuTexts();

    public abstract String[] getSortMenuValues();

    /**
     * Builds a JSON body from the page, cid, sort and filter values and posts it; the reply
     * handlers update the views and currentPage. The body uses the page parameter, while the
     * overlay and page-1 handling read the field; each call in this class passes the field.
     */
    protected void requestDataForPage(int currentPage, @Nullable String selectedSortMenuValue, @Nullable HashMap<String, String> screenKeyWordParams) {
        // Offline: no request is sent and currentPage is unchanged, so a later retry asks for the
        // same page.
        if (!NetUtils.isNet(context)) {
            commonNoNetWorkView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            return;
        }
        commonNoNetWorkView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        if (this.currentPage == 1) {
            showLoading();
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", "" + currentPage);
            if (!TextUtils.isEmpty(getCid())) {
                jsonObject.put("cid", getCid());
            }
            // An empty value or the literal string "null" means no sort, and then no location is
            // sent either.
            if (!TextUtils.isEmpty(selectedSortMenuValue) && !selectedSortMenuValue.equals("null")) {
                jsonObject.put("sort", selectedSortMenuValue);

                // These three sort values also send the device position taken from AppInfo.
                if (selectedSortMenuValue.equals("30140") || selectedSortMenuValue.equals("10560") || selectedSortMenuValue.equals("20140")) {
                    jsonObject.put("lon", AppInfo.getInstace().getLongitude());
                    jsonObject.put("lat", AppInfo.getInstace().getLatitude());
                }
            }
            // Filter values become one comma-separated keyWord, except the storeArea entry, which
            // is sent alone as areaCode. For example, {style=a, price=b, storeArea=c} gives
            // keyWord "a,b" (order follows HashMap iteration) and areaCode "c".
            if (screenKeyWordParams != null && screenKeyWordParams.size() > 0) {
                StringBuffer tempStringBuffer = new StringBuffer();
                for (Map.Entry<String, String> map : screenKeyWordParams.entrySet()) {
                    if (!TextUtils.isEmpty(map.getKey()) && !map.getKey().equals("storeArea")) {
                        if (!TextUtils.isEmpty(map.getValue())) {
                            tempStringBuffer.append(map.getValue());
                            tempStringBuffer.append(",");
                        }
                    }
                }
                if (!TextUtils.isEmpty(tempStringBuffer)) {
                    // Drops the trailing comma that the loop leaves.
                    String keyWord = tempStringBuffer.substring(0, tempStringBuffer.length() - 1);
                    if (!TextUtils.isEmpty(keyWord)) {
                        jsonObject.put("keyWord", keyWord);
                    }
                }
                for (Map.Entry<String, String> map : screenKeyWordParams.entrySet()) {
                    if (!TextUtils.isEmpty(map.getKey()) && map.getKey().equals("storeArea")) {
                        if (!TextUtils.isEmpty(map.getValue())) {
                            jsonObject.put("areaCode", map.getValue());
                            break;
                        }
                    }
                }

            }
        } catch (JSONException e) {
            // A JSON error is only logged; the request still goes out with whatever fields were
            // already added.
            e.printStackTrace();
        }
        // Generation this request belongs to, compared in all three callbacks.
        final int generation = requestGeneration;
        PrilaviaStringRequest request = new PrilaviaStringRequest(getRequestUrl(), jsonObject,
                new ResponseListener() {
                    @Override
                    public void onSuccess(String msg, PrilaviaBaseResult prilaviaBaseResult) {
                        // Besides stale replies, this also ignores replies that arrive after the
                        // fragment has left its activity.
                        if (getActivity() == null || generation != requestGeneration)
                            return;
                        hideLoading();
                        parseData(prilaviaBaseResult.getData());
                        adapter.notifyDataSetChanged();
                        // On page 1 an empty result shows the no-data view; on later pages the
                        // footer spinner is stopped instead.
                        if (BaseWeddingSubFragment.this.currentPage == 1) {
                            hideLoading();
                            if (data.size() == 0) {
                                initData(false);
                            }
                        } else {
                            recyclerView.loadMoreComplete();
                        }
                        // Advanced only here, so a failure leaves the same page to be requested
                        // again.
                        BaseWeddingSubFragment.this.currentPage++;
                    }

                    @Override
                    public void onFailure(String msg, PrilaviaBaseResult prilaviaBaseResult) {
                        if (generation != requestGeneration)
                            return;
                        // A failure of the first page switches to the no-data view; a later page's
                        // failure keeps the loaded rows.
                        if (BaseWeddingSubFragment.this.currentPage == 1) {
                            hideLoading();
                        } else {
                            recyclerView.loadMoreComplete();
                        }
                        if (getActivity() != null)
                            CommonToast.showToast(getActivity(), R.drawable.common_fail, prilaviaBaseResult.getMsg());
                        if (BaseWeddingSubFragment.this.currentPage == 1)
                            initData(false);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport-level errors are handled like onFailure, but with a fixed message
                // instead of the server's.
                if (generation != requestGeneration)
                    return;
                if (BaseWeddingSubFragment.this.currentPage == 1) {
                    hideLoading();
                } else {
                    recyclerView.loadMoreComplete();
                }
                if (getActivity() != null)
                    CommonToast.showToast(getActivity(), R.drawable.common_fail, "加载失败");
                if (BaseWeddingSubFragment.this.currentPage == 1)
                    initData(false);
            }
        });
        PrilaviaRequestManager.getInstance(getContext()).addRequest(request, this);
    }

    public int getCurrentSelectedMenuIndex() {
        return currentSelectedMenuIndex;
    }

    public void setCurrentSelectedMenuIndex(int currentSelectedMenuIndex) {
        this.currentSelectedMenuIndex = currentSelectedMenuIndex;
    }

    /**
     * 选择菜单项的时候刷新数据
     *
     * @param index 所选排序菜单项的位置
     */
    public void onMenuItemSelected(int index) {
        // Resetting first puts the new generation in place before the request captures it. The
        // chosen index is used for this request only; currentSelectedMenuIndex is left unchanged,
        // so later load-more and retry requests use the stored index.
        resetData();
        requestDataForPage(currentPage, getSortMenuValues()[index], getScreenKeyWordParams());
    }

    /**
     * 选择筛选项的时候刷新数据
     */
    public void onScreenItemSelected() {
        resetData();
        requestDataForPage(currentPage, getSortMenuValues()[currentSelectedMenuIndex], getScreenKeyWordParams());
    }

    /**
     * The generation bump invalidates in-flight replies. currentPage = 1 makes the next request
     * show the overlay and treat an empty reply as no data. Clearing data before
     * notifyDataSetChanged empties the visible list.
     */
    private void resetData() {
        initData(true);
        requestGeneration++;
        currentPage = 1;
        data.clear();
        adapter.notifyDataSetChanged();
        recyclerView.reset();
    }

    /**
     * true shows the list and hides no-data, for use before a new request. false shows the no-data
     * view and makes the list INVISIBLE, for when page 1 ends empty or fails. The no-network view
     * is hidden either way.
     */
    private void initData(boolean isRequest) {
        commonNoNetWorkView.setVisibility(View.GONE);
        if (isRequest) {
            noDataView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The cast requires the host activity to be a PrilaviaBaseActivity; any other host throws
     * ClassCastException.
     */
    private void showLoading() {
        if (getActivity() != null)
            ((PrilaviaBaseActivity) getActivity()).showLoading();
    }

    private void hideLoading() {
        if (getActivity() != null)
            ((PrilaviaBaseActivity) getActivity()).hideLoading();
    }

}
