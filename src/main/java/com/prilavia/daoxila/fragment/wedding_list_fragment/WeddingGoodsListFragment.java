/*
 * Lists wedding goods for one category cid and attribute key, paged by scrolling to the end of an
 * XRecyclerView. onActivityCreated reads key and cid from the arguments, builds the list and
 * adapter, attaches load-more and item clicks, then loads page 1. Each reply's result.list array
 * becomes WeddingGoodsEntity rows, which are appended to the shared list (cleared on refresh), and
 * page moves forward. A tap opens the series screen for that item and logs the tap with its gid.
 */
package com.prilavia.daoxila.fragment.wedding_list_fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.adapter.common.WeddingGoodsListAdapter;
import com.prilavia.daoxila.customview.StatusLayout;
import com.prilavia.daoxila.entity.common.WeddingGoodsEntity;
import com.prilavia.daoxila.utils.RequestManagerUtils;
import com.prilavia.daoxila.utils.SpmUtils;
import com.prilavia.daoxila.v3.V3Router;
import com.prilavia.daoxila.v3.other.JSONObjectBulider;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.x_recycler_view.XRecyclerView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WeddingGoodsListFragment extends Fragment {

    public static final String CATEGORYGOODSTABENTITY_KEY = "CATEGORYGOODSTABENTITY_KEY";
    public static final String CATEGORYGOODSTABENTITY_CID = "CATEGORYGOODSTABENTITY_CID";

    private String key;
    private String cid;
    /**
     * Next page to request. It is 1 on refresh and raised by one per reply.
     */
    private int page = 1;
    private StatusLayout wedding_goods_list_sl;
    private XRecyclerView wedding_goods_list_rv;
    private List<WeddingGoodsEntity> weddingGoodsEntities = new ArrayList<>();
    private WeddingGoodsListAdapter weddingGoodsListAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wedding_goods_list, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        key = getArguments().getString(CATEGORYGOODSTABENTITY_KEY);
        cid = getArguments().getString(CATEGORYGOODSTABENTITY_CID);
        initView(getView());
        listener();
        loadData(true);
    }

    private void listener() {
        wedding_goods_list_rv.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                loadData(false);
            }
        });
        weddingGoodsListAdapter.setOnItemClickListener((view, position) -> {
            // The row is looked up by position in weddingGoodsEntities; cid comes from the
            // arguments, and sid and gid come from the row.
            WeddingGoodsEntity tPrilaviaDataPlatformEntity = weddingGoodsEntities.get(position);
            V3Router.startWeddingSeriesActivity(getContext(), cid, tPrilaviaDataPlatformEntity.sid, tPrilaviaDataPlatformEntity.gid);
            SpmUtils.spmSynThreadForJson(getContext(), "26.568.2657.8379.17742", new JSONObjectBulider().setGid(tPrilaviaDataPlatformEntity.gid).builder());
        });
    }

    private void loadData(final boolean isRefresh) {
        if (isRefresh) {
            page = 1;
        }
        // The request body holds an empty keyword, type "2", the category, a filter of
        // "attr_value:" plus key (key "abc" gives "attr_value:abc") and the page.
        Map map = new HashMap<>();
        map.put("keyword", "");
        map.put("type", "2");
        map.put("cid", cid);
        map.put("fq", "attr_value:" + key);
        map.put("page", page);
        // With no key, an explicit sort value is added.
        if (TextUtils.isEmpty(key)) {
            map.put("sort", "20170");
        }
        RequestManagerUtils requestManagerUtils = RequestManagerUtils.newInstance(getContext()).post("https://app.wedding.example/outer/search/search", map, new RequestManagerUtils.RequestCallBack() {
            @Override
            public void response(PrilaviaBaseResult prilaviaBaseResult) {
                // On refresh, the old rows are dropped and the list is reset only once the reply
                // arrives.
                if (isRefresh) {
                    weddingGoodsEntities.clear();
                    wedding_goods_list_rv.reset();
                }
                wedding_goods_list_rv.loadMoreComplete();
                Gson gson = new Gson();
                // Reads data as an object and takes result.list; each element becomes one
                // WeddingGoodsEntity.
                JsonArray jsonArray = gson.fromJson(prilaviaBaseResult.getData(), JsonObject.class).getAsJsonObject("result").getAsJsonArray("list");
                // This local list has the same name as the field, so the field is reached through
                // WeddingGoodsListFragment.this.
                List<WeddingGoodsEntity> weddingGoodsEntities = new ArrayList<>();
                for (int i = 0; i < jsonArray.size(); i++) {
                    weddingGoodsEntities.add(gson.fromJson(jsonArray.get(i), WeddingGoodsEntity.class));
                }
                page++;
                WeddingGoodsListFragment.this.weddingGoodsEntities.addAll(weddingGoodsEntities);
                weddingGoodsListAdapter.notifyDataSetChanged();
                // No rows at all shows the expanded empty view. Rows present but an empty latest
                // page means the end was reached, so noMoreLoading stops further loads.
                if (WeddingGoodsListFragment.this.weddingGoodsEntities.size() == 0) {
                    wedding_goods_list_sl.expandStatus();
                } else {
                    wedding_goods_list_sl.normalStatus();
                    if (weddingGoodsEntities.size() == 0) {
                        wedding_goods_list_rv.noMoreLoading();
                    }
                }
            }
        });
        // While the list is empty, the status layout is passed to start; once rows exist, start()
        // runs without it.
        if (weddingGoodsEntities.size() == 0) {
            requestManagerUtils.start(wedding_goods_list_sl);
        } else {
            requestManagerUtils.start();
        }
    }


    private void initView(View view) {
        wedding_goods_list_sl = view.findViewById(R.id.wedding_goods_list_sl);
        wedding_goods_list_rv = view.findViewById(R.id.wedding_goods_list_rv);
        wedding_goods_list_rv.setLayoutManager(new LinearLayoutManager(getContext()));
        weddingGoodsListAdapter = new WeddingGoodsListAdapter(getContext(), weddingGoodsEntities);
        weddingGoodsListAdapter.setFromPage(3);
        wedding_goods_list_rv.setAdapter(weddingGoodsListAdapter);
        // Load-more is on and pull-to-refresh is off, matching the listener's empty onRefresh.
        wedding_goods_list_rv.setLoadingMoreEnabled(true);
        wedding_goods_list_rv.setPullRefreshEnabled(false);
    }
}
