/*
 * Lists wedding cases for the category given by the CID intent extra, paged through a search
 * request with pull-to-refresh and load-more. loadData builds the request from cid and page. Its
 * callback finishes whichever refresh or load-more is running, clears the list on refresh, appends
 * the parsed page, advances page, and switches the status layout between empty and normal. Tapping
 * an item opens the case screen with only that case's id. onCreate must run init, then initData,
 * then loadData, then listener, because the adapter exists only after initData and listener
 * attaches to it.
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
import com.prilavia.daoxila.adapter.common.WeddingCaseListAdapter;
import com.prilavia.daoxila.customview.StatusLayout;
import com.prilavia.daoxila.entity.common.WeddingCaseEntity;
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

public class WeddingClassicSampleActivity extends PrilaviaBaseActivity {
    /**
     * Intent extra key for the category id, read in initData.
     */
    public static final String CID = "CID";

    private Toolbar wedding_classic_sample_title_toolbar;
    private ImageView wedding_classic_sample_title_search_iv;
    private StatusLayout wedding_classic_sample_sl;
    private RecyclerView wedding_classic_sample_list_rv;
    private SmartRefreshLayout wedding_classic_sample_srl;
    private RedCountView imRedView;

    /**
     * The adapter's backing list. loadData changes it in place and then notifies the adapter.
     */
    List<WeddingCaseEntity> weddingCaseEntities = new ArrayList<>();
    private WeddingCaseListAdapter weddingCaseListAdapter;
    /**
     * The 1-based next page. It is reset to 1 by each refresh and incremented after every
     * response.
     */
    private int page = 1;
    private String cid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wedding_classic_sample);
        SpmUtils.spmSynThreadForJson(context, "26.568.2654.8373.17736");

        init();
        initData();
        // The first load runs as a refresh at page 1. Since the list is still empty, start is
        // handed the status layout.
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
        wedding_classic_sample_title_toolbar = findViewById(R.id.wedding_classic_sample_title_toolbar);
        wedding_classic_sample_title_search_iv = findViewById(R.id.wedding_classic_sample_title_search_iv);
        wedding_classic_sample_sl = findViewById(R.id.wedding_classic_sample_sl);
        wedding_classic_sample_list_rv = findViewById(R.id.wedding_classic_sample_list_rv);
        wedding_classic_sample_srl = findViewById(R.id.wedding_classic_sample_srl);
        imRedView = findViewById(R.id.imRedView);
    }


    private void initData() {
        cid = getIntent().getStringExtra(WeddingClassicSampleActivity.CID);
        weddingCaseListAdapter = new WeddingCaseListAdapter(context, weddingCaseEntities);
        wedding_classic_sample_list_rv.setLayoutManager(new LinearLayoutManager(context));
        wedding_classic_sample_list_rv.setAdapter(weddingCaseListAdapter);
    }

    /**
     * The refresh flag is captured by the callback. Old items are cleared only when the response
     * arrives, so they stay on screen while the request is in flight.
     */
    private void loadData(boolean isRefresh) {
        if (isRefresh) {
            page = 1;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("keyword", "");
        params.put("type", "4");
        params.put("cid", cid);
        params.put("page", page);
        params.put("showType", "1");
        RequestManagerUtils requestManagerUtils = RequestManagerUtils.newInstance(context).post("https://api.wedding-app.example/outer/search/search", params, new RequestManagerUtils.RequestCallBack() {
            @Override
            public void response(PrilaviaBaseResult result) {
                // Ends only the animation that is actually running, so a refresh response does not
                // cut off a load-more, and the other way round.
                if (wedding_classic_sample_srl.getState() == RefreshState.Refreshing) {
                    wedding_classic_sample_srl.finishRefresh();
                }
                if (wedding_classic_sample_srl.getState() == RefreshState.Loading) {
                    wedding_classic_sample_srl.finishLoadMore();
                }
                // A refresh drops the old items and clears the no-more-data flag, so load-more
                // works again after earlier reaching the end.
                if (isRefresh) {
                    weddingCaseEntities.clear();
                    wedding_classic_sample_srl.setNoMoreData(false);
                }
                Gson gson = new Gson();
                JsonObject object = gson.fromJson(result.getData(), JsonObject.class);
                JsonArray list = object.getAsJsonObject("result").getAsJsonArray("list");
                List<WeddingCaseEntity> weddingCaseEntityList = new ArrayList<>();
                // Each element of result.list is converted to WeddingCaseEntity one by one into a
                // per-page list, which is kept apart so its own size can be checked below.
                for (int i = 0; i < list.size(); i++) {
                    weddingCaseEntityList.add(gson.fromJson(list.get(i), WeddingCaseEntity.class));
                }
                // The page advances even when this page is empty.
                page++;
                weddingCaseEntities.addAll(weddingCaseEntityList);
                weddingCaseListAdapter.notifyDataSetChanged();
                // Example: a refresh that returns 0 items leaves the list empty and shows the
                // empty status. A load-more after 10 items that returns 0 keeps the normal status,
                // sets no-more-data, and moves page to 3.
                if (weddingCaseEntities.size() == 0) {
                    wedding_classic_sample_sl.expandStatus();
                } else {
                    wedding_classic_sample_sl.normalStatus();
                    if(weddingCaseEntityList.size()==0){
                        wedding_classic_sample_srl.setNoMoreData(true);
                    }
                }
            }
        });
        // Passes the status layout to start only while nothing is listed, so a first or empty-list
        // load goes through it and later pages load without it.
        if (weddingCaseEntities.size() == 0) {
            requestManagerUtils.start(wedding_classic_sample_sl);
        } else {
            requestManagerUtils.start();
        }

    }

    private void listener() {
        wedding_classic_sample_title_toolbar.setNavigationOnClickListener(view -> finish());
        wedding_classic_sample_title_search_iv.setOnClickListener(view -> {
            startActivity(new Intent(context, SearchActivity.class));
            overridePendingTransition(R.anim.acitivity_enter, R.anim.activity_exit);
        });

        // Pull-to-refresh restarts from page 1. Load-more continues from the current page.
        wedding_classic_sample_srl.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadData(true);
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadData(false);
            }
        });
        weddingCaseListAdapter.setOnItemClickListener((view, position) -> {
            WeddingCaseEntity weddingCaseEntity = weddingCaseEntities.get(position);
            // The list holds only the tapped case's id, so the case screen opens at index 0 with
            // just that one case.
            ArrayList<String> cidArray = new ArrayList<>(); // 案例列表
            cidArray.add(weddingCaseEntity.caseId);
            V3Router.startWeddingCaseActivity(context, weddingCaseEntity.cid, cidArray, 0);
            SpmUtils.spmSynThreadForJson(context, "26.568.2654.8372.17735",new JSONObjectBulider().setEid(weddingCaseEntity.caseId).builder());
        });

        imRedView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SpmUtils.spmSynThreadForJson(WeddingClassicSampleActivity.this, "26.568.2654.9098.18473");
                PrilaviaIMManger.getInstance().startNoticeActivity(WeddingClassicSampleActivity.this);
            }
        });
    }

}
