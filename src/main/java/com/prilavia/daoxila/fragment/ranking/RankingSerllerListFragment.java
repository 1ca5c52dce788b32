/*
 * Shows a ranked list of wedding sellers for one category id passed in through the fragment
 * arguments. After the view is created it first fetches promoted sellers, tags them as promoted
 * and adds them to the list. It then requests paged ordinary sellers and excludes the promoted
 * ids, so no seller appears twice. The filter bar is shown only for certain cities and categories;
 * a selection there replaces the shared request parameters, resets paging and starts a new load.
 * The fields currentPage, isFirstLoading, requestParams and sellerAdList are shared by all the
 * callbacks and decide which page, spinner and exclusions each request uses.
 */
package com.prilavia.daoxila.fragment.ranking;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.FastBackInter;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.activity.ranking.RankingAllSellerActivity;
import com.prilavia.daoxila.adapter.ranking.RankingSellerListAdapter;
import com.prilavia.daoxila.customview.AllSellerScreeningBar;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.common.WeddingSellerEntity;
import com.prilavia.daoxila.entity.home.SuperEntity;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.LogUtils;
import com.prilavia.daoxila.utils.NetUtils;
import com.prilavia.daoxila.utils.SpUtil;
import com.prilavia.daoxila.utils.SpmBehaviourUtils;
import com.prilavia.daoxila.utils.SpmUtils;
import com.prilavia.daoxila.v3.V3Router;
import com.prilavia.daoxila.v3.other.ReserveXSYHelper;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.prilavia.daoxila.x_recycler_view.XRecyclerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 榜单商家列表
 */
public class RankingSerllerListFragment extends Fragment implements FastBackInter {
    public static final String TAG = "com.prilavia.daoxila.fragment.ranking.RankingSerllerListFragment";
    /**
     * Argument key under which newInstance stores the category id that onViewCreated reads back.
     */
    private static final String KEY_CID = "cid"; //二级品类
    View view_top_line;
    private AllSellerScreeningBar screeningBar;

    /*首页数据是否已经加载过*/
    public boolean isFirstLoading = false;

    /*分页数*/
    protected int currentPage = 1;
    private List<SuperEntity> superEntityList;
    /**
     * Backing list handed to the adapter in initView and read by index on item clicks; promoted
     * sellers are appended here before any paged results.
     */
    private List<WeddingSellerEntity> sellerList = new ArrayList<>();//商家列表
    private Context context;
    /**
     * Category id taken from the arguments; it decides the filter bar's visibility and the
     * tracking keys, and it is sent with both requests.
     */
    private String cid;
    private RankingAllSellerActivity activity;

    protected RankingSellerListAdapter adapter;
    protected XRecyclerView recyclerView;

    /**
     * Current filter values from the screening bar, with empty values already removed; the list
     * request copies them as its JSON body.
     */
    private HashMap<String, String> requestParams = new HashMap<>();


    /**
     * Promoted sellers from the last ad response; while it is non-empty, every list request sends
     * their sids as exclusions.
     */
    public List<WeddingSellerEntity> sellerAdList;
    private View commonNoNetWorkView;

    private View noDataView;
    /**
     * Only a stored city name equal to one of these entries can show the filter bar.
     */
    private String[] citys = {"北京", "上海", "成都", "昆明", "深圳", "天津"};
    private String[] cids = {"3", "2", "1"};
    /**
     * Arrays.asList gives fixed-size list views of the arrays, so contains can be used for the
     * membership checks in onViewCreated.
     */
    List<String> cityList = Arrays.asList(citys);
    List<String> cidList = Arrays.asList(cids);

