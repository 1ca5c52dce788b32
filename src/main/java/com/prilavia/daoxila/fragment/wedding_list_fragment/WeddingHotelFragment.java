/*
 * Shows a list of wedding hotels for one category, narrowed by the selections from a filter bar.
 * The filter bar's choices are stored in requestParams, with empty values removed, and then
 * autoRefresh runs, which reaches loadData(true) through the refresh listener. loadData merges
 * those filters into a location-aware search request, and its callback appends the parsed sellers
 * to the list that the adapter shows. Tapping a row opens that merchant and records a tracking
 * event.
 */
package com.prilavia.daoxila.fragment.wedding_list_fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.weddings.WeddingHotelActivity;
import com.prilavia.daoxila.adapter.common.WeddingSellerListAdapter;
import com.prilavia.daoxila.customview.AllSellerScreeningBar;
import com.prilavia.daoxila.customview.StatusLayout;
import com.prilavia.daoxila.entity.AppInfo;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.common.WeddingSellerEntity;
import com.prilavia.daoxila.entity.search.SearchSellerListEntity;
import com.prilavia.daoxila.utils.RequestManagerUtils;
import com.prilavia.daoxila.utils.SpUtil;
import com.prilavia.daoxila.utils.SpmUtils;
import com.prilavia.daoxila.v3.V3Router;
import com.prilavia.daoxila.v3.other.JSONObjectBulider;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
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
 * 酒店列表
 */
public class WeddingHotelFragment extends Fragment {
    /**
     * Argument key for the category id, which is passed to the filter bar and sent with every
     * search.
     */
    public static final String CID = "CID";

    private AllSellerScreeningBar wedding_hotel_filter_asb;
    private StatusLayout wedding_hotel_list_sl;
    private SmartRefreshLayout wedding_hotel_list_srl;
    private RecyclerView wedding_hotel_list_rv;
    private LinearLayout wedding_hotel_filter_ll;

    private List<WeddingSellerEntity> weddingSellerEntitys = new ArrayList<>();
    private WeddingSellerListAdapter weddingSellerListAdapter;

    /**
     * The filter row stays visible only when the saved city name appears in this fixed list.
     */
    private String[] citys = new String[]{"北京", "上海", "成都", "昆明", "深圳", "天津"};

    private List<String> cityList = Arrays.asList(citys);

    private String cid;

    private int page = 1;

    /**
     * The current filter selections, holding only entries with non-empty values. Every request
     * merges them after the base parameters, so a filter key with the same name, such as "sort",
     * replaces the base value.
     */
    private HashMap<String, String> requestParams = new HashMap<>();

