/*
 * Shows goods similar to the item named by the gid intent extra, as a two-column paged grid under
 * a header card for that reference item. getGoodsList posts the current page and gid. On success
 * it fills the header once from the response's goods field, appends the page's list and advances
 * currentPage. Load-more and the no-network retry both call getGoodsList again. The list, the
 * empty view and the no-network view are toggled so that one of them shows at a time. initData()
 * must run before initView so gid is set, and initView must run before getGoodsList, which relies
 * on the adapter and header views.
 */
package com.prilavia.daoxila.activity.weddings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.adapter.weddinglist.SimilarDressViewDelegate;
import com.prilavia.daoxila.adapter.weddinglist.SimilarGoodsViewDelegate;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.common.WeddingGoodsEntity;
import com.prilavia.daoxila.entity.weddinglist.SimilarGoodsEntity;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.NetUtils;
import com.prilavia.daoxila.utils.SpmUtils;
import com.prilavia.daoxila.v3.V3Router;
import com.prilavia.daoxila.v3.adapter.seller.ItemDecorationWeddingDress;
import com.prilavia.daoxila.v3.other.JSONObjectBulider;
import com.prilavia.daoxila.v3.widget.DefaultImageView;
import com.prilavia.daoxila.v3.widget.recyclerview.MultiItemTypeAdapter;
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

