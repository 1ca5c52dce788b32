/*
 * Shows a paged list of wedding cases loaded from a search request for the category id passed in
 * the fragment arguments. After the view is built, the first page is requested, and each load-more
 * from the list asks for the next page. A successful response appends its items to the adapter and
 * advances currentPage. An empty result from cid "1" switches to cid "4" and starts again at page
 * 1; for any other cid it shows the empty view on page 1 or marks the list as finished on later
 * pages. Tapping a row opens that case and sends a tracking event.
 */
package com.prilavia.daoxila.fragment.home;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.adapter.common.WeddingCaseListAdapter;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.common.WeddingCaseEntity;
import com.prilavia.daoxila.entity.search.SearchCaseListEntity;
import com.prilavia.daoxila.fragment.search.SearchSerllerFragment;
import com.prilavia.daoxila.listener.OnItemClickListener;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.NetUtils;
import com.prilavia.daoxila.utils.SpmUtils;
import com.prilavia.daoxila.v3.V3Router;
import com.prilavia.daoxila.v3.other.JSONObjectBulider;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.prilavia.daoxila.x_recycler_view.XRecyclerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InspirationCaseFragment extends Fragment {
    public static final String TAG = SearchSerllerFragment.class.getName();

    /**
     * Bundle key under which newInstance stores the category id that onViewCreated reads back.
     */
    private static final String KEY_CID = "cid";

    /**
     * Set to true by every response path (success, failure and error). While it is false, a page-1
     * request shows the host's loading indicator.
     */
    public boolean isFirstLoading = false;
    protected XRecyclerView recyclerView;
    private Context context;
    protected WeddingCaseListAdapter adapter;
    /**
     * One-based page number sent as "page". It is incremented after every successful response,
     * including empty ones, and reset to 1 only when cid switches from "1" to "4".
     */
    protected int currentPage = 1;

    /**
     * Handed to the adapter; item clicks look up the tapped case in this list by its position.
     */
    private List<WeddingCaseEntity> caseList = new ArrayList<>();
    private TextView noDataView;
    public LinkedHashMap<String, String> keyWordParams = new LinkedHashMap<>();
    private String cid;
    private String type;

    /**
     * Keeps cid in the argument bundle rather than a field, so onViewCreated can read it back from
     * getArguments().
     */
    public static InspirationCaseFragment newInstance(String cid) {
        Bundle args = new Bundle();
        args.putString(KEY_CID, cid);
        InspirationCaseFragment fragment = new InspirationCaseFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the network check, router and tracking calls made later from listeners and
        // callbacks.
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_seller_list_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments cid stays null, and the "1"/"4" switching in onSuccess never applies.
        if (getArguments() != null) {
            cid = getArguments().getString(KEY_CID);
        }
        // Views must exist before listeners are set on recyclerView and adapter, and before the
        // request changes their visibility.
        initView(view);
        initLinstener();
        requestDataForPage();
    }

    private void initView(View view) {
        noDataView = view.findViewById(R.id.no_data_view);
        noDataView.setText("这里空空如也~");
        recyclerView = view.findViewById(R.id.list);
        // Pull-to-refresh is off, so onRefresh does nothing and paging happens only through
        // onLoadMore.
        recyclerView.setPullRefreshEnabled(false);
        adapter = new WeddingCaseListAdapter(getActivity(), caseList);
        adapter.setShowCname(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    private void initLinstener() {
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {

                requestDataForPage();

            }
        });

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Uses the adapter position directly as the index into caseList.
                final WeddingCaseEntity caseEntity = caseList.get(position);

                // Opens the case screen with a one-element list holding only this case id,
                // starting at index 0.
                V3Router.startWeddingCaseActivity(context, caseEntity.cid, new ArrayList<String>() {{
                    add(caseEntity.caseId);
                }}, 0);
                // Sends a tracking event built from the tapped case's cid and case id.
                SpmUtils.spmSynThreadForJson(context, "60.627.2890.9930.19305", new JSONObjectBulider().setCid(caseEntity.cid).setEid(caseEntity.caseId).builder());

            }
        });
    }


    public void requestDataForPage() {
        // Only the first page shows the host's blocking indicator, and only until a response
        // arrives. Later pages rely on the list's load-more footer.
        if (currentPage == 1 && !isFirstLoading) {
            showLoading();
        }
        // When offline no request is sent. The list stays visible only if it already holds items;
        // otherwise the empty view is shown.
        if (!NetUtils.isNet(context)) {
            hideLoading();
            initData(!adapter.getData().isEmpty());
            recyclerView.loadMoreComplete();
            CommonToast.showToast(getActivity(), "请连接网络后下拉刷新");
            return;
        } else {
            recyclerView.setVisibility(View.VISIBLE);
        }
        // Shows the list and hides the empty view before the request. A failure with no items
        // shown, or an empty first page, reverses this.
        initData(true);
        if (NetUtils.isNet(getActivity())) {

            JSONObject params = new JSONObject();
            try {
                // Only page and cid change between requests; type, keyword and showType are fixed
                // values.
                params.put("page", "" + currentPage);
                params.put("type", "4");
                params.put("keyword", "");
                params.put("cid", cid);
                params.put("showType", "1");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            PrilaviaStringRequest request = new PrilaviaStringRequest("https://api.example/outer/search/search", params, new ResponseListener() {
                @Override
                public void onSuccess(String response, PrilaviaBaseResult prilaviaBaseResult) {
                    isFirstLoading = true;
                    hideLoading();

                    Gson gson = new Gson();
                    PrilaviaDataEntity<SearchCaseListEntity> entity = gson.fromJson(prilaviaBaseResult.getData(), new TypeToken<PrilaviaDataEntity<SearchCaseListEntity>>() {
                    }.getType());
                    // Both a null result and an empty list count as no data. A non-null result is
                    // expected to carry a non-null list.
                    if (entity.result != null && entity.result.list.size() > 0) {
                        adapter.getData().addAll(entity.result.list);
                        adapter.notifyDataSetChanged();
                    } else {
                        // Example: with cid "1", an empty page 2 sets cid to "4" and page 1 and
                        // sends a new request while the already shown items stay. The return skips
                        // the completion calls and the increment, so the new request's response
                        // handles them.
                        if ("1".equals(cid)) {
                            // Nothing found for cid 1: retry from the first page with cid 4
                            cid = "4";
                            currentPage=1;
                            requestDataForPage();
                            return;
                        } else if ("4".equals(cid)) {
                            // On an empty first page the empty view replaces the list. An empty
                            // later page keeps the items and stops further load-more.
                            if (currentPage==1) {
                                initData(false);

                            } else {
                                recyclerView.noMoreLoading();
                            }

                        } else {
                            if (currentPage==1) {
                                initData(false);

                            } else {
                                recyclerView.noMoreLoading();
                            }
                        }


                    }
                    recyclerView.loadMoreComplete();
                    recyclerView.refreshComplete();
                    // Advances even after an empty page, so a later load-more asks for the page
                    // after it.
                    currentPage++;
                }

                @Override
                public void onFailure(String msg, PrilaviaBaseResult prilaviaBaseResult) {
                    // The page is not advanced here, so the next load-more requests the same page
                    // again. The list stays visible only if it already holds items.
                    isFirstLoading = true;
                    hideLoading();
                    initData(!adapter.getData().isEmpty());
                    recyclerView.loadMoreComplete();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    isFirstLoading = true;
                    hideLoading();
                    initData(!adapter.getData().isEmpty());
                    recyclerView.loadMoreComplete();
                }
            });
            // Queues the request through the shared manager and passes this fragment along with
            // it.
            PrilaviaRequestManager.getInstance(getActivity()).addRequest(request, this);
        } else {
            CommonToast.showToast(getActivity(), "请连接网络后下拉刷新");
        }
    }


    /**
     * Returns paging to page 1, empties the adapter's data and resets the list's loading state.
     */
    private void resetData() {
        currentPage = 1;
        adapter.getData().clear();
        adapter.notifyDataSetChanged();
        recyclerView.reset();
    }

    /**
     * The host activity must be a PrilaviaBaseActivity, or the cast throws. With no host attached,
     * this does nothing.
     */
    private void showLoading() {
        if(getActivity()!=null){
            ((PrilaviaBaseActivity) getActivity()).showLoading();
        }
    }

    /**
     * Has the same host-type requirement and the same no-host behaviour as showLoading.
     */
    private void hideLoading() {
        if(getActivity()!=null){
            ((PrilaviaBaseActivity) getActivity()).hideLoading();
        }
    }

    /**
     * Shows exactly one of the empty view and the list: true shows the list, false shows the empty
     * view.
     */
    private void initData(boolean isShow) {
        if (isShow) {
            noDataView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

}