    private WeddingHotelActivity weddingHotelActivity;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wedding_hotel, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a WeddingHotelActivity, otherwise this cast throws ClassCastException;
        // the filter bar later needs it and its title view.
        weddingHotelActivity = (WeddingHotelActivity) getActivity();
        cid = getArguments().getString(CID);
        initView(getView());
        initData();
        listener();
        // Here the listeners are attached before the first load, and that load clears the list and
        // starts from page 1.
        loadData(true);
    }

    private void listener() {
        wedding_hotel_filter_asb.setOnItemSelectedListener(params -> {
            // Each selection replaces the previous filters completely instead of adding to them.
            requestParams.clear();
            if (params.size() > 0) {
                requestParams.putAll(params);
            }
            Iterator<Map.Entry<String, String>> iterator = requestParams.entrySet().iterator();
            // Entries whose value is null or "" are removed, so {"price":"", "area":"3"} leaves
            // only {"area":"3"} and no empty parameter is sent.
            while (iterator.hasNext()) {
                if (TextUtils.isEmpty(iterator.next().getValue()))
                    iterator.remove();
            }
            // A status layout that is showing a non-normal state, such as the empty state, goes
            // back to loading before the refresh.
            if (wedding_hotel_list_sl.getStatus() != StatusLayout.Status.NORMAL) {
                wedding_hotel_list_sl.loadingStatus();
            }
            // autoRefresh triggers onRefresh below, which reloads page 1 with the new filters.
            wedding_hotel_list_srl.autoRefresh();
        });

        wedding_hotel_list_srl.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadData(false);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadData(true);
            }
        });

        weddingSellerListAdapter.setOnItemClickListener((view, position) -> {
            // The row's entity is read from the adapter's own data and cast to
            // WeddingSellerEntity.
            WeddingSellerEntity weddingSellerEntity = (WeddingSellerEntity) weddingSellerListAdapter.getData().get(position);
            V3Router.startWeddingMerchantActivity(getContext(), weddingSellerEntity.cid, weddingSellerEntity.sid, weddingSellerEntity.categoryDesc);
            // The click is also reported as a tracking event tagged with the seller's sid.
            SpmUtils.spmSynThreadForJson(getContext(), "26.568.2657.8378.17741", new JSONObjectBulider().setSid(weddingSellerEntity.sid).builder());

        });
    }

    private void initData() {
        // Cities outside the fixed list get no filter row, but the filter bar is still set up
        // below.
        if (!cityList.contains(SpUtil.getInstance().getCityName())) {
            wedding_hotel_filter_ll.setVisibility(View.GONE);
        }
        wedding_hotel_filter_asb.setCid(cid);
        wedding_hotel_filter_asb.setActivity(weddingHotelActivity);
        // The filter bar uses the host's title view as its anchor view.
        wedding_hotel_filter_asb.setAnchorView(weddingHotelActivity.getTitleView());
        wedding_hotel_list_srl.setDragRate(0.4f);

        weddingSellerListAdapter = new WeddingSellerListAdapter(getContext(), weddingSellerEntitys);
        wedding_hotel_list_rv.setLayoutManager(new LinearLayoutManager(getContext()));
        wedding_hotel_list_rv.setAdapter(weddingSellerListAdapter);
    }

    private void initView(View view) {
        wedding_hotel_filter_asb = view.findViewById(R.id.wedding_hotel_filter_asb);
        wedding_hotel_list_sl = view.findViewById(R.id.wedding_hotel_list_sl);
        wedding_hotel_list_srl = view.findViewById(R.id.wedding_hotel_list_srl);
        wedding_hotel_list_rv = view.findViewById(R.id.wedding_hotel_list_rv);
        wedding_hotel_filter_ll = view.findViewById(R.id.wedding_hotel_filter_ll);
    }

    /**
     * sholdClearData resets the page here, but the old items are only dropped when the response
     * arrives.
     */
    private void loadData(boolean sholdClearData) {
        if (sholdClearData) {
            page = 1;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("keyword", "");
        params.put("cid", cid);
        params.put("type", "1");
        params.put("page", page);
        // The device location is sent with every search.
        params.put("lon", AppInfo.getInstace().getLongitude());
        params.put("lat", AppInfo.getInstace().getLatitude());
        params.putAll(requestParams);
        // The default sort "10190" is sent only while no filter is active; with filters, the sort
        // comes from the filters if they include one.
        if (requestParams.size() == 0) {
            params.put("sort", "10190");
        }

        RequestManagerUtils.newInstance(getContext())
                .post("https://app.example/outer/search/search", params, new RequestManagerUtils.RequestCallBack() {
                    @Override
                    public void response(PrilaviaBaseResult result) {
                        //上拉加载和下拉刷新状态重置
                        if (wedding_hotel_list_srl.getState() == RefreshState.Refreshing) {
                            wedding_hotel_list_srl.finishRefresh();
                        }
                        if (wedding_hotel_list_srl.getState() == RefreshState.Loading) {
                            wedding_hotel_list_srl.finishLoadMore();
                        }

                        // Clearing in the callback keeps the old rows on screen during a refresh.
                        if (sholdClearData) {
                            weddingSellerEntitys.clear();
                        }

                        Gson gson = new Gson();
                        PrilaviaDataEntity<SearchSellerListEntity> prilaviaDataEntity = gson.fromJson(result.getData(),
                                new TypeToken<PrilaviaDataEntity<SearchSellerListEntity>>() {
                                }.getType());

                        // The response is parsed through the TypeToken into result.list, and that
                        // list is appended as-is.
                        List<WeddingSellerEntity> saveTempWeddingSellerEntitys = prilaviaDataEntity.result.list;

                        page++;
                        weddingSellerEntitys.addAll(saveTempWeddingSellerEntitys);
                        weddingSellerListAdapter.notifyDataSetChanged();
                        // An empty list switches the status layout to its expand status. Otherwise
                        // a page that added nothing turns off load-more.
                        if (weddingSellerEntitys.size() == 0) {
                            wedding_hotel_list_sl.expandStatus();
                        } else {
                            wedding_hotel_list_sl.normalStatus();
                            if (saveTempWeddingSellerEntitys.size() == 0) {
                                wedding_hotel_list_srl.setNoMoreData(true);
                            }
                        }
                    }
                }).start(wedding_hotel_list_sl);
    }


}
