/*
 * Shows one wedding category's search results as a goods list or a seller list, chosen by the
 * WEDDING_TYPE argument and filtered by the WEDDING_CID argument. On activity creation it reads
 * both arguments, binds the views, picks a layout manager and item spacing in initData, runs the
 * first load, and then wires pull-to-refresh and load-more to loadData. The list superEntities is
 * handed to the adapter, indexed by position in the span lookup and decorations, and filled by
 * each response. A goods load that comes back empty on first display asks the host activity to
 * switch to tab 1.
 */
package com.prilavia.daoxila.fragment.wedding_list_fragment;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.weddings.WeddingDressActivity;
import com.prilavia.daoxila.activity.weddings.WeddingOtherActivity;
import com.prilavia.daoxila.adapter.home.HomeCategoryInfoListAdapter;
import com.prilavia.daoxila.customview.StatusLayout;
import com.prilavia.daoxila.entity.common.WeddingCaseEntity;
import com.prilavia.daoxila.entity.home.SuperEntity;
import com.prilavia.daoxila.entity.weddinglist.WeddingDataDeserializer;
import com.prilavia.daoxila.fragment.HomeFragment;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.RequestManagerUtils;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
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
 * 商品\商家列表  1、在此可以根据商品类型判断是商品列表还是商家列表 2、此页面是商品与商家混合而成样式上有所不同
 */
public class WeddingGoodsSellerFragment extends Fragment{
    /**
     * Argument key for the list kind; its value is compared against GOODS_TYPE.
     */
    public static final String WEDDING_TYPE = "WEDDING_TYPE";

    /**
     * Argument key for the category id, which is sent as "cid" and also selects the dress layout.
     */
    public static final String WEDDING_CID = "WEDDING_CID";

    /**
     * Type value that selects the goods request and goods layouts; any other value takes the
     * seller path.
     */
    public static final String GOODS_TYPE = "GOODS_TYPE";

    public static final String SELLER_TYPE = "SELLER_TYPE";

    private StatusLayout wedding_goods_seller_sl;
    private SmartRefreshLayout wedding_goods_seller_srl;
    private RecyclerView wedding_goods_seller_rv;

    //1、区分类型   2、此界面需要根据商品类型判断 是否调用宿主的设置tab上的数据（宿主的tab是根据商品或商家的数量来判断的,商品数量不为零就默认选中商品,否则选商家）
    private String type ;

    /**
     * Next page to request, starting at 1. A clearing load resets it to 1, and each response adds
     * one, even when that page is empty.
     */
    private int page = 1;

    private String cid;

    private HomeCategoryInfoListAdapter homeRecommendListAdapter;

