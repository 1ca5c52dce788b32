/*
 * Shows a paged list of wedding goods that match a search type, a keyword and an optional cid, all
 * passed in through the arguments bundle that newInstance builds. onViewCreated reads the
 * arguments, builds the list, wires load-more and item clicks, then asks for the first page. Each
 * load-more asks for the next page. requestDataForPage posts a JSON body to the search endpoint
 * through PrilaviaRequestManager, and its callbacks append results to the adapter and switch
 * between the list and the empty view. currentPage moves forward only after a successful response,
 * and together with isFirstLoading it decides whether the host activity's blocking loader appears.
 */
package com.prilavia.daoxila.fragment.search;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.prilavia.daoxila.adapter.common.WeddingGoodsListAdapter;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.common.WeddingGoodsEntity;
import com.prilavia.daoxila.entity.search.SearchGoodsListEntity;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.NetUtils;
import com.prilavia.daoxila.utils.SpmUtils;
import com.prilavia.daoxila.v3.V3Router;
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

public class SearchGoodsFragment extends Fragment {

    public final static String TAG = SearchSerllerFragment.class.getName();
    private final static String KEY_TYPE = "type";
    private final static String KEY_WORD = "keyword";
    private final static String KEY_CID = "cid";
    protected WeddingGoodsListAdapter adapter;
    protected WeddingGoodsListAdapter recommendAdapter;
    protected XRecyclerView recyclerView;
    private XRecyclerView recommend_list;
    private TextView tv_no_data;
    private View noDataView;
    private Context context;
    // 该搜索数据是否已初始化完毕
    public boolean isFirstLoading;
    /**
     * Page number sent in the next request; it starts at 1, goes up by one after every successful
     * response even when that response was empty, and returns to 1 only in resetData.
     */
    protected int currentPage;
    /**
     * Backing list given to both adapters; the item click handler reads it by adapter position, so
     * the two must stay in the same order.
     */
    private List<WeddingGoodsEntity> goodsList = new ArrayList<>();

    public LinkedHashMap<String, String> keyWordParams;
    private String type;
    private String keyword;
    private String cid;

    /**
     * The system recreates fragments through a public no-argument constructor, so the search
     * inputs travel through newInstance and the arguments bundle instead of constructor
     * parameters.
     */
    public SearchGoodsFragment() {
        isFirstLoading = false;
        currentPage = 1;
        keyWordParams = new LinkedHashMap<>();
    }

    /**
     * The bundle survives recreation and is read back in onViewCreated; a null or empty cid means
     * no cid is sent with the request.
     */
    public static SearchGoodsFragment newInstance(String type, String keyword, String cid) {

        Bundle args = new Bundle();
        args.putString(KEY_TYPE, type);
        args.putString(KEY_WORD, keyword);
        args.putString(KEY_CID, cid);
        SearchGoodsFragment fragment = new SearchGoodsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the network checks and for starting the series screen from item clicks.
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
        // Without arguments the three fields stay null; org.json drops a key whose value is null,
        // so the request then carries only the page.
        if (getArguments() != null) {
            type = getArguments().getString(KEY_TYPE);
            keyword = getArguments().getString(KEY_WORD);
            cid = getArguments().getString(KEY_CID);
        }
        // Order matters: initLinstener attaches to the recycler view and adapter created in
        // initView, and the first request needs both.
        initView(view);
        initLinstener();
        requestDataForPage();
    }

