/*
 * Base fragment for one category of guest statistics. It pages a list from the server and shows
 * one of three views: the list, an empty view or a no-network view. It also offers a delete mode
 * with multi-select. Subclasses supply the adapter, the request URL, a type code sent with each
 * request, the empty-view text and a parser for the response. Loading starts in onActivityCreated,
 * then continues through pull-to-refresh and load-more; both go through requestDataForPage and
 * share currentPage and data. The host toggles delete mode through changeDeleteView, and
 * confirming a deletion posts the selected ids and then reloads from page 1.
 */
package com.prilavia.daoxila.fragment.invitation;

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
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.activity.invitation.GuestStatisticsActivity;
import com.prilavia.daoxila.adapter.invitation.GuestStatisticsAdapter;
import com.prilavia.daoxila.customview.CommonDialog;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.entity.invitation.GuestStatisticsInfo;
import com.prilavia.daoxila.listener.OnCountListener;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.NetUtils;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.prilavia.daoxila.x_recycler_view.XRecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * T is the element type of data; the subclasses shown extend this class raw, so data holds
 * whatever parseData returns.
 */
public abstract  class BaseGuestStatisticsSubFragment<T> extends Fragment implements View.OnClickListener {

    private View commonNoNetWorkView;
    protected View noDataView;
    protected TextView tv_no_data;
    protected XRecyclerView recyclerView;
    protected RecyclerView.Adapter<?> adapter;
    public RelativeLayout rl_bottom_tool;
    public TextView tv_select_all;
    public TextView tv_select_count;
    public TextView tv_delete;
    protected Context context;
    /**
     * Next page to request, counted from 1. It advances only after a successful response, so after
     * a failed load-more the next attempt asks for the same page again.
     */
    protected int currentPage = 1;
    protected List<T> data = new ArrayList<>();
    private CommonDialog deleteDialog;
    /**
     * True while the adapter is in selection mode; changeDeleteView reads it to decide which way
     * to switch.
     */
    private boolean currentIsDelete = false;
    /**
     * Select-all toggle state. backFromDeleteView resets it to false, so the next time delete mode
     * is entered select-all starts unchecked.
     */
    private boolean isCheckALl = false;
    /**
     * Controls whether a page-1 load shows the host's loading indicator. The first pull-to-refresh
     * sets it to false and nothing sets it back, so later page-1 loads in this instance skip the
     * indicator.
     */
    private boolean isShowPageLoading = true;
    /**
     * Receives category totals through updateViewCount, which calls it without a null check, so it
     * must be set before the first response is parsed.
     */
    protected OnCountListener onCountListener;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_guest_statistics_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable  Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        commonNoNetWorkView = view.findViewById(R.id.rl_useapp_notice);
        noDataView = view.findViewById(R.id.no_guest_statistics_view);
        tv_no_data = view.findViewById(R.id.tv_no_data);
        recyclerView = view.findViewById(R.id.pull_to_refresh_recycler_view);
        recyclerView.setPullRefreshEnabled(true);
        rl_bottom_tool = view.findViewById(R.id.rl_bottom_tool);
        rl_bottom_tool.setVisibility(View.GONE);
        tv_select_all = view.findViewById(R.id.tv_select_all);
        tv_select_count = view.findViewById(R.id.tv_select_count);
        tv_delete = view.findViewById(R.id.tv_delete);
        tv_select_all.setOnClickListener(this);
        tv_delete.setOnClickListener(this);
        // initAdapter must return a GuestStatisticsAdapter, because this method and all the
        // delete-mode code cast the adapter to that type.
        adapter = initAdapter();
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        // Matches the delete button to any selection the adapter already holds; an empty set
        // leaves the button disabled and gray.
        if(((GuestStatisticsAdapter)adapter).getWillDeletedDataSet().size()>0){
            tv_delete.setEnabled(true);
            tv_delete.setTextColor(getResources().getColor(R.color.common_orange));
        }else{
            tv_delete.setEnabled(false);
            tv_delete.setTextColor(getResources().getColor(R.color.font_gray));
        }
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Refresh checks the network itself so it can end the pull gesture with a toast.
                // requestDataForPage would instead switch to the no-network view.
                if(NetUtils.isNet(context)) {
                    isShowPageLoading = false;
                    resetData();
                    requestDataForPage();
                }else{
                    CommonToast.showToast(context, "请连接网络后下拉刷新");
                    recyclerView.refreshComplete();
                }
            }

            @Override
            public void onLoadMore() {
                // Load-more relies on currentPage already pointing at the page after the last
                // successful one.
                requestDataForPage();
            }
        });
        commonNoNetWorkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry runs only when a connection exists; without one the tap does nothing
                // and the no-network view stays.
                if(NetUtils.isNet(context)){
                    resetData();
                    requestDataForPage();
                }
            }
        });
        ((GuestStatisticsAdapter)adapter).setOnDeleteItemCheckChangedListener(new GuestStatisticsAdapter.OnDeleteItemCheckChangedListener() {
            @Override
            public void onDeleteItemCheckChange() {
                // Keeps the count label and delete button in step with each check change. For
                // example, three checked rows show a count of 3 and enable delete, and unchecking
                // the last row hides the label and disables delete.
                Set willDeletedData = ((GuestStatisticsAdapter)adapter).getWillDeletedDataSet();
                if(willDeletedData.size()>0){
                    tv_select_count.setVisibility(View.VISIBLE);
                    tv_select_count.setText("已选"+willDeletedData.size()+"个");
                    tv_delete.setEnabled(true);
                    tv_delete.setTextColor(getResources().getColor(R.color.common_orange));
                }else{
                    tv_select_count.setVisibility(View.GONE);
                    tv_delete.setEnabled(false);
                    tv_delete.setTextColor(getResources().getColor(R.color.font_gray));
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first page-1 request starts here, after onViewCreated has bound every view that the
        // response handlers touch.
        requestDataForPage();
    }
    protected abstract RecyclerView.Adapter<?> initAdapter();



    public  abstract  List parseData(String data);

    public abstract int getType();

    public abstract String getNoDataText();

    public abstract String getRequestUrl();

    /**
     * The host must be a PrilaviaBaseActivity. The null check covers a fragment that is not attached.
     */
    private void showLoading() {
        if(getActivity() != null) {
            ((PrilaviaBaseActivity) getActivity()).showLoading();
        }
    }
    private void hideLoading() {
        if(getActivity() != null) {
            ((PrilaviaBaseActivity) getActivity()).hideLoading();
        }
    }

    /**
     * Requests currentPage with the page number, the user id and the subclass type in the body. On
     * success it appends the parsed rows. Page 1 then picks the data or empty view, while later
     * pages close the load-more footer. currentPage then advances, e.g. from 1 to 2, so the next
     * load-more asks for page 2. Without a network connection it shows the no-network view and
     * sends nothing.
     */
    private void requestDataForPage() {

        if(!NetUtils.isNet(context)){
            showNoNetworkView();
            return;
        }
            // Clears any earlier empty or no-network view before the request goes out.
            showDataView();
        // Only a page-1 load shows the host's loading indicator, and the success and error
        // handlers hide it.
        if(currentPage==1 && isShowPageLoading){
            showLoading();
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page", currentPage);
            jsonObject.put("userid", CommonUtils.getUserId());
            jsonObject.put("type", getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PrilaviaRequestManager.getInstance(getContext()).addRequest(new PrilaviaStringRequest(getRequestUrl(), jsonObject, new ResponseListener() {
            @Override
            public void onSuccess(String response, PrilaviaBaseResult prilaviaBaseResult) {
                recyclerView.refreshComplete();
                // parseData gives null when parsing fails. A null or empty result adds no rows but
                // still counts as a success, so currentPage still advances.
                List tempData = parseData(prilaviaBaseResult.getData());
                if(tempData!=null && tempData.size()>0) {
                    data.addAll(tempData);
                    adapter.notifyDataSetChanged();
                }
                // data.size() also counts rows kept from earlier pages. After resetData it holds
                // only this page, so an empty first page shows the empty view.
                if(currentPage==1){
                    hideLoading();
                        if (data.size() > 0) {
                            showDataView();
                        } else {
                            showNoDataView();
                        }
                }else{
                    recyclerView.loadMoreComplete();
                }
                currentPage++;
            }

            @Override
            public void onFailure(String s, PrilaviaBaseResult prilaviaBaseResult) {
                // On page 1, failure shows the empty view. Later pages just close the footer and
                // keep the rows already loaded.
                hideLoading();
                if(!TextUtils.isEmpty(prilaviaBaseResult.getMsg())){
                    CommonToast.showToast(context, prilaviaBaseResult.getMsg());
                }
                if(currentPage==1){
                    showNoDataView();
                }else{
                    recyclerView.loadMoreComplete();
                }
                recyclerView.refreshComplete();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Transport errors follow the same page-1 versus later-page split as onFailure,
                // but show no toast.
                hideLoading();
                if(currentPage==1){
                    showNoDataView();
                }else{
                    recyclerView.loadMoreComplete();
                }
                recyclerView.refreshComplete();
            }
        }),this);
    }

    private void showDataView() {
        noDataView.setVisibility(View.GONE);
        commonNoNetWorkView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * The text is fetched from the subclass each time, so a subclass may vary it between calls.
     */
    private void showNoDataView() {
        noDataView.setVisibility(View.VISIBLE);
        tv_no_data.setText(getNoDataText());
        recyclerView.setVisibility(View.INVISIBLE);
        commonNoNetWorkView.setVisibility(View.GONE);
    }

    private void showNoNetworkView() {
        noDataView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.INVISIBLE);
        commonNoNetWorkView.setVisibility(View.VISIBLE);

    }

    /**
     * Entry point for the host, which needs no separate tracking of the mode because
     * currentIsDelete records it.
     */
    public void changeDeleteView() {
        if (currentIsDelete) {
            backFromDeleteView();
        } else {
            enterDeleteView();
        }
    }

    public void enterDeleteView() {
        // Paging and refresh are turned off so the loaded rows cannot change while they are being
        // selected.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.setPullRefreshEnabled(false);
        // currentIsDelete is set only when an adapter exists, so a call before onViewCreated
        // leaves the fragment out of delete mode.
        if (adapter != null) {
            currentIsDelete = true;
            ((GuestStatisticsAdapter)adapter).enterDeleteView();
        }
    }

    public void backFromDeleteView() {
        isCheckALl=false;
        recyclerView.setLoadingMoreEnabled(true);
        recyclerView.setPullRefreshEnabled(true);
        currentIsDelete = false;
        ((GuestStatisticsAdapter)adapter).backFromDeleteView();
        rl_bottom_tool.setVisibility(View.GONE);
    }

    public void selectAllDelete(boolean shouldDelete){
        ((GuestStatisticsAdapter)adapter).selectAllDelete(shouldDelete);
    }

    /**
     * Full reload: it clears the selection and the adapter rows, resets paging, then requests page
     * 1. It does nothing while recyclerView is still null, i.e. before onViewCreated.
     */
    public void afreshView() {
        if (recyclerView != null) {
            ((GuestStatisticsAdapter)adapter).clearWillDeletedDataSet();
            ((GuestStatisticsAdapter)adapter).data.clear();
            resetData();
            requestDataForPage();
        }
    }
    public boolean getIsDeleteView(){
        return currentIsDelete;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Callers follow this with requestDataForPage, which then sends page 1 and, on success,
     * chooses between the data view and the empty view.
     */
    private void resetData() {
        currentPage = 1;
        data.clear();
        adapter.notifyDataSetChanged();
        recyclerView.reset();
    }

    public void setOnCountListener(OnCountListener onCountListener) {
        this.onCountListener = onCountListener;
    }

    /**
     * view is the index a subclass passes for its category; the subclasses shown pass 0 and 2.
     */
    public void updateViewCount(int view, int count){
        onCountListener.count(view,count);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_delete:{
                // A tap does nothing unless at least one row is selected.
                Set<GuestStatisticsInfo> guestStatisticsInfos=((GuestStatisticsAdapter)adapter).getWillDeletedDataSet();
                if(guestStatisticsInfos.size()>0){

                    // The dialog is built on the first tap and reused on later taps.
                    if(deleteDialog==null) {
                        deleteDialog = new CommonDialog(getActivity(), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                deleteDialog.dismiss();
                            }
                        }, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Joins ids with commas and then drops the trailing one. For
                                // example, ids 5 and 9 build 5,9, and end as 5,9.
                                StringBuilder idstr = new StringBuilder();
                                for (GuestStatisticsInfo info : guestStatisticsInfos) {
                                    idstr.append(info.id);
                                    idstr.append(",");
                                }
                                idstr.deleteCharAt(idstr.lastIndexOf(","));
                                deleteGuestRecord(idstr.toString());
                            }
                        }, null, "确定删除所选来宾反馈？\n删除后不可恢复", "取消", "删除");

                    }

                    deleteDialog.show();
                }
            }
            break;
            case R.id.tv_select_all:{
               // The count is the size of adapter.data, i.e. only the rows loaded so far. With 12
               // rows loaded the label shows 12; with none loaded, delete is enabled but the label
               // stays hidden.
               if(!isCheckALl) {
                   selectAllDelete(true);
                   tv_delete.setEnabled(true);
                   tv_delete.setTextColor(getResources().getColor(R.color.common_orange));
                   isCheckALl=true;
                   int count=((GuestStatisticsAdapter)adapter).data.size();
                   if(count>0) {
                       tv_select_count.setVisibility(View.VISIBLE);
                       tv_select_count.setText("已选"+count+"个");
                   }
               }else{
                   selectAllDelete(false);
                   tv_delete.setEnabled(false);
                   tv_delete.setTextColor(getResources().getColor(R.color.font_gray));
                   isCheckALl=false;
                   tv_select_count.setVisibility(View.GONE);
               }
            }
            break;
        }
    }

    /**
     * The host must be a GuestStatisticsActivity because of the loading-dialog casts. The request
     * posts the user id and the comma-separated ids. On success it marks the activity result OK,
     * leaves delete mode and reloads from page 1. On failure or error it only closes the dialog
     * and shows a toast, leaving the selection and delete mode as they were.
     */
    private void deleteGuestRecord(String idstr) {
        ((GuestStatisticsActivity)getActivity()).showLoadingDialog("删除中…",false);
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("userid", CommonUtils.getUserId());
            jsonObject.put("idstr", idstr);
            PrilaviaRequestManager.getInstance(context).addRequest(new PrilaviaStringRequest("https://app.example/owner/invitationV2/commingDelete", jsonObject, new ResponseListener() {
                @Override
                public void onSuccess(String response, PrilaviaBaseResult prilaviaBaseResult) {
                    // RESULT_OK on the host lets the activity that started it for a result see
                    // that records changed.
                    getActivity().setResult(FragmentActivity.RESULT_OK);
                    ((GuestStatisticsActivity)getActivity()).dismissLoadingDialog();
                    CommonToast.showToast(context,R.drawable.common_success,"删除成功");
                    backFromDeleteView();
                    afreshView();
                }

                @Override
                public void onFailure(String response, PrilaviaBaseResult prilaviaBaseResult) {
                    ((GuestStatisticsActivity)getActivity()).dismissLoadingDialog();
                    CommonToast.showToast(context,R.drawable.common_fail,"删除失败");
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    ((GuestStatisticsActivity)getActivity()).dismissLoadingDialog();
                    CommonToast.showToast(context,R.drawable.common_fail,"网络开小差了");
                }
            }),this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
