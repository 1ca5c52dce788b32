/*
 * Shows one column's guide articles as a paged list, with a header that holds the column picture,
 * an ad banner and up to two activity ad slots. onCreate reads the column id and an optional title
 * from the intent and registers for follow changes, then builds the toolbar, the views and the
 * data hooks in that order. Article pages come from GuideRecommendViewModel: pull-to-refresh and
 * load-more call it, and the shared isRefreshing flag tells the SUCCESS branch whether to replace
 * or append items. Column info and ads arrive through two separate JSON requests whose callbacks
 * fill the header. Follow changes rewrite matching authors in dataList until onDestroy
 * unregisters.
 */
package com.prilavia.daoxila.v3.activity.guide;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.FastBackInter;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.adapter.guide.GuideListAdapter;
import com.prilavia.daoxila.customview.AutoScrollView;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.guide.GuideColumnInfo;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.LogUtils;
import com.prilavia.daoxila.utils.SpmUtils;
import com.prilavia.daoxila.utils.WebViewUtils;
import com.prilavia.daoxila.v3.V3Router;
import com.prilavia.daoxila.v3.data.DataResource;
import com.prilavia.daoxila.v3.entity.AdCategoryEntity;
import com.prilavia.daoxila.v3.entity.AdV3ResultEntity;
import com.prilavia.daoxila.v3.entity.GuideEntity;
import com.prilavia.daoxila.v3.impl.SimpleGuideOnItemClickImp;
import com.prilavia.daoxila.v3.manger.GuideFollowManger;
import com.prilavia.daoxila.v3.manger.GuideFollowObserver;
import com.prilavia.daoxila.v3.other.JSONObjectBulider;
import com.prilavia.daoxila.v3.viewmodel.GuideRecommendViewModel;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.prilavia.daoxila.x_recycler_view.XRecyclerView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe: 专栏的攻略列表
 */
public class GuideListForColumnActivity extends PrilaviaBaseActivity implements FastBackInter, GuideFollowObserver {

    /**
     * Intent extra keys: callers put the column id and an optional display title under these names
     * before starting the activity.
     */
    public static final String INTENT_EXTRA_COLUMN_ID = "columnID";
    public static final String INTENT_EXTRA_TITLE_TEXT = "title_text";

    /**
     * Sent in the column-info request and passed to the view model's init; it may be null if the
     * starter left the extra out.
     */
    private String columnID;
    /**
     * When non-empty this overrides the column name from the server as the toolbar title; see
     * setTitleText.
     */
    private String title_text;

    private View noDataView;
    private Toolbar toolbar;
    private TextView title;
    private XRecyclerView list;
    private GuideListAdapter mAdapter;
    /**
     * Backing list for the adapter, changed in place on each SUCCESS page and in onFollowAuthor,
     * each time followed by notifyDataSetChanged.
     */
    private ArrayList<GuideEntity> dataList = new ArrayList<>();
    /**
     * Set true by onRefresh and read by the next SUCCESS result to clear old items first; SUCCESS,
     * ERROR and EMPTY all reset it to false.
     */
    private boolean isRefreshing = false;
    private View header;
    private AutoScrollView banner;
    private LinearLayout dotLayout;
    private GuideRecommendViewModel guideViewModel;
    private ImageView iv_pic;
    private LinearLayout ll_activity_ad_view;
    private LinearLayout ad_one_view;
    private LinearLayout ad_two_view;
    /**
     * Null until the column-info response is parsed; until then, or while its link is empty, taps
     * on iv_pic do nothing.
     */
    private GuideColumnInfo guideColumnInfo;
    /**
     * Filled only from an ad category with positionId "10"; the banner click lambda indexes into
     * it.
     */
    private List<AdV3ResultEntity> topBannerList;
    /**
     * Entries back the activity ad slots: index 0 feeds ad_one_view and index 1 feeds ad_two_view.
     */
    private List<AdV3ResultEntity> activityAdList;
    private ImageView iv_ad_corner_one;
    private ImageView iv_ad_corner_two;
    private TextView tv_ad_title_one;
    private TextView tv_ad_title_two;

