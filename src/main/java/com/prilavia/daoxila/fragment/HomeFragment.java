/*
 * Builds and drives the app's home tab, which holds a top ad banner, a five-column shortcut grid,
 * quick tool rows, several recommended ad sections, an activity countdown, a rotating search hint
 * and a sticky category tab strip over a pager of per-category lists. initView finds the views and
 * wires listeners, scroll exposure reporters and the banner view model. initData then starts the
 * network loads: hot words, shortcuts, categories, ads and the schedule countdown. refresh()
 * cancels every request tagged with this fragment and re-issues the city-dependent loads, and it
 * runs on pull-to-refresh, on a city pick and when the tab is shown again under a different city.
 * Shared state such as categoryEntityList, topBannerList, the refreshView/refreshClick flags and
 * the hot-word index count ties the callbacks together. initData reads fields that initView sets,
 * so initView has to run first.
 */
package com.prilavia.daoxila.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.ymex.widget.banner.callback.BindViewCallBack;
import cn.ymex.widget.banner.callback.OnClickBannerListener;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.LoginActivity;
import com.prilavia.daoxila.activity.MyWeddingDateActivity;
import com.prilavia.daoxila.activity.invitation.InvitationListActivity;
import com.prilavia.daoxila.activity.my.MyCollectionsGuideActivity;
import com.prilavia.daoxila.activity.my.MyGoldPageActivity;
import com.prilavia.daoxila.activity.my.OfficialTemplateListActivity;
import com.prilavia.daoxila.activity.ranking.RankingAllSellerActivity;
import com.prilavia.daoxila.activity.search.SearchActivity;
import com.prilavia.daoxila.activity.tool.BudgetDetailActivity;
import com.prilavia.daoxila.activity.tool.BudgetInputActivity;
import com.prilavia.daoxila.activity.tool.RecordListActivity;
import com.prilavia.daoxila.activity.tool.ToolsAllActivity;
import com.prilavia.daoxila.activity.tool.WeddingScheduleManageAcitivity;
import com.prilavia.daoxila.activity.weddings.InspirationCaseActivity;
import com.prilavia.daoxila.activity.weddings.WeddingDressActivity;
import com.prilavia.daoxila.activity.weddings.WeddingHotelActivity;
import com.prilavia.daoxila.activity.weddings.WeddingOtherActivity;
import com.prilavia.daoxila.activity.weddings.WeddingPhotographyActivity;
import com.prilavia.daoxila.adapter.home.HomeRecommendAdverAdapter;
import com.prilavia.daoxila.adapter.home.HomeRecommendListFragmentStatePagerAdapter;
import com.prilavia.daoxila.adapter.home.ShortCutAdapter;
import com.prilavia.daoxila.customview.AutoScrollView2;
import com.prilavia.daoxila.customview.CitySortPopupWindow;
import com.prilavia.daoxila.customview.CommonDialog;
import com.prilavia.daoxila.customview.FixedGridView;
import com.prilavia.daoxila.customview.OnTouchViewPager;
import com.prilavia.daoxila.customview.ScalePageTransformer;
import com.prilavia.daoxila.customview.StickyNavLayout;
import com.prilavia.daoxila.customview.TopSlidingTabs;
import com.prilavia.daoxila.customview.WeddingCategoryPopupWindow;
import com.prilavia.daoxila.customview.ptr.PtrClassicFrameLayout;
import com.prilavia.daoxila.customview.ptr.PtrFrameLayout;
import com.prilavia.daoxila.customview.ptr.PtrHandler;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.home.CategoryEntity;
import com.prilavia.daoxila.entity.home.HomeNavigateEntity;
import com.prilavia.daoxila.entity.home.HomeTopUpdateWeddingDateTextEntity;
import com.prilavia.daoxila.entity.search.SearchHotWordEntity;
import com.prilavia.daoxila.entity.tool.Assigned;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.GlideUtils;
import com.prilavia.daoxila.utils.LogUtils;
import com.prilavia.daoxila.utils.SpUtil;
import com.prilavia.daoxila.utils.SpmBehaviourUtils;
import com.prilavia.daoxila.utils.SpmUtils;
import com.prilavia.daoxila.utils.TimeUtils;
import com.prilavia.daoxila.utils.WebViewUtils;
import com.prilavia.daoxila.v3.V3Router;
import com.prilavia.daoxila.v3.data.Status;
import com.prilavia.daoxila.v3.dialog.HomeAdDialog;
import com.prilavia.daoxila.v3.entity.AdCategoryEntity;
import com.prilavia.daoxila.v3.entity.AdV3ResultEntity;
import com.prilavia.daoxila.v3.entity.AdV3ResultEntity2;
import com.prilavia.daoxila.v3.entity.AdvertParamsEntity;
import com.prilavia.daoxila.v3.im.PrilaviaIMManger;
import com.prilavia.daoxila.v3.other.JSONObjectBulider;
import com.prilavia.daoxila.v3.utils.AdUtils;
import com.prilavia.daoxila.v3.utils.SpmExport;
import com.prilavia.daoxila.v3.utils.TypeUtils;
import com.prilavia.daoxila.v3.utils.V3Utils;
import com.prilavia.daoxila.v3.viewmodel.AdsV3ViewModel2;
import com.prilavia.daoxila.v3.widget.Banner;
import com.prilavia.daoxila.v3.widget.DefaultImageView;
import com.prilavia.daoxila.v3.widget.RedCountView;
import com.prilavia.daoxila.viewmodel.HomeViewModel;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the tool rows, the fake search box and the two activity images,
 * and as the shortcut grid callback. Both entry points first drop clicks that
 * CommonUtils.isFastDoubleClick flags.
 */
public class HomeFragment extends BaseHomeFragment implements View.OnClickListener, ShortCutAdapter.OnShortCutClickListener {
    /**
     * Passed as the "form_tag" extra to LoginActivity and MyWeddingDateActivity, so those screens
     * can tell the request came from here.
     */
    public static final String TAG = "com.prilavia.daoxila.fragment.HomeFragment";
    /**
     * One of the two "type" values that make editWeddingScheduleSuccessReceiver reload the
     * schedule countdown.
     */
    public static final String HOME_SCHEDULE_COUNT_DOWN_REFRESH = "home_schedule_count_down_refresh";
    private TextView cityTextView;
    /**
     * Top banner. It is paused in onPause and before the city popup opens, and played again in
     * onResume and refresh. While its isSlide is true, pull-to-refresh is refused.
     */
    private AutoScrollView2 homeBannerView;
    /**
     * Pull-to-refresh needs its scrollY to be 0. Its scroll offsets feed the five exposure
     * reporters and its stick state drives the to-top button.
     */
    private StickyNavLayout stickyNavLayout; //自定义控件
    private RecyclerView shortCutsList;
    private TopSlidingTabs pagerSlidingTabStrip;
    private OnTouchViewPager mViewPager;
    /**
     * Raw list from the last navigate response, exposed through the getter. It stays null until
     * the first successful parse and can be an empty list.
     */
    private List<HomeNavigateEntity> shortCutsEntitys;
    private ShortCutAdapter shortCutAdapter;
    private AutoScrollView2.ImageClickListener bannerAdverImageClickListener;
    private TextView tv_all_tools;
    private LinearLayout ll_home_hdjr;
    private LinearLayout ll_home_dzqj;
    private LinearLayout ll_home_jhjz;
    private LinearLayout ll_home_jhsx;
    private LinearLayout ll_home_jhys;
    private LinearLayout ll_countDownTimer, ll_djs_day_view;
    private TextView tv_djs_day_view, tv_djs_hour_view, tv_djs_minute_view, tv_djs_second_view;

    private LinearLayout layout_all_category;
    /**
     * The same ArrayList instance handed to ShortCutAdapter. It is cleared and refilled in place
     * and never replaced, so the adapter keeps seeing the current data.
     */
    private ArrayList<HomeNavigateEntity> shortCutsData;
    /**
     * A new Timer is created on every startTimer. cancelTimer and onResume cancel the previous
     * one.
     */
    private Timer hotSearchTextTimer;
    /**
     * At most one activity countdown runs at a time: processAdSeven cancels any earlier timer
     * before it starts a new one, and onDestroyView cancels it.
     */
    private CountDownTimer countDownTimer;
    /**
     * Index of the selected category page. It is reset to 0 by initViewPagerData, set in
     * onPageSelected, and used to highlight the current item when the all-category popup opens.
     */
    private int currentIndex;
    private LinearLayout dotLayout;
    /**
     * Half the screen width; the banner gets exactly this height.
     */
    private int bannerHeight;

    float mScreenHeight;

    /**
     * Scroll distance at which the header background reaches full opacity, set to 45% of the
     * screen width. For example a 1080 px wide screen gives 486.
     */
    public int mMaxDist;
    /**
     * Scroll distance below which getBackgroundAlpha returns 0. It is set to 0, so only negative
     * offsets hit that branch.
     */
    public int mMinDist;
    /**
     * Background whose alpha setHeaderAlpha and setHeaderTransparent drive from the scroll
     * position.
     */
    private ColorDrawable mHeaderBackground;

    private TextView home_title;
    private TextView home_search_fake;

    private ImageView homeDial, iv_adver;
    private RedCountView imRedView;

    private Drawable cityPickShow;

    /**
     * While true, setHeaderAlpha lets the header fade in with scrolling. Once false, the header is
     * drawn fully opaque.
     */
    private boolean mIsHeaderTransparent = true;

    private WeddingCategoryPopupWindow weddingCategoryPopupWindow;