    /**
     * The span lookup and both decorations index this list by layout position, so it must stay in
     * step with what the adapter shows.
     */
    private List<SuperEntity> superEntities = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wedding_goods_seller, null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The arguments bundle must be set by the creator of the fragment; both values are read
        // once here and kept for every later request.
        type = getArguments().getString(WEDDING_TYPE);
        cid = getArguments().getString(WEDDING_CID);
        initView(getView());
        initData();
        // The initial load: first=true allows the host tab switch, and shouldClearData=true starts
        // from page 1.
        loadData(true,true);
        // The refresh and load-more listeners are attached only after the first request has been
        // started.
        listener();
    }

    private void initView(View view){
        wedding_goods_seller_sl = view.findViewById(R.id.wedding_goods_seller_sl);
        wedding_goods_seller_srl = view.findViewById(R.id.wedding_goods_seller_srl);
        wedding_goods_seller_rv = view.findViewById(R.id.wedding_goods_seller_rv);
    }

    private void initData() {
        // The adapter gets the same list instance that loadData later fills, so
        // notifyDataSetChanged is enough to show new items.
        homeRecommendListAdapter = new HomeCategoryInfoListAdapter(getActivity(), superEntities);
        homeRecommendListAdapter.setWeddingCategory(true);
        homeRecommendListAdapter.setCaseCategotyTitle(true, "必看案例");
        homeRecommendListAdapter.setDividerLine(true);

        //商品列表和商家列表样式不同
        if (GOODS_TYPE.equals(type)) {
            //婚纱的处理
            if (HomeFragment.WeddingType.WEDDING_DRESS.valueOf().equals(cid)) {
                // The dress category turns on the adapter's HSLF flag and uses a two-column grid.
                homeRecommendListAdapter.isShowHSLF(true);
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
                gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // Case items take both spans, so each one fills a full row and the goods
                        // items after it start a new pair.
                        if (superEntities.get(position) instanceof WeddingCaseEntity) {
                            return 2;
                        } else {
                            return 1;
                        }
                    }
                });
                wedding_goods_seller_rv.setLayoutManager(gridLayoutManager);
                // Pixel sizes are converted once here and captured by the decoration below.
                final int spaceDp20 = CommonUtils.dp2px(getContext(), 20);
                final int spaceDp7_5 = CommonUtils.dp2px(getContext(), 7.5f);
                final int spaceDp24 = CommonUtils.dp2px(getContext(), 24);
                wedding_goods_seller_rv.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                        super.onDraw(c, parent, state);
                    }

                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);
                        int position = parent.getChildLayoutPosition(view);
                        if (!(superEntities.get(position) instanceof WeddingCaseEntity)) {
                            // Items are paired into columns by their distance from the nearest
                            // case item above them in superEntities.
                            // With a case item at 3, position 4 (offset 1) gets left 20dp and
                            // right 7.5dp as the left column, and position 5 (offset 2) gets left
                            // 7.5dp and right 20dp. With no case item above, position 0 has offset 1
                            // and goes to the left column.
                            int casePosition = position - 1;
                            while (casePosition >= 0 && !(superEntities.get(casePosition) instanceof WeddingCaseEntity)) {
                                casePosition--;
                            }
                            int offset = position - casePosition;
                            if (offset % 2 == 0) {
                                outRect.left = spaceDp7_5;
                                outRect.right = spaceDp20;
                            }else{
                                outRect.left = spaceDp20;
                                outRect.right = spaceDp7_5;
                            }
                        } else {
                            // A case item that is last in the list gets 24dp of bottom space, but
                            // only once load-more reports finished, so the space is not added
                            // above a loading footer.
                            if(position == (superEntities.size() - 1) && wedding_goods_seller_srl.isLoadmoreFinished()){
                                outRect.bottom = spaceDp24;
                            }
                        }
                    }
                });
            }else{
                // Goods in other categories use a single column, with no side spacing.
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
                wedding_goods_seller_rv.setLayoutManager(linearLayoutManager);
                final int spaceDp = CommonUtils.dp2px(getContext(), 20);
                wedding_goods_seller_rv.addItemDecoration(new RecyclerView.ItemDecoration() {
                    @Override
                    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                        super.onDraw(c, parent, state);
                    }

                    @Override
                    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                        super.getItemOffsets(outRect, view, parent, state);
                        int position = parent.getChildLayoutPosition(view);
                        // Only a case item at the end of a fully loaded list gets 20dp below it.
                        if (superEntities.get(position) instanceof WeddingCaseEntity){
                            if(position == (superEntities.size() - 1) && wedding_goods_seller_srl.isLoadmoreFinished()){
                                outRect.bottom = spaceDp;
                            }
                        }
                    }
                });
            }

        }else{
            // The seller list gets a plain vertical layout and no extra spacing.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            wedding_goods_seller_rv.setLayoutManager(linearLayoutManager);
        }
        wedding_goods_seller_rv.setAdapter(homeRecommendListAdapter);
    }

    /**
     * Builds the search request for the current page and sends it. first marks the initial load,
     * which is the only call that may switch the host tab. shouldClearData resets the page here,
     * but the old items are only dropped when the response arrives.
     */
    private void loadData(boolean first, boolean shouldClearData){
        if(shouldClearData){
            page = 1;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("keyword", "");
        // Goods are requested with type "2" and sort "20170", and sellers with type "1" and sort
        // "10190".
        if(GOODS_TYPE.equals(type)){
            params.put("type", "2");
            params.put("sort", "20170");
        }else{
            params.put("type", "1");
            params.put("sort", "10190");
        }
        params.put("cid", cid);
        params.put("page", page);
        params.put("showType", "2");

        RequestManagerUtils requestManagerUtils = RequestManagerUtils.newInstance(getContext())
                .post("https://app.example/outer/search/search", params, new RequestManagerUtils.RequestCallBack() {
                    @Override
                    public void response(PrilaviaBaseResult result) {
                        //上拉加载和下拉刷新状态重置
                        if(wedding_goods_seller_srl.getState() == RefreshState.Refreshing){
                            // Either the refresh header or the load-more footer is closed,
                            // depending on which one started this request.
                            wedding_goods_seller_srl.finishRefresh();
                        }
                        if(wedding_goods_seller_srl.getState() == RefreshState.Loading){
                            wedding_goods_seller_srl.finishLoadMore();
                        }

                        // Clearing happens in the callback, so old items stay visible during a
                        // refresh. setNoMoreData(false) turns load-more back on after an earlier
                        // last page.
                        if(shouldClearData){
                            superEntities.clear();
                            wedding_goods_seller_srl.setNoMoreData(false);
                        }

                        // The payload must have the shape {"result":{"list":[...]}}; each element
                        // is cast to JsonObject and built as a SuperEntity by the registered
                        // WeddingDataDeserializer.
                        JsonObject localJsonObject = new Gson().fromJson(result.getData(), JsonObject.class);
                        JsonArray jsonArray = localJsonObject.getAsJsonObject("result").getAsJsonArray("list");
                        List<SuperEntity> saveTempSuperEntities = new ArrayList<>();
                        GsonBuilder gsonBuilder = new GsonBuilder();
                        gsonBuilder.registerTypeAdapter(SuperEntity.class, new WeddingDataDeserializer());
                        gsonBuilder.serializeNulls();
                        Gson gson = gsonBuilder.create();
                        for(int i = 0;i<jsonArray.size();i++){
                            saveTempSuperEntities.add(gson.fromJson((JsonObject) jsonArray.get(i), SuperEntity.class));
                        }

                        // The page advances after every response, so a load-more after an empty
                        // page asks for the page after it.
                        page++;
                        superEntities.addAll(saveTempSuperEntities);
                        homeRecommendListAdapter.notifyDataSetChanged();
                        // An empty list after the initial goods load means the category has no
                        // goods, so either of the two host activities is asked to select tab 1.
                        // Refreshes and load-more never do this.
                        if (superEntities.size() == 0) {
                            if(GOODS_TYPE.equals(type) && first){
                                FragmentActivity activity = getActivity();
                                if(activity instanceof WeddingDressActivity){
                                    ((WeddingDressActivity)activity).setTab(1);
                                }else if(activity instanceof WeddingOtherActivity){
                                    ((WeddingOtherActivity)activity).setTab(1);
                                }
                            }
                            wedding_goods_seller_sl.expandStatus();
                        }else{
                            wedding_goods_seller_sl.normalStatus();
                            // Items are already shown but this page added none, so load-more is
                            // switched off until the next refresh.
                            if(saveTempSuperEntities.size() == 0){
                                wedding_goods_seller_srl.setNoMoreData(true);
                            }
                        }
                    }
                });
        // The status layout is passed to the request only while the list is empty, which is the
        // case for the initial load. Refreshes and load-more with items on screen rely on the
        // refresh header or footer instead.
        if(superEntities.size() == 0){
            requestManagerUtils.start(wedding_goods_seller_sl);
        }else{
            requestManagerUtils.start();
        }

    }

    /**
     * Load-more appends the next page, and refresh reloads page 1 and replaces the items; both
     * pass first=false.
     */
    private void listener(){
        wedding_goods_seller_srl.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                loadData(false,false);
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                loadData(false,true);
            }
        });

    }
}
