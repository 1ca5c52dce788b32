/*
 * Shows a paged, pull-to-refresh list of WeddingGoodsEntity items fetched from a search endpoint
 * and filtered by the cid from the launching Intent. onCreate binds the views, builds the adapter
 * over the shared weddingGoodsEntities list, runs the first load, then wires the listeners.
 * loadData posts the request, and its callback parses the result, appends it to the list, advances
 * page, and updates both the StatusLayout and the refresh layout's no-more-data flag. Tapping an
 * item opens the series screen through V3Router with the item's sid and gid and logs an SPM event;
 * the search icon opens SearchActivity and the red count view opens the notice screen.
 */
package com.prilavia.daoxila.activity.weddings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.activity.search.SearchActivity;
import com.prilavia.daoxila.adapter.common.WeddingGoodsListAdapter;
import com.prilavia.daoxila.customview.StatusLayout;
import com.prilavia.daoxila.entity.common.WeddingGoodsEntity;
import com.prilavia.daoxila.utils.RequestManagerUtils;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 精选套系
 */
public class WeddingFeaturedPackageActivity extends PrilaviaBaseActivity {

    private Toolbar wedding_featured_package_title_toolbar;
    private ImageView wedding_featured_package_title_search_iv;
    private StatusLayout wedding_featured_package_sl;
    private RecyclerView wedding_featured_package_list_rv;
    private SmartRefreshLayout wedding_featured_package_srl;

    /**
     * Owned by this activity and given by reference to the adapter, so it is changed in place:
     * changes show after notifyDataSetChanged, and item click positions index straight into it.
     */
    private List<WeddingGoodsEntity> weddingGoodsEntities = new ArrayList<>();
    private WeddingGoodsListAdapter weddingGoodsListAdapter;
    public static final String CID = "CID";
    private String cid;

    /**
     * Next page to request; it is reset to 1 on refresh and advanced only after a response
     * arrives.
     */
    private int page = 1;
    private RedCountView imRedView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wedding_featured_package);
        SpmUtils.spmSynThreadForJson(context, "26.568.2655.8375.17738");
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

    private void init() {
        wedding_featured_package_title_toolbar = findViewById(R.id.wedding_featured_package_title_toolbar);
        wedding_featured_package_title_search_iv = findViewById(R.id.wedding_featured_package_title_search_iv);
        wedding_featured_package_sl = findViewById(R.id.wedding_featured_package_sl);
        wedding_featured_package_list_rv = findViewById(R.id.wedding_featured_package_list_rv);
        wedding_featured_package_srl = findViewById(R.id.wedding_featured_package_srl);
        imRedView = findViewById(R.id.imRedView);
    }

    private void initData() {
        cid = getIntent().getStringExtra(CID);
        weddingGoodsListAdapter = new WeddingGoodsListAdapter(context, weddingGoodsEntities);
        weddingGoodsListAdapter.setFromPage(4);
        wedding_featured_package_list_rv.setLayoutManager(new LinearLayoutManager(context));
        wedding_featured_package_list_rv.setAdapter(weddingGoodsListAdapter);
    }

    /**
     * Builds the search parameters from cid and page, plus fixed keyword, type and showType
     * values. isRefresh resets page to 1 before the request, but the list itself is cleared only
     * in the callback, so old items stay shown until new data arrives. Trace: the first load sends
     * page 1 and leaves page at 2; a load-more sends 2 and leaves 3; a pull-to-refresh sends 1
     * again.
     */
    private void loadData(final boolean isRefresh) {
        if (isRefresh) {
            page = 1;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("keyword", "");
        map.put("type", "2");
        map.put("cid", cid);
        map.put("page", page);
        map.put("showType", "1");

        RequestManagerUtils requestManagerUtils = RequestManagerUtils.newInstance(context).post("https://api.example/outer/search/search", map, new RequestManagerUtils.RequestCallBack() {


            @Override
            public void response(PrilaviaBaseResult prilaviaBaseResult) {
                // Ends whichever SmartRefreshLayout gesture started this request, so its header or
                // footer stops spinning.
                if (wedding_featured_package_srl.getState() == RefreshState.Refreshing) {
                    wedding_featured_package_srl.finishRefresh();
                }
                if (wedding_featured_package_srl.getState() == RefreshState.Loading) {
                    wedding_featured_package_srl.finishLoadMore();
                }
                // A refresh starts the list over and re-enables the load-more that an earlier
                // empty page may have turned off.
                if (isRefresh) {
                    weddingGoodsEntities.clear();
                    wedding_featured_package_srl.setNoMoreData(false);
                }
                Gson gson = new Gson();
                JsonObject jsonObject = gson.fromJson(prilaviaBaseResult.getData(), JsonObject.class);
                JsonObject resultJson = jsonObject.getAsJsonObject("result");
                // Expects the data to hold a result object with a list array; each element is
                // mapped to WeddingGoodsEntity by Gson using field names.
                JsonArray jsonArray = resultJson.getAsJsonArray("list");
                List<WeddingGoodsEntity> tempData = new ArrayList<>();
                for (int i = 0; i < jsonArray.size(); i++) {
                    JsonObject element = (JsonObject) jsonArray.get(i);
                    WeddingGoodsEntity weddingGoodsEntity = gson.fromJson(element, WeddingGoodsEntity.class);
                    tempData.add(weddingGoodsEntity);
                }
                // Incremented on every response, including one with an empty page.
                page++;
                weddingGoodsEntities.addAll(tempData);
                weddingGoodsListAdapter.notifyDataSetChanged();
                // An empty list after this response calls expandStatus on the StatusLayout.
                // Otherwise the list is shown, and an empty page marks that no more data exists:
                // for example, page 3 returning zero items with 20 already loaded stops further
                // load-more.
                if (weddingGoodsEntities.size() == 0) {
                    wedding_featured_package_sl.expandStatus();
                } else {
                    wedding_featured_package_sl.normalStatus();
                    if (tempData.size() == 0) {
                        wedding_featured_package_srl.setNoMoreData(true);
                    }
                }
            }

        });
        // The StatusLayout is passed to start only while the list is empty, that is, on the first
        // load or after an empty result; later loads run without touching it.
        if (weddingGoodsEntities.size() == 0) {
            requestManagerUtils.start(wedding_featured_package_sl);
        } else {
            requestManagerUtils.start();
        }
    }

    private void listener() {
        wedding_featured_package_title_toolbar.setNavigationOnClickListener(v -> finish());

        wedding_featured_package_title_search_iv.setOnClickListener(v -> {
            startActivity(new Intent(context, SearchActivity.class));
            overridePendingTransition(R.anim.acitivity_enter, R.anim.activity_exit);
        }
        );

        wedding_featured_package_srl.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadData(false);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadData(true);
            }
        });

        // pos indexes weddingGoodsEntities, the list the adapter draws from; the cid from the
        // Intent is sent along with the item's sid and gid.
        weddingGoodsListAdapter.setOnItemClickListener((v, pos) -> {
            WeddingGoodsEntity weddingGoodsEntity = weddingGoodsEntities.get(pos);

            V3Router.startWeddingSeriesActivity(context, cid, weddingGoodsEntity.sid, weddingGoodsEntity.gid);
            SpmUtils.spmSynThreadForJson(context, "26.568.2655.8374.17737", new JSONObjectBulider().setGid(weddingGoodsEntity.gid).builder());
        });
        imRedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SpmUtils.spmSynThreadForJson(WeddingFeaturedPackageActivity.this, "26.568.2655.9099.18474");
                PrilaviaIMManger.getInstance().startNoticeActivity(WeddingFeaturedPackageActivity.this);
            }
        });
    }
}