    /**
     * A single list instance shared by the pager adapter, the all-category popup and the page
     * listener. It is cleared and refilled on each category load.
     */
    private List<CategoryEntity> categoryEntityList = new ArrayList<>();
    private HomeRecommendListFragmentStatePagerAdapter pagerAdapter;
    private Toolbar toolbar;
    private FixedGridView recommend_adver_list_one, recommend_adver_list_two, recommend_adver_list_three, recommend_adver_list_four;
    private HomeRecommendAdverAdapter recommendAdverAdapter;
    private Banner recommend_adver_five_banner;
    private TextView tv_adver_title_one, tv_adver_title_two, tv_adver_title_three, tv_adver_title_four, tv_adver_title_five;
    private LinearLayout ll_adver_view_one, ll_adver_view_two, ll_adver_view_three, ll_adver_view_four, ll_adver_view_five, ll_adver_and_kefu;
    private CitySortPopupWindow popup;
    /**
     * Remembers the last stick state so that onHiddenChanged can restore the host's wedding hint
     * view when the tab returns.
     */
    private boolean isShowWeddingHint = false;
    private String tel;
    CommonDialog telCommonDialog;
    private ImageView iv_tab_shadow;
    private AdsV3ViewModel2 adsV3ViewModel;
    /**
     * Items currently in the top banner, indexed by the banner's page position. If a load returns
     * nothing it holds a single empty placeholder.
     */
    private List<AdV3ResultEntity2> topBannerList;
    private DefaultImageView iv_home_activity_adver, iv_home_activity_kefu;
    /**
     * Created on the first dialog ad and reused after that; later calls only show it again.
     */
    private HomeAdDialog mHomeAdDialog;
    private PtrClassicFrameLayout mPtrFrame;
    /**
     * Each of the five exporters watches one ad section inside stickyNavLayout. Every scroll
     * offset is passed to it, and its Report callback sends that section's exposure events.
     */
    private SpmExport exportOne;
    private SpmExport exportTwo;
    private SpmExport exportThree;
    private SpmExport exportFour;
    private SpmExport exportFive;
    /**
     * Page last selected in the fifth ad carousel. exportFive reports only this page when the
     * section is exposed.
     */
    private int adver_five_banner_position;
    private List<AdCategoryEntity> hotAdCategoryEntitys;
    /**
     * Supplies the schedule countdown data and hasSetHQ(). It is created in initData, and both
     * broadcast receivers call through it.
     */
    public HomeViewModel homeViewModel;
    /**
     * Null until the first hot-word response parses. The Handler indexes it with count.
     */
    ArrayList<SearchHotWordEntity> searchHotWordlist;
    List<HomeTopUpdateWeddingDateTextEntity> weddingDateDatas = new ArrayList<>();
    /**
     * Banner page whose selection was last handled. -1 means none yet, so the next selection is
     * always handled.
     */
    private int bannerPosition = -1;
    /**
     * Armed by getRecommendAdver and cleared by the first new page selection. This means only one
     * page's view trace URLs are requested per ad load.
     */
    private boolean refreshView = false;
    /**
     * Armed by getRecommendAdver and cleared by the first banner click. Only that click sends its
     * click trace URLs.
     */
    private boolean refreshClick = false;

    /**
     * Returns the live list reference from the last navigate response, or null before one has
     * arrived.
     */
    public List<HomeNavigateEntity> getShortCutsEntitys() {
        return shortCutsEntitys;
    }

    public List<AdCategoryEntity> getHotAdCategoryEntitys() {
        return hotAdCategoryEntitys;
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.fragment_home_layout_new;
    }

