/*
 * Runs a paged search for rankings by keyword and shows the results in one XRecyclerView, with a
 * second list of recommended rankings as the fallback. onViewCreated reads the type, keyword and
 * optional cid arguments and builds both lists. It then requests page 1. Each load-more sends
 * currentPage to the search endpoint, appends the returned rows and advances the page counter.
 * initData decides which list is visible, and a failed or empty first page also triggers the
 * recommend request. All requests are tagged with this fragment, so cancelAll in onRefresh can
 * drop those still pending before paging restarts.
 */
package com.prilavia.daoxila.fragment.search;

import android.content.Context;
import android.content.Intent;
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
import com.prilavia.daoxila.adapter.ranking.RankingListAdapter;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.ranking.RankingEntity;
import com.prilavia.daoxila.entity.search.SearchRankingListEntity;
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
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows ranking-list search results for one keyword, page by page through load-more. When the
 * first page comes back empty, or fails, the list is swapped for recommended rankings.
 */
public class SearchRankingFragment extends Fragment implements View.OnClickListener {

    /**
     * Set in onAttach and used for the layout managers, the adapters and the network checks, so
     * the view code below assumes the fragment is attached.
     */
    private Context context;

    /**
     * Set to true by every search response callback: success, failure or transport error. This
     * class never reads it back.
     */
    public boolean isFirstLoading = false;

    protected XRecyclerView recyclerView;

    protected RankingListAdapter adapter;

    /**
     * Rows of the search result, recreated by initDefaultData and handed to the result adapter
     * when the view is built.
     */
    protected List<RankingEntity> data;

    /**
     * Backs the fallback list that initData(false) reveals when the search yields nothing on the
     * first page.
     */
    protected RankingListAdapter recommendAdapter;
    protected List<RankingEntity> recommendData;

    //页码
    protected int currentPage = 1;

    public boolean isShowLoadingView = false;

    /**
     * Argument keys written by newInstance and read back in onViewCreated.
     */
    private static final String KEY_TYPE = "type";
    private static final String KEY_WORD = "keyword";
    private static final String KEY_CID = "cid";

    private String type;
    private String keyword;
    private String cid;
    private TextView tv_no_data;
    private XRecyclerView recommend_list;


    /**
     * Must run before the adapters are created in onViewCreated, because they receive these lists;
     * a re-created view therefore starts again from page 1 with empty lists.
     */
    private void initDefaultData() {
        currentPage = 1;
        data = new ArrayList<>();
        recommendData = new ArrayList<>();
    }

