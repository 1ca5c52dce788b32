/*
 * Runs a paged keyword search for wedding sellers and lists them, with recommended sellers shown
 * in place of the results when the first page is empty or fails. onViewCreated reads the type,
 * keyword and optional cid arguments. It then builds the views, attaches the listeners and
 * requests currentPage. Each successful response appends rows and advances the counter.
 * isFirstLoading is set by the first response of any kind and then keeps the loading overlay from
 * showing again. The recommend request replaces its list on each success, and both requests are
 * tagged with this fragment.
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
import com.prilavia.daoxila.adapter.common.WeddingSellerListAdapter;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.common.WeddingSellerEntity;
import com.prilavia.daoxila.entity.search.SearchSellerListEntity;
import com.prilavia.daoxila.listener.OnItemClickListener;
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchSerllerFragment extends Fragment{

    /**
     * Set in onAttach; the first network check in andoridBestPractice depends on it.
     */
    private Context context;
    public static final String TAG = "com.prilavia.daoxila.fragment.search.SearchSerllerFragment";
    protected XRecyclerView recyclerView;
    private XRecyclerView recommend_list;
    protected WeddingSellerListAdapter adapter;
    protected WeddingSellerListAdapter recommendAdapter;
    /**
     * Next page to request. It only advances after a successful response.
     */
    protected int currentPage = 1;
    /**
     * Created with the fragment instance rather than in onViewCreated, so the rows and currentPage
     * outlive a re-created view.
     */
    private List<WeddingSellerEntity> sellerList = new ArrayList<>();
    private List<WeddingSellerEntity> recommendSellerList = new ArrayList<>();
    /**
     * Read by requestDataForPage: once any response has arrived, the loading overlay is not shown
     * again.
     */
    public boolean isFirstLoading = false;

    public LinkedHashMap<String, String> keyWordParams = new LinkedHashMap<>();

    private static final String  KEY_TYPE = "type";
    private static final String KEY_WORD = "keyword";
    private static final String KEY_CID = "cid";
    private String cid;
    private String keyword;
    private String type;
    private TextView tv_no_data;

    /**
     * Stores the values as arguments so they survive fragment re-creation. A null or empty cid is
     * later left out of the request body.
     */
    public static SearchSerllerFragment newInstance(String type,String keyword,String cid) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TYPE,type);
        bundle.putString(KEY_WORD,keyword);
        bundle.putString(KEY_CID,cid);
        SearchSerllerFragment fragment = new SearchSerllerFragment();
        fragment.setArguments(bundle);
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

        return inflater.inflate(R.layout.fragment_search_seller_list_layout,container,false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments, the three fields stay null, and org.json's put then drops those keys
        // from the request body.
        if(getArguments() != null) {
            type = getArguments().getString(KEY_TYPE);
            keyword = getArguments().getString(KEY_WORD);
            cid = getArguments().getString(KEY_CID);
        }
        // initView must run before initLinstener, because the listeners attach to adapters that
        // initView creates.
        initView(view);
        initLinstener();
        requestDataForPage();
    }

    //初始化视图
    private void initView(View rootView) {

        recyclerView = rootView.findViewById(R.id.list);
        recyclerView.setPullRefreshEnabled(false);
        // The adapter gets this fragment's seller list, and setCategotylabel(true) is applied to
        // both the result and recommend adapters.
        adapter = new WeddingSellerListAdapter(getActivity(), sellerList);
        adapter.setCategotylabel(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        recommend_list = rootView.findViewById(R.id.recommend_list);

        recommend_list.setLayoutManager(new LinearLayoutManager(getContext()));

        recommend_list.setPullRefreshEnabled(false);

        recommendAdapter = new WeddingSellerListAdapter(getActivity(), recommendSellerList);
        recommendAdapter.setCategotylabel(true);
        recommend_list.setAdapter(recommendAdapter);

        // The header is inflated without a parent and placed above the recommended rows to say
        // that no seller matched.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.search_recommend_header_layout, null);
        tv_no_data = headerView.findViewById(R.id.tv_no_data);
        tv_no_data.setText("没有找到相关的商家，试试其它的关键词吧");
        recommend_list.addHeaderView(headerView);
    }

    private void initLinstener() {
        // Pull refresh is disabled in initView, so only load-more drives new requests.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
               //不需要刷新
            }
            @Override
            public void onLoadMore() {
                requestDataForPage();
            }
        });

        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Result clicks record a fixed tracking code. Both listeners open the merchant
                // screen with the row's cid, sid and categoryDesc.
                SpmUtils.spmSynThread(SearchSerllerFragment.this.getContext(), "26.326.2658.8396.17759");
                WeddingSellerEntity entity = adapter.getData().get(position);
                V3Router.startWeddingMerchantActivity(getActivity(), entity.cid, entity.sid,entity.categoryDesc);
            }

        });
        recommendAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                WeddingSellerEntity entity = recommendAdapter.getData().get(position);
                V3Router.startWeddingMerchantActivity(getActivity(),entity.cid,entity.sid,entity.categoryDesc);
            }
        });

    }



    /**
     * 请求数据
     */
    public void requestDataForPage() {
        // The overlay appears only before the first response. After a failed page 1, currentPage
        // is still 1, but isFirstLoading is now true, so a retry shows no overlay.
        if(currentPage ==1 && !isFirstLoading) {
            showLoading();
        }
       andoridBestPractice();
    }


    private void andoridBestPractice() {
        boolean isNetAvaible = NetUtils.isNet(context);
        // Offline, the overlay that requestDataForPage may have shown is hidden, and no request is
        // made.
        if(!isNetAvaible) {
            hideLoading();
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            // Each online request first switches back to the result list and hides
            // recommendations.
            initData(true);
            // A second check, using the activity context. If it reports no network, a toast is
            // shown and no request is queued.
            if (NetUtils.isNet(getActivity())) {
                //拼接参数
                JSONObject jsonObject = new JSONObject();
                try {
                    // The page goes out as a string, e.g. "2", and cid is only added when it is
                    // non-empty.
                    jsonObject.put("page", "" + currentPage);
                    jsonObject.put("type", type);
                    jsonObject.put("keyword",keyword);
                    if(!TextUtils.isEmpty(cid)) {
                        jsonObject.put("cid",cid);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The fragment is used as the request tag, the same as for the recommend request.
                PrilaviaRequestManager.getInstance(getActivity()).addRequest(new PrilaviaStringRequest("https://app.wedding-search.example/outer/search/search",jsonObject, new ResponseListener() {
                    @Override
                    public void onSuccess(String result, PrilaviaBaseResult baihebaseResult) {
                      isFirstLoading = true;
                      hideLoading();
                        Type listType = new TypeToken<PrilaviaDataEntity<SearchSellerListEntity>>() {
                        }.getType();
                        Gson gson = new Gson();
                        PrilaviaDataEntity<SearchSellerListEntity> entity = gson.fromJson(baihebaseResult.getData(), listType);
                        //如果有数据,走封装好的适配器，去加载数据
                        if (entity.result != null && entity.result.list.size() > 0) {
                            // Rows are appended, so pages accumulate in the list.
                            adapter.getData().addAll(entity.result.list);
                            adapter.notifyDataSetChanged();
                        } else {
                            // An empty first page hides the results and loads recommendations. An
                            // empty later page keeps its rows and stops load-more.
                            if (currentPage == 1) {
                                initData(false);
                            } else {
                                recyclerView.noMoreLoading();
                            }
                        }
                        // Both completion calls run on every success, whichever branch was taken.
                        recyclerView.loadMoreComplete();
                        recyclerView.refreshComplete();
                        // This advances even after an empty page: an empty page 2 leaves
                        // currentPage at 3.
                        currentPage++;
                    }

                    @Override
                    public void onFailure(String message, PrilaviaBaseResult baihebaseResult) {
                        // A failure on page 1 hides the results and requests recommendations;
                        // rows of earlier pages stay.
                        isFirstLoading = true;
                       hideLoading();
                       if (currentPage == 1) {
                           initData(false);
                       }
                       // currentPage is unchanged here, so the next load-more retries the same
                       // page.
                       recyclerView.loadMoreComplete();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                       // Transport errors are handled exactly like a failed response.
                       isFirstLoading = true;
                       hideLoading();
                       if (currentPage == 1) {
                           initData(false);
                       }
                       recyclerView.loadMoreComplete();
                    }
                }),this);
            } else {
                CommonToast.showToast(getActivity(), "请连接网络后下拉刷新");
            }
        }
    }

    /**
     * 获取推荐的商家
     */
    public void getRecommendSeller() {
        // Recommendations are requested by type only; the keyword is not sent.
        boolean isNetAvaible = NetUtils.isNet(getActivity());
        if(isNetAvaible) {
            JSONObject params = new JSONObject();
            try {
                params.put("type",type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            PrilaviaStringRequest request = new PrilaviaStringRequest("https://app.wedding-search.example/outer/search/recommend", params, new ResponseListener() {
                @Override
                public void onSuccess(String result, PrilaviaBaseResult baihebaseResult) {
                    Type listType = new TypeToken<PrilaviaDataEntity<List<WeddingSellerEntity>>>(){}.getType();
                    Gson gson = new Gson();
                    PrilaviaDataEntity<List<WeddingSellerEntity>> entity = gson.fromJson(baihebaseResult.getData(),listType);
                    if(entity.result!=null && entity.result.size()>0) {
                        // Clearing first means that a repeated call replaces the recommendations
                        // instead of adding to them.
                        recommendAdapter.getData().clear();
                        recommendAdapter.getData().addAll(entity.result);
                        recommendAdapter.notifyDataSetChanged();
                        // Each success also ends any load-more or refresh state on the recommend
                        // list.
                        recommend_list.loadMoreComplete();
                        recommend_list.refreshComplete();

                    }
                }

                @Override
                public void onFailure(String message, PrilaviaBaseResult baihebaseResult) {

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
            PrilaviaRequestManager.getInstance(getActivity()).addRequest(request,this);

        }
    }

    /**
     * 重置页面数据
     */
    private void resetData() {
        // Puts paging back at page 1 and empties the shown results.
        currentPage = 1;
         adapter.getData().clear();
         adapter.notifyDataSetChanged();
         recyclerView.reset();
    }

    /**
     * 显示出加载进度条，hideLoading()用于隐藏加载进度条
     */
    private void showLoading() {
        // The null check covers callbacks after detach. The cast requires the host to be a
        // PrilaviaBaseActivity.
        if (getActivity() != null) {
            ((PrilaviaBaseActivity) getActivity()).showLoading();
        }
    }

    /**
     * 隐藏加载页面
     */
    private void hideLoading() {
        if(getActivity() !=null) {
            ((PrilaviaBaseActivity)getActivity()).hideLoading();
        }
    }


    /**
     * true shows the results. false requests recommendations and removes the result list from
     * layout with GONE.
     */
    private void initData(boolean isStart) {
        if(isStart) {
            recommend_list.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            getRecommendSeller();
            recommend_list.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

}
