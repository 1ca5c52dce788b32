/*
 * Lists the preferred merchants for a category, taken from the intent's CID, by posting search
 * requests page by page into a RecyclerView. The screen has pull-to-refresh and load-more. Three
 * pieces of state are shared by the request code and the listeners: the page counter, the backing
 * entity list the adapter was built with, and the filter map set by the screening bar. Choosing a
 * filter replaces that map and triggers a refresh, and every later request merges the map over the
 * default parameters. The filter bar is hidden unless the saved city is in a fixed list, and it is
 * also hidden for the global trip-shoot category.
 */
package com.prilavia.daoxila.activity.weddings;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.activity.search.SearchActivity;
import com.prilavia.daoxila.adapter.common.WeddingSellerListAdapter;
import com.prilavia.daoxila.customview.AllSellerScreeningBar;
import com.prilavia.daoxila.customview.StatusLayout;
import com.prilavia.daoxila.entity.common.WeddingSellerEntity;
import com.prilavia.daoxila.fragment.HomeFragment;
import com.prilavia.daoxila.utils.RequestManagerUtils;
import com.prilavia.daoxila.utils.SpUtil;
import com.prilavia.daoxila.utils.SpmUtils;
import com.prilavia.daoxila.v3.V3Router;
import com.prilavia.daoxila.v3.im.PrilaviaIMManger;
import com.prilavia.daoxila.v3.other.JSONObjectBulider;
import com.prilavia.daoxila.v3.widget.RedCountView;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 筛选出来的优选商家
 */
public class WeddingOptimalMerchant extends PrilaviaBaseActivity {

    /**
     * toolbar
     */
    private Toolbar wedding_optimal_merchant_title_toolbar;
    /**
     * 搜索
     */
    private ImageView wedding_optimal_merchant_title_search_iv;
    /**
     *  状态布局
     */
    private StatusLayout wedding_optimal_merchant_sl;

    /**
     * list
     */
    private RecyclerView wedding_optimal_merchant_list_rv;

    /**
     * 筛选框
     */
    private AllSellerScreeningBar wedding_optimal_merchant_filter_asb;

    /**
     * 刷新布局
     */
    private SmartRefreshLayout wedding_optimal_merchant_srl;
    /**
     * 筛选框容器
     */
    private LinearLayout wedding_optimal_merchant_filter_ll;

    /**
     * Tapping it opens the IM notice screen and sends a tracking event (see listener()).
     */
    private RedCountView imRedView;
    /**
     * 列表数据
     */
    private WeddingSellerListAdapter weddingSellerListAdapter;

    /**
     * 全品类进来 ，有指定的cid
     */
    private String cid;
    /**
     * 数据
     */
    private List<WeddingSellerEntity> weddingSellerEntitys = new ArrayList<>();
    /**
     * 这个类的externalKey
     */
    public static final String CID = "CID";

    /**
     * 只在这些城市展示筛选框
     */
    private String[] citys = {"北京", "上海", "成都", "昆明", "深圳", "天津"};
    /**
     * A fixed-size list view over citys. initData only calls contains on it.
     */
    private List<String> cityList = Arrays.asList(citys);

