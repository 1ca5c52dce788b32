/*
 * Shows a paged ranking list of sellers for one category id. The list has a header with a title
 * and two entry buttons, and a bottom ad banner. onViewCreated reads cid and name from the
 * arguments that newInstance builds, wires the list, header, item clicks and
 * pull-to-refresh/load-more listeners, then sends the first page request and the ad request.
 * requestDataForPage posts the page, cid and optional filter tags, appends each result and
 * advances currentPage. refresh and screenRefresh both call resetData first, so the next request
 * starts again at page 1. initData and requestDataForPage switch between the list, the no-data
 * view and the no-network view.
 */
package com.prilavia.daoxila.fragment.ranking;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.FastBackInter;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.ranking.RankingAllSellerActivity;
import com.prilavia.daoxila.activity.ranking.RankingScreenActivity;
import com.prilavia.daoxila.adapter.ranking.RankingListAdapter;
import com.prilavia.daoxila.constants.PrilaviaRequestCode;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.customview.OnTouchViewPager;
import com.prilavia.daoxila.customview.TopSlidingTabs;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.ranking.RankingEntity;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.LogUtils;
import com.prilavia.daoxila.utils.NetUtils;
import com.prilavia.daoxila.utils.SpmBehaviourUtils;
import com.prilavia.daoxila.utils.SpmUtils;
import com.prilavia.daoxila.v3.V3Router;
import com.prilavia.daoxila.v3.data.Status;
import com.prilavia.daoxila.v3.entity.AdCategoryEntity;
import com.prilavia.daoxila.v3.entity.AdV3ResultEntity;
import com.prilavia.daoxila.v3.utils.TypeUtils;
import com.prilavia.daoxila.v3.viewmodel.AdsV3ViewModel;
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

/**
 * @description: 排行榜商家列表首页
 */

public class RankingListFragment extends Fragment implements View.OnClickListener, FastBackInter {

    /**
     * Host context kept from onAttach; used to inflate the header, build the layout manager, check
     * the network and create intents.
     */
    private Context context;

    public static final String KEY_CID = "cid";
    public static final String KEY_NAME = "name";

    /**
     * Read from the arguments in onViewCreated; cid chooses titles, the ad type and the request
     * params, and the value "0" is handled as a special case in several places.
     */
    private String cid, name;

    private TopSlidingTabs tabs;
    private OnTouchViewPager pager;

    /**
     * Stays false until a list response succeeds; each successful response sets it to true.
     */
    public boolean isFirstLoading = false;

    private View rootView;

    protected XRecyclerView recyclerView;
    /**
     * List given to the adapter's constructor; resetData clears it in place.
     */
    protected List<RankingEntity> data;//列表数据实体
    protected RankingListAdapter adapter;

    private FrameLayout fl_seller_list, fl_filter;
    private ImageView iv_seller_list, iv_filter;

    private View commonNoNetWorkView;//无网络页面


    private View noDataView;//无数据页面

    /**
     * 1-based number of the next page to request. It is raised after every successful response,
     * empty ones included, and set back to 1 by resetData. Example: page 1 with results moves it
     * to 2; an empty page 2 then moves it to 3 and switches load-more off.
     */
    protected int currentPage = 1;

    private View loading_whole_page;

    private ImageView loading_iv;

    /**
     * Filter values sent as tagIds and tags when non-empty; set by screenRefresh and cleared to
     * null by refresh.
     */
    private String tagIds, tags;

    /**
     * Banner list given to the adapter in onViewCreated; the ad click handler opens only its first
     * entry.
     */
    private List<AdV3ResultEntity> bottomBannerList;//排行榜计划广告

    private AnimationDrawable tweenAnimationDrawable;

    /**
     * Obtained in each getRankAdsData call through ViewModelProviders scoped to this fragment, so
     * repeated calls get the same instance.
     */
    AdsV3ViewModel adsV3ViewModel;//广告ViewModel

