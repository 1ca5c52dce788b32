/*
 * Shows a ranking screen whose tabs and pages come from a per-city category list fetched from the
 * server. initView binds the views and the city picker, and initData sets up the header, starts
 * the fetch and wires the tab and pager listeners; initData uses views that initView finds, so it
 * must run after it. A successful fetch puts a synthetic "all" category with cid "0" first,
 * rebuilds the tab labels and pager adapter, and adds a category popup once the list has more than
 * four entries. Picking a city, or showing the fragment again after the stored city changed,
 * cancels this fragment's pending requests and fetches again.
 */
package com.prilavia.daoxila.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.HomeActivity;
import com.prilavia.daoxila.activity.search.SearchActivity;
import com.prilavia.daoxila.adapter.ranking.WeddingRankingFragmentStatePagerAdapter;
import com.prilavia.daoxila.customview.CitySortPopupWindow;
import com.prilavia.daoxila.customview.OnTouchViewPager;
import com.prilavia.daoxila.customview.TopSlidingTabs;
import com.prilavia.daoxila.customview.WeddingCategoryPopupWindow;
import com.prilavia.daoxila.dialogs.AboutRankingDialog;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.home.CategoryEntity;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.shadowview.ShadowProperty;
import com.prilavia.daoxila.shadowview.ShadowViewDrawable;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.SpUtil;
import com.prilavia.daoxila.utils.SpmBehaviourUtils;
import com.prilavia.daoxila.utils.SpmUtils;
import com.prilavia.daoxila.utils.statusbar.StatusBarUtil;
import com.prilavia.daoxila.v3.widget.StickyNavLayout;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RankingFragment extends BaseHomeFragment implements View.OnClickListener {

    public static final String TAG = RankingFragment.class.getName();
    private View status_bar;
    private ImageView about_ranking;
    private View ll_toolbar;
    private LinearLayout ll_tab_view;
    private TextView title;
    private TopSlidingTabs top_tabs;
    private OnTouchViewPager mViewPager;
    private String tel;
    private WeddingRankingFragmentStatePagerAdapter pagerAdapter;
    private ColorDrawable mHeaderBackground;
    /**
     * Starts true and is kept in step with the alpha of mHeaderBackground by setHeaderTransparent.
     */
    private boolean mIsHeaderTransparent = true;
    /**
     * Tab labels, one per entry of categoryEntityList and in the same order; it is reset to null
     * before each rebuild.
     */
    private String[] tabsText;
    private WeddingCategoryPopupWindow weddingCategoryPopupWindow;
    private LinearLayout layout_all_category;
    /**
     * Entry 0 is always the synthetic "all" category after a successful fetch. The pager adapter
     * and the category popup are both built from this list, so a list index, a tab index and a
     * page index all name the same category.
     */
    private List<CategoryEntity> categoryEntityList = new ArrayList<>();
    /**
     * Last page chosen in the pager, used to preselect that item when the category popup opens.
     */
    private int currentIndex;
    private ImageView iv_tab_shadow;
    private HomeActivity activity;
    private AboutRankingDialog aboutRankingDialog;
    private LinearLayout ll_search_view;
    private FrameLayout rl_top_view;

    private Drawable cityPickShow;
    private TextView cityTextView;
    /**
     * Created on the first tap of the city label and then reused.
     */
    private CitySortPopupWindow popup;

    @Override
    protected void initData() {
        // The host must be a HomeActivity, or this cast throws ClassCastException.
        activity = (HomeActivity) getActivity();
        mHeaderBackground = new ColorDrawable(getResources().getColor(android.R.color.white));
        setHeaderTransparent(mIsHeaderTransparent);
        initCategotyList();
        setListener();


        // The flag is saved only after the dialog is shown, so the about dialog appears once on
        // first entry and not again while the preference keeps the flag.
        if (!SpUtil.getInstance().getBoolean("is_show_ranking_about_dialog", false)) {
            showAboutRankingDialog();
            SpUtil.getInstance().save("is_show_ranking_about_dialog", true).apply();
        }

    }


    /**
     * The parameter hides the field, hence the this. writes; alpha 0 makes the white background
     * fully clear and 255 fully opaque.
     */
    private void setHeaderTransparent(boolean mIsHeaderTransparent) {
        if (mIsHeaderTransparent) {
            this.mIsHeaderTransparent = true;
            mHeaderBackground.setAlpha(0);
        } else {
            this.mIsHeaderTransparent = false;
            mHeaderBackground.setAlpha(255);
        }
    }

    private void initCategotyList() {
        getRankingCategoryListByCity();
    }

    @Override
    protected int getContentViewResId() {
        return R.layout.fragment_ranking_layout;
    }

    @Override
    protected void initToolBar(Toolbar toolbar) {
        toolbar.setVisibility(View.GONE);
    }

    @Override
    protected void initView(View view) {
        status_bar = view.findViewById(R.id.statusbar);
        about_ranking = view.findViewById(R.id.about_ranking);
        about_ranking.setOnClickListener(this);
        ll_toolbar = view.findViewById(R.id.ll_toolbar);
        ll_tab_view = view.findViewById(R.id.ll_tab_view);

        title = view.findViewById(R.id.title);
        cityTextView = view.findViewById(R.id.tv_location);
        cityTextView.setVisibility(View.VISIBLE);
        // setCompoundDrawables draws nothing for a drawable without bounds, so the arrow gets
        // bounds at its minimum size here before setCityView attaches it.
        cityPickShow = getResources().getDrawable(R.drawable.city_arrow);
        cityPickShow.setBounds(0, 0, cityPickShow.getMinimumWidth(),
                cityPickShow.getMinimumHeight());
        cityTextView.setCompoundDrawablePadding(CommonUtils.dp2px(getContext(), 10));
        cityTextView.setText(SpUtil.getInstance().getCityName());
        // setCityView later replaces this listener on the same view with the one that opens the
        // city popup, and onClick has no case for tv_location.
        view.findViewById(R.id.tv_location).setOnClickListener(this);
        view.findViewById(R.id.ranking_search_view).setOnClickListener(this);
        view.findViewById(R.id.iv_about_ranking).setOnClickListener(this);
        top_tabs = view.findViewById(R.id.top_tabs);
        rl_top_view = view.findViewById(R.id.id_stickynavlayout_topview);
        ll_search_view = view.findViewById(R.id.ll_search_view);
        top_tabs.setLinearGradient(CommonUtils.dp2px(getActivity(), 20));
        top_tabs.setShouldExpand(false);
        mViewPager = view.findViewById(R.id.vp_ranking);
        layout_all_category = view.findViewById(R.id.layout_all_category);
        iv_tab_shadow = view.findViewById(R.id.iv_tab_shadow);

        view.findViewById(R.id.to_top_icon).setOnClickListener(v -> pagerAdapter.getCurrentFragment().fastBack());
        StickyNavLayout sticky = view.findViewById(R.id.sticky);
        // The layout sticks below the status bar plus a 49dp bar. Example: a 72px status bar at
        // density 3 gives 72 + 147 = 219px.
        sticky.setStickOffset(StatusBarUtil.getStatusBarHeight(getContext()) + CommonUtils.dp2px(getContext(), 49));
        sticky.setOnStickStateChangeListener(new com.prilavia.daoxila.customview.StickyNavLayout.SimpleStickStateChangeListener() {
            @Override
            public void isStick(boolean stick) {
                activity.showHomeWeddingHintView(false);
            }

            @Override
            public void onScrollChanged(int scrollY) {
                // Once the scroll passes the title's height, the compact title bar, status bar and
                // back-to-top icon are shown; scrolling back above it hides all three.
                if (scrollY > title.getHeight()) {
                    setHeaderTransparent(true);
                    view.findViewById(R.id.ll_title).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.statusbar).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.to_top_icon).setVisibility(View.VISIBLE);
                } else {
                    setHeaderTransparent(false);
                    view.findViewById(R.id.ll_title).setVisibility(View.GONE);
                    view.findViewById(R.id.statusbar).setVisibility(View.GONE);
                    view.findViewById(R.id.to_top_icon).setVisibility(View.GONE);
                }
            }
        });


        // Shadow for the search bar: 8dp offset, 1dp shift down, 4dp radius, drawn on all sides.
        ShadowProperty shadowProperty = new ShadowProperty()
                .setShadowColor(getResources().getColor(R.color.ranking_search_view_shadow_color))
                .setShdowOffset(CommonUtils.dp2px(getActivity(), 8))
                .setShadowDy(CommonUtils.dp2px(getActivity(), 1))
                .setShadowRadius(CommonUtils.dp2px(getActivity(), 4))
                .setShadowSide(ShadowProperty.ALL);

        ShadowViewDrawable shadowViewDrawable = new ShadowViewDrawable(shadowProperty, Color.WHITE, CommonUtils.dp2px(getActivity(), 10), CommonUtils.dp2px(getActivity(), 10));


        ViewCompat.setBackground(ll_search_view, shadowViewDrawable);

        // Renders the search bar in a software layer, so its shadow background is drawn without
        // hardware acceleration.
        ViewCompat.setLayerType(ll_search_view, ViewCompat.LAYER_TYPE_SOFTWARE, null);

        setCityView();
    }

    private void setCityView() {
        // The hot-city and other-city listeners do the same work: update the label, then save the
        // chosen city and reload the categories for it.
        CitySortPopupWindow.OnHotCityClickListener onHotCityClickListener = (cities, position) -> {
            cityTextView.setText(cities.get(position).cityName);
            saveCityDataAndRefresh(cities.get(position).cityName, cities.get(position).cityCode, cities.get(position).tel, cities.get(position).pinyin);

        };

        CitySortPopupWindow.OnOtherCityClickListener onOtherCityClickListener = (cities, position) -> {
            cityTextView.setText(cities.get(position).cityName);
            saveCityDataAndRefresh(cities.get(position).cityName, cities.get(position).cityCode, cities.get(position).tel, cities.get(position).pinyin);

        };
        // Opens the city popup. The popup is shown only while the fragment is visible, so a tap
        // that arrives while it is hidden does nothing beyond the tracking call and status bar
        // change.
        cityTextView.setOnClickListener(v -> {
            SpmUtils.spmSynThread(getActivity(), "26.384.1840.6077.15440");
            status_bar.setVisibility(View.VISIBLE);
            if (popup == null) {
                popup = new CitySortPopupWindow(activity, onHotCityClickListener, onOtherCityClickListener);
            }
            popup.setStutasBar(status_bar);
            if (isVisible())
                popup.showAtLocation(getView(), Gravity.TOP, 0, 0);
        });
        cityTextView.setCompoundDrawables(null, null, cityPickShow, null);
    }

    /**
     * The fetch reads the city code from SpUtil, so the city must be stored before
     * getRankingCategoryListByCity runs.
     */
    private void saveCityDataAndRefresh(String cityName, String cityCode, String phone, String pinyin) {
        CommonUtils.getAppSwitch(getActivity());
        CommonUtils.putCityPhone(cityName, cityCode, phone, pinyin);
        // Requests are added with this fragment as their tag, so this drops a category fetch still
        // pending for the previous city before the new one starts.
        PrilaviaRequestManager.getInstance(activity).cancelAll(this);
        getRankingCategoryListByCity();
    }

    /**
     * Posts {"cityCode": <stored code>} and rebuilds the tabs from the reply. The failure and
     * error callbacks are empty, so the tabs already shown stay as they are; the outer catch
     * covers the JSONException that JSONObject.put can throw.
     */
    private void getRankingCategoryListByCity() {

        try {
            JSONObject object = new JSONObject();
            object.put("cityCode", SpUtil.getInstance().getCityCode());

            PrilaviaRequestManager.getInstance(activity).addRequest(new PrilaviaStringRequest("https://api.example/outer/rankinglist/getCid", object,
                    new ResponseListener() {
                        @Override
                        public void onSuccess(String resultMsg, PrilaviaBaseResult result) {
                            try {
                                // A null parse result or a missing result list throws and is
                                // swallowed by the catch below. An empty list hides the current
                                // tabs and pages.
                                PrilaviaDataEntity<List<CategoryEntity>> prilaviaDataEntity = new Gson().fromJson(result.getData(), new TypeToken<PrilaviaDataEntity<List<CategoryEntity>>>() {
                                }.getType());
                                // Example: 5 server categories give 6 entries with "全部" first; 6 >
                                // 4, so the shadow, the all-category button and the popup appear.
                                // With 3 categories there are 4 entries, and those three stay
                                // hidden.
                                if (prilaviaDataEntity.result.size() > 0) {
                                    categoryEntityList.clear();
                                    tabsText = null;
                                    // cid "0" marks this page in onPageSelected, which sends a
                                    // different tracking code for it.
                                    CategoryEntity baseWeddingCategory = new CategoryEntity("0", "全部");
                                    categoryEntityList.add(baseWeddingCategory);
                                    categoryEntityList.addAll(prilaviaDataEntity.result);
                                    ll_tab_view.setVisibility(View.VISIBLE);
                                    initViewPagerData();
                                    if (categoryEntityList.size() > 4) {
                                        iv_tab_shadow.setVisibility(View.VISIBLE);
                                        layout_all_category.setVisibility(View.VISIBLE);
                                        initPopupWindow(categoryEntityList);
                                    } else {
                                        iv_tab_shadow.setVisibility(View.GONE);
                                        layout_all_category.setVisibility(View.GONE);
                                    }
                                } else {
                                    ll_tab_view.setVisibility(View.GONE);
                                    top_tabs.setVisibility(View.GONE);
                                    mViewPager.setVisibility(View.GONE);
                                    iv_tab_shadow.setVisibility(View.GONE);
                                    layout_all_category.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(String errorCode, PrilaviaBaseResult result) {

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {

                }
            }), this);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * A new popup is built after each successful fetch, and the all-category button's listener is
     * replaced to open that newest one. A chosen popup position is used directly as the pager
     * page.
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
            public void onItemsSelected(int position) {
                mViewPager.setCurrentItem(position);
            }
        });
        layout_all_category.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weddingCategoryPopupWindow.showAtLocation(ll_toolbar, Gravity.BOTTOM, 0, 0);
                weddingCategoryPopupWindow.setSelectedItem(currentIndex);
            }
        });
    }

    /**
     * tabsText is filled only when the list is non-empty; it is called only after the list got at
     * least the "all" entry. A new adapter replaces the old pages, and the view jumps back to page
     * 0 and tab 0.
     */
    private void initViewPagerData() {

        if (categoryEntityList.size() > 0) {

            top_tabs.setVisibility(View.VISIBLE);
            mViewPager.setVisibility(View.VISIBLE);
            tabsText = new String[categoryEntityList.size()];
            for (int i = 0; i < categoryEntityList.size(); i++) {

                tabsText[i] = categoryEntityList.get(i).name;

            }
        }

        top_tabs.setTabs(tabsText);
        pagerAdapter = new WeddingRankingFragmentStatePagerAdapter(getChildFragmentManager(), categoryEntityList);
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setScrollAble(true);
        top_tabs.setShouldExpand(false);
        // Keeps one page on each side of the current page alive.
        mViewPager.setOffscreenPageLimit(1);
        mViewPager.setCurrentItem(0);
        top_tabs.setCheckedIndex(0);
        SpmUtils.spmSynThread(getContext(), "26.384.1839.5647.15010");

    }

    private void setListener() {

        // Tab taps move the pager, and onPageSelected then checks and scrolls the matching tab, so
        // tab and pager stay in step whichever one the user touches.
        top_tabs.setOnTabSelectedListener(position -> {
            mViewPager.setCurrentItem(position);

        });

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The tab strip gradient is 20dp wide on the first page and 34dp on every other
                // page.
                if (position == 0) {
                    top_tabs.setLinearGradient(CommonUtils.dp2px(getActivity(), 20));
                } else {
                    top_tabs.setLinearGradient(CommonUtils.dp2px(getActivity(), 34));
                }
                currentIndex = position;
                top_tabs.setCheckedIndex(position);
                top_tabs.scrollToChild(position, 0);

                // The lookup by position relies on categoryEntityList being in the same order as
                // the adapter's pages.
                CategoryEntity entity = categoryEntityList.get(position);
                if (position == currentIndex) {
                    SpmBehaviourUtils.spmBehaviour("26.384.1974.5889.15252", new SpmBehaviourUtils.BehaviourBuilder().action("1-4-1")
                            .category("2-1-1", entity.cid).build());
                    if ("0".equals(entity.cid)) {
                        SpmUtils.spmSynThread(getContext(), "26.326.1828.5912.15275");
                    } else {
                        SpmUtils.spmSynThread(getContext(), "26.326.1828.5911.15274", entity.cid);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.about_ranking:
            case R.id.iv_about_ranking:
                showAboutRankingDialog();
                break;
            case R.id.ranking_search_view:
                toSearchActivity();
                break;
        }
    }

    /**
     * Creates the dialog once and reuses it for later taps and for the first-run display.
     */
    private void showAboutRankingDialog() {
        if (aboutRankingDialog == null) {
            aboutRankingDialog = new AboutRankingDialog(getActivity());
        }

        aboutRankingDialog.show();
    }

    private void toSearchActivity() {
        Intent intent = new Intent(activity, SearchActivity.class);
        startActivity(intent);
        // Applies the custom enter and exit animations to the switch into SearchActivity.
        getActivity().overridePendingTransition(R.anim.acitivity_enter, R.anim.activity_exit);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On becoming visible, the label is compared with the stored city name; if they differ,
        // the label is updated and the categories are fetched again.
        if (!hidden) {
            if (!SpUtil.getInstance().getCityName().equals(cityTextView.getText())) {
                cityTextView.setText(SpUtil.getInstance().getCityName());
                initCategotyList();
            }
        }
    }


}
