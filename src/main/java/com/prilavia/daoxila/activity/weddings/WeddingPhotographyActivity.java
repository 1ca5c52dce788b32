/*
 * Shows a wedding-service category page for the category id passed in the launch intent. The page
 * has a banner ad, a horizontal strip of top sellers or sample cases, a tabbed pager of goods
 * lists and a corner icon ad. onCreate binds the views, then initData maps the id to a wedding
 * type, title and guide column and sets up the strip layout. loadData then queues several POST
 * requests on one RequestManagerUtils batch, and each callback fills its own section. Fields such
 * as cid, weddingType, adRankId and guideColumnID are set by initData or by callbacks and read
 * later by click listeners.
 */
package com.prilavia.daoxila.activity.weddings;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.activity.footprint.FootprintActivity;
import com.prilavia.daoxila.activity.search.SearchActivity;
import com.prilavia.daoxila.adapter.weddinglist.WeddingAdSampleAdapter;
import com.prilavia.daoxila.adapter.weddinglist.WeddingGoodsListPagerAdapter;
import com.prilavia.daoxila.adapter.weddinglist.WeddingSellerTopAdapter;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.customview.StatusLayout;
import com.prilavia.daoxila.customview.TopSlidingTabs;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.category.CategoryGoodsTabEntity;
import com.prilavia.daoxila.entity.common.WeddingSellerEntity;
import com.prilavia.daoxila.fragment.HomeFragment;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.GlideUtils;
import com.prilavia.daoxila.utils.RequestManagerUtils;
import com.prilavia.daoxila.utils.SpUtil;
import com.prilavia.daoxila.utils.SpmUtils;
import com.prilavia.daoxila.utils.transformation.RoundedCornersTransformation;
import com.prilavia.daoxila.v3.V3Router;
import com.prilavia.daoxila.v3.activity.guide.GuideListForColumnActivity;
import com.prilavia.daoxila.v3.dialog.ActivityAdDialog;
import com.prilavia.daoxila.v3.entity.AdCategoryEntity;
import com.prilavia.daoxila.v3.entity.AdV3ResultEntity;
import com.prilavia.daoxila.v3.im.PrilaviaIMManger;
import com.prilavia.daoxila.v3.other.JSONObjectBulider;
import com.prilavia.daoxila.v3.widget.RedCountView;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class WeddingPhotographyActivity extends PrilaviaBaseActivity {

    /**
     * Intent extra key for the category id. initData compares the value with the id strings of
     * HomeFragment.WeddingType constants, and any other or missing value falls back to the
     * photography layout.
     */
    public static final String WEDDING_CID = "WEDDING_CID";

    private Toolbar wedding_photography_title_toolbar;

    private TextView wedding_photography_title_tv;

    private ImageView wedding_photography_title_search_iv;

    private ImageView wedding_photography_ad_div;

    private LinearLayout wedding_photography_ad_title_ll;

    private TextView wedding_photography_ad_title_tv;

    private RecyclerView wedding_photography_seller_top_data_rv;

    private RecyclerView wedding_planning_sample_data_rv;

    private TopSlidingTabs wedding_photography_tst;

    private ViewPager wedding_photography_vp;

    private WeddingGoodsListPagerAdapter weddingGoodsListPagerAdapter;

    private StatusLayout wedding_photography_sl;

    private SmartRefreshLayout wedding_photography_srl;

    private FrameLayout wedding_photography_optimal_merchant_rl;

    private FrameLayout wedding_photography_featured_package_rl;

    private RelativeLayout wedding_photography_classic_sample_rl;

    private RelativeLayout wedding_photography_avoid_fault_rl;

    private LinearLayout wedding_photography_ad_more_ll;

    private WeddingSellerTopAdapter weddingSellerTopAdapter;

    private WeddingAdSampleAdapter weddingAdSampleAdapter;

    /**
     * Chosen once in initData from cid. It decides which strip is shown, which third request
     * loadData adds, and which adapter the item decoration counts.
     */
    private HomeFragment.WeddingType weddingType;

    /**
     * Category id from the intent. It is sent as categoryId or cid in every ad and statistics
     * request and passed as the "CID" extra to the child screens. It stays null when the extra is
     * absent.
     */
    private String cid;

    /**
     * Rank id read from the first seller ad's extra in the photography strip response. The seller
     * click tracking and the "more" link use it. It stays null until that response has been
     * parsed.
     */
    private String adRankId;
    /**
     * Tapping this view logs an event and opens the IM notice screen.
     */
    private RedCountView imRedView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before init looks up views by id.
        setContentView(R.layout.activity_wedding_photography);
        SpmUtils.spmSynThreadForJson(context, "26.568.2657.8393.17756");
        // Order matters: initData dereferences the views bound by init, and loadData and
        // getRightBottomAd read the cid and weddingType that initData sets.
        init();
        initData();
        // false means the first load reports progress through the StatusLayout instead of the
        // pull-to-refresh indicator.
        loadData(false);
        getRightBottomAd();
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
     * Binds every view field. This must run before any other method, because all later code
     * dereferences these fields. footprint_icon and btn_adver_icon are declared further down the
     * class but are assigned here too.
     */
    private void init() {
        wedding_photography_title_toolbar = findViewById(R.id.wedding_photography_title_toolbar);
        wedding_photography_title_tv = findViewById(R.id.wedding_photography_title_tv);
        wedding_photography_title_search_iv = findViewById(R.id.wedding_photography_title_search_iv);
        wedding_photography_ad_div = findViewById(R.id.wedding_photography_ad_div);
        wedding_photography_ad_title_ll = findViewById(R.id.wedding_photography_ad_title_ll);
        wedding_photography_ad_more_ll = findViewById(R.id.wedding_photography_ad_more_ll);
        wedding_photography_ad_title_tv = findViewById(R.id.wedding_photography_ad_title_tv);
        wedding_photography_seller_top_data_rv = findViewById(R.id.wedding_photography_seller_top_data_rv);
        wedding_planning_sample_data_rv = findViewById(R.id.wedding_planning_sample_data_rv);
        wedding_photography_tst = findViewById(R.id.wedding_photography_tst);
        wedding_photography_vp = findViewById(R.id.wedding_photography_vp);
        wedding_photography_sl = findViewById(R.id.wedding_photography_sl);
        wedding_photography_srl = findViewById(R.id.wedding_photography_srl);
        wedding_photography_optimal_merchant_rl = findViewById(R.id.wedding_photography_optimal_merchant_rl);
        wedding_photography_featured_package_rl = findViewById(R.id.wedding_photography_featured_package_rl);
        wedding_photography_classic_sample_rl = findViewById(R.id.wedding_photography_classic_sample_rl);
        wedding_photography_avoid_fault_rl = findViewById(R.id.wedding_photography_avoid_fault_rl);
        imRedView=findViewById(R.id.imRedView);
        footprint_icon = findViewById(R.id.footprint_icon);
        btn_adver_icon = findViewById(R.id.btn_adver_icon);
    }

    private void initData() {
        cid = getIntent().getStringExtra(WEDDING_CID);
        // equals is called on the constant's id string, so a null cid never matches any branch and
        // reaches the final else.
        if (HomeFragment.WeddingType.PHOTO_GRAPHY.valueOf().equals(cid)) {
            weddingType = HomeFragment.WeddingType.PHOTO_GRAPHY;
            wedding_photography_title_tv.setText("婚纱摄影");
            // guideColumnID is the column opened by the avoid-fault entry in listener(). Planning
            // uses "13" and every other type uses "12".
            guideColumnID = "12";
        } else if (HomeFragment.WeddingType.GLOBAL_TRIP_SHOOT.valueOf().equals(cid)) {
            // Only the global trip type hides the footprint button.
            footprint_icon.setVisibility(View.GONE);
            weddingType = HomeFragment.WeddingType.GLOBAL_TRIP_SHOOT;
            wedding_photography_title_tv.setText("全球旅拍");
            guideColumnID = "12";
        } else if (HomeFragment.WeddingType.PLANNING.valueOf().equals(cid)) {
            weddingType = HomeFragment.WeddingType.PLANNING;
            wedding_photography_title_tv.setText("婚礼策划");
            guideColumnID = "13";
        } else {
            weddingType = HomeFragment.WeddingType.PHOTO_GRAPHY;
            wedding_photography_title_tv.setText("婚纱摄影");
            guideColumnID = "12";
        }

        int screenWidth = CommonUtils.getScreenWidth(this);
        // Keeps the banner at a 335:126 ratio over the screen width minus 40dp of margins. For a
        // 1080px screen at 3x density: (1080 − 120) × 126 / 335 = 120960 / 335, which integer
        // division truncates to 361px. Multiplying before dividing avoids losing precision to
        // early truncation.
        wedding_photography_ad_div.getLayoutParams().height = (screenWidth - CommonUtils.dp2px(this, 40)) * 126 / 335;

        wedding_photography_tst.setLinearGradient(CommonUtils.dp2px(this, 20));
        // Outer items get 20dp at the strip edges and neighbours are separated by 15dp. The values
        // are converted to pixels once here and captured by the decoration below.
        int left = CommonUtils.dp2px(this, 20);
        int middle = CommonUtils.dp2px(this, 15);
        int right = CommonUtils.dp2px(this, 20);
        // A single layout manager is created because only one of the two RecyclerViews gets it; a
        // LayoutManager can be attached to just one RecyclerView at a time.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        // The decoration picks the adapter matching weddingType at layout time. It only runs for
        // laid-out children, and those exist only after a loadData callback has set that adapter.
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int itemPosition = parent.getChildAdapterPosition(view);
                int itemCount;
                if (weddingType == HomeFragment.WeddingType.PHOTO_GRAPHY) {
                    itemCount = weddingSellerTopAdapter.getItemCount();
                } else {
                    itemCount = weddingAdSampleAdapter.getItemCount();
                }
                // The pre-decrement turns the count into the last index and is tested before
                // position 0. With 3 items, position 0 gets 20dp left and 15dp right, position 1
                // gets 0 and 15dp, and position 2 gets 0 and 20dp. A single item matches the
                // last-item branch and gets both 20dp insets.
                if (itemPosition == --itemCount) {
                    outRect.left = itemPosition == 0 ? left : 0;
                    outRect.right = right;
                } else if (itemPosition == 0) {
                    outRect.left = left;
                    outRect.right = middle;
                } else {
                    outRect.left = 0;
                    outRect.right = middle;
                }
            }
        };

        // Only photography and planning reveal the title row and a strip. Global trip leaves both
        // at their layout visibility and adds no decoration.
        if (weddingType == HomeFragment.WeddingType.PHOTO_GRAPHY) {
            wedding_photography_ad_title_ll.setVisibility(View.VISIBLE);
            wedding_photography_seller_top_data_rv.setVisibility(View.VISIBLE);
            wedding_photography_seller_top_data_rv.setLayoutManager(linearLayoutManager);
            wedding_photography_seller_top_data_rv.addItemDecoration(itemDecoration);
        } else if (weddingType == HomeFragment.WeddingType.PLANNING) {
            wedding_photography_ad_title_ll.setVisibility(View.VISIBLE);
            wedding_planning_sample_data_rv.setVisibility(View.VISIBLE);
            wedding_planning_sample_data_rv.setLayoutManager(linearLayoutManager);
            wedding_planning_sample_data_rv.addItemDecoration(itemDecoration);
        }
    }

    /**
     * Builds one request batch: the banner ad, the tab statistics and, for photography or
     * planning, a third ad request for the strip. post only queues each request; start at the end
     * runs the whole batch. isRefresh selects how completion is shown: a refresh stops the
     * SmartRefreshLayout on every outcome, while the first load hands the StatusLayout to start.
     */
    private void loadData(boolean isRefresh) {
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("categoryId", cid);
        // positionIds selects the ad slot. The banner uses "40", the seller strip "42", the
        // planning samples "41" and the corner icon "50".
        requestParams.put("positionIds", "40");

        // Parameters for the statistics request, whose result.styles array becomes the tabs and
        // pages below.
        Map<String, Object> sortParams = new HashMap<>();
        sortParams.put("type", "2");
        sortParams.put("cid", cid);
        sortParams.put("size", "5");
        RequestManagerUtils requestManagerUtils = RequestManagerUtils.newInstance(this)
                .post("https://api.wedding.example/outer/ad/getAdList", requestParams, new RequestManagerUtils.RequestCallBack() {
                    @Override
                    public void response(PrilaviaBaseResult prilaviaBaseResult) {
                        Gson gson = new Gson();
                        String json = prilaviaBaseResult.getData();
                        PrilaviaDataEntity<List<AdCategoryEntity>> adMsgEntityPrilaviaDataEntity = gson.fromJson(json, new TypeToken<PrilaviaDataEntity<List<AdCategoryEntity>>>() {
                        }.getType());
                        // A missing body or result list takes the else branch and hides the
                        // banner.
                        List<AdCategoryEntity> adCategoryEntityList = adMsgEntityPrilaviaDataEntity != null ? adMsgEntityPrilaviaDataEntity.result : null;
                        if (adCategoryEntityList != null && adCategoryEntityList.size() > 0) {
                            // Only the first category and its first ad are used. The click handler
                            // reads that same element again when tapped.
                            AdCategoryEntity homeNavEntity = adCategoryEntityList.get(0);
                            if (homeNavEntity.adList != null && homeNavEntity.adList.size() > 0) {
                                wedding_photography_ad_div.setVisibility(View.VISIBLE);
                                // The banner image is drawn with 12dp rounded corners.
                                CommonUtils.loadImageView(context, homeNavEntity.adList.get(0).picUrl, wedding_photography_ad_div, new RoundedCornersTransformation(context, CommonUtils.dp2px(context, 12)));
                                wedding_photography_ad_div.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                // A tap logs an event with cid, then routes through V3Router using
                                // the ad's type and extra.
                                wedding_photography_ad_div.setOnClickListener(param -> {
                                    SpmUtils.spmSynThreadForJson(WeddingPhotographyActivity.this.context, "26.568.2657.8392.17755", new JSONObjectBulider().setCid(cid).builder());
                                    V3Router.startAdvertDetailNew(context, homeNavEntity.adList.get(0).type, homeNavEntity.adList.get(0).extra);
                                });
                            } else {
                                wedding_photography_ad_div.setVisibility(View.GONE);
                            }
                        } else {
                            wedding_photography_ad_div.setVisibility(View.GONE);
                        }
                    }
                }).post("https://api.wedding.example/outer/search/statistics", sortParams, new RequestManagerUtils.RequestCallBack() {
                    @Override
                    public void response(PrilaviaBaseResult prilaviaBaseResult) {
                        Gson gson = new Gson();
                        String json = prilaviaBaseResult.getData();
                        JsonObject resultJsonObject = gson.fromJson(json, JsonObject.class);
                        JsonObject result = resultJsonObject.getAsJsonObject("result");
                        // Each element of result.styles becomes one tab entity.
                        JsonArray jsonArray = result.getAsJsonArray("styles");

                        List<CategoryGoodsTabEntity> categoryGoodsTabList = new ArrayList<>();
                        // Labels are filled at the same index as the entity list, so tab i and
                        // pager page i describe the same style.
                        String[] categoryGoodsTab = new String[jsonArray.size()];
                        for (int j = 0; j < jsonArray.size(); j++) {
                            JsonObject jsonObject = (JsonObject) jsonArray.get(j);
                            CategoryGoodsTabEntity categoryGoodsTabEntity = gson.fromJson(jsonObject, CategoryGoodsTabEntity.class);
                            categoryGoodsTabList.add(categoryGoodsTabEntity);
                            categoryGoodsTab[j] = categoryGoodsTabEntity.getName();
                        }
                        wedding_photography_tst.setTabs(categoryGoodsTab);
                        // Every load, including a refresh, builds a new adapter from the fresh
                        // list and the current cid, replacing the previous one.
                        weddingGoodsListPagerAdapter = new WeddingGoodsListPagerAdapter(getSupportFragmentManager(), categoryGoodsTabList, cid);
                        wedding_photography_vp.setAdapter(weddingGoodsListPagerAdapter);
                        // The limit equals the tab count, so every page is created and kept
                        // instead of being rebuilt when swiping. With 6 tabs the limit is 6, which
                        // covers all pages from any position.
                        wedding_photography_vp.setOffscreenPageLimit(categoryGoodsTabList.size());
                    }
                });

        // Photography fills the seller strip from ad slot "42".
        if (weddingType == HomeFragment.WeddingType.PHOTO_GRAPHY) {
            Map<String, Object> requestParams1 = new HashMap<>();
            requestParams1.put("categoryId", cid);
            requestParams1.put("positionIds", "42");
            requestManagerUtils.post("https://api.wedding.example/outer/ad/getAdList", requestParams1, new RequestManagerUtils.RequestCallBack() {
                @Override
                public void response(PrilaviaBaseResult prilaviaBaseResult) {

                    List<WeddingSellerEntity> weddingSellerEntityList = new ArrayList<>();
                    Gson gson = new Gson();

                    String json = prilaviaBaseResult.getData();
                    JsonObject resultJsonObject = gson.fromJson(json, JsonObject.class);
                    // Only the first result entry is read. Its title labels the strip, and the
                    // first ad's extra supplies storeList and rankId.
                    JsonArray jsonArray = resultJsonObject.getAsJsonArray("result");
                    if (jsonArray.size() > 0) {
                        JsonObject jsonObject = (JsonObject) jsonArray.get(0);
                        JsonArray adArray = jsonObject.getAsJsonArray("adList");
                        if (adArray.size() > 0) {
                            String title = jsonObject.get("title").getAsString();
                            wedding_photography_ad_title_tv.setText(title);
                            JsonObject extra = ((JsonObject) adArray.get(0)).getAsJsonObject("extra");
                            JsonArray storeList = extra.getAsJsonArray("storeList");
                            adRankId = extra.get("rankId").getAsString();
                            int size = storeList.size();
                            // At most three sellers are shown: 5 stores give size 3, and 2 stores
                            // give size 2.
                            if (storeList.size() > 3) {
                                size = 3;
                            }

                            for (int j = 0; j < size; j++) {
                                JsonObject jsonObjectStore = (JsonObject) storeList.get(j);
                                WeddingSellerEntity weddingSellerEntity = gson.fromJson(jsonObjectStore, WeddingSellerEntity.class);
                                weddingSellerEntityList.add(weddingSellerEntity);
                            }
                        }
                    }

                    // An empty list hides the title row and strip. Otherwise a new adapter
                    // replaces any earlier one.
                    if (weddingSellerEntityList.size() > 0) {
                        weddingSellerTopAdapter = new WeddingSellerTopAdapter(WeddingPhotographyActivity.this, weddingSellerEntityList);
                        wedding_photography_seller_top_data_rv.setAdapter(weddingSellerTopAdapter);
                        // A seller tap logs an event with adRankId, then opens the merchant page
                        // with that seller's cid and sid.
                        weddingSellerTopAdapter.setOnItemClickListner((position, data) -> {
                            SpmUtils.spmSynThreadForJson(WeddingPhotographyActivity.this.context, "26.568.2657.8386.17749", new JSONObjectBulider().setRid(adRankId).builder());
                            V3Router.startWeddingMerchantActivity(context, data.cid, data.sid);
                        });
                    } else {
                        wedding_photography_ad_title_ll.setVisibility(View.GONE);
                        wedding_photography_seller_top_data_rv.setVisibility(View.GONE);
                    }
                }
            });
        } else if (weddingType == HomeFragment.WeddingType.PLANNING) {
            // Planning reads ad slot "41" and adds the stored city code to the parameters.
            Map<String, Object> requestParams1 = new HashMap<>();
            requestParams1.put("cityCode", SpUtil.getInstance().getCityCode());
            requestParams1.put("categoryId", cid);
            requestParams1.put("positionIds", "41");
            requestManagerUtils.post("https://api.wedding.example/outer/ad/getAdList", requestParams1, new RequestManagerUtils.RequestCallBack() {
                @Override
                public void response(PrilaviaBaseResult prilaviaBaseResult) {
                    List<AdV3ResultEntity> adV3ResultEntityList = new ArrayList<>();
                    Gson gson = new Gson();

                    String json = prilaviaBaseResult.getData();
                    JsonObject resultJsonObject = gson.fromJson(json, JsonObject.class);
                    JsonArray jsonArray = resultJsonObject.getAsJsonArray("result");
                    if (jsonArray.size() > 0) {
                        JsonObject jsonObject = (JsonObject) jsonArray.get(0);
                        // The title is set before adList is checked. If no ads follow, the
                        // empty-list branch below hides the row anyway.
                        String title = jsonObject.get("title").getAsString();
                        wedding_photography_ad_title_tv.setText(title);
                        JsonArray adArray = jsonObject.getAsJsonArray("adList");
                        if (adArray.size() > 0) {
                            int size = adArray.size();
                            // At most three sample ads are kept, with the same cap as the seller
                            // strip.
                            if (adArray.size() > 3) {
                                size = 3;
                            }

                            for (int j = 0; j < size; j++) {
                                JsonObject adJsonObject = (JsonObject) adArray.get(j);
                                AdV3ResultEntity adV3ResultEntity = gson.fromJson(adJsonObject, AdV3ResultEntity.class);
                                adV3ResultEntityList.add(adV3ResultEntity);
                            }
                        }
                    }

                    if (adV3ResultEntityList.size() > 0) {
                        weddingAdSampleAdapter = new WeddingAdSampleAdapter(context, adV3ResultEntityList);
                        wedding_planning_sample_data_rv.setAdapter(weddingAdSampleAdapter);
                        weddingAdSampleAdapter.setOnItemClickListner((position, data) -> {
                            // A sample tap logs the case id, then opens the series page with the
                            // category, store and goods ids from the ad's extra.
                            SpmUtils.spmSynThreadForJson(WeddingPhotographyActivity.this.context, "26.568.2657.8387.17750", new JSONObjectBulider().setEid(data.extra.caseId).builder());
                            V3Router.startWeddingSeriesActivity(context, data.extra.categoryId, data.extra.storeId, data.extra.gid);
                        });
                    } else {
                        wedding_photography_ad_title_ll.setVisibility(View.GONE);
                        wedding_planning_sample_data_rv.setVisibility(View.GONE);
                    }
                }
            });
        }

        if (isRefresh) {
            requestManagerUtils.start(new RequestManagerUtils.CallBack() {
                @Override
                public void success() {
                    // The same Refreshing check appears in all three outcomes. The indicator is
                    // stopped whether the batch succeeds, hits a network error or fails, and
                    // finishRefresh is skipped when no refresh is running.
                    if (wedding_photography_srl.getState() == RefreshState.Refreshing) {
                        wedding_photography_srl.finishRefresh();
                    }
                }

                @Override
                public void netError() {
                    if (wedding_photography_srl.getState() == RefreshState.Refreshing) {
                        wedding_photography_srl.finishRefresh();
                    }
                }

                @Override
                public void netFail() {
                    if (wedding_photography_srl.getState() == RefreshState.Refreshing) {
                        wedding_photography_srl.finishRefresh();
                    }
                }
            });
        } else {
            // The first load passes the StatusLayout to the batch instead of a callback.
            requestManagerUtils.start(wedding_photography_sl);
        }
    }

    /**
     * Set in initData and read by the avoid-fault entry's click handler.
     */
    private String guideColumnID;

    /**
     * Wires navigation, the four entry tiles, the "more" link, the footprint and IM buttons, tab
     * and pager sync, and pull-to-refresh. The entry tiles pass cid as the "CID" extra to their
     * screens.
     */
    private void listener() {
        wedding_photography_title_toolbar.setNavigationOnClickListener(param -> finish());
        wedding_photography_title_search_iv.setOnClickListener(param -> {
            SpmUtils.spmSynThreadForJson(context, "26.568.2657.8391.17754", new JSONObjectBulider().setCid(cid).builder());
            startActivity(new Intent(this, SearchActivity.class));
            overridePendingTransition(R.anim.acitivity_enter, R.anim.activity_exit);
        });
        wedding_photography_optimal_merchant_rl.setOnClickListener(param -> {
            SpmUtils.spmSynThreadForJson(context, "26.568.2657.8390.17753", new JSONObjectBulider().setCid(cid).builder());
            Intent intent = new Intent(context, WeddingOptimalMerchant.class);
            intent.putExtra("CID", cid);
            startActivity(intent);
        });
        wedding_photography_featured_package_rl.setOnClickListener(param -> {
            SpmUtils.spmSynThreadForJson(context, "26.568.2657.8389.17752", new JSONObjectBulider().setCid(cid).builder());
            Intent intent = new Intent(context, WeddingFeaturedPackageActivity.class);
            intent.putExtra("CID", cid);
            startActivity(intent);
        });
        wedding_photography_classic_sample_rl.setOnClickListener(param -> {
            SpmUtils.spmSynThreadForJson(context, "26.568.2657.8388.17751", new JSONObjectBulider().setCid(cid).builder());
            Intent intent = new Intent(context, WeddingClassicSampleActivity.class);
            intent.putExtra("CID", cid);
            startActivity(intent);
        });
        wedding_photography_avoid_fault_rl.setOnClickListener(param -> {
            // Opens the guide list for guideColumnID, then sends an extra exposure event only when
            // cid matches photography or planning. Global trip sends none.
            SpmUtils.spmSynThreadForJson(context, "26.568.2657.8388.17751", new JSONObjectBulider().setCid(cid).builder());
            Intent intent = new Intent(context, GuideListForColumnActivity.class);
            intent.putExtra("columnID", guideColumnID);
            intent.putExtra("title_text", "避坑经验");
            startActivity(intent);
            /**SPM页面曝光上传**/
            if (HomeFragment.WeddingType.PHOTO_GRAPHY.valueOf().equals(cid)) {
                SpmUtils.spmSynThreadForJson(context, "60.622.2884.9922.19297");
            } else if (HomeFragment.WeddingType.PLANNING.valueOf().equals(cid)) {
                SpmUtils.spmSynThreadForJson(context, "60.623.2885.9923.19298");
            }
        });
        wedding_photography_ad_more_ll.setOnClickListener(param -> {
            // The "more" link opens the ranking detail with adRankId for photography and the
            // featured package list for planning. For global trip it does nothing.
            if (weddingType == HomeFragment.WeddingType.PHOTO_GRAPHY) {
                SpmUtils.spmSynThreadForJson(context, "26.568.2657.8386.17749", new JSONObjectBulider().setRid(adRankId).builder());
                V3Router.startRankingDetailActivtiy(context, "1", adRankId);
            } else if (weddingType == HomeFragment.WeddingType.PLANNING) {
                Intent intent = new Intent(context, WeddingFeaturedPackageActivity.class);
                intent.putExtra("CID", cid);
                startActivity(intent);
            }
        });
        footprint_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SpmUtils.spmSynThreadForJson(context, "60.621.2883.9921.19296", new JSONObjectBulider().setCid(cid).builder());
                startActivity(new Intent(context, FootprintActivity.class));
            }
        });
        // Positions 0 through 5 each log a distinct event and higher positions log none. Every
        // position then moves the pager to the same index.
        wedding_photography_tst.setOnTabSelectedListener(position -> {
            if (position == 0) {
                SpmUtils.spmSynThreadForJson(context, "26.568.2657.8385.17748");
            } else if (position == 1) {
                SpmUtils.spmSynThreadForJson(context, "26.568.2657.8384.17747");
            } else if (position == 2) {
                SpmUtils.spmSynThreadForJson(context, "26.568.2657.8383.17746");
            } else if (position == 3) {
                SpmUtils.spmSynThreadForJson(context, "26.568.2657.8382.17745");
            } else if (position == 4) {
                SpmUtils.spmSynThreadForJson(context, "26.568.2657.8381.17744");
            } else if (position == 5) {
                SpmUtils.spmSynThreadForJson(context, "26.568.2657.8380.17743");
            }
            wedding_photography_vp.setCurrentItem(position);
        });
        wedding_photography_vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the selected tab in step when the user swipes the pager, mirroring the tab
                // listener above.
                wedding_photography_tst.setCheckedIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        wedding_photography_srl.setOnRefreshListener(refreshLayout -> {
            // Pull-to-refresh reruns the whole batch in refresh mode. The corner icon ad from
            // getRightBottomAd is not reloaded.
            loadData(true);
        });
        imRedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SpmUtils.spmSynThreadForJson(WeddingPhotographyActivity.this, "26.568.2657.9101.18476");
                PrilaviaIMManger.getInstance().startNoticeActivity(WeddingPhotographyActivity.this);
            }
        });
    }

    /**
     * Both views are assigned in init. Only global trip hides footprint_icon, and btn_adver_icon's
     * visibility is driven by the corner ad responses.
     */
    private ImageButton footprint_icon;
    private ImageView btn_adver_icon;

    /**
     * 右下角icon
     */
    private void getRightBottomAd() {
        // The body carries the user id, corner slot "50" and cid. A put failure is only printed,
        // and the request is still sent with whatever fields were added.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userid", CommonUtils.getUserId());
            jsonObject.put("positionIds", "50");
            jsonObject.put("categoryId", cid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sent through PrilaviaRequestManager rather than the loadData batch, so its outcome does
        // not affect the StatusLayout or refresh indicator.
        PrilaviaRequestManager.getInstance(this).addRequest(new PrilaviaStringRequest("https://api.wedding.example/outer/ad/getAdList", jsonObject, new ResponseListener() {
            @Override
            public void onSuccess(String url, PrilaviaBaseResult prilaviaBaseResult) throws JSONException {
                try {
                    // Empty data leaves the icon's visibility unchanged.
                    if (!TextUtils.isEmpty(prilaviaBaseResult.getData())) {
                        Gson gson = new Gson();
                        PrilaviaDataEntity<List<AdCategoryEntity>> adMsgEntityPrilaviaDataEntity = gson.fromJson(prilaviaBaseResult.getData(), new TypeToken<PrilaviaDataEntity<List<AdCategoryEntity>>>() {
                        }.getType());
                        List<AdCategoryEntity> adCategoryEntityList = adMsgEntityPrilaviaDataEntity.result;

                        if (adCategoryEntityList != null && adCategoryEntityList.size() > 0) {
                            for (int i = 0; i < adCategoryEntityList.size(); i++) {
                                AdCategoryEntity category = adCategoryEntityList.get(i);
                                // Every category whose positionId is "50" goes to loadAdInfo. If
                                // several match, each call reloads the image and replaces the
                                // click listener, so the last match wins.
                                if (TextUtils.equals(category.positionId, "50")) {
                                    loadAdInfo(category);
                                }
                            }
                        } else {
                            // An empty or missing category list hides the icon.
                            btn_adver_icon.setVisibility(View.GONE);
                        }
                    }

                } catch (Exception e) {
                    // Any parse or UI error is printed and the icon keeps its previous visibility.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String url, PrilaviaBaseResult prilaviaBaseResult) {
                // A server failure hides the icon. The network error listener does nothing, so the
                // icon keeps its current visibility on a network error.
                btn_adver_icon.setVisibility(View.GONE);
            }
        }, error -> {

        }), this);
    }

    /***
     * 加载广告信息
     */
    public void loadAdInfo(AdCategoryEntity adCategoryEntity) {
        // Shows the first ad's thumbnail as the icon. A tap hands the whole category to
        // processAdDialog, not just that ad.
        if (adCategoryEntity.adList.size() > 0) {
            GlideUtils.loadImage(WeddingPhotographyActivity.this, adCategoryEntity.adList.get(0).extra.thumbImg,btn_adver_icon);
            btn_adver_icon.setVisibility(View.VISIBLE);
            btn_adver_icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    processAdDialog(adCategoryEntity);
                }
            });
        } else {
            btn_adver_icon.setVisibility(View.GONE);
        }
    }

    /***
     * 点击图标事件处理，弹出广告弹框
     */
    private void processAdDialog(AdCategoryEntity entity) {
        // The dialog is built only on the first tap with this entity's ad list. Later taps reuse
        // it, so it keeps the list it was created with.
        if (entity != null && entity.adList.size() > 0) {
            if (mActivityAdDialog == null) {
                mActivityAdDialog = new ActivityAdDialog(this, entity.adList);
                mActivityAdDialog.setOnAdClickListener(new ActivityAdDialog.OnAdClickListener() {
                    @Override
                    public void onClick(@NotNull AdV3ResultEntity adV3ResultEntity) {
                        // Tapping an ad dismisses the dialog. If the ad has a non-empty
                        // description, that text is then sent as the message content.
                        mActivityAdDialog.dismiss();
                        if (!TextUtils.isEmpty(adV3ResultEntity.description)) {
                            sendMessage(adV3ResultEntity.description);
                        }
                    }
                });
                mActivityAdDialog.setOnAdCloseListener(new ActivityAdDialog.OnAdCloseListener() {
                    @Override
                    public void onClose() {
                        mActivityAdDialog.dismiss();
                    }
                });
            }
            mActivityAdDialog.show();
        }
    }

    /**
     * Created lazily by processAdDialog and reused for the life of the activity.
     */
    private ActivityAdDialog mActivityAdDialog;

    /***
     * 发送短信
     */
    private void sendMessage(String msg) {
        try {
            // Posts the phone number from CommonUtils and the given text to the SMS endpoint. The
            // server's message is toasted on both success and failure when it is non-empty.
            // Network errors are ignored, and exceptions while building the request are only
            // printed.
            JSONObject params = new JSONObject();
            params.put("mobile", CommonUtils.getPhoneNumber());
            params.put("content", msg);
            PrilaviaRequestManager.getInstance(this).addRequest(new PrilaviaStringRequest("https://api.wedding.example/outer/tools/sendSms", params, new ResponseListener() {
                @Override
                public void onSuccess(String url, PrilaviaBaseResult prilaviaBaseResult) throws JSONException {

                    if (!TextUtils.isEmpty(prilaviaBaseResult.getMsg())) {
                        CommonToast.showToast(WeddingPhotographyActivity.this, prilaviaBaseResult.getMsg());
                    }
                }

                @Override
                public void onFailure(String url, PrilaviaBaseResult prilaviaBaseResult) {

                    if (!TextUtils.isEmpty(prilaviaBaseResult.getMsg())) {
                        CommonToast.showToast(WeddingPhotographyActivity.this, prilaviaBaseResult.getMsg());
                    }
                }
            }, error -> {

            }), this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