public class SimilarGoodsActivity extends PrilaviaBaseActivity {
    /**
     * Intent extra key for the reference goods id. It is also used as the request field name, so
     * the caller and the request share this key.
     */
    public static final String GID = "gid";
    private TextView tv_no_data;
    private Toolbar toolbar;
    private View commonNoNetWorkView;
    private XRecyclerView listView;
    private MultiItemTypeAdapter adapter;
    private View noDataView;
    private View headerView;
    private DefaultImageView goods_image;
    private TextView goods_name;
    private TextView seller_name;
    private TextView tv_price;
    private TextView btn_go;
    private WeddingGoodsEntity topGoods;
    private String gid;
    /**
     * The 1-based page to request next. It advances only after a successful response and goes back
     * to 1 in resetData.
     */
    private int currentPage = 1;
    private List<WeddingGoodsEntity> goodsList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SpmUtils.spmSynThreadForJson(this, "26.609.2864.9869.19244");
        setContentView(R.layout.activity_common_list_layout);
        // The no-argument initData only reads gid. The boolean overload below toggles views and
        // needs initView to have run first.
        initData();
        initView();
        getGoodsList();
    }

    private void initData() {
        gid = getIntent().getStringExtra(GID);
    }

    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        TextView toolbar_title = findViewById(R.id.toolbar_title);
        toolbar_title.setText("找相似");
        noDataView = findViewById(R.id.noDataView);
        tv_no_data = findViewById(R.id.tv_no_data);
        tv_no_data.setText("这里空空如也~");
        commonNoNetWorkView = findViewById(R.id.commonNoNetWorkView);

        listView = findViewById(R.id.pull_to_refresh_recycler_view);
        listView.setLayoutManager(new GridLayoutManager(this, 2));
        // Only load-more is used. Pull-to-refresh is off, which is why onRefresh below is left
        // empty.
        listView.setPullRefreshEnabled(false);
        adapter = new MultiItemTypeAdapter<>(this, goodsList);
        adapter.addItemViewDelegate(new SimilarGoodsViewDelegate());
        adapter.addItemViewDelegate(new SimilarDressViewDelegate());
        listView.setAdapter(adapter);
        listView.addItemDecoration(new ItemDecorationWeddingDress(this, CommonUtils.dp2px(this, 15), CommonUtils.dp2px(this, 15)));

        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnMultiItemClickImp() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                super.onItemClick(view, holder, position);
                // Subtracts two from the clicked position to reach the data index, allowing for
                // the rows placed ahead of the items, including headerView.
                WeddingGoodsEntity clickGoodsEntity = (WeddingGoodsEntity) adapter.getDatas().get(position - 2);
                V3Router.startWeddingSeriesActivity(SimilarGoodsActivity.this, clickGoodsEntity.cid, clickGoodsEntity.sid, clickGoodsEntity.gid);
                SpmUtils.spmSynThreadForJson(SimilarGoodsActivity.this, "26.609.2864.9867.19242");
            }
        });

        headerView = LayoutInflater.from(this).inflate(R.layout.similar_goods_header, null);
        //默认隐藏
        headerView.setVisibility(View.GONE);
        goods_image = headerView.findViewById(R.id.goods_image);
        goods_name = headerView.findViewById(R.id.goods_name);
        seller_name = headerView.findViewById(R.id.seller_name);
        tv_price = headerView.findViewById(R.id.tv_price);
        btn_go = headerView.findViewById(R.id.btn_go);
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // topGoods stays null until a response carries goods, so taps on the header before
                // then do nothing.
                if(topGoods!=null){
                    SpmUtils.spmSynThreadForJson(SimilarGoodsActivity.this, "26.609.2864.9868.19243", new JSONObjectBulider().setCid(topGoods.cid).setSid(topGoods.sid).setGid(topGoods.gid).builder());
                    V3Router.startWeddingSeriesActivity(SimilarGoodsActivity.this, topGoods.cid, topGoods.sid, topGoods.gid);
                }
            }
        });
        // The header becomes a row of listView, so it is shown and hidden along with the list.
        listView.addHeaderView(headerView);
        listView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
            }

            @Override
            public void onLoadMore() {
                getGoodsList();
            }
        });

        //网络无数据处理
        commonNoNetWorkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries only once connectivity is back. It clears loaded items and resets the
                // page to 1 so the grid refills from the start.
                if (NetUtils.isNet(SimilarGoodsActivity.this)) {
                    resetData();
                    getGoodsList();
                }
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Boolean overload: always hides the no-network view, then shows either the list or the empty
     * view. For example, an empty first page leads to initData(false).
     */
    private void initData(boolean hasData) {
        commonNoNetWorkView.setVisibility(View.GONE);
        if (hasData) {
            noDataView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else {
            noDataView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }
    }


    /**
     * 显示网络缺失
     */
    private void showNoNetworkView() {
        commonNoNetWorkView.setVisibility(View.VISIBLE);
        noDataView.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
    }


    private void getGoodsList() {
        // When offline, it shows the no-network view and sends no request, leaving currentPage
        // unchanged.
        if (!NetUtils.isNet(this)) {
            showNoNetworkView();
            return;
        }
        initData(true);
        // The full loading indicator appears only for the first page. Later pages rely on the
        // list's load-more footer.
        if (currentPage == 1) {
            showLoading();
        }
        try {
            JSONObject jsonData = new JSONObject();
            // The page is sent as a string. gid is added only when it is non-empty, so without the
            // extra the request carries just the page.
            jsonData.put("page", "" + currentPage);
            if (!TextUtils.isEmpty(gid)) {
                jsonData.put(GID, gid);
            }
            PrilaviaRequestManager.getInstance(this).addRequest(new PrilaviaStringRequest("https://api.wedding-app.example/outer/goods/similGoodsList", jsonData, new ResponseListener() {
                @Override
                public void onSuccess(String tag, PrilaviaBaseResult msg) {
                    try {
                        hideLoading();
                        Gson gson = new Gson();
                        Type type = new TypeToken<PrilaviaDataEntity<SimilarGoodsEntity>>() {
                        }.getType();
                        PrilaviaDataEntity<SimilarGoodsEntity> dataEntity = gson.fromJson(msg.getData(), type);
                        // A null result changes no views, but currentPage still advances below.
                        if (dataEntity.result != null) {
                            // The header is filled only once, from the first response that has a
                            // result. Goods in later pages' responses are ignored.
                            if(topGoods ==null){
                                topGoods = dataEntity.result.goods;
                                setTopGoodsData(topGoods);
                            }
                            // A non-empty page is appended. An empty one either shows the empty
                            // view (page 1) or ends loading. Example: page 1 returns 12 items, so
                            // currentPage becomes 2. Page 2 then returns 0, so noMoreLoading is
                            // called and currentPage becomes 3.
                            if (dataEntity.result.list.size() > 0) {
                                headerView.setVisibility(View.VISIBLE);
                                adapter.getDatas().addAll(dataEntity.result.list);
                                adapter.notifyDataSetChanged();
                                listView.loadMoreComplete();
                            } else {
                                if (currentPage == 1) {
                                    listView.refreshComplete();
                                    initData(false);
                                } else {
                                    listView.noMoreLoading();
                                }
                            }
                        }
                        currentPage++;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String tag, PrilaviaBaseResult msg) {
                    // On both failure paths the page counter is left untouched. On the first page
                    // the empty view replaces the list; on later pages load-more ends so it can retry.
                    hideLoading();
                    if (currentPage == 1) {
                        initData(false);
                    } else {
                        listView.loadMoreComplete();
                    }
                    if (!TextUtils.isEmpty(msg.getMsg())) {
                        CommonToast.showToast(SimilarGoodsActivity.this, msg.getMsg());
                    }
                }
            }, new Response.ErrorListener() {
                // A transport-level error takes the same page-1 and later-page branches as
                // onFailure, but always shows a fixed toast with an icon instead of the server
                // message.
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    hideLoading();
                    if (currentPage == 1) {
                        initData(false);
                    } else {
                        listView.loadMoreComplete();
                    }
                    CommonToast.showToast(SimilarGoodsActivity.this, R.drawable.common_fail, "网络开小差了");
                }
            }), this);


        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 设置顶部数据
     */
    private void setTopGoodsData(WeddingGoodsEntity goods) {
        // The header becomes visible as soon as the reference item arrives. Because it sits inside
        // listView, it is hidden whenever the empty view replaces the list.
        headerView.setVisibility(View.VISIBLE);
        goods_image.loadRoundImageView(goods.picUrl);
        goods_name.setText(goods.title);
        seller_name.setText(goods.sname);
        tv_price.setText(goods.price);
    }

    /**
     * Restores first-page state for the list only. topGoods is kept, so the header is not refilled
     * on retry.
     */
    private void resetData() {
        currentPage = 1;
        adapter.getDatas().clear();
        adapter.notifyDataSetChanged();
    }


}