    /**
     * Stores cid and name under KEY_CID and KEY_NAME in the arguments bundle, which onViewCreated
     * reads back.
     */
    public static RankingListFragment newInstance(String cid, String name) {
        RankingListFragment fragment = new RankingListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_CID, cid);
        bundle.putString(KEY_NAME, name);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Starts paging at 1 and creates new list objects; must run before the adapter is built in
     * onViewCreated, because the adapter is handed these lists.
     */
    private void initDefaultData() {
        currentPage = 1;
        data = new ArrayList<>();
        bottomBannerList = new ArrayList<>();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated once per view; onDestroyView clears rootView so the next
        // onCreateView inflates a new one.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_ranking_list_layout, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getArguments() != null) {
            cid = getArguments().getString(KEY_CID);
            name = getArguments().getString(KEY_NAME);
        }
        // initLoadingView finds its views through rootView, which onCreateView has already set;
        // initDefaultData must come before adapter creation below because the adapter receives
        // data and bottomBannerList.
        initLoadingView();
        initDefaultData();
        //初始化页面
        commonNoNetWorkView = view.findViewById(R.id.commonNoNetWorkView);
        noDataView = view.findViewById(R.id.noDataView);
        recyclerView = view.findViewById(R.id.list);
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The header is inflated without a parent and attached with addHeaderView, so its buttons
        // scroll together with the list rows.
        LinearLayout headerView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_ranking_home_list_header_layout, null);
        fl_seller_list = headerView.findViewById(R.id.fl_seller_list);
        fl_filter = headerView.findViewById(R.id.fl_filter);
        iv_seller_list = headerView.findViewById(R.id.iv_seller_list);
        iv_filter = headerView.findViewById(R.id.iv_filter);

        TextView tv_seller = headerView.findViewById(R.id.tv_seller);
        tv_seller.setText(TypeUtils.getRankingSellerTitleByType(cid));
        TextView tv_filter = headerView.findViewById(R.id.tv_filter);
        tv_filter.setText(TypeUtils.getRankingScreenTitleByType(cid));
        TextView tv_ranklist_title = headerView.findViewById(R.id.tv_ranking_title);
        //根据cid判断排行榜列表标题
        if ("0".equals(cid)) {
            tv_ranklist_title.setText("商家权威排名");
        } else {
            tv_ranklist_title.setText(TypeUtils.getTitleByType(cid) + "商家权威排名");
        }

        fl_seller_list.setOnClickListener(this);
        fl_filter.setOnClickListener(this);
        recyclerView.addHeaderView(headerView);
        adapter = new RankingListAdapter(context, data);
        adapter.setCid(cid);
        recyclerView.setAdapter(adapter);
        adapter.setBannerData(bottomBannerList);
        adapter.setOnItemClickListener(new RankingListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // The clicked entity is looked up in adapter.getData() by the position the adapter
                // reports. Type "3" is logged under one SPM code and every other type under
                // another, both carrying cid and the entity id.
                RankingEntity rankingEntity = adapter.getData().get(position);
                //spm统计
                if (TextUtils.equals("3", rankingEntity.type)) {
                    SpmUtils.spmSynThread(getContext(), "26.384.1840.6369.15732", cid + "," + rankingEntity.id);
                } else {
                    SpmUtils.spmSynThread(getContext(), "26.384.1840.6370.15733", cid + "," + rankingEntity.id);
                }

                // Opening the detail screen needs a type, so entries with a null type are logged
                // but not opened.
                if (rankingEntity.type != null) {
                    V3Router.startRankingDetailActivtiy(getActivity(), rankingEntity.type, rankingEntity.id);
                }
            }

            @Override
            public void onAdverImageClick(View view, int position) {
                //SPm统计
                SpmUtils.spmSynThread(getContext(), "26.384.1837.6076.15439", cid);

                // Only the first banner entry is opened; with an empty list the click only logs.
                if (bottomBannerList.size() > 0) {
                    AdV3ResultEntity adEntity = bottomBannerList.get(0);
                    V3Router.startAdvertDetailNew(getContext(), adEntity.type, adEntity.extra);
                }
            }
        });

        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh shows the list's own refresh header, so the full-page loading
                // view is switched off for this request and for all later ones.
                isShowLoadingView = false;
                if (NetUtils.isNet(context)) {
                    // Requests are added with this fragment as tag, so cancelAll drops any page
                    // request still in flight; a late response then cannot append to the list that
                    // refresh is about to clear.
                    PrilaviaRequestManager.getInstance(getActivity()).cancelAll(RankingListFragment.this);
                    refresh();
                } else {
                    CommonToast.showToast(getActivity(), "请连接网络后下拉刷新");
                    // Without network no request is sent to call refreshComplete, so the pull
                    // indicator is closed here.
                    recyclerView.refreshComplete();
                }
            }

            @Override
            public void onLoadMore() {
                // Load-more requests currentPage as left by the last successful response, with the
                // current filters kept.
                requestDataForPage();
            }
        });

        commonNoNetWorkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the no-network view retries only once a connection exists, and through
                // refresh it also clears the filters.
                if (NetUtils.isNet(context)) {
                    refresh();
                }
            }
        });
        //开始加载数据
        requestDataForPage();
        //获取榜单广告
        getRankAdsData();
    }

    /**
     * 刷新
     */
    private void refresh() {
        //重置筛选条件
        tagIds = null;
        tags = null;
        // The filters are cleared before resetData and the request, so the new page-1 request
        // carries only page and cid; unlike screenRefresh, ads are fetched again too.
        resetData();
        requestDataForPage();
        getRankAdsData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * 初始化加载view
     */
    private void initLoadingView() {
        // Uses rootView rather than a view passed in, so it must run after onCreateView has
        // inflated the layout.
        loading_whole_page = rootView.findViewById(R.id.loading_layout);
        loading_iv = loading_whole_page.findViewById(R.id.loading_iv);
        // The AnimationDrawable is kept in tweenAnimationDrawable so that showLoading and
        // hideLoading can start and stop the same instance.
        tweenAnimationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.loading_anim);
        loading_iv.setImageDrawable(tweenAnimationDrawable);
    }

    /**
     * 显示 加载中
     */
    public void showLoading() {
        // Acts only when the view is hidden, so repeated calls do not restart the animation; start
        // is posted to the image view's queue so it runs after the visibility change is handled.
        if (loading_whole_page.getVisibility() != View.VISIBLE) {
            loading_whole_page.setVisibility(View.VISIBLE);
            loading_iv.post(() -> tweenAnimationDrawable.start());
        }
    }

    /**
     * 隐藏 加载中
     */
    public void hideLoading() {
        // Mirrors showLoading. Every response handler calls it, and it has no effect when the view
        // is already hidden.
        if (loading_whole_page.getVisibility() == View.VISIBLE) {
            loading_whole_page.setVisibility(View.GONE);
            loading_iv.post(() -> tweenAnimationDrawable.stop());
        }
    }

    /***
     * 获取榜单广告
     */
    private void getRankAdsData() {
        String type;
        // The ad request type is "3" for cid "0" and "2" for any other cid, including null.
        if ("0".equals(cid)) {
            type = "3";
        } else {
            type = "2";
        }
        adsV3ViewModel = ViewModelProviders.of(this).get(AdsV3ViewModel.class);
        adsV3ViewModel.fetchData(type, cid);
        // Observers are removed before observing again, so repeated calls from refresh leave a
        // single observer on the result.
        adsV3ViewModel.getResult().removeObservers(this);
        adsV3ViewModel.getResult().observe(this, result -> {
            // Statuses other than SUCCESS are ignored and leave the current banner unchanged.
            if (result.status == Status.SUCCESS) {
                ArrayList<AdCategoryEntity> listData = result.data;
                // Only the first category's ads are used, and they replace the contents of the
                // adapter's banner list.
                if (listData != null && listData.size() > 0 && listData.get(0).adList.size() > 0) {
                    //设置广告图数据
                    adapter.getBottomBannerList().clear();
                    adapter.getBottomBannerList().addAll(listData.get(0).adList);
                    adapter.notifyDataSetChanged();
                } else {
                    LogUtils.log("无广告URL返回");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each header button logs several SPM events, with codes chosen by whether cid is "0", and
        // then opens its screen.
        switch (v.getId()) {
            case R.id.fl_seller_list:
                //商家排名
                SpmUtils.spmSynThread(getContext(), "26.384.1836.5639.15002");
                if ("0".equals(cid)) {
                    SpmUtils.spmSynThread(getContext(), "26.326.1828.5916.15279");
                } else {
                    SpmUtils.spmSynThread(getContext(), "26.326.1828.5915.15278", cid);
                }
                SpmBehaviourUtils.spmBehaviour("26.384.1974.6333.15696",
                        new SpmBehaviourUtils.BehaviourBuilder()
                                .action("1-4-5")
                                .category("2-1-5", cid)
                                .build());
                toAllSellerActivity();
                break;
            case R.id.fl_filter:
                //SPM统计 筛选
                SpmUtils.spmSynThread(getContext(), "26.384.1838.5638.15001");
                if ("0".equals(cid)) {
                    SpmUtils.spmSynThread(getContext(), "26.326.1828.5914.15277");
                } else {
                    SpmUtils.spmSynThread(getContext(), "26.326.1828.5913.15276", cid);
                }
                SpmBehaviourUtils.spmBehaviour("26.384.1974.6332.15695",
                        new SpmBehaviourUtils.BehaviourBuilder()
                                .action("1-4-6")
                                .category("2-1-6", cid)
                                .build());
                toRankingScreenActivity();
                break;
            default:
                break;
        }
    }

    //去筛选页
    public void toRankingScreenActivity() {
        // cid is passed under KEY_CID so the filter screen uses the same category.
        Intent intent = new Intent(context, RankingScreenActivity.class);
        intent.putExtra(KEY_CID, cid);
        // onActivityResult below only calls super, so this class does not use the result for
        // this request code; screenRefresh is where filters are set.
        startActivityForResult(intent, PrilaviaRequestCode.GO_TO_EDIT_RANKING_SCREEN_PAGE);
    }

    //去全部商家页
    private void toAllSellerActivity() {
        Intent intent = new Intent(context, RankingAllSellerActivity.class);
        intent.putExtra(KEY_CID, cid);
        startActivity(intent);
        // Applied right after startActivity so the custom enter and exit animations replace the
        // default transition.
        getActivity().overridePendingTransition(R.anim.acitivity_enter, R.anim.activity_exit);
    }


    /**
     * True until the first pull-to-refresh; while it is true, page-1 requests show the full-page
     * loading view.
     */
    public boolean isShowLoadingView = true;//首次进入显示加载中view

    /**
     * Loads the page held in currentPage with the current cid and filters and appends the results
     * to the adapter. Without network it shows the no-network view and returns without sending a
     * request or showing the loading view.
     */
    public void requestDataForPage() {
        if (!NetUtils.isNet(context)) {
            commonNoNetWorkView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            return;
        } else {
            commonNoNetWorkView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        // Shows the list and hides the no-data view before the request, so an earlier empty state
        // is cleared while the page loads.
        initData(true);

        if (currentPage == 1 && isShowLoadingView) {
            showLoading();
        }
        JSONObject jsonObject = new JSONObject();

        try {
            // page is sent as a string; cid, tagIds and tags are added only when non-empty.
            jsonObject.put("page", currentPage + "");
            if (!TextUtils.isEmpty(cid)) {
                jsonObject.put("cid", cid);
            }
            //筛选
            if (!TextUtils.isEmpty(tagIds)) {
                jsonObject.put("tagIds", tagIds);
            }
            if (!TextUtils.isEmpty(tags)) {
                jsonObject.put("tags", tags);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        PrilaviaStringRequest prilaviaStringRequest = new PrilaviaStringRequest("https://app.ranking-service.example/outer/rankinglist/home", jsonObject,
                new ResponseListener() {
                    @Override
                    public void onSuccess(String content, PrilaviaBaseResult prilaviaBaseResult) {
                        // A response may arrive after the fragment is detached; it is then dropped
                        // and currentPage is not advanced.
                        if (getActivity() == null) {
                            return;
                        }
                        hideLoading();
                        isFirstLoading = true;

                        PrilaviaDataEntity<List<RankingEntity>> response = new Gson().fromJson(prilaviaBaseResult.getData(), new TypeToken<PrilaviaDataEntity<List<RankingEntity>>>() {
                        }.getType());

                        // A non-empty result is appended to the rows already shown. Both the
                        // refresh and the load-more indicators are closed, because either one may
                        // have started the request.
                        if (response.result != null && response.result.size() > 0) {
                            adapter.getData().addAll(response.result);
                            adapter.notifyDataSetChanged();
                            recyclerView.refreshComplete();
                            recyclerView.loadMoreComplete();
                        } else {
                            // An empty first page shows the no-data view, and an empty later page
                            // leaves the list as it is; in both cases load-more is switched off.
                            if (currentPage == 1) {
                                //数据初始化
                                initData(false);
                                adapter.getData().clear();
                                adapter.notifyDataSetChanged();
                            }
                            recyclerView.refreshComplete();
                            recyclerView.noMoreLoading();
                        }
                        // Advanced even after an empty page, so a later load-more asks for the
                        // page after it.
                        currentPage++;
                    }

                    @Override
                    public void onFailure(String content, PrilaviaBaseResult prilaviaBaseResult) {
                        // On a server failure currentPage is kept, so the next load-more asks for
                        // the same page again.
                        hideLoading();
                        recyclerView.refreshComplete();//刷新完成
                        recyclerView.noMoreLoading(true);//请求失败加载更多也可以显示没有更多数据
                        if (currentPage == 1) {
                            recyclerView.refreshComplete();
                        } else {//非第一页的时候，将刷新控件重置 初始化数据
                            recyclerView.loadMoreComplete();
                            recyclerView.setLoadMoreTextState();
                        }
                        if (getActivity() != null && !TextUtils.isEmpty(prilaviaBaseResult.getMsg())) {
                            CommonToast.showToast(getActivity(), R.drawable.common_fail, prilaviaBaseResult.getMsg());
                        }
                        // Falls back to the no-data view only when no rows are shown; items from
                        // earlier pages stay visible.
                        initData(!adapter.getData().isEmpty());
                    }
                }
                , new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network-level error is handled like onFailure, but with a fixed toast because
                // there is no server message.
                hideLoading();
                recyclerView.refreshComplete();//刷新完成
                recyclerView.noMoreLoading(true);//请求失败加载更多也可以显示没有更多数据
                if (currentPage == 1) {
                    recyclerView.refreshComplete();
                } else {   //非第一页的时候，将刷新控件重置 初始化数据
                    recyclerView.loadMoreComplete();
                    recyclerView.setLoadMoreTextState();
                }
                if (getActivity() != null) {
                    CommonToast.showToast(getActivity(), R.drawable.common_fail, "加载失败");
                }
                initData(!adapter.getData().isEmpty());
            }
        });

        // The request is tagged with this fragment, which is the tag that cancelAll in onRefresh
        // matches.
        PrilaviaRequestManager.getInstance(getContext()).addRequest(prilaviaStringRequest, this);

    }

    /**
     * 重置数据
     */
    private void resetData() {
        // Must run before requestDataForPage so that the request asks for page 1 and the new
        // results are not appended after the old ones; the null checks allow calls before the view
        // is set up.
        currentPage = 1;
        if (data != null) {
            data.clear();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (recyclerView != null) {
            recyclerView.reset();
        }
    }

    /**
     * 数据初始化
     */
    private void initData(boolean isContainData) {
        // When isContainData is false, the no-data view is shown and the list is made INVISIBLE,
        // which keeps its layout space, rather than GONE.
        commonNoNetWorkView.setVisibility(View.GONE);
        if (isContainData) {
            noDataView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 重新发起请求 筛选参数
     */
    public void screenRefresh(String id, String name) {
        // Unlike refresh, this keeps the new filters and does not fetch the ads again; the list
        // still restarts at page 1.
        tagIds = id;
        tags = name;
        resetData();
        requestDataForPage();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void fastBack() {
        // The null check covers calls made before onViewCreated has set the list.
        if (recyclerView != null) {
            recyclerView.smoothScrollToPosition(0);
        }
    }
}