    @Override
    protected void initToolBar(Toolbar view) {
        // Both receivers stay registered until onDestroy. Their callbacks call homeViewModel,
        // which initData assigns.
        registerUpdateWeddingDateSuccessReceiver();
        registerEditWeddingScheduleReceiver();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void initView(View view) {
        // Reports the home page view event each time the view is built.
        SpmUtils.spmSynThread(activity, "26.326.1828.5626.14989");
        // 获取屏幕分辨率
        float screenWidth = getResources().getDisplayMetrics().widthPixels;
        mScreenHeight = getResources().getDisplayMetrics().heightPixels;
        mMinDist = 0;
        // For example, screenWidth 1080 gives mMaxDist = (int)(1080 * 0.45) = 486.
        mMaxDist = (int) (screenWidth * 0.45);
        toolbar = view.findViewById(R.id.home_toolbar);
        homeDial = view.findViewById(R.id.home_dial);
        imRedView = view.findViewById(R.id.imRedView);
        // Reports the click, then opens the IM notice screen through PrilaviaIMManger.
        imRedView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                SpmUtils.spmSynThreadForJson(getContext(), "26.326.2772.9102.18477");
                PrilaviaIMManger.getInstance().startNoticeActivity(getContext());
            }
        });
        homeDial.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the Unicorn customer-service screen. If the SDK is not initialised the tap
                // does nothing.
                openQiyu();
            }
        });
        cityTextView = toolbar.findViewById(R.id.home_location);
        home_title = toolbar.findViewById(R.id.home_title);
        // 搜索框
        home_search_fake = toolbar.findViewById(R.id.home_search_fake);
        // The city label is shown and the title hidden at start. setHeaderAlpha later changes only
        // the alpha of both.
        cityTextView.setVisibility(View.VISIBLE);
        home_title.setVisibility(View.GONE);

        home_search_fake.setOnClickListener(this);
        // The refresh handler reads homeBannerView and stickyNavLayout. These are looked up
        // further down, but the handler only runs after initView returns.
        initPtrFrame(view);

        // 城市名称
        cityTextView.setText(SpUtil.getInstance().getCityName());

        // 广告条
        homeBannerView = view.findViewById(R.id.home_banner_scrollview);
        dotLayout = view.findViewById(R.id.dot_layout);
        // The banner fills the screen width at half that height. For example 1080 px wide gives a
        // 1080 x 540 banner.
        bannerHeight = (int) (screenWidth * 0.5);
        RelativeLayout.LayoutParams bannerparams = new RelativeLayout.LayoutParams((int) screenWidth, bannerHeight);
        homeBannerView.setLayoutParams(bannerparams);
        homeBannerView.setRounded(true);

        ll_adver_and_kefu = view.findViewById(R.id.ll_adver_and_kefu);

        iv_home_activity_adver = view.findViewById(R.id.iv_home_activity_adver);

        ll_countDownTimer = view.findViewById(R.id.ll_countDownTimer);

        ll_djs_day_view = view.findViewById(R.id.ll_djs_day_view);

        tv_djs_day_view = view.findViewById(R.id.tv_djs_day_view);

        tv_djs_hour_view = view.findViewById(R.id.tv_djs_hour_view);

        tv_djs_minute_view = view.findViewById(R.id.tv_djs_minute_view);

        tv_djs_second_view = view.findViewById(R.id.tv_djs_second_view);

        iv_home_activity_kefu = view.findViewById(R.id.iv_home_activity_kefu);
        // Both activity images go through onClick and its double-click guard until
        // processAdSeven/processAdEight replace their listeners with direct routing.
        iv_home_activity_adver.setOnClickListener(this);
        iv_home_activity_kefu.setOnClickListener(this);
        // 推荐广告
        ll_adver_view_one = view.findViewById(R.id.ll_adver_view_one);
        tv_adver_title_one = view.findViewById(R.id.tv_adver_title_one);
        recommend_adver_list_one = view.findViewById(R.id.recommend_adver_list_one);
        ll_adver_view_two = view.findViewById(R.id.ll_adver_view_two);
        tv_adver_title_two = view.findViewById(R.id.tv_adver_title_two);
        recommend_adver_list_two = view.findViewById(R.id.recommend_adver_list_two);
        ll_adver_view_three = view.findViewById(R.id.ll_adver_view_three);
        tv_adver_title_three = view.findViewById(R.id.tv_adver_title_three);
        recommend_adver_list_three = view.findViewById(R.id.recommend_adver_list_three);
        ll_adver_view_four = view.findViewById(R.id.ll_adver_view_four);
        tv_adver_title_four = view.findViewById(R.id.tv_adver_title_four);
        recommend_adver_list_four = view.findViewById(R.id.recommend_adver_list_four);
        ll_adver_view_five = view.findViewById(R.id.ll_adver_view_five);
        tv_adver_title_five = view.findViewById(R.id.tv_adver_title_five);
        recommend_adver_five_banner = view.findViewById(R.id.recommend_adver_five_banner);
        // Narrows each page of the fifth-section carousel so that neighbouring pages show; see
        // marginSide.
        marginSide(recommend_adver_five_banner);

        stickyNavLayout = view.findViewById(R.id.id_stick);
        iv_tab_shadow = view.findViewById(R.id.iv_tab_shadow);
        layout_all_category = view.findViewById(R.id.layout_all_category);
        pagerSlidingTabStrip = view.findViewById(R.id.tab_layout_wedding_category);
        // The tab strip fades its edge over 34 dp.
        pagerSlidingTabStrip.setLinearGradient(CommonUtils.dp2px(getActivity(), 34));
        mViewPager = view.findViewById(R.id.wedding_category_view_pager);
        iv_adver = view.findViewById(R.id.iv_adver);
        View toTopView = view.findViewById(R.id.to_top_icon);
        // Asks the current category page to scroll back to its start. The button only becomes
        // visible while the layout is stuck (see isStick below).
        toTopView.setOnClickListener(v -> {
            pagerAdapter.getCurrentFragment().fastBack();
        });
        stickyNavLayout.setOnStickStateChangeListener(new StickyNavLayout.SimpleStickStateChangeListener() {
            @Override
            public void isStick(boolean isStick) {
                // When the tab strip sticks to the top, the host activity shows its wedding hint
                // view and the to-top button appears. Unsticking reverses both.
                if (isStick) {
                    isShowWeddingHint = true;
                    activity.showHomeWeddingHintView(true);
                } else {
                    isShowWeddingHint = false;
                    activity.showHomeWeddingHintView(false);
                }
                toTopView.setVisibility(isStick ? View.VISIBLE : View.GONE);
            }

            // Every scroll offset goes to all five exporters, including sections that are hidden.
            @Override
            public void onScrollChanged(int scrollY) {
                // 曝光上报
                exportOne.listenerScrollY(scrollY);
                exportTwo.listenerScrollY(scrollY);
                exportThree.listenerScrollY(scrollY);
                exportFour.listenerScrollY(scrollY);
                exportFive.listenerScrollY(scrollY);

            }

            @Override
            public void scrollPercent(float percent) {

            }

        });
        // 快捷菜单列表
        shortCutsList = view.findViewById(R.id.short_cuts);
        // Five shortcut icons per row.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 5);
        shortCutsList.setLayoutManager(manager);
        shortCutsData = new ArrayList<>();
        // The adapter is bound to shortCutsData, and taps come back through onShortCutClick.
        shortCutAdapter = new ShortCutAdapter(getActivity(), shortCutsData, this);
        shortCutsList.setAdapter(shortCutAdapter);

        homeBannerView.setRounded(true);
        // Called as the banner moves to a page. It sends the one-time view trace for the load and
        // a per-position exposure event.
        homeBannerView.setOnImageSelectedLintener(new AutoScrollView2.ImagePagerSelectedListener() {
            @Override
            public void onImageSelected(int position) {
                // A repeated selection of the same page is ignored. bannerPosition goes back to
                // -1 whenever new banner data arrives, so the first page is reported again after a
                // reload.
                if (bannerPosition == position) return;
                //上报广告展示事件
                if (refreshView) {
                    // Only the first page selected after a load passes this check. For example,
                    // after a refresh that shows page 0, page 0's trace URLs are requested, and
                    // pages 1, 2 and so on are not requested until the next getRecommendAdver.
                    refreshView = false;
                    // The placeholder item's ViewOrClick is created empty, so its trace list fails
                    // the checks below and nothing is sent.
                    AdV3ResultEntity2.ViewOrClick view = topBannerList.get(position).getView();
                    if (view != null && view.getTrace_url() != null && view.getTrace_url().size() > 0) {
                        // Each trace URL is fired as a separate plain request, tagged with the
                        // context rather than with this fragment.
                        for (String url : view.getTrace_url()) {
                            PrilaviaRequestManager.getInstance(getContext()).
                                    addRequest(new PrilaviaStringRequest(url),
                                            getContext());
                        }
                    }
                }
                bannerPosition = position;
                // Positions 0 to 5 each have their own exposure code. Position 6 and higher report
                // nothing.
                switch (position) {
                    case 0:
                        SpmUtils.spmSynThreadForJson(getActivity(), "26.326.2029.7289.16652");
                        break;
                    case 1:
                        SpmUtils.spmSynThreadForJson(getActivity(), "26.326.2029.7288.16651");
                        break;
                    case 2:
                        SpmUtils.spmSynThreadForJson(getActivity(), "26.326.2029.7287.16650");
                        break;
                    case 3:
                        SpmUtils.spmSynThreadForJson(getActivity(), "26.326.2029.7286.16649");
                        break;
                    case 4:
                        SpmUtils.spmSynThreadForJson(getActivity(), "26.326.2029.7285.16648");
                        break;
                    case 5:
                        SpmUtils.spmSynThreadForJson(getActivity(), "26.326.2029.8405.17768");
                        break;
                }
            }
        });
        // Scoped to this fragment. getHomeTopBannerAdsData calls fetchData on the same instance
        // and the observer below receives the result.
        adsV3ViewModel = ViewModelProviders.of(this).get(AdsV3ViewModel2.class);
        // Only Status.SUCCESS is handled. Any other status leaves the banner as it was.
        adsV3ViewModel.getResult().observe(
                this,
                dataResource -> {
                    if (dataResource.status == Status.SUCCESS) {
                        ArrayList<AdV3ResultEntity2> list = (ArrayList<AdV3ResultEntity2>) dataResource.data;
                        if (list != null && list.size() > 0) {
                            // Reset so the first page of the new data is reported even when it
                            // matches the page that was selected before.
                            bannerPosition = -1;
                            topBannerList = list;
                            homeBannerView.setRounded(true);
                            // Passes bannerAdverImageClickListener as it is when data arrives.
                            // initData assigns it right after issuing the request, before any
                            // response can be handled here.
                            homeBannerView.setData(topBannerList, bannerAdverImageClickListener, dotLayout, true, true, R.drawable.home_indicator_unselected,R.drawable.home_indicator_selected);
                            // With a single item the code also sends the position-0 exposure event
                            // directly.
                            if (topBannerList.size() == 1) {
                                SpmUtils.spmSynThreadForJson(getActivity(), "26.326.2029.7289.16652");
                            }
                        } else {
                            // An empty or null result becomes one placeholder with an empty icon,
                            // view and click, so the banner keeps one page. It gets no click
                            // listener, and the two boolean flags passed to setData are false
                            // instead of true.
                            topBannerList =  new ArrayList<AdV3ResultEntity2>() {{
                                AdV3ResultEntity2 placeholder = new AdV3ResultEntity2();
                                AdV3ResultEntity2.IconDTO iconDTO = new AdV3ResultEntity2.IconDTO();
                                placeholder.setIcon(iconDTO);
                                AdV3ResultEntity2.ViewOrClick view = new AdV3ResultEntity2.ViewOrClick();
                                placeholder.setView(view);
                                AdV3ResultEntity2.ViewOrClick click = new AdV3ResultEntity2.ViewOrClick();
                                placeholder.setClick(click);
                                add(placeholder);
                            }};
                            homeBannerView.setRounded(true);
                            homeBannerView.setData(topBannerList, null, dotLayout, false, false,R.drawable.home_indicator_unselected,R.drawable.home_indicator_selected);
                            LogUtils.log("无广告URL返回");
                        }
                    }
                }
        );
        tv_all_tools = view.findViewById(R.id.tv_all_tools);
        ll_home_hdjr = view.findViewById(R.id.ll_home_hdjr);
        ll_home_dzqj = view.findViewById(R.id.ll_home_dzqj);
        ll_home_jhjz = view.findViewById(R.id.ll_home_jhjz);
        ll_home_jhsx = view.findViewById(R.id.ll_home_jhsx);
        ll_home_jhys = view.findViewById(R.id.ll_home_jhys);

        tv_all_tools.setOnClickListener(this);
        ll_home_hdjr.setOnClickListener(this);
        ll_home_dzqj.setOnClickListener(this);
        ll_home_jhjz.setOnClickListener(this);
        ll_home_jhsx.setOnClickListener(this);
        ll_home_jhys.setOnClickListener(this);
        // 创建广告位曝光器
        exportOne = new SpmExport(stickyNavLayout, recommend_adver_list_one, new SpmExport.Report() {
            @Override
            public void onReport() {
                SpmUtils.spmSynThreadForJson(getActivity(), "26.326.2076.7284.16647");
                SpmUtils.spmSynThreadForJson(getActivity(), "26.326.2076.7283.16646");
                SpmUtils.spmSynThreadForJson(getActivity(), "26.326.2076.7282.16645");
                SpmUtils.spmSynThreadForJson(getActivity(), "26.326.2076.7281.16644");
            }
        });
        exportTwo = new SpmExport(stickyNavLayout, recommend_adver_list_two, new SpmExport.Report() {
            @Override
            public void onReport() {
                SpmUtils.spmSynThreadForJson(getActivity(), "26.326.2076.7280.16643", new JSONObjectBulider().setPosition(0).builder());
                SpmUtils.spmSynThreadForJson(getActivity(), "26.326.2076.7280.16643", new JSONObjectBulider().setPosition(1).builder());
                SpmUtils.spmSynThreadForJson(getActivity(), "26.326.2076.7280.16643", new JSONObjectBulider().setPosition(2).builder());
            }
        });
        exportThree = new SpmExport(stickyNavLayout, recommend_adver_list_three, new SpmExport.Report() {
            @Override
            public void onReport() {
                SpmUtils.spmSynThreadForJson(getActivity(), "26.326.2076.7279.16642", new JSONObjectBulider().setPosition(0).builder());
                SpmUtils.spmSynThreadForJson(getActivity(), "26.326.2076.7279.16642", new JSONObjectBulider().setPosition(1).builder());
                SpmUtils.spmSynThreadForJson(getActivity(), "26.326.2076.7279.16642", new JSONObjectBulider().setPosition(2).builder());
                SpmUtils.spmSynThreadForJson(getActivity(), "26.326.2076.7279.16642", new JSONObjectBulider().setPosition(3).builder());
                SpmUtils.spmSynThreadForJson(getActivity(), "26.326.2076.7279.16642", new JSONObjectBulider().setPosition(4).builder());
            }
        });
        exportFour = new SpmExport(stickyNavLayout, recommend_adver_list_four, new SpmExport.Report() {
            @Override
            public void onReport() {
                SpmUtils.spmSynThreadForJson(getActivity(), "26.326.2076.7278.16641", new JSONObjectBulider().setPosition(0).builder());
                SpmUtils.spmSynThreadForJson(getActivity(), "26.326.2076.7278.16641", new JSONObjectBulider().setPosition(1).builder());
                SpmUtils.spmSynThreadForJson(getActivity(), "26.326.2076.7278.16641", new JSONObjectBulider().setPosition(2).builder());
            }
        });
        // Reports only the carousel page that is currently selected, tracked in
        // adver_five_banner_position.
        exportFive = new SpmExport(stickyNavLayout, recommend_adver_five_banner, new SpmExport.Report() {
            @Override
            public void onReport() {
                SpmUtils.spmSynThreadForJson(getActivity(), "26.326.2076.7277.16640", new JSONObjectBulider().setPosition(adver_five_banner_position).builder());
            }
        });
    }

    /**
     * Sets up pull-to-refresh. A completed pull calls refresh(), and the header closes when
     * getCategoryListByCity calls refreshComplete.
     */
    private void initPtrFrame(View view) {
        mPtrFrame = view.findViewById(R.id.store_house_ptr_frame);
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.disableWhenHorizontalMove(true);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();//更新数据
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull may start only when the banner is not being swiped and the sticky layout
                // is scrolled to the top. Otherwise the gesture belongs to those views.
                if (!homeBannerView.isSlide && stickyNavLayout.getScrollY() == 0) {
                    return true;
                } else
                    return false;
            }
        });
        // Resistance 1.7. The header must be pulled to 1.2 times its height to trigger. Closing
        // takes 500 ms, or 2000 ms for the header.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(500);
        mPtrFrame.setDurationToCloseHeader(2000);
        mPtrFrame.setPullToRefresh(false);
        // The header stays visible during the reload. Every outcome of getCategoryListByCity calls
        // refreshComplete, which is what closes it.
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    /**
     * Sends an empty JSON body. A non-empty parsed list starts the hint rotation. Failures, errors
     * and parse exceptions are ignored, and the search box keeps its layout hint.
     */
    private void getSearchHotWordList() {
        String url = "https://api.wedding-app.example/outer/config/searchHotWord";
        JSONObject jsonObject = new JSONObject();
        PrilaviaRequestManager.getInstance(getActivity()).
                addRequest(new PrilaviaStringRequest(url, jsonObject, new ResponseListener() {
                    @Override
                    public void onSuccess(String url, PrilaviaBaseResult result) {
                        try {
                            if (!TextUtils.isEmpty(result.getData())) {
                                Gson gson = new Gson();
                                PrilaviaDataEntity<List<SearchHotWordEntity>> entity = gson.fromJson(result.getData(), new TypeToken<PrilaviaDataEntity<List<SearchHotWordEntity>>>() {
                                }.getType());
                                // Gson builds List fields as ArrayList by default, and the cast
                                // relies on that.
                                searchHotWordlist = (ArrayList<SearchHotWordEntity>) entity.result;
                                if (searchHotWordlist != null && searchHotWordlist.size() > 0) {
                                    // A running timer is not cancelled here first. onResume and
                                    // the Handler's wrap-around both cancel before they start a
                                    // new one.
                                    startTimer();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String url, PrilaviaBaseResult result) {

                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }), this);
    }

    /**
     * Resets the hot-word index to 0, so the next timer starts again from the first word.
     */
    private void cancelTimer() {
        count = 0;
        if (hotSearchTextTimer != null) {
            hotSearchTextTimer.cancel();
        }
    }

    /**
     * The first tick fires immediately (delay 0) and then every 5 s on the Timer thread. Each tick
     * posts what = 1 to the Handler, which updates the view on its own looper.
     */
    private void startTimer() {
        hotSearchTextTimer = new Timer();
        hotSearchTextTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                message.obj = handler.sendMessage(message);
            }
        }, 0, 5 * 1000);// 每5秒切换一次热词
    }

    /**
     * Fades the search box text in with the textview_alpha animation, shows the word and advances
     * count to the next word.
     */
    private void setSearchHintText(String hintText) {
        Animation textAnim = AnimationUtils.loadAnimation(activity, R.anim.textview_alpha);
        home_search_fake.startAnimation(textAnim);
        home_search_fake.setText(hintText);
        count++;
    }

    /**
     * A new popup is built on each category load. Picking an item moves the pager, and the
     * all-category button shows the popup with currentIndex highlighted.
     */
    private void initPopupWindow(List<CategoryEntity> categoryEntityList) {
        weddingCategoryPopupWindow = new WeddingCategoryPopupWindow(getActivity());
        weddingCategoryPopupWindow.initViewForCategoryList(categoryEntityList);
        weddingCategoryPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
        weddingCategoryPopupWindow.setOnItemsSelectedListner(new WeddingCategoryPopupWindow.OnItemsSelectedListener() {
            @Override
            public void onItemsSelected(int index) {
                mViewPager.setCurrentItem(index);
            }
        });
        layout_all_category.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Anchored to the toolbar with bottom gravity and no offset.
                weddingCategoryPopupWindow.showAtLocation(toolbar, Gravity.BOTTOM, 0, 0);
                weddingCategoryPopupWindow.setSelectedItem(currentIndex);
            }
        });
    }

    /**
     * Loads the categories for the stored city code. Every path, including the outer JSON catch,
     * calls refreshComplete, so this request decides when pull-to-refresh ends.
     */
    private void getCategoryListByCity() {
        try {
            String url = "https://api.wedding-app.example/outer/config/categoriesByCityCode";
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cityCode", SpUtil.getInstance().getCityCode());
            PrilaviaRequestManager.getInstance(activity).
                    addRequest(new PrilaviaStringRequest(url, jsonObject, new ResponseListener() {
                        @Override
                        public void onSuccess(String url, PrilaviaBaseResult prilaviaBaseResult) {
                            // Called before parsing, so the header closes even if the body fails
                            // to parse.
                            mPtrFrame.refreshComplete();
                            try {
                                Gson gson = new Gson();
                                PrilaviaDataEntity<List<CategoryEntity>> entity = gson.fromJson(prilaviaBaseResult.getData(), new TypeToken<PrilaviaDataEntity<List<CategoryEntity>>>() {
                                }.getType());
                                // An empty result hides the tab area. A null body or null result
                                // throws inside the try and also ends in noDataView.
                                if (entity.result.size() > 0) {
                                    categoryEntityList.clear();
                                    categoryEntityList.addAll(entity.result);
                                    // Publishes the category titles to TypeUtils through a map
                                    // built by V3Utils.
                                    TypeUtils.setTitleMap(V3Utils.convertCategoryToMap(entity.result));
                                    initViewPagerData();
                                    // The shadow, the all-category button and its popup appear
                                    // only for more than four categories. For example 5 categories
                                    // show them and 4 hide them.
                                    if (categoryEntityList.size() > 4) {
                                        iv_tab_shadow.setVisibility(View.VISIBLE);
                                        layout_all_category.setVisibility(View.VISIBLE);
                                        initPopupWindow(categoryEntityList);
                                    } else {
                                        iv_tab_shadow.setVisibility(View.GONE);
                                        layout_all_category.setVisibility(View.GONE);
                                    }
                                } else
                                    noDataView();
                            } catch (Exception e) {
                                noDataView();
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(String url, PrilaviaBaseResult prilaviaBaseResult) {
                            mPtrFrame.refreshComplete();
                            noDataView();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            mPtrFrame.refreshComplete();
                            noDataView();
                        }
                    }), this);
        } catch (Exception e) {
            e.printStackTrace();
            mPtrFrame.refreshComplete();
        }

    }

    /**
     * Hides the whole category area: shadow, all-category button, tabs and pager.
     */
    private void noDataView() {
        iv_tab_shadow.setVisibility(View.GONE);
        layout_all_category.setVisibility(View.GONE);
        pagerSlidingTabStrip.setVisibility(View.GONE);
        mViewPager.setVisibility(View.GONE);
    }

    /**
     * Rebuilds the tabs and pager from categoryEntityList and selects the first page. An empty
     * list falls through to noDataView.
     */
    private void initViewPagerData() {
        if (categoryEntityList.size() <= 0) {
            noDataView();
        } else {
            pagerSlidingTabStrip.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.VISIBLE);
            String[] titles = new String[categoryEntityList.size()];
            for (int i = 0; i < categoryEntityList.size(); i++) {
                titles[i] = categoryEntityList.get(i).name;
            }
            currentIndex = 0;
            // A fresh adapter on each load, backed by the same categoryEntityList instance. It
            // drives the to-top button through getCurrentFragment.
            pagerAdapter = new HomeRecommendListFragmentStatePagerAdapter(getChildFragmentManager(), categoryEntityList);
            mViewPager.setAdapter(pagerAdapter);
            mViewPager.setScrollAble(true);
            pagerSlidingTabStrip.setTabs(titles);
            pagerSlidingTabStrip.setShouldExpand(false);
            // Keeps up to three pages on each side of the current one alive.
            mViewPager.setOffscreenPageLimit(3);
            mViewPager.setCurrentItem(0);
            pagerSlidingTabStrip.setCheckedIndex(currentIndex);
        }
    }

    /**
     * Starts the first loads. The schedule countdown and hot words are loaded only here and by the
     * receivers and timers; refresh() does not reload them.
     */
    @Override
    protected void initData() {
        // 搜索热词
        getSearchHotWordList();
        // Scoped to this fragment, so both receivers and toSettingWeddingSchedule use this
        // instance.
        homeViewModel = ViewModelProviders.of(this).get(HomeViewModel.class);
        // hasSetHQ() reads the schedule data, which only arrives while it is observed.
        homeViewModel.getScheduleCountDownData().observe(this, schedule -> { });
        // Shortcuts, countdown, categories, city picker and ads are requested in this order. The
        // responses come back asynchronously in any order.
        getNavigateListByCity();
        homeViewModel.getScheduleCountDown();
        getCategoryListByCity();
        setCityView();
        getRecommendAdver();
        // Banner click: reports an event for positions 0 to 5, sends the click trace once per
        // load, then opens the target through V3Router.
        bannerAdverImageClickListener = (type, extra, position) -> {
            switch (position) {
                case 0:
                    SpmUtils.spmSynThread(getActivity(), "26.326.2029.6085.15448");
                    break;
                case 1:
                    SpmUtils.spmSynThread(getActivity(), "26.326.2029.6084.15447");
                    break;
                case 2:
                    SpmUtils.spmSynThread(getActivity(), "26.326.2029.6083.15446");
                    break;
                case 3:
                    SpmUtils.spmSynThread(getActivity(), "26.326.2029.6082.15445");
                    break;
                case 4:
                    SpmUtils.spmSynThread(getActivity(), "26.326.2029.6081.15444");
                    break;
                case 5:
                    SpmUtils.spmSynThreadForJson(getActivity(), "26.326.2029.9330.18705");
                    break;
            }

            // 上报广告点击事件
            if (refreshClick) {
                refreshClick = false;
                AdV3ResultEntity2.ViewOrClick click = topBannerList.get(position).getClick();
                if (click != null && click.getTrace_url() != null && click.getTrace_url().size() > 0) {
                    for (String url : click.getTrace_url()) {
                        PrilaviaRequestManager.getInstance(getContext()).
                                addRequest(new PrilaviaStringRequest(url),
                                        getContext());
                    }
                }
            }
            AdvertParamsEntity entity = new AdvertParamsEntity();
            // A non-empty deeplink wins over the link URL. For example an item with an empty
            // deeplink routes to its link's url.
            entity.link = TextUtils.isEmpty(topBannerList.get(position).getDeeplink()) ? topBannerList.get(position).getLink().getUrl() : topBannerList.get(position).getDeeplink();
            V3Router.startAdvertDetailNew(getContext(), type, entity);
        };
        setListener();
        // Half a second after setup, the sticky layout is scrolled back to the top.
        stickyNavLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                stickyNavLayout.scrollTo(0, 0);
            }
        }, 500);
    }

    /**
     * Loads the shortcuts for the stored city. An empty result hides the grid. Failures, errors
     * and parse exceptions leave the grid as it was.
     */
    private void getNavigateListByCity() {
        try {
            String url = "https://api.wedding-app.example/outer/config/navigateList";
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cityCode", SpUtil.getInstance().getCityCode());
            PrilaviaRequestManager.getInstance(getActivity()).addRequest(new PrilaviaStringRequest(url, jsonObject, new ResponseListener() {
                @Override
                public void onSuccess(String url, PrilaviaBaseResult prilaviaBaseResult) {
                    try {
                        Gson gson = new Gson();
                        PrilaviaDataEntity<List<HomeNavigateEntity>> entity = gson.fromJson(prilaviaBaseResult.getData(), new TypeToken<PrilaviaDataEntity<List<HomeNavigateEntity>>>() {
                        }.getType());
                        // Assigned before the size check, so the getter returns even an empty
                        // list. A null result throws here and is swallowed.
                        shortCutsEntitys = entity.result;
                        if (entity.result.size() > 0) {
                            shortCutsList.setVisibility(View.VISIBLE);
                            shortCutsData.clear();
                            shortCutsData.addAll(entity.result);
                            shortCutAdapter.notifyDataSetChanged();
                        } else shortCutsList.setVisibility(View.GONE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String url, PrilaviaBaseResult prilaviaBaseResult) {
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                }
            }), this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Arms the one-time view and click trace flags, then reloads the top banner and the positioned
     * ad sections.
     */
    private void getRecommendAdver() {
        refreshView = true;
        refreshClick = true;
        getHomeTopBannerAdsData();
        getAdListForHomePage();
    }

    private void setListener() {
        // Tab taps move the pager only after categories have loaded.
        pagerSlidingTabStrip.setOnTabSelectedListener(position -> {
            if (categoryEntityList.size() > 0) {
                mViewPager.setCurrentItem(position);
            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Fires when the pager settles on a page: records the index, sends category
                // events, then syncs the tab strip.
                currentIndex = position;
                CategoryEntity categoryEntity = categoryEntityList.get(position);
                // A category with this fixed name gets an extra event on top of the cid-based one.
                if(TextUtils.equals("热门精品", categoryEntity.name)){
                    SpmUtils.spmSynThread(getActivity(), "26.326.1823.6078.15441");
                }
                // Only these cids have an event code. Any other cid reports nothing.
                switch (categoryEntity.cid) {
                    case "1":
                        SpmUtils.spmSynThread(getContext(), "26.326.1823.5610.14973");
                        break;
                    case "2":
                        SpmUtils.spmSynThread(getContext(), "26.326.1823.5614.14977");
                        break;
                    case "3":
                        SpmUtils.spmSynThread(getContext(), "26.326.1823.5615.14978");
                        break;
                    case "4":
                        SpmUtils.spmSynThread(getContext(), "26.326.1823.5612.14975");
                        break;
                    case "7":
                        SpmUtils.spmSynThread(getContext(), "26.326.1823.5611.14974");
                        break;
                    case "9":
                        SpmUtils.spmSynThread(getContext(), "26.326.1823.5613.14976");
                        break;
                    case "16":
                        SpmUtils.spmSynThread(getContext(), "26.326.1823.5609.14972");
                        break;
                }
                if (categoryEntityList.size() <= 0) {
                    return;
                }
                // For a category with this fixed name only the tab highlight is updated, without
                // scrolling the strip.
                if ("58同城".equals(categoryEntity.name)) {
                    pagerSlidingTabStrip.setCheckedIndex(currentIndex);
                    return;
                }
                currentIndex = position;
                pagerSlidingTabStrip.setCheckedIndex(position);
                // Scrolls the strip so that the selected tab is visible.
                pagerSlidingTabStrip.scrollToChild(position, 0);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }



    @Override
    public void onClick(View v) {
        // Clicks that CommonUtils flags as too close to the previous one are dropped.
        if(CommonUtils.isFastDoubleClick()){
            return;
        }
        // Tool rows and the search box route here. The activity images reach this only until their
        // own listeners are set.
        switch (v.getId()) {
            case R.id.ll_home_hdjr://结婚吉日
                toJHJR();
                break;
            case R.id.ll_home_dzqj://电子请柬
                toInvitation();
                break;
            case R.id.ll_home_jhjz:// 结婚记账
                 toWeddingAccountBook();
                break;
            case R.id.ll_home_jhsx:// 结婚事项
                toSettingWeddingSchedule(0);
                break;
            case R.id.ll_home_jhys:// 婚庆预算
                toWeddingBudget();
                break;
            case R.id.home_search_fake:
                //点击了首页搜索
                SpmUtils.spmSynThread(getContext(), "26.326.2030.6086.15449");
                toSearchActivity();
                break;
            case R.id.tv_all_tools:
                toAllToolsActivity();
                break;
        }
    }

    /**
     * Opens search with a custom enter/exit transition.
     */
    private void toSearchActivity() {
        startActivity(new Intent(activity, SearchActivity.class));
        getActivity().overridePendingTransition(R.anim.acitivity_enter, R.anim.activity_exit);
    }

    // 打开七鱼客服
    private void openQiyu() {
        if (Unicorn.isInit()) {
            ConsultSource source = new ConsultSource("首页", "到喜啦", "custom information string");
            Unicorn.openServiceActivity(getActivity(), "到喜啦", source);
        }
    }

    @Override
    public void onShortCutClick(int pos, HomeNavigateEntity homeNavigateEntity) {
        if(CommonUtils.isFastDoubleClick()){
            return;
        }
        if ("1".equals(homeNavigateEntity.type)) {
            toAllSellerActivity(homeNavigateEntity.id);
        } else {
            switch (homeNavigateEntity.id) {
                case "1"://电子请柬
                    SpmUtils.spmSynThread(getContext(), "26.326.1827.5621.14984");
                    toInvitation();
                    break;
                case "2"://结婚吉日
                    SpmUtils.spmSynThread(getContext(), "26.326.1827.5620.14983");
                    SpmBehaviourUtils.spmBehaviour("26.326.1828.6335.15698", new SpmBehaviourUtils.BehaviourBuilder().action("1-3-1").build());
                    // Counts this tool's uses in SpUtil; the budget entry below does the same.
                    SpUtil.getInstance().setHomeToolJIRINum(SpUtil.getInstance().getHomeToolJIRINum() + 1).apply();
                    toJHJR();
                    break;
                case "3"://结婚事项
                    SpmUtils.spmSynThread(getContext(), "26.326.1827.5624.14987");
                    toSettingWeddingSchedule(0);
                    break;
                case "4"://婚礼预算
                    SpmUtils.spmSynThread(getContext(), "26.326.1827.5623.14986");
                    toWeddingBudget();
                    SpUtil.getInstance().setHomeToolBudgetNum(SpUtil.getInstance().getHomeToolBudgetNum() + 1).apply();
                    SpmBehaviourUtils.spmBehaviour("26.326.1827.5891.15254", new SpmBehaviourUtils.BehaviourBuilder().action("1-3-0").build());
                    break;
                case "5":
                    SpmUtils.spmSynThread(getContext(), "26.474.2622.8231.17594");
                    toWeddingManager();
                    break;
                case "6":
                    SpmUtils.spmSynThread(getContext(), "26.326.1827.5622.14985");
                    toMyGoldPage();
                    break;
                case "7"://结婚记账
                    SpmUtils.spmSynThread(getContext(), "26.326.1827.6312.15675");
                    toWeddingAccountBook();
                    break;
                case "8":
                    SpmUtils.spmSynThread(getContext(), "26.326.1827.6261.15624");
                    // Switches the host activity to its fragment at index 3.
                    activity.switchFragment(3);
                    break;
                // Id "9" only reports its event and navigates nowhere.
                case "9":
                    SpmUtils.spmSynThread(getContext(), "26.326.1827.6313.15676");
                    break;
                case "10":
                    SpmUtils.spmSynThread(getContext(), "26.326.1827.6262.15625");
                    toMyCollectedGuides();
                    break;
                case "11"://全部商家
                    // An empty cid opens the ranking of all sellers.
                    toAllSellerActivity("");
                    break;
                case "12"://全部工具
                    toAllToolsActivity();
                    break;
                case "13"://官方模板
                    SpmUtils.spmSynThread(getContext(), "26.326.2745.8850.18213");
                    toOfficialTemplateList();
                    break;
            }
        }
        // Reported for every shortcut tap that gets past the double-click guard, tagged with its
        // grid position.
        SpmUtils.spmSynThreadForJson(getContext(), "26.326.2827.9328.18703",new JSONObjectBulider().setPosition(pos).builder());
    }

    private void toInspirationCaseActivity() {
        startActivity(new Intent(getActivity(), InspirationCaseActivity.class));
    }

    private void toOfficialTemplateList() {
        startActivity(new Intent(getActivity(), OfficialTemplateListActivity.class));
    }

    private void toAllToolsActivity() {
        SpmUtils.spmSynThread(getContext(), "26.326.1827.6260.15623");
        Intent intent = new Intent(activity, ToolsAllActivity.class);
        intent.putExtra("title", "备婚工具");
        activity.startActivity(intent);
    }

    /**
     * Routes by cid using WeddingType. Empty goes to the ranking; "1", "2" and "4" go to the
     * photography screen; "3" to hotels; "9" to dresses; any other cid to the generic seller list.
     */
    private void toAllSellerActivity(String cid) {
        if (TextUtils.isEmpty(cid)) {
            Intent intent = new Intent(getActivity(), RankingAllSellerActivity.class);
            // The empty cid is still passed as the extra.
            intent.putExtra("cid", cid);
            startActivity(intent);
        } else if (WeddingType.PHOTO_GRAPHY.valueOf().equals(cid) || WeddingType.GLOBAL_TRIP_SHOOT.valueOf().equals(cid) || WeddingType.PLANNING.valueOf().equals(cid)) {
            Intent intent = new Intent(getActivity(), WeddingPhotographyActivity.class);
            intent.putExtra("WEDDING_CID", cid);
            startActivity(intent);
        } else if (WeddingType.WEDDING_HOTEL.valueOf().equals(cid)) {
            //婚宴酒店
            Intent intent = new Intent(getActivity(), WeddingHotelActivity.class);
            intent.putExtra("WEDDING_CID", cid);
            startActivity(intent);
        } else if (WeddingType.WEDDING_DRESS.valueOf().equals(cid)) {
            Intent intent = new Intent(getActivity(), WeddingDressActivity.class);
            intent.putExtra("WEDDING_CID", cid);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), WeddingOtherActivity.class);
            intent.putExtra("WEDDING_CID", cid);
            startActivity(intent);
        }
    }

    private void toWeddingAccountBook() {
        startActivity(new Intent(activity, RecordListActivity.class));
    }

    private void toMyGoldPage() {
        Intent intent = new Intent(activity, MyGoldPageActivity.class);
        startActivity(intent);
    }

    /**
     * Asks the server for the user's budget. A budget with a non-empty allocation opens the detail
     * screen. A missing budget, a failure or an error opens the input screen instead.
     */
    private void toWeddingBudget() {
        try {
            String url = "https://api.wedding-app.example/owner/tools/getBudget";
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userid", CommonUtils.getUserId());
            PrilaviaRequestManager.getInstance(getActivity()).addRequest(new PrilaviaStringRequest(url, jsonObject, new ResponseListener() {
                @Override
                public void onSuccess(String url, PrilaviaBaseResult prilaviaBaseResult) {
                    PrilaviaDataEntity<Assigned> entity = new Gson().fromJson(prilaviaBaseResult.getData(), new TypeToken<PrilaviaDataEntity<Assigned>>() {
                    }.getType());
                    if (entity != null && entity.result != null && entity.result.budget != null && !TextUtils.isEmpty(entity.result.budget.allocation)) {
                        BudgetDetailActivity.start(getActivity(), entity.result);
                    } else {
                        BudgetInputActivity.start(getActivity());
                    }

                }

                @Override
                public void onFailure(String url, PrilaviaBaseResult prilaviaBaseResult) {
                    BudgetInputActivity.start(getActivity());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    BudgetInputActivity.start(getActivity());
                }
            }), this);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void toMyCollectedGuides() {
        Intent intent = new Intent(activity, MyCollectionsGuideActivity.class);
        startActivity(intent);
    }

    /**
     * Builds the customer-service page URL with type "0" and a source value through WebViewUtils,
     * then opens it in the common web view.
     */
    private void toWeddingManager() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "0");
            jsonObject.put("source","APP_hlgj");
            String url = WebViewUtils.getPrilaviaRequestUrl("https://m.wedding-app.example/outer/app/customSer", jsonObject);
            WebViewUtils.goCommonViewForDial(getActivity(), url, false);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Not logged in goes to login with isSetHQ set. Logged in goes straight to the wedding date
     * screen. Both paths carry TAG.
     */
    private void toSettingHq() {
        SpmUtils.spmSynThread(getContext(), "26.326.1827.5625.14988");
        if (!CommonUtils.isLogin()) {
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.putExtra("form_tag", TAG);
            intent.putExtra("isSetHQ", true);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), MyWeddingDateActivity.class);
            intent.putExtra("form_tag", TAG);
            startActivity(intent);
        }
    }

    /**
     * 电子请柬
     */
    private void toInvitation() {
        // Opens the invitation list directly, without a login check here.
        startActivity(new Intent(activity, InvitationListActivity.class));
    }

    private void toSettingWeddingSchedule(int index) {
        // Without a wedding date set, the user is sent to set one instead of the schedule. index
        // chooses the schedule tab that opens first.
        if (homeViewModel.hasSetHQ()) {
            Intent intent = new Intent(activity, WeddingScheduleManageAcitivity.class);
            intent.putExtra("tab_index", index);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getActivity(), MyWeddingDateActivity.class);
            intent.putExtra("form_tag", TAG);
            startActivity(intent);
        }
    }

    private void toJHJR() {
        // Opens the auspicious-day web page with a fixed title.
        WebViewUtils.goCommonViewWithTitle(getActivity(), "https://mini.wedding-app.example/H5/huangdaojiri/index?typeVal=androidapp", "结婚吉日", false);
    }

    // 首页顶部轮播广告
    private void getHomeTopBannerAdsData() {
        // The result goes to the observer registered on adsV3ViewModel in initView.
        adsV3ViewModel.fetchData("1", "0",
                AdUtils.getParams(getContext()));
    }

    /**
     * Requests eight ad positions at once and routes each returned entity to its section by
     * positionId. Afterwards the row holding both activity images is shown only if both are
     * visible.
     */
    private void getAdListForHomePage() {
        String url = "https://api.wedding-app.example/outer/ad/getAdList";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userid", CommonUtils.getUserId());
            // 24, 31, 32, 33, 34, 35, 45 and 46 map in that order to processAdOne through
            // processAdEight. Positions missing from the response leave their views unchanged.
            jsonObject.put("positionIds", "24,31,32,33,34,35,45,46");
            jsonObject.put("categoryId", "0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PrilaviaRequestManager.getInstance(activity).
                addRequest(new PrilaviaStringRequest(url, jsonObject, new ResponseListener() {
                    @Override
                    public void onSuccess(String url, PrilaviaBaseResult prilaviaBaseResult) {
                        try {
                            if (!TextUtils.isEmpty(prilaviaBaseResult.getData())) {
                                Gson gson = new Gson();
                                PrilaviaDataEntity<List<AdCategoryEntity>> entity = gson.fromJson(prilaviaBaseResult.getData(), new TypeToken<PrilaviaDataEntity<List<AdCategoryEntity>>>() {
                                }.getType());
                                ArrayList<AdCategoryEntity> arrayList = (ArrayList<AdCategoryEntity>) entity.result;
                                if (arrayList != null && arrayList.size() > 0) {
                                    for (int i = 0; i < arrayList.size(); i++) {
                                        AdCategoryEntity item = arrayList.get(i);
                                        // 按广告位 positionId 分发处理
                                        if (TextUtils.equals(item.positionId, "24")) {
                                            processAdOne(item);
                                        } else if (TextUtils.equals(item.positionId, "31")) {
                                            processAdTwo(item);
                                        } else if (TextUtils.equals(item.positionId, "32")) {
                                            processAdThree(item);
                                        } else if (TextUtils.equals(item.positionId, "33")) {
                                            processAdFour(item);
                                        } else if (TextUtils.equals(item.positionId, "34")) {
                                            processAdFive(item);
                                        } else if (TextUtils.equals(item.positionId, "35")) {
                                            processAdSix(item);
                                        } else if (TextUtils.equals(item.positionId, "45")) {
                                            processAdSeven(item);
                                        } else if (TextUtils.equals(item.positionId, "46")) {
                                            processAdEight(item);
                                        }
                                    }
                                } else {
                                    // An empty result hides sections two to five. Section one, the
                                    // floating image and the activity images keep their current
                                    // state.
                                    isShowAdUI(false);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            isShowAdUI(false);
                        }
                        // The combined row needs both images. For example an activity image shown
                        // with the service image hidden hides the whole row.
                        if (iv_home_activity_adver.getVisibility() == View.VISIBLE && iv_home_activity_kefu.getVisibility() == View.VISIBLE) {
                            ll_adver_and_kefu.setVisibility(View.VISIBLE);
                        } else {
                            ll_adver_and_kefu.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onFailure(String url, PrilaviaBaseResult prilaviaBaseResult) {
                        isShowAdUI(false);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        isShowAdUI(false);
                    }
                }), this);
    }

    /**
     * Covers sections two to five only; section one is handled by processAdOne alone.
     */
    public void isShowAdUI(Boolean isShow) {
        ll_adver_view_two.setVisibility(isShow ? View.VISIBLE : View.GONE);
        ll_adver_view_three.setVisibility(isShow ? View.VISIBLE : View.GONE);
        ll_adver_view_four.setVisibility(isShow ? View.VISIBLE : View.GONE);
        ll_adver_view_five.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Section one needs at least one ad. Clicks on positions 0 to 3 each report their own event
     * and then route the chosen ad.
     */
    public void processAdOne(AdCategoryEntity entity) {
        if (entity != null && entity.adList.size() > 0) {
            tv_adver_title_one.setText(entity.title);
            ll_adver_view_one.setVisibility(View.VISIBLE);
            List<AdV3ResultEntity> recommendAdverList = entity.adList;
            // Kept in a field, unlike the other sections' adapters, which are local.
            recommendAdverAdapter = new HomeRecommendAdverAdapter(activity, 1, (ArrayList) recommendAdverList, new HomeRecommendAdverAdapter.OnAdverClickListener() {
                @Override
                public void onAdverClick(int position) {
                    switch (position) {
                        case 0:
                            SpmUtils.spmSynThread(getActivity(), "26.326.2076.6252.15615");
                            break;
                        case 1:
                            SpmUtils.spmSynThread(getActivity(), "26.326.2076.6251.15614");
                            break;
                        case 2:
                            SpmUtils.spmSynThread(getActivity(), "26.326.2076.6250.15613");
                            break;
                        case 3:
                            SpmUtils.spmSynThread(getActivity(), "26.326.2076.6249.15612");
                            break;
                    }
                    AdV3ResultEntity adV3ResultEntity = recommendAdverList.get(position);
                    V3Router.startAdvertDetailNew(getContext(), adV3ResultEntity.type, adV3ResultEntity.extra);
                }
            });
            recommend_adver_list_one.setAdapter(recommendAdverAdapter);
        } else {
            ll_adver_view_one.setVisibility(View.GONE);
            LogUtils.log("无广告URL返回");
        }
    }

    public void processAdTwo(AdCategoryEntity entity) {
        // Section two needs at least three ads; fewer hides it. Click events carry the 1-based
        // position, for example "2" for the second tile.
        if (entity != null && entity.adList.size() >= 3) {
            tv_adver_title_two.setText(entity.title);
            ll_adver_view_two.setVisibility(View.VISIBLE);
            List<AdV3ResultEntity> recommendAdverList = entity.adList;
            HomeRecommendAdverAdapter twoAdapter = new HomeRecommendAdverAdapter(activity, 2, (ArrayList) recommendAdverList, new HomeRecommendAdverAdapter.OnAdverClickListener() {
                @Override
                public void onAdverClick(int position) {
                    SpmUtils.spmSynThread(getActivity(), "26.326.2076.6391.15754",(position + 1)+"");
                    AdV3ResultEntity adV3ResultEntity = recommendAdverList.get(position);
                    V3Router.startAdvertDetailNew(activity, adV3ResultEntity.type, adV3ResultEntity.extra);
                }
            });
            recommend_adver_list_two.setAdapter(twoAdapter);
        } else {
            ll_adver_view_two.setVisibility(View.GONE);
            LogUtils.log("无广告URL返回");
        }
    }

    public void processAdThree(AdCategoryEntity entity) {
        // Section three needs at least five ads.
        if (entity != null && entity.adList.size() >= 5) {
            tv_adver_title_three.setText(entity.title);
            ll_adver_view_three.setVisibility(View.VISIBLE);
            List<AdV3ResultEntity> recommendAdverList = entity.adList;
            HomeRecommendAdverAdapter threeAdapter = new HomeRecommendAdverAdapter(activity, 3, (ArrayList) recommendAdverList, new HomeRecommendAdverAdapter.OnAdverClickListener() {
                @Override
                public void onAdverClick(int position) {
                    SpmUtils.spmSynThread(getActivity(), "26.326.2076.6388.15751",(position + 1)+"");
                    AdV3ResultEntity adV3ResultEntity = recommendAdverList.get(position);
                    V3Router.startAdvertDetailNew(activity, adV3ResultEntity.type, adV3ResultEntity.extra);
                }
            });
            recommend_adver_list_three.setAdapter(threeAdapter);
        } else {
            ll_adver_view_three.setVisibility(View.GONE);
            LogUtils.log("无广告URL返回");
        }
    }

    public void processAdFour(AdCategoryEntity entity) {
        // Section four needs at least three ads.
        if (entity != null && entity.adList.size() >= 3) {
            tv_adver_title_four.setText(entity.title);
            ll_adver_view_four.setVisibility(View.VISIBLE);
            List<AdV3ResultEntity> recommendAdverList = entity.adList;
            HomeRecommendAdverAdapter fourAdapter = new HomeRecommendAdverAdapter(activity, 4, (ArrayList) recommendAdverList, new HomeRecommendAdverAdapter.OnAdverClickListener() {
                @Override
                public void onAdverClick(int position) {
                    SpmUtils.spmSynThread(getActivity(), "26.326.2076.6383.15746",(position + 1)+"");
                    AdV3ResultEntity adV3ResultEntity = recommendAdverList.get(position);
                    V3Router.startAdvertDetailNew(activity, adV3ResultEntity.type, adV3ResultEntity.extra);
                }
            });
            recommend_adver_list_four.setAdapter(fourAdapter);
        } else {
            ll_adver_view_four.setVisibility(View.GONE);
            LogUtils.log("无广告URL返回");
        }
    }

    public void processAdFive(AdCategoryEntity entity) {
        // Section five needs at least five ads. Each carousel page loads its picture as a bitmap
        // and shows it with 12 dp rounded corners.
        if (entity != null && entity.adList.size() >= 5) {
            tv_adver_title_five.setText(entity.title);
            ll_adver_view_five.setVisibility(View.VISIBLE);
            List<AdV3ResultEntity> recommendAdverList = entity.adList;
            recommend_adver_five_banner.setPageTransformer(new ScalePageTransformer())
                    .bindView(new BindViewCallBack<AppCompatImageView, AdV3ResultEntity>() {
                        @Override
                        public void bindView(AppCompatImageView view, AdV3ResultEntity data, int position) {
                            Glide.with(getActivity()).asBitmap().load(data.picUrl).into(new BitmapImageViewTarget(view) {
                                @Override
                                protected void setResource(Bitmap resource) {
                                    // The rounded drawable is applied only for a non-null bitmap;
                                    // otherwise the view keeps whatever it showed.
                                    if (resource != null) {
                                        RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getContext().getResources(), resource);
                                        if (roundedBitmapDrawable != null) {
                                            roundedBitmapDrawable.setCornerRadius(CommonUtils.dp2px(getContext(), 12));
                                            roundedBitmapDrawable.setAntiAlias(true);
                                            view.setImageDrawable(roundedBitmapDrawable);
                                        }
                                    }
                                }
                            });
                        }
                    }).setOnClickBannerListener(new OnClickBannerListener<View, AdV3ResultEntity>() {
                @Override
                public void onClickBanner(View view, AdV3ResultEntity data, int position) {
                    SpmUtils.spmSynThread(getActivity(), "26.326.2076.6380.15743",(position+1)+"");
                    AdV3ResultEntity adV3ResultEntity = recommendAdverList.get(position);
                    V3Router.startAdvertDetailNew(activity, adV3ResultEntity.type, adV3ResultEntity.extra);
                }
            }).execute(recommendAdverList);
            // Each page change records the page for exportFive and reports it straight away.
            recommend_adver_five_banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    adver_five_banner_position = position;
                    SpmUtils.spmSynThreadForJson(getActivity(), "26.326.2076.7277.16640",new JSONObjectBulider().setPosition(position).builder());
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } else {
            ll_adver_view_five.setVisibility(View.GONE);
            LogUtils.log("无广告URL返回");
        }
    }

    /**
     * While CommonUtils.isUpgradeApp() is true, neither the dialog nor the floating image is
     * shown, but the exposure event and click listener are still set. The dialog is used when
     * SpUtil allows it today; otherwise the floating image shows the first ad.
     */
    public void processAdSix(AdCategoryEntity item) {
        if (item.adList.size() > 0) {
            if (!CommonUtils.isUpgradeApp()) {
                if (SpUtil.getInstance().isShowHomeAdDialog()) {
                    processAdDialog(item);
                } else {
                    GlideUtils.loadImage(getActivity(), item.adList.get(0).extra.thumbImg, iv_adver);
                    iv_adver.setVisibility(View.VISIBLE);
                }
            }
            SpmUtils.spmSynThreadForJson(getActivity(), "26.326.2394.7270.16633");
            iv_adver.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    SpmUtils.spmSynThreadForJson(getActivity(), "26.326.2394.7269.16632");
                    V3Router.startAdvertDetailNew(activity, item.adList.get(0).type, item.adList.get(0).extra);
                }
            });
        } else {
            iv_adver.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the first ad as a rounded activity image with a countdown to its end time, and clicks
     * route to that ad.
     */
    public void processAdSeven(AdCategoryEntity item) {
        if (item.adList.size() > 0) {
            iv_home_activity_adver.setVisibility(View.VISIBLE);
            AdV3ResultEntity adV3ResultEntity = item.adList.get(0);
            iv_home_activity_adver.loadRoundImageView(adV3ResultEntity.picUrl, CommonUtils.dp2px(getActivity(), 12));
            String djsEndTime = adV3ResultEntity.extra.djsEndTime;
            String serverTime = adV3ResultEntity.extra.serverTime;
            // The countdown row is shown only when an end time exists and
            // TimeUtils.timeCompare(server time, end time) is positive. With an empty end time it
            // is hidden.
            if (!TextUtils.isEmpty(djsEndTime)) {
                long timeCompare = TimeUtils.timeCompare(serverTime, djsEndTime);
                if (timeCompare > 0) {
                    ll_countDownTimer.setVisibility(View.VISIBLE);
                }
            } else {
                ll_countDownTimer.setVisibility(View.GONE);
            }

            // The timer runs for the difference between the server time and the end time. onFinish
            // hides the row when it reaches zero. A timer from an earlier load is cancelled first.
            long time = TimeUtils.timeCompare(serverTime, djsEndTime);
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            // Ticks once per second. Each tick splits the remaining milliseconds into day, hour,
            // minute and second fields.
            countDownTimer = new CountDownTimer(time, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // 剩余毫秒数
                    // 剩余天数
                    long day = millisUntilFinished / (1000 * 60 * 60 * 24);
                    // 剩余小时
                    long hour = (millisUntilFinished - day * (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
                    // 剩余分钟
                    long minute = (millisUntilFinished - day * (1000 * 60 * 60 * 24) - hour * (1000 * 60 * 60)) / (1000 * 60);
                    // 剩余秒数
                    long second = (millisUntilFinished - day * (1000 * 60 * 60 * 24) - hour * (1000 * 60 * 60) - minute * (1000 * 60)) / 1000;
                    // For example 90,061,000 ms left gives 1 day, 1 hour, 1 minute and 1 second.
                    // Less than a full day hides the day block.
                    if (day > 0) {
                        ll_djs_day_view.setVisibility(View.VISIBLE);
                    } else {
                        ll_djs_day_view.setVisibility(View.GONE);
                    }
                    tv_djs_day_view.setText(day + "");
                    tv_djs_hour_view.setText(hour + "");
                    tv_djs_minute_view.setText(minute + "");
                    tv_djs_second_view.setText(second + "");
                }

                @Override
                public void onFinish() {
                    ll_countDownTimer.setVisibility(View.GONE);
                }
            };
            countDownTimer.start();
            iv_home_activity_adver.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    V3Router.startAdvertDetailNew(activity, item.adList.get(0).type, item.adList.get(0).extra);
                }
            });
        } else {
            iv_home_activity_adver.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the first ad as the rounded service image and routes taps to it. An empty list hides
     * the image.
     */
    public void processAdEight(AdCategoryEntity item) {
        if (item.adList.size() > 0) {
            iv_home_activity_kefu.setVisibility(View.VISIBLE);
            iv_home_activity_kefu.loadRoundImageView(item.adList.get(0).picUrl, CommonUtils.dp2px(getActivity(), 12));
            iv_home_activity_kefu.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    V3Router.startAdvertDetailNew(activity, item.adList.get(0).type, item.adList.get(0).extra);
                }
            });
        } else {
            iv_home_activity_kefu.setVisibility(View.GONE);
        }
    }

    /**
     * Creates the dialog once, then shows it on every call and stores the display date through
     * SpUtil.
     */
    private void processAdDialog(AdCategoryEntity item) {
        if (item == null || item.adList.size() <= 0) return;
        SpmUtils.spmSynThreadForJson(getActivity(), "26.326.2395.7272.16635");
        // The floating image gets the thumbnail now and is made visible when the dialog is closed
        // or its ad is tapped.
        Glide.with(getActivity()).load(item.adList.get(0).extra.thumbImg).into(iv_adver);
        if (mHomeAdDialog == null) {
            mHomeAdDialog = new HomeAdDialog(getActivity(), item.adList);
            mHomeAdDialog.setOnAdClickListener(new HomeAdDialog.OnAdClickListener() {
                @Override
                public void onClick(@NotNull AdV3ResultEntity entity) {
                    SpmUtils.spmSynThreadForJson(getActivity(), "26.326.2395.7271.16634");
                    V3Router.startAdvertDetailNew(activity, entity.type, entity.extra);
                    mHomeAdDialog.dismiss();
                    iv_adver.setVisibility(View.VISIBLE);
                }
            });
            mHomeAdDialog.setOnAdCloseListener(new HomeAdDialog.OnAdCloseListener() {
                @Override
                public void onClose() {
                    mHomeAdDialog.dismiss();
                    iv_adver.setVisibility(View.VISIBLE);
                }
            });
        }
        mHomeAdDialog.show();
        SpUtil.getInstance().saveHomeAdDialogDate().apply();
    }

    /**
     * Both city lists use the same handler: update the label, save the city and refresh. The popup
     * is created on the first tap and reused.
     */
    private void setCityView() {
        //region 处理定位城市的操作
        CitySortPopupWindow.OnHotCityClickListener onHotCityClickListener = (list, position) -> {
            cityTextView.setText(list.get(position).cityName);
            saveCityDataAndRefresh(list.get(position).cityName, list.get(position).cityCode, list.get(position).tel, list.get(position).pinyin);
        };
        CitySortPopupWindow.OnOtherCityClickListener onOtherCityClickListener = (list, position) -> {
            cityTextView.setText(list.get(position).cityName);
            saveCityDataAndRefresh(list.get(position).cityName, list.get(position).cityCode, list.get(position).tel, list.get(position).pinyin);
        };
        cityTextView.setOnClickListener(v -> {
            // 城市选择
            SpmUtils.spmSynThread(getActivity(), "26.326.2031.6087.15450");
            if (popup == null) {
                popup = new CitySortPopupWindow(activity, onHotCityClickListener, onOtherCityClickListener);
            }
            // The popup opens only while the fragment is visible, and the banner is paused first.
            if (isVisible()) {
                homeBannerView.pause();
                popup.showAtLocation(getView(), Gravity.TOP, 0, 0);
            }
        });
        //endregion
    }

    // 婚礼日程变更后刷新
    private void registerEditWeddingScheduleReceiver() {
        // Listens for schedule edits. The receiver reloads the countdown only for two specific
        // "type" values.
        IntentFilter editScheduleFilter = new IntentFilter("com.prilavia.action.edit_wedding_schedule");
        LocalBroadcastManager.getInstance(activity).registerReceiver(editWeddingScheduleSuccessReceiver, editScheduleFilter);
    }

    // 婚期更新后刷新
    private void registerUpdateWeddingDateSuccessReceiver() {
        IntentFilter filter = new IntentFilter("com.prilavia.action.update_wedding_date");
        LocalBroadcastManager.getInstance(activity).registerReceiver(updateWeddingDateSuccessReceiver, filter);
    }

    // 婚礼日程变更后刷新倒计时
    private BroadcastReceiver editWeddingScheduleSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Reloads only when the "type" extra equals one of the two refresh values.
            if (intent != null && (intent.getStringExtra("type").equals(HOME_SCHEDULE_COUNT_DOWN_REFRESH) || intent.getStringExtra("type").equals("add_or_edit_schedule_refresh"))) {
                homeViewModel.getScheduleCountDown();
            }
        }
    };

    // 婚期更新后刷新倒计时
    private BroadcastReceiver updateWeddingDateSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any wedding-date broadcast reloads the countdown, whatever extras it carries.
            homeViewModel.getScheduleCountDown();
        }
    };

    /**
     * Index of the next hot word to show. cancelTimer resets it and setSearchHintText advances it.
     */
    private int count = 0;
    // 轮播搜索热词
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Once count passes the last word, the timer is restarted. Because its first tick is
            // immediate, the first word comes back at once. For example with three words, ticks at
            // 0, 5 and 10 s show words 0 to 2, and at 15 s a restart shows word 0 again.
            if (msg.what == 1) {
                if (count < searchHotWordlist.size()) {
                    setSearchHintText(searchHotWordlist.get(count).hotWord);
                } else {
                    cancelTimer();
                    startTimer();
                }
            }
        }
    };

    /**
     * Stops the countdown so its ticks don't write to views that no longer exist.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Drops all pending requests tagged with this fragment and unregisters both receivers
     * registered in initToolBar.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        PrilaviaRequestManager.getInstance(activity).cancelAll(this);
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(updateWeddingDateSuccessReceiver);
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(editWeddingScheduleSuccessReceiver);
    }

    /**
     * Pauses the banner and stops the hint rotation, which also resets the index to the first
     * word.
     */
    @Override
    public void onPause() {
        super.onPause();
        homeBannerView.pause();
        cancelTimer();
    }

    /**
     * Resumes the banner and restarts the hint rotation from the first word if hot words have
     * loaded.
     */
    @Override
    public void onResume() {
        super.onResume();
        homeBannerView.play();
        //重新设置定时器
        if (searchHotWordlist != null && searchHotWordlist.size() > 0) {
            if (hotSearchTextTimer != null) {
                hotSearchTextTimer.cancel();
            }
            startTimer();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * When the tab is shown again, a stored city name that differs from the label triggers a full
     * refresh. In that case the floating ad exposure is also re-reported if the floating image is
     * visible. The wedding hint view is restored in every case.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            if (!SpUtil.getInstance().getCityName().equals(cityTextView.getText())) {
                cityTextView.setText(SpUtil.getInstance().getCityName());
                refresh();
                if (iv_adver.getVisibility() == View.VISIBLE) {
                    SpmUtils.spmSynThreadForJson(getActivity(), "26.326.2394.7270.16633");
                }
            }
            activity.showHomeWeddingHintView(isShowWeddingHint);
        }
    }

    /**
     * Saves the picked city through CommonUtils, then reloads the city-dependent content.
     */
    private void saveCityDataAndRefresh(String cityName, String tstCityCode, String tstTel, String pinyin) {
        CommonUtils.getAppSwitch(getActivity());
        CommonUtils.putCityPhone(cityName, tstCityCode, tstTel, pinyin);
        refresh();
    }

    /**
     * Cancels outstanding requests first so that responses for the old city can't overwrite new
     * ones. It then reloads shortcuts, categories and ads, and scrolls back to the top.
     */
    public void refresh() {
        PrilaviaRequestManager.getInstance(activity).cancelAll(this);
        getNavigateListByCity();
        getCategoryListByCity();
        getRecommendAdver();
        homeBannerView.play();
        stickyNavLayout.scrollTo(0, 0);
    }

    /**
     * Last offset passed to getBackgroundAlpha.
     */
    private int mCurrentScrollY;//当前滑动距离

    /**
     * 获取颜色透明度 0~255
     *
     * @param currentScrollY 当前滑动距离
     */
    private int getBackgroundAlpha(int currentScrollY) {
        // Grows linearly from 0 to 255 across 0..mMaxDist. For example mMaxDist 486 and scroll 243
        // give (int)(255 / 486.0 * 243) = 127.
        mCurrentScrollY = currentScrollY;
        if (currentScrollY < mMinDist) {
            return 0;
        } else if (currentScrollY > mMaxDist) {
            return 255;
        } else {
            return (int) (255 / (double) mMaxDist * currentScrollY);
        }
    }

    /**
     * 获取Textview透明度 0~1
     */
    private float getTextViewAlpha(int currentScrollY) {
        // Grows as scroll / 250. For example a scroll of 100 gives 0.4. Above mMaxDist it is fixed
        // at 1.
        if (currentScrollY > mMaxDist) {
            return 1;
        } else {
            return (float) (currentScrollY / 25.0 * 0.1);
        }
    }

    /**
     * 根据滑动距离设置头部透明度
     *
     * @param currentScrollY 当前滑动距离
     */
    public void setHeaderAlpha(int currentScrollY) {
        // At offset 0 the header goes back to transparent mode: background alpha ends at 0 after
        // setHeaderTransparent and the texts are fully opaque. In transparent mode, alpha follows
        // the scroll; otherwise everything is opaque.
        if (currentScrollY == 0) {
            mHeaderBackground.setAlpha(255);
            cityTextView.setAlpha(1);
            home_title.setAlpha(1);
            mIsHeaderTransparent = true;
            setHeaderTransparent(true);
        } else if (mIsHeaderTransparent) {
            mHeaderBackground.setAlpha(getBackgroundAlpha(currentScrollY));
            cityTextView.setAlpha(getTextViewAlpha(currentScrollY));
            home_title.setAlpha(getTextViewAlpha(currentScrollY));
        } else {
            mHeaderBackground.setAlpha(255);
            cityTextView.setAlpha(1f);
            home_title.setAlpha(1);
        }
    }


    /**
     * 设置头部是否透明
     *
     * @param transparent 是否透明
     */
    private void setHeaderTransparent(boolean transparent) {
        // Transparent mode clears the background and leaves the search box slightly see-through
        // (240). Opaque mode fills both fully and adds cityPickShow to the right of the city
        // label.
        if (transparent) {
            mIsHeaderTransparent = true;
            mHeaderBackground.setAlpha(0);
            home_search_fake.getBackground().setAlpha(240);
        } else {
            mIsHeaderTransparent = false;
            mHeaderBackground.setAlpha(255);
            home_search_fake.getBackground().setAlpha(255);
            // setCompoundDrawables uses the drawable's own bounds, so they are set to its minimum
            // size first.
            cityPickShow.setBounds(0, 0, cityPickShow.getMinimumWidth(),
                    cityPickShow.getMinimumHeight());
            cityTextView.setCompoundDrawables(null, null, cityPickShow, null);
        }
    }

    /**
     * Right padding of screen width minus 165 dp, with clipToPadding off, leaves each page 165 dp
     * wide and lets the next pages show. For example 1080 px at density 3 gives 1080 − 495 = 585
     * px. Five pages stay alive off screen.
     */
    public void marginSide(Banner convenientBanner) {
        final int screenWidth = CommonUtils.getScreenWidth(activity);
        int padding = screenWidth - CommonUtils.dp2px(activity, 175 - 10);
        convenientBanner.getPageView().setPadding(0, 0, padding, 0);
        convenientBanner.getPageView().setClipToPadding(false);
        convenientBanner.getPageView().setOffscreenPageLimit(5);
    }

    /**
     * Maps seller categories to the cid strings used by toAllSellerActivity.
     */
    public enum WeddingType {
        PHOTO_GRAPHY("1"), PLANNING("2"), WEDDING_HOTEL("3"), GLOBAL_TRIP_SHOOT("4"), WEDDING_DRESS("9");
        String cid;

        WeddingType(String cid) {
            this.cid = cid;
        }

        /**
         * An instance method that returns the cid string; it is separate from the enum's static
         * valueOf(String).
         */
        public String valueOf() {
            return cid;
        }
    }

    public void quitToGuidePage() {

    }
}