    /**
     * The id goes into the arguments bundle rather than a field, so the framework keeps it when it
     * recreates the fragment.
     */
    public static RankingSerllerListFragment newInstance(String cid) {

        Bundle args = new Bundle();
        args.putString(KEY_CID, cid);
        RankingSerllerListFragment fragment = new RankingSerllerListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the network checks and the layout manager, both of which need a Context after
        // attach.
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_all_seller_list_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The arguments are read before initView because the adapter is constructed with cid.
        if (getArguments() != null) {
            this.cid = getArguments().getString(KEY_CID);
        }
        initView(view);
        // Both checks must pass for the bar to appear: for example, city 北京 with cid 9 takes the
        // inner else and hides it. initScreeningBar runs only in the visible case, so a hidden bar
        // gets no listener.
        if (cityList.contains(SpUtil.getInstance().getCityName())){
            /**城市在列表中且品类支持筛选时显示筛选栏*/
            if (cidList.contains(cid)){
                view_top_line.setVisibility(View.VISIBLE);
                screeningBar.setVisibility(View.VISIBLE);
                initScreeningBar(view);
            }else {
                view_top_line.setVisibility(View.GONE);
                screeningBar.setVisibility(View.GONE);
            }
        }else {
            view_top_line.setVisibility(View.GONE);
            screeningBar.setVisibility(View.GONE);
        }
        // Listeners are attached after initView because they use the adapter and views created
        // there.
        initLinstener();
        // The first load starts with promoted sellers, and that request chains into page one of
        // the list.
        getSellerAdListByCid(cid);
    }

    private void initScreeningBar(View view) {
        screeningBar.setCid(cid);
        screeningBar.setActivity(getActivity());
        screeningBar.setOnItemSelectedListener(new AllSellerScreeningBar.OnItemSelectedListener() {
            @Override
            public void onItemSelected(HashMap<String, String> hashMap) {
                // Each supported cid logs a reservation-tracking event whose key joins the city
                // pinyin with a per-category token; any other cid logs nothing.
                String pinyin;
                if ("1".equals(cid)) {
                    pinyin = SpUtil.getInstance().getCityPinyin();
                    ReserveXSYHelper.INSTANCE.addReserveXSY(context, "", "", cid, "android_" + pinyin + "_hssy_ckqbsjjlist", "1", null);
                } else if ("2".equals(cid)) {
                    pinyin = SpUtil.getInstance().getCityPinyin();
                    ReserveXSYHelper.INSTANCE.addReserveXSY(context, "", "", cid, "android_" + pinyin + "_hlch_ckqbsjjlist", "1", null);
                } else if ("3".equals(cid)) {
                    pinyin = SpUtil.getInstance().getCityPinyin();
                    ReserveXSYHelper.INSTANCE.addReserveXSY(context, "", "", cid, "android_" + pinyin + "_hyjd_ckqbsjjlist", "1", null);
                } else if ("9".equals(cid)) {
                    pinyin = SpUtil.getInstance().getCityPinyin();
                    ReserveXSYHelper.INSTANCE.addReserveXSY(context, "", "", cid, "android_" + pinyin + "_hslf_ckqbsjjlist", "1", null);
                } else if ("16".equals(cid)) {
                    pinyin = SpUtil.getInstance().getCityPinyin();
                    ReserveXSYHelper.INSTANCE.addReserveXSY(context, "", "", cid, "android_" + pinyin + "_zbss_ckqbsjjlist", "1", null);
                } else if ("7".equals(cid)) {
                    pinyin = SpUtil.getInstance().getCityPinyin();
                    ReserveXSYHelper.INSTANCE.addReserveXSY(context, "", "", cid, "android_" + pinyin + "_hyhl_ckqbsjjlist", "1", null);
                } else if ("4".equals(cid)) {
                    pinyin = SpUtil.getInstance().getCityPinyin();
                    ReserveXSYHelper.INSTANCE.addReserveXSY(context, "", "", cid, "android_" + pinyin + "_qqlp_ckqbsjjlist", "1", null);
                } else if ("6".equals(cid)) {
                    pinyin = SpUtil.getInstance().getCityPinyin();
                    ReserveXSYHelper.INSTANCE.addReserveXSY(context, "", "", cid, "android_" + pinyin + "_hc_ckqbsjjlist", "1", null);
                }
                // A selection replaces the previous filters rather than merging with them.
                requestParams.clear();
                if (hashMap.size() > 0){
                    requestParams.putAll(hashMap);
                }else {
                    requestParams.clear();
                }
                // Entries with empty values are dropped so an unset filter sends nothing; for
                // example {"a":"", "b":"5"} leaves only b.
                for (Iterator<Map.Entry<String, String>> iterator = requestParams.entrySet().iterator(); iterator.hasNext(); ) {
                    Map.Entry<String, String> entry = iterator.next();
                    if (TextUtils.isEmpty(entry.getValue())) {
                        iterator.remove();
                    }
                }
                // Cleared so that the spinner shows again for the reload.
                isFirstLoading = false;

                LogUtils.log(requestParams.toString());
                // The reset happens before the request so that page one fills an empty adapter.
                resetData();
                // With active filters only the list is requested and promoted sellers are not
                // fetched again. With no filters left, the promoted sellers are fetched again, and
                // that request then loads page one.
                if (requestParams.size() > 0){
                    requestDataForPage(true);
                } else {
                    getSellerAdListByCid(cid);
                }
                // The tracking event records the cid and the filters that remain after empty
                // values are removed.
                SpmBehaviourUtils.spmBehaviour("26.384.1993.6330.15693", new SpmBehaviourUtils.BehaviourBuilder()
                        .action("1-4-8")
                        .category("2-1-8", cid)
                        .screening(requestParams)
                        .build());

            }
        });
    }