    private void initView(View view) {
        noDataView = view.findViewById(R.id.no_data_view);
        recyclerView = view.findViewById(R.id.list);
        // Pull-to-refresh is turned off, so only load-more drives further requests.
        recyclerView.setPullRefreshEnabled(false);
        adapter = new WeddingGoodsListAdapter(getActivity(), goodsList);
        adapter.setShowCname(true);
        // Built over the same goodsList as the main adapter; getRecommendGoods appends to its
        // data.
        recommendAdapter = new WeddingGoodsListAdapter(getActivity(), goodsList);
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
                // Each scroll to the end requests currentPage, which the previous successful
                // response has already advanced.
                requestDataForPage();
            }
        });
        adapter.setOnItemClickListener(new WeddingGoodsListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A fixed code goes to SpmUtils before navigation; the clicked entity is then
                // taken from goodsList by position, which relies on the adapter showing that list
                // in order.
                SpmUtils.spmSynThread(getContext(),"26.326.2658.8397.17760");
                WeddingGoodsEntity entity = goodsList.get(position);
                V3Router.startWeddingSeriesActivity(context, entity.cid, entity.sid ,entity.gid);
            }
        });
    }

    /**
     * 请求服务端数据
     */
    public void requestDataForPage() {
        // The host's blocking loader appears only for a page-1 request made before any response
        // has arrived; later pages rely on the list's own load-more state.
        if (currentPage == 1 && !isFirstLoading) {
            showLoading();
        }
        // When offline, the loader is dismissed and the list hidden, but the empty view is left as
        // it was and currentPage is unchanged, so a later call retries the same page.
        if (!NetUtils.isNet(context)) {
            hideLoading();
            recyclerView.setVisibility(View.GONE);
            return;
        }
        recyclerView.setVisibility(View.VISIBLE);
        // Shows the list and hides the empty view before the response arrives, so a new request
        // clears any empty state left by an earlier attempt.
        initData(true);

        if (NetUtils.isNet(getActivity())) {
            //网络可用

            PrilaviaStringRequest request;
            JSONObject paramsJson = new JSONObject();
            try {
                // The page is sent as a string, for example "2" for the second page.
                paramsJson.put("page", currentPage + "");
                paramsJson.put("type", type);
                paramsJson.put("keyword", keyword);
                if (!TextUtils.isEmpty(cid)) {
                    paramsJson.put("cid", cid);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String serviceUrl = "https://app.example/outer/search/search";
            request = new PrilaviaStringRequest(serviceUrl, paramsJson, new ResponseListener() {

                @Override
                public void onSuccess(String error, PrilaviaBaseResult result) {
                    // Set on any answer so that later page-1 requests do not show the blocking
                    // loader again.
                    isFirstLoading = true;
                    hideLoading();
                    Gson gson = new Gson();
                    PrilaviaDataEntity<SearchGoodsListEntity> listResultPrilaviaDataEntity = gson.fromJson(result.getData(), new TypeToken<PrilaviaDataEntity<SearchGoodsListEntity>>() {
                    }.getType());
                    // A non-empty list is appended to what is already shown; an empty or missing
                    // result shows the empty view on page 1 and stops load-more on later pages.
                    if (listResultPrilaviaDataEntity.result != null && listResultPrilaviaDataEntity.result.list.size() > 0) {
                        adapter.getData().addAll(listResultPrilaviaDataEntity.result.list);
                        adapter.notifyDataSetChanged();
                    } else {
                        if (currentPage == 1) {
                            initData(false);
                        } else {
                            recyclerView.noMoreLoading();
                        }
                    }
                    recyclerView.loadMoreComplete();
                    recyclerView.refreshComplete();
                    // Example: page 1 with ten items moves currentPage to 2; an empty page 3 still
                    // moves it to 4, even though load-more has already been stopped.
                    currentPage++;
                }

                @Override
                public void onFailure(String error, PrilaviaBaseResult result) {
                    // A failure on page 1 shows the empty view; currentPage is kept as it is.
                    isFirstLoading = true;
                    hideLoading();
                    if (currentPage == 1) {
                        initData(false);
                    }
                    // Ending load-more lets the next scroll retry the same page, since currentPage
                    // was not advanced.
                    recyclerView.loadMoreComplete();
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // Transport errors from Volley take the same path as server-reported failures
                    // in onFailure.
                    isFirstLoading = true;
                    hideLoading();
                    if (currentPage == 1) {
                        initData(false);
                    }
                    recyclerView.loadMoreComplete();
                }
            });
            PrilaviaRequestManager.getInstance(getActivity()).addRequest(request, this);
        } else {
            CommonToast.showToast(getActivity(), "请连接网络后下拉刷新");
        }
    }

    /**
     * 获取推荐商品数据
     */
    public void getRecommendGoods() {
        // Asks for recommended goods by type only; nothing happens when offline, and server or
        // network failures leave everything as it was.
        if (NetUtils.isNet(getActivity())) {
            //网络可用

            PrilaviaStringRequest request;
            JSONObject paramsJson = new JSONObject();
            try {
                paramsJson.put("type", type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String serviceUrl = "https://app.example/outer/search/recommend";
            request = new PrilaviaStringRequest(serviceUrl, paramsJson, new ResponseListener() {
                @Override
                public void onSuccess(String error, PrilaviaBaseResult result) {
                    Gson gson = new Gson();
                    PrilaviaDataEntity<List<WeddingGoodsEntity>> listResultPrilaviaDataEntity = gson.fromJson(result.getData(), new TypeToken<PrilaviaDataEntity<List<WeddingGoodsEntity>>>() {
                    }.getType());
                    // Only a non-empty result is appended, and the recommendation list's loading
                    // state is ended only in that case.
                    if (listResultPrilaviaDataEntity.result != null && listResultPrilaviaDataEntity.result.size() > 0) {
                        recommendAdapter.getData().addAll(listResultPrilaviaDataEntity.result);
                        recommendAdapter.notifyDataSetChanged();
                        recommend_list.loadMoreComplete();
                        recommend_list.refreshComplete();
                    }
                }

                @Override
                public void onFailure(String error, PrilaviaBaseResult result) {
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            });
            PrilaviaRequestManager.getInstance(getActivity()).addRequest(request, this);
        }
    }

    private void resetData() {
        // Returns to the first page and empties the shown data; isFirstLoading is left as it is,
        // so once any response has arrived the next page-1 request skips the blocking loader.
        currentPage = 1;
        adapter.getData().clear();
        adapter.notifyDataSetChanged();
        recyclerView.reset();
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

    /**
     * 初始化内容相关View展示
     *
     * @param isDataView true:数据列表展示, false:展示空页面
     */
    private void initData(boolean isDataView) {
        // Only toggles visibility; the adapter data stays as it is.
        if (isDataView) {
            noDataView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }
}
