/*
 * Lists merchant entries for the current user, paged from the server into an XRecyclerView that
 * has load-more but no pull-to-refresh. getMyOrderList sends one page request. On success it
 * appends that page's items to the adapter's list and advances currentPage, so the next load-more
 * asks for the following page. A currentPage of 1 marks the first load: only that load shows and
 * hides the loading indicator and chooses between the list and the no-data view, while later pages
 * only end the load-more state. Tapping the no-network view with the network back clears
 * everything and starts again from page 1.
 */
package com.prilavia.daoxila.activity.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.BaseMyActivity;
import com.prilavia.daoxila.adapter.common.WeddingSellerListAdapter;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.common.WeddingSellerEntity;
import com.prilavia.daoxila.listener.OnItemClickListener;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.NetUtils;
import com.prilavia.daoxila.v3.V3Router;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.prilavia.daoxila.x_recycler_view.XRecyclerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReservationListActivity extends BaseMyActivity {

    private WeddingSellerListAdapter adapter;
    private View noDataView;
    private View commonNoNetWorkView;
    private XRecyclerView listView;
    /**
     * Items are later added and cleared through adapter.getData(), not through this field.
     */
    private List<WeddingSellerEntity> data = new ArrayList<>();
    /**
     * Next page to request, starting at 1. It grows only after a successful response and goes back
     * to 1 in resetData.
     */
    private int currentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_reservation_list_layout);
        initView();
        getMyOrderList(currentPage);
    }

    @Override
    protected void initToolbar(Toolbar toolbar) {
        TextView toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getString(R.string.my_profile_item_text_my_see_merchants_goods));
    }

    private void initView() {
        noDataView = findViewById(R.id.common_nodata);
        commonNoNetWorkView = findViewById(R.id.common_no_network);
        listView = findViewById(R.id.pull_to_refresh_recycler_view);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setPullRefreshEnabled(false);
        adapter = new WeddingSellerListAdapter(this, data);
        adapter.setShowTopTitleView(true);
        adapter.setDividerLine(false);
        listView.setAdapter(adapter);
        listView.setLoadingListener(new XRecyclerView.LoadingListener() {

            @Override

            public void onRefresh() {

            }



            @Override

            public void onLoadMore() {

                // Requests currentPage, which already points past the last loaded page because
                // onSuccess incremented it.
                getMyOrderList(currentPage);

            }

        });
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Reads the adapter's data, so the position maps to the list the rows were built
                // from. Entries without a sid are ignored on tap.
                WeddingSellerEntity entity = adapter.getData().get(position);
                if (!TextUtils.isEmpty(entity.sid)) {
                    V3Router.startWeddingMerchantActivity(MyReservationListActivity.this, entity.cid, entity.sid, entity.categoryDesc);
                }
            }
        });
        commonNoNetWorkView.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View view) {

                // Retries only when the network is back. resetData runs first, so page 1 starts
                // from an empty list and the first-page branches apply again.
                if (NetUtils.isNet(MyReservationListActivity.this)) {
                    resetData();
                    getMyOrderList(currentPage);
                }

            }

        });
    }

    /**
     * Chooses between the list and the no-data view, and always hides the no-network view, so any
     * call clears an earlier offline state.
     */
    private void initData(boolean hasData) {
        commonNoNetWorkView.setVisibility(View.GONE);
        if (hasData) {
            noDataView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }

    private void showNoNetworkView() {
        commonNoNetWorkView.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
    }

    /**
     * The request sends the page argument, but every branch below decides by currentPage. All
     * callers pass currentPage, so the two agree.
     */
    private void getMyOrderList(int page) {
        // When offline, only the no-network view is shown and no request is made, so currentPage
        // stays unchanged.
        if (!NetUtils.isNet(this)) {
            showNoNetworkView();
            return;
        }
        // The list is made visible before the request, so loaded rows stay on screen during a
        // later page. The first page's outcome may still switch to the no-data view afterwards.
        initData(true);
        if (currentPage == 1) {
            showLoading();
        }
        try {
            JSONObject params = new JSONObject();
            params.put("userid", CommonUtils.getUserId());
            params.put("page", page);
            params.put("type", "2");
            PrilaviaStringRequest stringRequest = new PrilaviaStringRequest("https://hlapp.hunli.prilavia.com/owner/setting/myLeadsList", params, new ResponseListener() {
                @Override
                public void onSuccess(String result, PrilaviaBaseResult prilaviaBaseResult) {
                    try {
                        PrilaviaDataEntity<List<WeddingSellerEntity>> dataModel = new Gson().fromJson(prilaviaBaseResult.getData(), new TypeToken<PrilaviaDataEntity<List<WeddingSellerEntity>>>() {
                        }.getType());
                        // A null result makes list.size() throw, and the catch below then only
                        // ends the loading or load-more state without switching views.
                        List<WeddingSellerEntity> list = dataModel.result;
                        if (list.size() > 0) {
                            adapter.getData().addAll(list);
                            adapter.notifyDataSetChanged();
                        }
                        // For example: a first page with 0 items shows the no-data view, and a
                        // first page with 10 items shows the list. A page 2 with 0 items only ends
                        // load-more and still moves currentPage to 3.
                        if (currentPage == 1) {
                            hideLoading();
                            if (list.size() > 0) {
                                initData(true);
                            } else {
                                initData(false);
                            }
                        } else {
                            listView.loadMoreComplete();
                        }
                        // Advances even when the page was empty, so each successful call moves on
                        // to the next page number.
                        currentPage++;
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (currentPage == 1) {
                            hideLoading();
                        } else {
                            listView.loadMoreComplete();
                        }
                    }
                }

                @Override
                public void onFailure(String result, PrilaviaBaseResult prilaviaBaseResult) {
                    // A failed first page hides the list and shows the no-data view; a later page
                    // only ends the load-more state.
                    if (currentPage == 1) {
                        hideLoading();
                        initData(false);
                    } else {
                        listView.loadMoreComplete();
                    }
                    // The server's message, when present, is shown as a toast after the views have
                    // been updated.
                    if (!TextUtils.isEmpty(prilaviaBaseResult.getMsg())) {
                        CommonToast.showToast(MyReservationListActivity.this, prilaviaBaseResult.getMsg());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    if (currentPage == 1) {
                        hideLoading();
                        initData(false);
                    } else {
                        listView.loadMoreComplete();
                    }
                    // A network error always shows a fixed failure text with a fail icon, whatever
                    // page was being loaded.
                    CommonToast.showToast(MyReservationListActivity.this, R.drawable.common_fail, "加载失败");
                }
            });
            PrilaviaRequestManager.getInstance(this).addRequest(stringRequest, this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run before a fresh page-1 load. Without it, new items would be appended after the old
     * ones and the first-page branches would be skipped.
     */
    private void resetData() {
        currentPage = 1;
        adapter.getData().clear();
        adapter.notifyDataSetChanged();
    }
}