    @SuppressLint("DefaultLocale")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_column_guide_list);
        // Registered first so follow events reach onFollowAuthor for the whole life of the screen;
        // onDestroy removes it.
        GuideFollowManger.INSTANCE.registFollowObserver(this);
        columnID = getIntent().getStringExtra(INTENT_EXTRA_COLUMN_ID);
        title_text = getIntent().getStringExtra(INTENT_EXTRA_TITLE_TEXT);
        // Tracking event carrying the column id, sent once per creation before any view is built.
        SpmUtils.spmSynThreadForJson(this, "26.519.2314.7038.16401", new JSONObjectBulider()
                .setColumnId(columnID)
                .builder());
        // initView must run before initData because the observer in initData uses list and
        // mAdapter. guideViewModel is assigned only in initData, and the refresh and load-more
        // listeners built earlier call it.
        initToolbar();
        initView();
        initData();
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar_navigation);
        title = toolbar.findViewById(R.id.tv_title);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        //没有数据
        noDataView = findViewById(R.id.no_data_view);
        //攻略列表
        list = findViewById(R.id.list);

        //攻略列表adapter
        mAdapter = new GuideListAdapter(this);
        mAdapter.setData(dataList);
        mAdapter.setOnItemClickListener(new SimpleGuideOnItemClickImp());
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setPullRefreshEnabled(true);
        list.setLoadingMoreEnabled(true);
        list.setAdapter(mAdapter);
        list.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh reloads the header data too: column info, ads and the first
                // page of articles.
                getColumnInfo();
                getAdListForColumnPage();
                // Set before refresh() so the SUCCESS result that follows clears the old items
                // instead of appending to them.
                isRefreshing = true;
                guideViewModel.refresh();
            }

            @Override
            public void onLoadMore() {
                // isRefreshing stays false here, so the next SUCCESS page is appended after the
                // current items.
                guideViewModel.fetchMore();
            }
        });
        //置顶
        findViewById(R.id.to_top_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (list != null) list.smoothScrollToPosition(0);
            }
        });

        // Inflated with no parent, so it has no layout params yet; the RecyclerView.LayoutParams
        // set below make it span the list width with its own height.
        header = View.inflate(this, R.layout.view_guide_column_list_header, null);
        banner = header.findViewById(R.id.guide_banner_scrollview);
        dotLayout = header.findViewById(R.id.dot_layout);
        iv_pic = header.findViewById(R.id.iv_pic);
        ll_activity_ad_view = header.findViewById(R.id.ll_activity_ad_view);
        ad_one_view = header.findViewById(R.id.ad_one_view);
        ad_two_view = header.findViewById(R.id.ad_two_view);
        tv_ad_title_one = header.findViewById(R.id.tv_ad_title_one);
        tv_ad_title_two = header.findViewById(R.id.tv_ad_title_two);
        iv_ad_corner_one = header.findViewById(R.id.iv_ad_corner_one);
        iv_ad_corner_two = header.findViewById(R.id.iv_ad_corner_two);
        //headview中的图片的点击
        iv_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (guideColumnInfo != null && !TextUtils.isEmpty(guideColumnInfo.link)) {
                    WebViewUtils.goCommonView(GuideListForColumnActivity.this, guideColumnInfo.link);
                }
            }
        });

        //headview中的广告图片的点击
        ad_one_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SpmUtils.spmSynThreadForJson(GuideListForColumnActivity.this, "26.519.2315.7041.16404");
                if (activityAdList == null || activityAdList.size() <= 0)
                    return;
                AdV3ResultEntity adV3ResultEntity = activityAdList.get(0);
                V3Router.startAdvertDetailNew(GuideListForColumnActivity.this, adV3ResultEntity.type, adV3ResultEntity.extra);
            }
        });
        //headview中的广告图片的点击
        ad_two_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SpmUtils.spmSynThreadForJson(GuideListForColumnActivity.this, "26.519.2315.7040.16403");
                if (activityAdList == null || activityAdList.size() < 1)
                    return;
                AdV3ResultEntity adV3ResultEntity = activityAdList.get(1);
                V3Router.startAdvertDetailNew(GuideListForColumnActivity.this, adV3ResultEntity.type, adV3ResultEntity.extra);

            }
        });

        //头部banner的配置
        banner.setData(topBannerList, null, dotLayout, true, true, R.drawable.indicator_unselected, R.drawable.indicator_selected);


        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        header.setLayoutParams(layoutParams);
        list.addHeaderView(header);

        //攻略列表的点击事件
        mAdapter.setOnItemClickListener(new SimpleGuideOnItemClickImp() {

            /**
             * 文章的点击事件
             * @param context
             * @param item
             * @param position
             */
            @Override
            public void onItemClick(Context context, GuideEntity item, int position) {
                super.onItemClick(context, item, position);
                SpmUtils.spmSynThreadForJson(GuideListForColumnActivity.this, "26.519.2315.7046.16409");
            }

            @Override
            public void onAuthorInfoClick(Context context, GuideEntity item, int position) {
                super.onAuthorInfoClick(context, item, position);
                SpmUtils.spmSynThreadForJson(GuideListForColumnActivity.this, "26.519.2315.7047.16410");
            }

            @Override
            public void onFollowClick(Context context, GuideEntity item, int position) {
                super.onFollowClick(context, item, position);
                SpmUtils.spmSynThreadForJson(GuideListForColumnActivity.this, "26.519.2315.7045.16408");
            }

            @Override
            public void onUnFollowClick(Context context, GuideEntity item, int position) {
                super.onUnFollowClick(context, item, position);
                SpmUtils.spmSynThreadForJson(GuideListForColumnActivity.this, "26.519.2315.7039.16402");
            }

            @Override
            public void onCollectionArticle(Context context, GuideEntity item, int position) {
                super.onCollectionArticle(context, item, position);
                SpmUtils.spmSynThreadForJson(GuideListForColumnActivity.this, "26.519.2315.7044.16407");
            }

            @Override
            public void onDownMenu(Context context, GuideEntity item, int position) {
                super.onDownMenu(context, item, position);
                SpmUtils.spmSynThreadForJson(GuideListForColumnActivity.this, "26.519.2315.7043.16406");
            }

            @Override
            public void onTagClick(Context context, GuideEntity item, int position) {
                super.onTagClick(context, item, position);
                SpmUtils.spmSynThreadForJson(GuideListForColumnActivity.this, "26.519.2315.7042.16405");
            }
        });
    }


    private void initData() {
        // Independent of the view model; its response only fills the header picture and the title.
        getColumnInfo();

        //获取攻略信息
        guideViewModel = ViewModelProviders.of(this).get(GuideRecommendViewModel.class);
        //columnID为传入的参数
        guideViewModel.init(columnID);
        // The observer is tied to this activity's lifecycle, so results stop after destroy; each
        // result carries a status.
        guideViewModel.getResult().observe(this, new Observer<DataResource<ArrayList<GuideEntity>>>() {
            @Override
            public void onChanged(@Nullable DataResource<ArrayList<GuideEntity>> resource) {
                switch (resource.status) {
                    case LOADING:
                        // The full-screen loading view appears only when nothing is listed yet;
                        // later loads rely on the list's own refresh and load-more indicators.
                        if (dataList == null || dataList.size() <= 0) {
                            showLoading();
                        }
                        break;
                    case SUCCESS:
                        hideLoading();
                        // Each successful page is appended, or replaces the items after a
                        // pull-to-refresh. An empty or null page leaves the
                        // current items and the adapter untouched.
                        if (resource.data != null && resource.data.size() > 0) {
                            if (isRefreshing) dataList.clear();
                            dataList.addAll(resource.data);
                            mAdapter.notifyDataSetChanged();
                        }
                        // Reset and both indicators stopped even when the page was empty, since
                        // either a refresh or a load-more may be in progress.
                        isRefreshing = false;
                        list.refreshComplete();
                        list.loadMoreComplete();
                        // Example: a refresh that returns zero items never clears dataList, so
                        // with 20 old items the data view stays; only a first load with nothing
                        // shows the empty view.
                        if (dataList.size() > 0) {
                            //有数据
                            showDataView();
                        } else {
                            //没有数据
                            showNoDataView();
                        }
                        break;
                    case ERROR:
                    // ERROR and EMPTY are handled alike: indicators stop, the refresh flag clears
                    // and the view model is told through fail(); the current items and views stay
                    // as they are.
                    case EMPTY:
                        isRefreshing = false;
                        hideLoading();
                        list.refreshComplete();
                        list.loadMoreComplete();
                        guideViewModel.fail();
                        break;
                }
            }
        });

        getAdListForColumnPage();
    }

    /**
     * header标题
     * @param defaultTitle
     */
    private void setTitleText(String defaultTitle){
        // Example: title_text "My column" wins over a server name "Column A"; with title_text null
        // or "" the server name is shown.
        if(TextUtils.isEmpty(title_text)){
            title.setText(defaultTitle);
        }else {
            title.setText(title_text);
        }
    }

    /**
     * 专栏信息，顶部图片、顶部标题
     */
    private void getColumnInfo(){
        JSONObject jsonObject = new JSONObject();
        // A JSONException from put is only printed; the request is still sent with whatever fields
        // were added.
        try {
            jsonObject.put("userid", CommonUtils.getUserId());
            jsonObject.put("columnID", columnID);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PrilaviaStringRequest prilaviaStringRequest = new PrilaviaStringRequest(
                "https://sns.wedding-app.example/App/article/getColumnInfoById",
                jsonObject,
                new ResponseListener() {
                    @Override
                    public void onSuccess(String json, PrilaviaBaseResult prilaviaBaseResult) {
                        try {
                            // Empty data leaves the header unchanged; result is checked for null
                            // before use.
                            if (!TextUtils.isEmpty(prilaviaBaseResult.getData())) {
                                Gson gson = new Gson();
                                PrilaviaDataEntity<GuideColumnInfo> prilaviaBaseDataEntity =
                                        gson.fromJson(prilaviaBaseResult.getData(), new TypeToken<PrilaviaDataEntity<GuideColumnInfo>>() {
                                        }.getType());
                                guideColumnInfo = prilaviaBaseDataEntity.result;
                                if(guideColumnInfo!=null){
                                    // Without bg_pic, iv_pic keeps whatever image it already
                                    // shows.
                                    if(!TextUtils.isEmpty(guideColumnInfo.bg_pic)){
                                        Glide.with(context).load(guideColumnInfo.bg_pic).into(iv_pic);
                                    }
                                    setTitleText(guideColumnInfo.name);
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A parse or binding failure in the column-info response also hides
                            // the activity ad row.
                            isShowAdUI(false);
                        }
                    }

                    // Server failure and network error are both ignored, leaving the header as it
                    // was.
                    @Override
                    public void onFailure(String s, PrilaviaBaseResult prilaviaBaseResult) {

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {

                    }
                }
        );
        // The request is queued through the shared manager with this activity passed alongside it.
        PrilaviaRequestManager.getInstance(this).addRequest(prilaviaStringRequest, this);
    }

    private void getAdListForColumnPage() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userid", CommonUtils.getUserId());
            // The request names position "36" and category "0", yet the response is scanned for
            // both positionId "10" and "36".
            jsonObject.put("positionIds", "36");
            jsonObject.put("categoryId", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PrilaviaStringRequest prilaviaStringRequest = new PrilaviaStringRequest(
                "https://app.wedding-app.example/outer/ad/getAdList",
                jsonObject,
                new ResponseListener() {
                    @Override
                    public void onSuccess(String json, PrilaviaBaseResult prilaviaBaseResult) {
                        try {
                            if (!TextUtils.isEmpty(prilaviaBaseResult.getData())) {
                                Gson gson = new Gson();
                                PrilaviaDataEntity<List<AdCategoryEntity>> dataEntity = gson.fromJson(prilaviaBaseResult.getData(), new TypeToken<PrilaviaDataEntity<List<AdCategoryEntity>>>() {
                                }.getType());
                                List<AdCategoryEntity> result = dataEntity.result;
                                // Categories with other position ids are skipped. A null or empty
                                // result hides only the activity ad row; the banner keeps its
                                // current data.
                                if (result != null && result.size() > 0) {
                                    for (int i = 0; i < result.size(); i++) {
                                        AdCategoryEntity adCategoryEntity = result.get(i);
                                        if(TextUtils.equals(adCategoryEntity.positionId,"10")){//banner
                                            processAdOne(adCategoryEntity);
                                        }else if(TextUtils.equals(adCategoryEntity.positionId,"36")){
                                            processAdTwo(adCategoryEntity);
                                        }

                                    }
                                } else {
                                    //不展示广告
                                    isShowAdUI(false);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            isShowAdUI(false);
                        }
                    }

                    @Override
                    public void onFailure(String s, PrilaviaBaseResult prilaviaBaseResult) {
                        //不展示广告
                        isShowAdUI(false);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Network errors hide the activity ad row, as server failures do.
                        isShowAdUI(false);
                    }
                }
        );
        PrilaviaRequestManager.getInstance(this).addRequest(prilaviaStringRequest, this);
    }

    public void processAdOne(AdCategoryEntity adCategoryEntity) {
        // An empty ad list leaves the banner unchanged and only logs. The click lambda passes the
        // type from the banner callback and looks up extra by index in topBannerList.
        if (adCategoryEntity != null && adCategoryEntity.adList.size() > 0) {
            topBannerList = adCategoryEntity.adList;
            banner.setData(topBannerList,
                    (type, content, index) -> V3Router.startAdvertDetailNew(this, type, topBannerList.get(index).extra),
                    dotLayout, true, true, R.drawable.indicator_unselected, R.drawable.indicator_selected);
        } else {
            LogUtils.log("无广告URL返回");
        }
    }

    public void processAdTwo(AdCategoryEntity adCategoryEntity) {
        if (adCategoryEntity != null) {
            activityAdList = adCategoryEntity.adList;
            // Only counts 1 and 2 set each slot's visibility and slogan. Example: one ad shows
            // ad_one_view with its slogan and hides ad_two_view.
            if (activityAdList.size() > 0) {
                ll_activity_ad_view.setVisibility(View.VISIBLE);
                switch (activityAdList.size()) {
                    case 1:
                        ad_one_view.setVisibility(View.VISIBLE);
                        ad_two_view.setVisibility(View.GONE);
                        tv_ad_title_one.setText(activityAdList.get(0).slogan);
                        break;
                    case 2:
                        ad_one_view.setVisibility(View.VISIBLE);
                        ad_two_view.setVisibility(View.VISIBLE);
                        tv_ad_title_one.setText(activityAdList.get(0).slogan);
                        tv_ad_title_two.setText(activityAdList.get(1).slogan);
                        break;
                }
            }else{
                ll_activity_ad_view.setVisibility(View.GONE) ;
            }
        } else {
            // A null category hides the whole activity ad row and logs, as an empty list does.
            ll_activity_ad_view.setVisibility(View.GONE) ;
            LogUtils.log("无广告URL返回");
        }
    }

    public void isShowAdUI(Boolean isShow){
        // Only the outer row changes; each slot keeps its own visibility underneath it.
        int visibility = isShow? View.VISIBLE :View.GONE ;
        ll_activity_ad_view.setVisibility(visibility) ;
    }

    private void showDataView() {
        // Hides the empty view and shows the list and the back-to-top button.
        noDataView.setVisibility(View.GONE);
        list.setVisibility(View.VISIBLE);
        findViewById(R.id.to_top_icon).setVisibility(View.VISIBLE);
    }

    private void showNoDataView() {
        noDataView.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE, so the list keeps its space in the layout while the empty
        // view shows.
        list.setVisibility(View.INVISIBLE);
        findViewById(R.id.to_top_icon).setVisibility(View.GONE);
    }

    /**
     * Required by FastBackInter; does nothing on this screen.
     */
    @Override
    public void fastBack() {

    }

    @Override
    public void onFollowAuthor(@NotNull String authorId, @NotNull String isFocus, @Nullable String extra) {
        // Scans every item because one author may appear on several articles; each match gets the
        // new isFocus and the adapter redraws.
        if (dataList == null || dataList.size() <= 0)
            return;
        for (int i = 0; i < dataList.size(); i++) {
            GuideEntity guideEntity = dataList.get(i);
            if (TextUtils.equals(guideEntity.author.id, authorId)) {
                guideEntity.author.isFocus = isFocus;
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public RecyclerView getRecyclerView() {
        // Returns null rather than this screen's list view.
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        GuideFollowManger.INSTANCE.unregistFollowObserver(this);
    }
}
