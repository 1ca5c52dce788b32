/*
 * Shows one tab of the shop's order list, filtered by the status entity passed in through the
 * arguments bundle. requestDataForPage posts the current page with the non-empty filter fields;
 * its success callback appends orders to the shared list, advances currentPage and, through
 * initData, switches between the list, the empty view and the no-network view. refresh clears the
 * list and page counter before requesting again. Pull-to-refresh, the no-network view, a confirmed
 * receipt and RESULT_OK from the pay or detail screen all reload through it. Item buttons open the
 * detail, pay, receipt-confirm and logistics screens.
 */
package com.prilavia.daoxila.fragment.mall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.activity.mall.OrderDetailActivity;
import com.prilavia.daoxila.activity.mall.OrderPayActivity;
import com.prilavia.daoxila.activity.mall.OrderSuccessActivity;
import com.prilavia.daoxila.adapter.mall.MyOrderListAdapter;
import com.prilavia.daoxila.constants.PrilaviaRequestCode;
import com.prilavia.daoxila.customview.CommonDialog;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.mall.OrderInfoEntity;
import com.prilavia.daoxila.entity.mall.OrderStatusEntity;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.NetUtils;
import com.prilavia.daoxila.utils.SpmUtils;
import com.prilavia.daoxila.utils.WebViewUtils;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.prilavia.daoxila.x_recycler_view.XRecyclerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商城，我的订单列表，待支付，待发货，待收货，已完成等订单列表
 */
public class MyOrderListFragment extends Fragment {
    /**
     * Bundle key under which newInstance stores the status entity and onViewCreated reads it back.
     */
    private static final String KEY_ORDER_STATUS = "order_status";
    /**
     * Request code for the pay screen; onActivityResult reloads the list only when that screen
     * returns RESULT_OK.
     */
    private static final int REQUEST_CODE_TO_PAY_FOR_ORDER = 791;//支付请求code;

    /**
     * Filter for this tab, read from the arguments in onViewCreated before the first request; each
     * non-empty field becomes a request parameter.
     */
    private OrderStatusEntity orderStatusEntity;
    protected MyOrderListAdapter adapter;
    protected XRecyclerView recyclerView;
    private View commonNoNetWorkView, noDataView;
    /**
     * Stays false until the first parsed list response. While false, a page-1 request shows the
     * host's loading indicator, so later pulls to refresh rely on the list's own spinner.
     */
    public boolean isFirstLoading = false;
    /**
     * Next page to request, starting at 1. It advances only after a response parses, so a failed
     * or unparsable load requests the same page again next time; resetData sets it back to 1.
     */
    protected int currentPage = 1;
    /**
     * List handed to the adapter at creation; it is appended to and cleared in place rather than
     * replaced.
     */
    protected List<OrderInfoEntity> data = new ArrayList<>();
    // 确认收货弹窗当前对应的订单
    private String receiptOrderId;

    /**
     * Stores the entity as a Serializable argument, so it is kept in the arguments bundle when the
     * fragment is recreated.
     */
    public static MyOrderListFragment newInstance(OrderStatusEntity entity) {
        MyOrderListFragment fragment = new MyOrderListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_ORDER_STATUS, entity);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Starts over from page 1: empties the list and view state, then requests the first page.
     */
    public void refresh() {
        resetData();
        // 网络数据
        requestDataForPage();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_order_list_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            orderStatusEntity = (OrderStatusEntity) getArguments().getSerializable(KEY_ORDER_STATUS);
        }
        commonNoNetWorkView = view.findViewById(R.id.common_no_net_work_view);
        noDataView = view.findViewById(R.id.common_no_data_view);
        recyclerView = view.findViewById(R.id.pull_to_refresh_recycler_view);

        recyclerView.setPullRefreshEnabled(true);

        // The adapter is built over the same list that the response handler appends to.
        adapter = new MyOrderListAdapter(getContext(), data);
        adapter.setOnItemClickListener(new MyOrderListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                OrderInfoEntity entity = data.get(position);
                Intent intent = new Intent(getContext(), OrderDetailActivity.class);
                intent.putExtra("order_info", entity);
                intent.putExtra("position", position);
                intent.putExtra("order_id", entity.order_id);
                // This request code is matched in onActivityResult. The list reloads only when the
                // detail page returns RESULT_OK.
                startActivityForResult(intent, PrilaviaRequestCode.GO_TO_ORDER_DETAIL); // 标识从详情返回时要刷新列表;
            }

            @Override
            public void onButtonPaymentClick(View view, int position) {
                // Records a tracking event before the pay screen opens.
                SpmUtils.spmSynThread(getActivity(), "26.320.1662.4967.14330");
                OrderInfoEntity entity = adapter.getData().get(position);

                Intent intent = new Intent(getContext(), OrderPayActivity.class);
                intent.putExtra("order_id", entity.order_id);
                intent.putExtra("pay_money", entity.order_amount);
                // Only orders whose deposit is "1" get the is_deposit extra; for others the extra
                // is absent.
                if ("1".equals(entity.deposit)) {
                    intent.putExtra("is_deposit", true);
                }
                startActivityForResult(intent, REQUEST_CODE_TO_PAY_FOR_ORDER);
                // The custom transition is applied right after the pay screen starts.
                getActivity().overridePendingTransition(R.anim.dialog_enter, R.anim.activity_exit);
            }