    private void initView(View rootView) {
        view_top_line = rootView.findViewById(R.id.view_top_line);
        screeningBar = rootView.findViewById(R.id.screening_bar);
        commonNoNetWorkView = rootView.findViewById(R.id.common_nonetwork);
        noDataView = rootView.findViewById(R.id.common_nodata);
        this.recyclerView = rootView.findViewById(R.id.id_stickynavlayout_innerscrollview);
        // With pull-to-refresh turned off, paging moves forward only through load-more.
        recyclerView.setPullRefreshEnabled(false);
        this.adapter = new RankingSellerListAdapter(getActivity(), sellerList, cid);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);


    }

    private void initLinstener() {
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // Requests the next currentPage without the spinner; the page number advances in
                // the response handler.
                requestDataForPage(false);
            }
        });

        commonNoNetWorkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry runs only when the network is back. It restarts at page one with the
                // spinner, going straight to the list request.
                if (NetUtils.isNet(context)) {
                    resetData();
                    requestDataForPage(true);
                }
            }
        });
        adapter.setOnItemClickListener(new RankingSellerListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // pos indexes sellerList directly, so it relies on the list holding the same
                // entries the adapter shows.
                WeddingSellerEntity weddingSellerEntity = sellerList.get(pos);
                //打点
                if ("推广".equals(weddingSellerEntity.cname)){
                    SpmUtils.spmSynThread(getActivity(), "26.384.1832.5632.14995", "CID_POSITION=" + cid + "_" + pos + "1");
                }
                toSellerDetail(cid, weddingSellerEntity.sid,weddingSellerEntity.categoryDesc);
            }
        });
    }


    /**
     * 跳详情
     *
     * @param categoryId
     * @param sid
     */
    private void toSellerDetail(String categoryId, String sid, String cateGoryDesc) {
        V3Router.startWeddingMerchantActivity(getActivity(),categoryId, sid, cateGoryDesc);
    }

    /**
     * 获取推广商家
     *
     * @param cid
     */
    private void getSellerAdListByCid(final String cid) {
        // The spinner appears only for page one before any list response has arrived;
        // isFirstLoading becomes true once a list request answers.
        if (currentPage == 1) {
            if (!isFirstLoading){
                showLoading();
            }

        }
        // The ad request body carries only the category id.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cid", cid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PrilaviaRequestManager.getInstance(getActivity()).addRequest(new PrilaviaStringRequest("https://app.example/outer/ad/sellerAdList",
                jsonObject, new ResponseListener() {
            @Override
            public void onSuccess(String jsonObject, PrilaviaBaseResult prilaviaBaseResult) {
                try {
                    if (!TextUtils.isEmpty(prilaviaBaseResult.getData())) {
                        // A TypeToken is needed because the generic list type would otherwise be
                        // lost to erasure.
                        PrilaviaDataEntity<List<WeddingSellerEntity>> prilaviaDataEntity = new Gson().fromJson
                                (prilaviaBaseResult.getData(), new TypeToken<PrilaviaDataEntity<List<WeddingSellerEntity>>>() {
                                }.getType());
                        sellerAdList = prilaviaDataEntity.result;
                        if (sellerAdList != null && sellerAdList.size() > 0) {
                            for (WeddingSellerEntity entity:sellerAdList){
                                // The marker is what the item click checks to tell promoted
                                // sellers from ordinary ones.
                                entity.cname = "推广";
                            }
                            sellerList.addAll(sellerAdList);
                            // Tells the adapter how many leading entries are promoted.
                            adapter.setRecommendSellerNum(sellerAdList.size());
                        }
                        // Chains into the list request so promoted and ordinary sellers load in
                        // that order.
                        requestDataForPage(false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A parse error, a server failure or a transport error still moves on to the
                    // list request, so a failed ad load does not leave the list empty.
                    requestDataForPage(false);
                }
            }


            @Override
            public void onFailure(String s, PrilaviaBaseResult prilaviaBaseResult) {
                requestDataForPage(false);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                requestDataForPage(false);

            }
        }), this);
    }

    /**
     * 请求分页数据
     *
     * @param showDialog
     */
    public void requestDataForPage(final boolean showDialog) {
        // Without a network the no-network view replaces the list, the spinner is hidden, and no
        // request is sent.
        if (!NetUtils.isNet(context)) {//没有网络
            commonNoNetWorkView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            hideLoading();
            return;
        } else {
            commonNoNetWorkView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
        //更新数据添加占位view显示隐藏变化
        initData(true);
        if (currentPage == 1 && showDialog) {
            showLoading();
        }

        if (NetUtils.isNet(context)) {//网络请求正常
            JSONObject jsonObject;
            if (requestParams.size() > 0){
                // The filter map becomes string fields of the body; page and cid are added below.
                jsonObject = new JSONObject(requestParams);
            }else {
                jsonObject = new JSONObject();
            }
            try {
                // Builds the exclusion value: sids "12" and "34" become "sid:12|34|", and removing
                // the last pipe gives "sid:12|34".
                if (sellerAdList != null && sellerAdList.size() > 0){
                    StringBuilder mustNotIgnoreSids = new StringBuilder();
                    mustNotIgnoreSids.append("sid:");
                    for(int i=0; i<sellerAdList.size(); i++){
                        mustNotIgnoreSids.append(sellerAdList.get(i).sid + "|");

                    }
                    mustNotIgnoreSids.deleteCharAt(mustNotIgnoreSids.lastIndexOf("|"));
                    jsonObject.put("mustNot",mustNotIgnoreSids.toString()); //不需要拿到重复的值
                }
                 // put replaces an existing key, so a cid entry among the filters is overwritten
                 // by the fragment's cid.
                 jsonObject.put("page", currentPage + "");
                 jsonObject.put("cid", cid);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            PrilaviaRequestManager.getInstance(getActivity()).addRequest(new PrilaviaStringRequest("https://app.example/outer/search/sellerList",
                    jsonObject, new ResponseListener() {
                @Override
                public void onSuccess(String jsonObject, PrilaviaBaseResult prilaviaBaseResult) {
                    // Marks the list as loaded so that later ad requests do not show the spinner
                    // again.
                    isFirstLoading = true;
                    hideLoading();
                    try {
                        if (!TextUtils.isEmpty(prilaviaBaseResult.getData())) {
                            PrilaviaDataEntity<List<WeddingSellerEntity>> prilaviaDataEntity = new Gson().fromJson
                                    (prilaviaBaseResult.getData(), new TypeToken<PrilaviaDataEntity<List<WeddingSellerEntity>>>() {
                                    }.getType());
                            // Results are appended, not replaced, so each page extends the
                            // previous ones.
                            if (prilaviaDataEntity.result != null && prilaviaDataEntity.result.size() > 0) {
                                adapter.getData().addAll(prilaviaDataEntity.result);
                                adapter.notifyDataSetChanged();
                                recyclerView.refreshComplete();
                                recyclerView.loadMoreComplete();
                            } else {
                                // An empty first page clears the list and shows the no-data view;
                                // on later pages it only ends load-more.
                                if (currentPage == 1) {
                                    initData(false);
                                    //清空数据
                                    adapter.getData().clear();
                                    adapter.notifyDataSetChanged();
                                }
                                recyclerView.refreshComplete();
                                recyclerView.noMoreLoading();
                            }
                            superEntityList = null;
                            // The page advances after every parsed response, including an empty
                            // one; for example, an empty page 3 leaves currentPage at 4.
                            currentPage += 1;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String s, PrilaviaBaseResult prilaviaBaseResult) {
                    // On a server failure load-more is stopped, and on page one the list is
                    // cleared and the no-data view shown.
                    isFirstLoading = true;
                    hideLoading();
                    recyclerView.refreshComplete();
                    recyclerView.noMoreLoading(true);
                    if (superEntityList == null || superEntityList.size() == 0) {
                        if (currentPage == 1) {
                            initData(false);
                            adapter.getData().clear();
                            adapter.notifyDataSetChanged();
                        }
                        recyclerView.refreshComplete();
                        recyclerView.noMoreLoading(true);
                    }
                    superEntityList = null;

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Transport errors get the same handling as server failures: loading ends,
                    // load-more stops, and page one falls back to the no-data view.
                    hideLoading();
                    isFirstLoading = true;
                    recyclerView.refreshComplete();
                    recyclerView.noMoreLoading(true);
                    if (superEntityList == null || superEntityList.size() == 0) {
                        if (currentPage == 1) {
                            initData(false);
                            adapter.getData().clear();
                            adapter.notifyDataSetChanged();
                        }
                        recyclerView.refreshComplete();
                        recyclerView.noMoreLoading(true);
                    }
                    superEntityList = null;
                }
            }), this);
        } else {
            CommonToast.showToast(getActivity(), "请连接网络后下拉刷新");
        }
    }

    /**
     * 重置数据
     */
    private void resetData() {
        // Puts paging back to page one and empties the adapter so the next response starts a fresh
        // list.
        currentPage = 1;
        adapter.getData().clear();
        adapter.notifyDataSetChanged();
        recyclerView.reset();
    }


    /**
     * 显示加载框
     */
    private void showLoading() {
        // The host activity must be a PrilaviaBaseActivity, otherwise this cast throws. The null
        // check covers a fragment that is already detached when a response arrives.
        if (getActivity() != null) {
            ((PrilaviaBaseActivity) getActivity()).showLoading();
        }

    }

    /**
     * 隐藏加载框
     */
    private void hideLoading() {
        // Guards against a response arriving after the fragment has detached, when there is no
        // activity whose loader could be hidden.
        if (getActivity() != null) {
            ((PrilaviaBaseActivity) getActivity()).hideLoading();
        }

    }


    /**
     * 显示无数据界面
     *
     * @param isShow 请求结果标志 true:有数据，false:请求失败或无数据
     */
    private void initData(boolean isShow) {
        // The no-network view is always hidden here. When there is no data the list is made
        // INVISIBLE and the no-data view shown.
        commonNoNetWorkView.setVisibility(View.GONE);
        if (isShow) {
            noDataView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.INVISIBLE);
        }
    }




    @Override
    public RecyclerView getRecyclerView() {
        // Gives the FastBackInter caller access to the list view.
        return recyclerView;
    }

    @Override
    public void fastBack() {
        // The list is null until onViewCreated has run, so a fast-back request before then does
        // nothing.
        if (recyclerView == null){
            return;
        }
        recyclerView.smoothScrollToPosition(0);
    }


    /**
     * Item decoration that adds a fixed top gap above most rows.
     */
    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // No gap is added at adapter positions 0, 1 and data size + 2; with 10 data items,
            // positions 0, 1 and 12 get no offset and every other row gets space.
            if (parent.getChildAdapterPosition(view) != 0 && parent.getChildAdapterPosition(view) != 1
                    && parent.getChildAdapterPosition(view) != adapter.getData().size() + 2) {
                outRect.top = space;
            }
        }
    }
}