    /**
     * The page to request next. A refresh resets it to 1, and every response that reaches the
     * callback adds 1, even when that page was empty.
     */
    private int page = 1;
    /**
     * The filter choices from the screening bar, with empty values removed. They are merged last
     * into each request, so they override default keys of the same name.
     */
    private HashMap<String, String> requestParams = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wedding_optimal_merchant);
        SpmUtils.spmSynThreadForJson(context, "26.568.2656.8377.17740");
        init();
        initData();
        loadData(true);
        listener();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 控件初始化
     */
    private void init() {
        wedding_optimal_merchant_title_toolbar = findViewById(R.id.wedding_optimal_merchant_title_toolbar);
        wedding_optimal_merchant_title_search_iv = findViewById(R.id.wedding_optimal_merchant_title_search_iv);
        wedding_optimal_merchant_sl = findViewById(R.id.wedding_optimal_merchant_sl);
        wedding_optimal_merchant_list_rv = findViewById(R.id.wedding_optimal_merchant_list_rv);
        wedding_optimal_merchant_filter_asb = findViewById(R.id.wedding_optimal_merchant_filter_asb);
        wedding_optimal_merchant_srl = findViewById(R.id.wedding_optimal_merchant_srl);
        wedding_optimal_merchant_filter_ll = findViewById(R.id.wedding_optimal_merchant_filter_ll);
        imRedView = findViewById(R.id.imRedView);
    }

    /**
     * 初始化数据
     */
    private void initData() {

        // The same id is given to the screening bar and sent as "cid" in every search request.
        cid = getIntent().getStringExtra(CID);

        // 筛选框  展示何时的分类的优选商家时 ，需要传递 相应的cid
        wedding_optimal_merchant_filter_asb.setCid(cid);
        wedding_optimal_merchant_filter_asb.setActivity(this);
        wedding_optimal_merchant_filter_asb.setAnchorView(wedding_optimal_merchant_title_toolbar);

        weddingSellerListAdapter = new WeddingSellerListAdapter(this, weddingSellerEntitys);
        wedding_optimal_merchant_list_rv.setLayoutManager(new LinearLayoutManager(context));
        wedding_optimal_merchant_list_rv.setAdapter(weddingSellerListAdapter);

        // A null or unlisted city name fails contains, so the filter container is hidden. It is
        // also hidden when cid matches the GLOBAL_TRIP_SHOOT value.
        if (!cityList.contains(SpUtil.getInstance().getCityName()) || HomeFragment.WeddingType.GLOBAL_TRIP_SHOOT.valueOf().equals(cid)) {
            wedding_optimal_merchant_filter_ll.setVisibility(View.GONE);
        }

    }

    /**
     * 获取数据
     */
    private void loadData(boolean isRefresh) {
        // Example: a refresh sends page 1 and the response moves page to 2. The next load-more
        // then sends page 2 and moves page to 3.
        if (isRefresh) {
            page = 1;
        }
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("keyword", "");
        requestParams.put("type", "1");
        requestParams.put("cid", cid);
        requestParams.put("page", page);
        requestParams.put("showType", "1");

        // The filter entries are put last. This lets them replace defaults such as "type" or "cid"
        // if the bar supplies those keys.
        requestParams.putAll(this.requestParams);

        RequestManagerUtils requestManagerUtils = RequestManagerUtils.newInstance(context)
                .post("https://app.weddingplanner.example/outer/search/search", requestParams, new RequestManagerUtils.RequestCallBack() {
                    @Override
                    public void response(PrilaviaBaseResult result) {

                        // Ends whichever animation is running, so the same callback serves both
                        // refresh and load-more.
                        if (wedding_optimal_merchant_srl.getState() == RefreshState.Refreshing) {
                            wedding_optimal_merchant_srl.finishRefresh();
                        }
                        if (wedding_optimal_merchant_srl.getState() == RefreshState.Loading) {
                            wedding_optimal_merchant_srl.finishLoadMore();
                        }

                        // The list is cleared only when the response arrives, so the old items
                        // stay on screen while a refresh is in flight.
                        if (isRefresh) {
                            weddingSellerEntitys.clear();
                            wedding_optimal_merchant_srl.setNoMoreData(false);
                        }

                        Gson gson = new Gson();
                        JsonObject jsonObject = gson.fromJson(result.getData(), JsonObject.class);

                        // Expects the data to hold result.list as an array of objects. Each
                        // element is cast to JsonObject and mapped to an entity.
                        JsonArray list = jsonObject.getAsJsonObject("result").getAsJsonArray("list");

                        List<WeddingSellerEntity> weddingSellerEntityList = new ArrayList<>();
                        for (int i = 0; i < list.size(); i++) {
                            JsonObject item = (JsonObject) list.get(i);
                            WeddingSellerEntity weddingSellerEntity = gson.fromJson(item, WeddingSellerEntity.class);
                            weddingSellerEntityList.add(weddingSellerEntity);
                        }

                        weddingSellerEntitys.addAll(weddingSellerEntityList);
                        page += 1;
                        weddingSellerListAdapter.notifyDataSetChanged();
                        // An empty total switches the status layout to expandStatus. Otherwise, an
                        // empty page means the end was reached, so further load-more is turned off
                        // until the next refresh resets it.
                        if (weddingSellerEntitys.size() == 0) {
                            wedding_optimal_merchant_sl.expandStatus();
                        } else {
                            wedding_optimal_merchant_sl.normalStatus();
                            if (weddingSellerEntityList.size() == 0) {
                                wedding_optimal_merchant_srl.setNoMoreData(true);
                            }
                        }
                    }
                });

        // The status layout is passed to start only while no items are shown, which is the first
        // load or a refresh that found nothing. Later requests start without it.
        if (weddingSellerEntitys.size() == 0) {
            requestManagerUtils.start(wedding_optimal_merchant_sl);
        } else {
            requestManagerUtils.start();
        }

    }

    /**
     * 监听
     */
    private void listener() {
        // 返回
        wedding_optimal_merchant_title_toolbar.setNavigationOnClickListener(view -> {
            finish();
        });
        wedding_optimal_merchant_title_search_iv.setOnClickListener(view -> {
            Intent searchIntent = new Intent(context, SearchActivity.class);
            startActivity(searchIntent);
            overridePendingTransition(R.anim.acitivity_enter, R.anim.activity_exit);
        });

        // 刷新
        wedding_optimal_merchant_srl.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadData(false);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadData(true);
            }
        });
        // 列表item点击
        weddingSellerListAdapter.setOnItemClickListener((view, position) -> {

            // The position indexes the adapter's data. Opening the merchant passes its cid, sid
            // and category description, and the tracking event records the sid.
            WeddingSellerEntity item = weddingSellerListAdapter.getData().get(position);
            V3Router.startWeddingMerchantActivity(context, item.cid, item.sid,item.categoryDesc);
            SpmUtils.spmSynThreadForJson(context, "26.568.2656.8376.17739", new JSONObjectBulider().setSid(item.sid).builder());
        });

        // Each selection replaces the previous filters completely rather than adding to them.
        wedding_optimal_merchant_filter_asb.setOnItemSelectedListener((map) -> {

            // 刷新条件的设置
            requestParams.clear();
            if (map.size() > 0) {
                requestParams.putAll(map);
            }

            // Removing through the iterator drops entries with empty values without a
            // ConcurrentModificationException.
            Iterator<Map.Entry<String, String>> iterator = requestParams.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> entry = iterator.next();
                if (TextUtils.isEmpty(entry.getValue())) {
                    iterator.remove();
                }
            }

            // The loading status is shown only when the layout is not already normal. autoRefresh
            // then fires onRefresh, which calls loadData(true) with the new filters.
            if (wedding_optimal_merchant_sl.getStatus() != StatusLayout.Status.NORMAL) {
                wedding_optimal_merchant_sl.loadingStatus();
            }
            wedding_optimal_merchant_srl.autoRefresh();

        });

        imRedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpmUtils.spmSynThreadForJson(WeddingOptimalMerchant.this, "26.568.2656.9100.18475");
                PrilaviaIMManger.getInstance().startNoticeActivity(WeddingOptimalMerchant.this);
            }
        });
    }
}