            @Override
            public void onButtonReceiptClick(View view, final int position) {
                OrderInfoEntity entity = adapter.getData().get(position);
                // The order id goes into a field because the dialog is built once and reused. Its
                // confirm listener reads receiptOrderId at click time, so it acts on the order
                // tapped most recently rather than the one tapped when the dialog was created.
                receiptOrderId = entity.order_id;
                if (receiptConfirmDialog == null) {
                    receiptConfirmDialog = new CommonDialog(getActivity(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancel only closes the dialog; no request is sent.
                            receiptConfirmDialog.dismiss();
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            confirmOrder(receiptOrderId);
                        }
                    }, null, "请务必收到商品再确认收货！", "取消", "确定"
                    );
                }
                receiptConfirmDialog.show();
            }

            @Override
            public void onButtonLogisticsClick(View view, int position) {
                OrderInfoEntity entity = adapter.getData().get(position);
                // The logistics page is addressed by the order's delivery_id, not its order_id.
                String url = "http://mall.shop.example/block/freight/id/" + entity.delivery_id;
                WebViewUtils.goCommonViewWithTitle(getActivity(), url, "物流详情");
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);


        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                if (NetUtils.isNet(getActivity())) {
                    // Cancels requests added under this fragment's tag, which both request methods
                    // use, before reloading from page 1.
                    PrilaviaRequestManager.getInstance(getActivity()).cancelAll(MyOrderListFragment.this);
                    refresh();
                } else {
                    CommonToast.showToast(getActivity(), "请连接网络后下拉刷新");
                    // Without network no request is sent, so the refresh spinner has to be stopped
                    // here.
                    recyclerView.refreshComplete();
                }
            }

            @Override
            public void onLoadMore() {
                // currentPage already points one past the last loaded page, so this fetches the
                // next one.
                requestDataForPage();
            }
        });
        commonNoNetWorkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the no-network view retries only when a connection exists; otherwise the
                // tap does nothing.
                if (NetUtils.isNet(getContext())) {
                    refresh();
                }
            }
        });

        // 网络数据
        requestDataForPage();
    }

    /**
     * Created lazily on the first receipt tap and reused for later taps.
     */
    CommonDialog receiptConfirmDialog;

    /**
     * 确认收货
     */
    private void confirmOrder(String orderId) {
        // An empty id sends no request.
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        try {
            JSONObject requestObject = new JSONObject();
            requestObject.put("userid", CommonUtils.getUserId());
            requestObject.put("orderId", orderId);
            PrilaviaStringRequest request = new PrilaviaStringRequest("https://app.shop.example/owner/mall/confirmOrder", requestObject, new ResponseListener() {
                @Override
                public void onSuccess(String responseString, PrilaviaBaseResult mPrilaviaBaseResult) throws JSONException {
                    CommonToast.showToast(getActivity(), "收货成功");
                    // Reloads from page 1 so the list reflects the confirmed order's new status.
                    refresh();
                    Intent intent = new Intent(getActivity(), OrderSuccessActivity.class);// 收货成功页面
                    startActivity(intent);
                }

                @Override
                public void onFailure(String responseString, PrilaviaBaseResult mPrilaviaBaseResult) {
                    CommonToast.showToast(getActivity(), "刚刚发生了点小错误");
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    CommonToast.showToast(getActivity(), "刚刚发生了点小错误");
                }
            });

            // Tagged with this fragment, so a pull-to-refresh cancels it too.
            PrilaviaRequestManager.getInstance(getActivity()).addRequest(request, MyOrderListFragment.this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Without network, shows the no-network view and sends nothing, leaving currentPage unchanged.
     * Otherwise it requests currentPage with this tab's filter fields and handles the result in
     * the callbacks below.
     */
    private void requestDataForPage() {
        if (!NetUtils.isNet(getContext())) {
            commonNoNetWorkView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            commonNoNetWorkView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);

            initData(true);
            // 首次加载第一页时显示 loading
            if (currentPage == 1 && isFirstLoading == false) {
                showLoading();
            }
            try {
                JSONObject requestObject = new JSONObject();
                requestObject.put("userid", CommonUtils.getUserId());
                // The page number is sent as a string.
                requestObject.put("page", "" + currentPage);
                // Only non-empty filter fields are sent. For example, a tab whose entity sets only
                // payStatus sends userid, page and payStatus.
                if (!TextUtils.isEmpty(orderStatusEntity.payStatus)) {
                    requestObject.put("payStatus", orderStatusEntity.payStatus);
                }
                if (!TextUtils.isEmpty(orderStatusEntity.distributionStatus)) {
                    requestObject.put("distributionStatus", orderStatusEntity.distributionStatus);
                }
                if (!TextUtils.isEmpty(orderStatusEntity.orderStatus)) {
                    requestObject.put("orderStatus", orderStatusEntity.orderStatus);
                }
                if (!TextUtils.isEmpty(orderStatusEntity.deposit)) {
                    requestObject.put("deposit", orderStatusEntity.deposit);
                }
                PrilaviaStringRequest request = new PrilaviaStringRequest("https://app.shop.example/owner/mall/orderList", requestObject, new ResponseListener() {
                    @Override
                    public void onSuccess(String responseString, PrilaviaBaseResult mPrilaviaBaseResult) {
                        // 页面已销毁时不再处理
                        Activity top = getActivity();
                        // Returning here leaves currentPage and the list unchanged.
                        if (top == null) {
                            return;
                        }
                        hideLoading();
                        // Marks the first load as done, so later page-1 requests skip the host
                        // loading indicator.
                        isFirstLoading = true;
                        try {
                            // The anonymous TypeToken subclass keeps the generic list type, which
                            // Gson needs to build OrderInfoEntity objects.
                            Type dataType = new TypeToken<PrilaviaDataEntity<List<OrderInfoEntity>>>() {
                            }.getType();
                            PrilaviaDataEntity<List<OrderInfoEntity>> entity =
                                    new Gson().fromJson(mPrilaviaBaseResult.getData(), dataType);
                            List<OrderInfoEntity> entityList = entity.result;
                            // An empty page appends nothing and leaves the adapter untouched.
                            if (entityList.size() > 0) {
                                data.addAll(entityList);
                                adapter.notifyDataSetChanged();
                            }
                            // Page 1 decides between the list and the no-data view; later pages
                            // only end the footer's load-more state. For example, page 1 with zero
                            // orders calls initData(false), while page 3 with zero orders leaves
                            // the list as it is.
                            if (currentPage == 1) {
                                hideLoading();
                                recyclerView.refreshComplete();
                                if (entityList.size() > 0) {
                                    initData(true);
                                } else {
                                    initData(false);
                                }
                            } else {
                                recyclerView.loadMoreComplete();
                                recyclerView.setLoadMoreTextState();
                            }
                            // Advances even when the page came back empty.
                            currentPage++;
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (currentPage == 1) {
                                recyclerView.refreshComplete();
                            } else {
                                recyclerView.loadMoreComplete();
                                recyclerView.setLoadMoreTextState();
                            }
                        }
                    }

                    @Override
                    public void onFailure(String responseString, PrilaviaBaseResult mPrilaviaBaseResult) {
                        // Page 1 ends the pull-to-refresh and hides the loading indicator; later
                        // pages end the footer's load-more state instead.
                        if (currentPage == 1) {
                            recyclerView.refreshComplete();
                            hideLoading();
                        } else {
                            recyclerView.loadMoreComplete();
                            recyclerView.setLoadMoreTextState();
                        }
                        if (null != getActivity() && !TextUtils.isEmpty(mPrilaviaBaseResult.getMsg())) {
                            CommonToast.showToast(getActivity(), R.drawable.common_fail, mPrilaviaBaseResult.getMsg());
                        }
                        // Orders already loaded stay visible after a failed later page; the
                        // no-data view appears only when nothing has been loaded.
                        initData(!data.isEmpty());
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (currentPage == 1) {
                            recyclerView.refreshComplete();
                            hideLoading();
                        } else {
                            recyclerView.loadMoreComplete();
                            recyclerView.setLoadMoreTextState();
                        }
                        if (null != getActivity()) {
                            CommonToast.showToast(getActivity(), R.drawable.common_fail, "加载失败");
                        }
                        initData(!data.isEmpty());
                    }
                });
                PrilaviaRequestManager.getInstance(getActivity()).addRequest(request, MyOrderListFragment.this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The adapter is notified right after the clear so it does not keep showing removed rows; the
     * list view's own state is reset last.
     */
    private void resetData() {
        currentPage = 1;
        data.clear();
        adapter.notifyDataSetChanged();
        recyclerView.reset();
    }

    /**
     * The host activity must be a PrilaviaBaseActivity, otherwise this cast throws.
     */
    private void showLoading() {
        if (getActivity() != null) {
            ((PrilaviaBaseActivity) getActivity()).showLoading();
        }
    }

    private void hideLoading() {
        if (getActivity() != null) {
            ((PrilaviaBaseActivity) getActivity()).hideLoading();
        }
    }

    /**
     * Always hides the no-network view. With data it shows the list; without data it shows the
     * no-data view and makes the list INVISIBLE, which keeps its layout space, rather than GONE.
     */
    private void initData(boolean hasData) {
        commonNoNetWorkView.setVisibility(View.GONE);
        if (hasData) {
            noDataView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the pay and detail screens reload the list only on RESULT_OK; any other result code
        // leaves the list as it is.
        if (requestCode == REQUEST_CODE_TO_PAY_FOR_ORDER) {
            if (resultCode == Activity.RESULT_OK) {
                refresh();
            }
        } else if (requestCode == PrilaviaRequestCode.GO_TO_ORDER_DETAIL) { // 订单详情回来要刷新列表
            if (resultCode == Activity.RESULT_OK) {
                refresh();
            }
        }
    }

}