    /**
     * Storing the values as arguments lets them survive fragment re-creation. A null or empty cid
     * is later left out of the request body.
     */
    public static SearchRankingFragment newInstance(String type, String keyword, String cid) {
        SearchRankingFragment fragment = new SearchRankingFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TYPE, type);
        bundle.putString(KEY_WORD, keyword);
        bundle.putString(KEY_CID,cid);
        fragment.setArguments(bundle);
        return fragment;
    }

    public SearchRankingFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_ranking_list_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Without arguments, type, keyword and cid stay null. org.json's put with a null value
        // drops the key, so the request is then sent without them.
        if (getArguments() != null) {
            type = getArguments().getString(KEY_TYPE);
            keyword = getArguments().getString(KEY_WORD);
            cid = getArguments().getString(KEY_CID);
        }
        initDefaultData();
        //init list
        recyclerView = view.findViewById(R.id.list);
        //不需要下拉刷新 ，只需要上拉加载
        recyclerView.setPullRefreshEnabled(false);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The result adapter draws item backgrounds (setShadowBackground) and is bound to the data
        // list created just above.
        adapter = new RankingListAdapter(context, data);
        //显示item背景
        adapter.setShadowBackground(true);
        recyclerView.setAdapter(adapter);

        recommend_list = view.findViewById(R.id.recommend_list);
        // The header is inflated without a parent and only its text is set here. Adding it to the
        // recommend list makes the "no ranking found" message sit above the recommended rows.
        View headerView = LayoutInflater.from(getActivity()).inflate(R.layout.search_recommend_header_layout, null);
        tv_no_data = headerView.findViewById(R.id.tv_no_data);
        tv_no_data.setText("没有找到相关的排行榜，试试其它的关键词吧");
        recommend_list.setPullRefreshEnabled(false);
        recommend_list.setLayoutManager(new LinearLayoutManager(context));
        recommendAdapter = new RankingListAdapter(context,recommendData);
        recommendAdapter.setShadowBackground(true);
        recommend_list.setAdapter(recommendAdapter);
        recommend_list.addHeaderView(headerView);
        // Result clicks and recommendation clicks use separate listeners, because each reads its
        // row from its own adapter.
        adapter.setOnItemClickListener(mItemClickListener);
        recommendAdapter.setOnItemClickListener(mRecommendItemClickListener);

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                //获取网络状态
                boolean isNetAvialable = NetUtils.isNet(context);
                if (isNetAvialable) {
                    //取消之前的请求
                    PrilaviaRequestManager.getInstance(getActivity()).cancelAll(SearchRankingFragment.this);
                    resetData();
                    requestDataForPage();
                } else {
                    CommonToast.showToast(getActivity(), "请连接网络后下拉刷新");
                    // Offline, no request is made, and refreshComplete ends the refresh state that
                    // was already started.
                    recyclerView.refreshComplete();
                }
            }

            @Override
            public void onLoadMore() {
                // Loads whatever currentPage holds, which the last successful response has already
                // advanced.
                requestDataForPage();
            }
        });

        // The first page loads as soon as the view exists, with currentPage at 1.
        requestDataForPage();
    }

    private RankingListAdapter.OnItemClickListener mItemClickListener = new RankingListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            // Result clicks record a fixed tracking code before opening the detail screen.
            // Recommendation clicks do not.
            SpmUtils.spmSynThread(SearchRankingFragment.this.getContext(), "26.326.2658.8394.17757");
            // The position indexes the adapter's own data list, and the row's type and id pick the
            // detail screen to open.
            RankingEntity entity =  adapter.getData().get(position);
            V3Router.startRankingDetailActivtiy(getActivity(), entity.type, entity.id);
        }

        @Override
        public void onAdverImageClick(View view, int adId) {

        }
    };
    private RankingListAdapter.OnItemClickListener mRecommendItemClickListener = new RankingListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            RankingEntity entity = recommendAdapter.getData().get(position);
            V3Router.startRankingDetailActivtiy(getActivity(), entity.type, entity.id);
        }

        @Override
        public void onAdverImageClick(View view, int adId) {

        }
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }


    /**
     * 请求数据
     */
    public void requestDataForPage() {
        andoridBestPractice();
    }

    /**
     * Offline, the request is skipped and the result list is hidden. Online, the results are
     * shown, the loading overlay appears for page 1 only, and a tagged search request is queued.
     */
    private void andoridBestPractice() {
        boolean isNetAvaible = NetUtils.isNet(context);
        // Offline gives no toast and leaves the recommend list's visibility unchanged.
        if (!isNetAvaible) {
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            // Each online request first switches back to the result list and hides
            // recommendations.
            initData(true);
            // Only the first page gets the activity's loading overlay. Later pages do not trigger
            // it.
            if (currentPage == 1) {
                showLoading();
            }
            JSONObject jsonObject = new JSONObject();
            try {
                // The page goes out as a string, e.g. currentPage 3 becomes "3".
                jsonObject.put("page", "" + currentPage);
                jsonObject.put("type", type);
                jsonObject.put("keyword", keyword);
                if (!TextUtils.isEmpty(cid)) {
                    jsonObject.put("cid",cid);
                }

            } catch (JSONException e) {
                // On a JSON error the exception is only printed, and the request is still sent
                // with the keys that were added.
                e.printStackTrace();
            }
            PrilaviaStringRequest request = new PrilaviaStringRequest("https://app.wedding-search.example/outer/search/search", jsonObject, new ResponseListener() {
                @Override
                public void onSuccess(String result, PrilaviaBaseResult baihebaseResult) {
                    hideLoading();
                    isFirstLoading = true;

                    Type listType = new TypeToken<PrilaviaDataEntity<SearchRankingListEntity>>() {
                    }.getType();
                    Gson gson = new Gson();
                    // The response's data part is parsed into a wrapper whose result holds the
                    // page's list.
                    PrilaviaDataEntity<SearchRankingListEntity> entity = gson.fromJson(baihebaseResult.getData(), listType);
                    if (entity.result != null && entity.result.list.size() > 0) {
                        // Pages accumulate: a first page of 10 rows and a second of 10 leave 20
                        // rows in the list.
                        adapter.getData().addAll(entity.result.list);
                        adapter.notifyDataSetChanged();
                        recyclerView.refreshComplete();
                        recyclerView.loadMoreComplete();
                    } else {
                        // An empty first page swaps to recommendations and clears the result rows.
                        // On a later page, existing rows stay and noMoreLoading stops further
                        // load-more.
                        if (currentPage == 1) {
                            initData(false);
                            adapter.getData().clear();
                            adapter.notifyDataSetChanged();
                        }
                        recyclerView.refreshComplete();
                        recyclerView.noMoreLoading();
                    }
                    // The counter advances on both branches: after page 1 succeeds it is 2, and if
                    // page 2 then comes back empty it becomes 3 with load-more stopped.
                    currentPage++;
                }

                @Override
                public void onFailure(String message, PrilaviaBaseResult baihebaseResult) {
                    // A failed first page hides the results (INVISIBLE) and fetches
                    // recommendations; rows of earlier pages stay.
                    isFirstLoading = true;
                    hideLoading();
                    if (currentPage == 1) {
                        initData(false);
                    }
                    // currentPage is not advanced on failure, so the next load-more asks for the
                    // same page again.
                    recyclerView.loadMoreComplete();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Transport-level errors get the same handling as a failed response: fall back
                    // to recommendations on page 1 and keep the page counter where it is.
                    isFirstLoading = true;
                    hideLoading();
                    if (currentPage == 1) {
                        initData(false);
                    }
                    recyclerView.loadMoreComplete();
                }
            });
            // The fragment is used as the tag, which is what cancelAll in onRefresh matches.
            PrilaviaRequestManager.getInstance(getContext()).addRequest(request, SearchRankingFragment.this);
        }
    }


    /**
     * 获取推荐的 排行榜
     */
    public void getRecommendRanking() {
        // Recommendations are requested by type alone; the keyword is not sent.
        boolean isNetAvialable = NetUtils.isNet(context);
        if(isNetAvialable) {
            JSONObject params = new JSONObject();
            try{
                params.put("type",type);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            PrilaviaStringRequest request = new PrilaviaStringRequest("https://app.wedding-search.example/outer/search/recommend", params, new ResponseListener() {

                @Override
                public void onSuccess(String result, PrilaviaBaseResult baihebaseResult) {

                    Type listType = new TypeToken<PrilaviaDataEntity<List<RankingEntity>>>(){}.getType();
                    Gson gson = new Gson();
                    PrilaviaDataEntity<List<RankingEntity>> entity = gson.fromJson(baihebaseResult.getData(),listType);
                    if(entity.result!=null && entity.result.size()>0) {
                        // New recommendations are appended to what the recommend adapter already
                        // holds, so each call adds its rows after the existing ones.
                        recommendAdapter.getData().addAll(entity.result);
                        recommendAdapter.notifyDataSetChanged();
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
     * 重置数据
     */
    private void resetData() {
            // Used by onRefresh before it requests page 1 again. It resets the counter so the next
            // request asks for the first page.
            currentPage = 1;
            data.clear();
            adapter.notifyDataSetChanged();
            recyclerView.reset();
    }

    /**
     * 显示出加载进度条，hideLoading()用于隐藏加载进度条
     */
    private void showLoading() {
        // The null check covers callbacks that arrive after the fragment has been detached. The
        // cast requires the host to be a PrilaviaBaseActivity.
        if (getActivity() != null) {
            ((PrilaviaBaseActivity) getActivity()).showLoading();
        }
    }

    /**
     * 隐藏加载页面
     */
    private void hideLoading() {
        if (getActivity() != null) {
            ((PrilaviaBaseActivity) getActivity()).hideLoading();
        }

    }


    /**
     * true shows the result list and hides recommendations. false fetches recommendations and
     * shows them in place of the results.
     */
    private void initData(boolean isStart) {
        if (isStart) {
            recommend_list.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            getRecommendRanking();
            recommend_list.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the result list's layout space while the recommend list is shown.
            recyclerView.setVisibility(View.INVISIBLE);
        }
    }



}
