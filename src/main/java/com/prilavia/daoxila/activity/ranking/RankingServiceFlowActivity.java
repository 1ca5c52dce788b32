/*
 * Shows the detail of one service-flow ranking, picked by the id extra: a header with cover image,
 * name, reason and update time, and a list of ranked entries. onCreate reads the id and sets up a
 * transparent toolbar, then initView binds the views and sends the only request. A successful
 * response is stored in serviceFlowRankingEntity, which fills the header and, when it holds
 * entries, gets an adapter and its click listener; toAllSellerActivity later reads its cid.
 * Scrolling drives the header alpha, the navigation icon style and the status bar placeholder's
 * visibility.
 */
package com.prilavia.daoxila.activity.ranking;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.adapter.ranking.RankingSeviceFlowListAdapter;
import com.prilavia.daoxila.controller.CommonHeaderController;
import com.prilavia.daoxila.customview.ScrollviewNestedRecyclerview;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.ranking.GeneralAndServiceRankingEntity;
import com.prilavia.daoxila.entity.ranking.ServiceFlowRankingEntity;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.shadowview.ShadowProperty;
import com.prilavia.daoxila.shadowview.ShadowViewDrawable;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.PicUrlFormater;
import com.prilavia.daoxila.utils.SpUtil;
import com.prilavia.daoxila.utils.SpmUtils;
import com.prilavia.daoxila.utils.statusbar.StatusBarHeightView;
import com.prilavia.daoxila.utils.statusbar.StatusBarUtil;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RankingServiceFlowActivity extends PrilaviaBaseActivity implements View.OnClickListener {

    /**
     * Intent extra key, also sent as the JSON key of the request body.
     */
    public static final String KEY_ID = "id";
    private StatusBarHeightView statusbar;
    private ScrollviewNestedRecyclerview scroll_view;
    public CommonHeaderController mHeaderController;
    private View noDataView;
    private LinearLayout ll_content;
    private RecyclerView recyclerView;
    private LinearLayout ll_ranking_desc_view;
    private ImageView iv_top_pic;
    private TextView bt_all_seller;
    private TextView tv_service_flow_fanking_name;
    private TextView tv_service_ranking_desc;
    private TextView tv_update_time;

    private RankingSeviceFlowListAdapter rankingSeviceFlowListAdapter;

    private String id;
    private ServiceFlowRankingEntity serviceFlowRankingEntity;
    private List<GeneralAndServiceRankingEntity> generalAndServiceRankingEntityList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_flow_ranking_layout);
        initData();
        initToolbar();
        initView();
        // Runs after initView so the screen starts with the gray icon that matches the unscrolled,
        // transparent header; the scroll listener switches it from then on.
        setToolBarIconSolid(true);
    }

    private void initData() {
        id = getIntent().getStringExtra(KEY_ID);
    }

    private void initToolbar() {
        mHeaderController = new CommonHeaderController(this);
        mHeaderController.setupToolbar(this);
        mHeaderController.setTitle("服务流程榜详情");
        // Hides menu group 0 so only the navigation icon and title remain.
        mHeaderController.getToolbar().getMenu().setGroupVisible(0, false);//隐藏菜单
        mHeaderController.setHeaderTransparent(true);
        mHeaderController.getToolbar().setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @TargetApi(Build.VERSION_CODES.M)
    @SuppressLint("WrongConstant")
    private void initView() {
        statusbar = findViewById(R.id.statusbar);
        scroll_view =  findViewById(R.id.scroll_view);
        ll_content =  findViewById(R.id.ll_content);
        // Content stays hidden until a successful response makes it visible; failures show the
        // no-data view instead.
        ll_content.setVisibility(View.GONE);
        noDataView =  findViewById(R.id.no_data_layout);
        recyclerView =  findViewById(R.id.list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // The list sits inside the outer scroll view, so nested scrolling is turned off and the
        // outer view does all the scrolling.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setNestedScrollingEnabled(false);
        iv_top_pic = findViewById(R.id.iv_top_pic);
        bt_all_seller = findViewById(R.id.bt_all_seller);
        bt_all_seller.setOnClickListener(this);
        tv_service_flow_fanking_name = findViewById(R.id.tv_service_flow_fanking_name);
        tv_service_ranking_desc = findViewById(R.id.tv_service_ranking_desc);
        tv_update_time = findViewById(R.id.tv_update_time);
        ll_ranking_desc_view =  findViewById(R.id.ll_ranking_desc_view);
        // Card shadow for the description block: 10dp offset, 1dp vertical shift and 4dp radius on
        // all sides, drawn under a white background.
        ShadowProperty sp = new ShadowProperty()
                .setShadowColor(getResources().getColor(R.color.ranking_shadow_color))
                .setShdowOffset(CommonUtils.dp2px(this, 10)).setShadowDy(CommonUtils.dp2px(this, 1)).setShadowRadius(CommonUtils.dp2px(this, 4)).setShadowSide(ShadowProperty.ALL);
        ShadowViewDrawable sd = new ShadowViewDrawable(sp, Color.WHITE,
                CommonUtils.dp2px(this, 10), CommonUtils.dp2px(this, 10));
        ViewCompat.setBackground(ll_ranking_desc_view, sd);
        ViewCompat.setLayerType(ll_ranking_desc_view, ViewCompat.LAYER_TYPE_SOFTWARE, null);
        scroll_view.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The header's opacity follows the scroll offset directly.
                mHeaderController.setHeaderAlpha(scrollY);
                // Past 2px the plain icon is used; for example scrollY 3 picks
                // tool_bar_icon_navigator, while 0 to 2 keeps the gray one.
                if (scrollY > 2) {
                    setToolBarIconSolid(false);
                } else {
                    setToolBarIconSolid(true);

                }
                // The status bar placeholder appears only after scrolling past the toolbar height;
                // with a 56px toolbar, scrollY 60 shows it and 40 keeps it invisible.
                if (scrollY > mHeaderController.getToolbar().getHeight()) {
                    statusbar.setVisibility(View.VISIBLE);
                } else {
                    statusbar.setVisibility(View.INVISIBLE);
                }

            }
        });

        // The request starts only here, after every view it updates has been found.
        getRankingSeviceFlowList();
    }

    /**
     * True selects the gray navigation drawable and false the other one; the scroll listener calls
     * it on every scroll change.
     */
    public void setToolBarIconSolid(boolean isSolid){
        if(isSolid){
            mHeaderController.getToolbar().setNavigationIcon(R.drawable.tool_bar_icon_gray_navigator);
        }else{
            mHeaderController.getToolbar().setNavigationIcon(R.drawable.tool_bar_icon_navigator);
        }
    }

    /**
     * Needs serviceFlowRankingEntity to be set; it is called only from onSuccess right after the
     * assignment.
     */
    private void initHeaderViewData() {
        // The cover URL passes through PicUrlFormater with "350" before Glide loads it into the
        // top image.
        Glide.with(this).load(PicUrlFormater.fotmatPicUrl(serviceFlowRankingEntity.cover, "350")).into(iv_top_pic);
        tv_service_flow_fanking_name.setText(serviceFlowRankingEntity.name);
        tv_service_ranking_desc.setText(serviceFlowRankingEntity.onReason);
        tv_update_time.setText("更新时间：" + serviceFlowRankingEntity.update_time);
    }

    /**
     * Must run after the adapter is created, since it attaches to rankingSeviceFlowListAdapter;
     * onSuccess calls it only right after creating the adapter.
     */
    private void initListener() {

        rankingSeviceFlowListAdapter.setOnMoreClickListener(new RankingSeviceFlowListAdapter.OnMoreClickListener() {
            @Override
            public void onMoreClick(View v, int position) {
                GeneralAndServiceRankingEntity entity = rankingSeviceFlowListAdapter.getData().get(position);
                // Type "1" and type "2" both open RankingDetailActivity with the entry's id; any
                // other type does nothing.
                if ("1".equals(entity.type)) {
                    Intent intent = new Intent(RankingServiceFlowActivity.this,
                            RankingDetailActivity.class);
                    intent.putExtra("id", entity.id);
                    startActivity(intent);
                }else if("2".equals(entity.type)) {
                    Intent intent = new Intent(RankingServiceFlowActivity.this,
                            RankingDetailActivity.class);
                    intent.putExtra("id", entity.id);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.bt_all_seller) {
            toAllSellerActivity();

        }
    }

    /**
     * Passes the loaded ranking's cid to the all-sellers screen and plays the custom enter and
     * exit animations.
     */
    private void toAllSellerActivity() {
        Intent intent = new Intent(this, RankingAllSellerActivity.class);
        intent.putExtra("cid", serviceFlowRankingEntity.cid);
        startActivity(intent);
        overridePendingTransition(R.anim.acitivity_enter, R.anim.activity_exit);
    }

    // ################################服务流程榜列表######################################
    private void getRankingSeviceFlowList() {
        showLoading();
        try {
            JSONObject json = new JSONObject();
            json.put(KEY_ID, id);
            json.put("cityCode",SpUtil.getInstance().getCityCode());
            PrilaviaRequestManager.getInstance(RankingServiceFlowActivity.this).addRequest(new PrilaviaStringRequest("https://app.example/outer/rankinglist/serviceFlowRanking", json, new ResponseListener() {
                @Override
                public void onSuccess(String info, PrilaviaBaseResult result) {
                    hideLoading();
                    // Any exception while parsing or binding, such as calling size() on a null
                    // generalAndServiceRanking, falls back to the no-data view.
                    try {
                        // Content is made visible before parsing; the else branch and the catch
                        // hide it again.
                        ll_content.setVisibility(View.VISIBLE);
                        PrilaviaDataEntity<ServiceFlowRankingEntity> dataEntity = new Gson().fromJson(result.getData(),
                                new TypeToken<PrilaviaDataEntity<ServiceFlowRankingEntity>>() {
                                }.getType());
                        if (dataEntity.result != null) {
                            serviceFlowRankingEntity = dataEntity.result;
                            initHeaderViewData();
                            // The adapter is created only when there are entries; with an empty
                            // list no adapter or click listener is attached, but the header still
                            // shows.
                            if (serviceFlowRankingEntity.generalAndServiceRanking.size() > 0) {
                                rankingSeviceFlowListAdapter = new RankingSeviceFlowListAdapter(RankingServiceFlowActivity.this,
                                        serviceFlowRankingEntity.generalAndServiceRanking);
                                recyclerView.setAdapter(rankingSeviceFlowListAdapter);
                                initListener();
                            }
                            SpmUtils.spmSynThread(RankingServiceFlowActivity.this, "26.384.1829.5699.15062", serviceFlowRankingEntity.id+"_"+serviceFlowRankingEntity.cid);
                        } else {
                            ll_content.setVisibility(View.GONE);
                            noDataView.setVisibility(View.VISIBLE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ll_content.setVisibility(View.GONE);
                        noDataView.setVisibility(View.VISIBLE);
                    }
                }

                // Server failures and transport errors both end in the no-data view with no toast.
                @Override
                public void onFailure(String info, PrilaviaBaseResult result) {
                    hideLoading();
                    ll_content.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);


                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    hideLoading();
                    ll_content.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                }
            }), RankingServiceFlowActivity.this);
        } catch (Exception e) {
            // If building the request throws, no request is sent.
            e.printStackTrace();
        }
    }

    @Override
    public void setStatusBar() {
        StatusBarUtil.setTransparentForImageView(this, null);
        StatusBarUtil.setLightMode(this);
    }
}
