/*
 * Shows a scrolling feed of guide entries under a header that holds an ad banner, a paged grid of
 * column icons and, when no category id is given, two rows of topic tags. Feed pages come from a
 * GuideRecommendViewModel and banner ads from an AdsV3ViewModel, both observed in initData, while
 * icon and topic data come from two direct string requests whose callbacks rebuild parts of the
 * header. The fetchingDataIsRefresh flag, set by the pull-to-refresh and load-more callbacks,
 * tells the feed observer whether to clear dataList before appending. Setup runs once per retained
 * root view, and the fragment stays registered with GuideFollowManger from onCreate to onDestroy
 * so that follow changes made elsewhere update the author states shown.
 */
package com.prilavia.daoxila.fragment.guide;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.FastBackInter;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.topic.GuideTopicDetailActivity;
import com.prilavia.daoxila.adapter.guide.GuideListAdapter;
import com.prilavia.daoxila.customview.AutoScrollView;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.LogUtils;
import com.prilavia.daoxila.utils.SpUtil;
import com.prilavia.daoxila.utils.SpmUtils;
import com.prilavia.daoxila.utils.WebViewUtils;
import com.prilavia.daoxila.v3.V3Router;
import com.prilavia.daoxila.v3.data.Status;
import com.prilavia.daoxila.v3.entity.AdCategoryEntity;
import com.prilavia.daoxila.v3.entity.AdV3ResultEntity;
import com.prilavia.daoxila.v3.entity.AdvertParamsEntity;
import com.prilavia.daoxila.v3.entity.GuideEntity;
import com.prilavia.daoxila.v3.entity.GuideTopIconEntity;
import com.prilavia.daoxila.v3.entity.TopicNavEntity;
import com.prilavia.daoxila.v3.impl.SimpleGuideOnItemClickImp;
import com.prilavia.daoxila.v3.manger.GuideFollowManger;
import com.prilavia.daoxila.v3.manger.GuideFollowObserver;
import com.prilavia.daoxila.v3.other.JSONObjectBulider;
import com.prilavia.daoxila.v3.viewmodel.AdsV3ViewModel;
import com.prilavia.daoxila.v3.viewmodel.GuideRecommendViewModel;
import com.prilavia.daoxila.v3.widget.GuideTopIconView;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements FastBackInter by exposing the list and scrolling it back to the top, and
 * GuideFollowObserver by patching author follow flags in the loaded entries.
 */
public class GuideHomeListFragment extends Fragment implements FastBackInter, GuideFollowObserver {

    public final static String TAG = GuideHomeListFragment.class.getCanonicalName();
    /**
     * Argument key under which newInstance stores the category id and onCreate reads it back.
     */
    private static final String KEY_CATEGORYID = "categoryId";
    /**
     * Starts true so the first feed result replaces the list; each refresh or load-more callback
     * sets it before it asks for data.
     */
    private boolean fetchingDataIsRefresh = true;
    private View header;
    /**
     * Handed to the adapter in initView; the feed observer mutates this list in place and then
     * notifies the adapter.
     */
    private ArrayList<GuideEntity> dataList = new ArrayList<>();

    private AdsV3ViewModel adsV3ViewModel;

    private GuideRecommendViewModel guideViewModel;

    private View loading_whole_page;
    private ImageView loading_iv;
    private AnimationDrawable tweenAnimationDrawable;
    private GuideListAdapter mAdapter;

    private AutoScrollView banner;
    private ViewPager columnsView;
    private View columnsWrapper;
    private LinearLayout dotLayout;
    private ViewGroup group;
    private ImageView imageView;
    /**
     * One indicator per icon page, built only when there is more than one page.
     */
    private ImageView[] imageViews;
    /**
     * Empty or null selects the home variant, which also loads icon columns and topic tags and
     * logs different events.
     */
    private String categoryId;
    private View rootView;
    private XRecyclerView list;
    private LinearLayout topic_tags_view;
    private LinearLayout tags_view_one;
    private LinearLayout tags_view_two;
    private List<TopicNavEntity> topicNavOneList = new ArrayList<>();
    private List<TopicNavEntity> topicNavTwoList = new ArrayList<>();


    /**
     * Number of icon slots on one pager page, used both for the page count and for slicing
     * topIconData per page.
     */
    private static final int ICON_COUNT_PER_PAGE = 8;
    /**
     * One inflated page layout per icon page, rebuilt on every updateTopIcon call.
     */
    private List<View> viewList;
    private List<GuideTopIconEntity> topIconData = new ArrayList<>();//二级栏目数据

    private List<TopicNavEntity> topicNavEntities = new ArrayList<>();
    /**
     * Stays null until the first successful ads result, so the banner is first set up with no
     * items.
     */
    private List<AdV3ResultEntity> topBannerList;

    /**
     * The category id travels in the arguments bundle so that onCreate can read it back.
     */
    public static GuideHomeListFragment newInstance(String categoryId) {
        Bundle args = new Bundle();
        args.putString(KEY_CATEGORYID, categoryId);
        GuideHomeListFragment fragment = new GuideHomeListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are read only while the field is unset, so an instance that already holds
        // an id keeps it; the fragment must have been built through newInstance or getArguments()
        // is null.
        if (categoryId == null) {
            categoryId = getArguments().getString(KEY_CATEGORYID);
        }
        //订阅 关注变化
        GuideFollowManger.INSTANCE.registFollowObserver(this);
        // The home variant and the category variant each log their own page event.
        if (TextUtils.isEmpty(categoryId)) {
            SpmUtils.spmSynThreadForJson(getActivity(), "26.382.2316.7050.16413");
        } else {
            SpmUtils.spmSynThreadForJson(getActivity(), "26.382.1813.7049.16412");
        }
    }

    @Override
    public void onDestroy() {
        //解除订阅
        GuideFollowManger.INSTANCE.unregistFollowObserver(this);
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the list's vertical scroll offset under "y" so onViewStateRestored can put it
        // back.
        outState.putInt("y",list.getScrollY());
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if(savedInstanceState!=null){
            // Restores the offset only when a saved state exists, as on a recreation.
            list.setScrollY(savedInstanceState.getInt("y"));
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated tree is kept across view destruction, so the same root comes back on later
        // calls; this is why onViewCreated checks whether list is already bound.
        if(rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_guide_list_fragment, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Setup runs only when the list was never bound. When rootView is
        // reused with the list already set, running it again would add a second header view and
        // register the result observers a second time.
        if(list==null) {
            // Order matters: initView creates the list, adapter and header, which the view-model
            // observers registered in initData write into.
            initLoadingView();
            initView();
            initData();
        }
    }

    private void initLoadingView() {
        loading_whole_page = rootView.findViewById(R.id.loading_whole_page);
        loading_iv = loading_whole_page.findViewById(R.id.loading_iv);

        // loading_anim must resolve to an AnimationDrawable or this cast throws.
        tweenAnimationDrawable = (AnimationDrawable) getResources()
                .getDrawable(R.drawable.loading_anim);
        loading_iv.setImageDrawable(tweenAnimationDrawable);
    }

    private void initView() {
        list = rootView.findViewById(R.id.list);
        mAdapter = new GuideListAdapter(getActivity());
        mAdapter.setData(dataList);
        // Each override keeps the base click behaviour through super and then logs its own event.
        mAdapter.setOnItemClickListener(new SimpleGuideOnItemClickImp() {
            @Override
            public void onItemClick(Context context, GuideEntity data, int listPos) {
                super.onItemClick(context, data, listPos);
                SpmUtils.spmSynThreadForJson(getActivity(), "26.382.2318.7059.16422");
            }

            @Override
            public void onAuthorInfoClick(Context context, GuideEntity data, int listPos) {
                super.onAuthorInfoClick(context, data, listPos);
                SpmUtils.spmSynThreadForJson(getActivity(), "26.382.2318.7060.16423");
            }

            @Override
            public void onFollowClick(Context context, GuideEntity data, int listPos) {
                super.onFollowClick(context, data, listPos);
                SpmUtils.spmSynThreadForJson(getActivity(), "26.382.2318.7058.16421");
            }

            @Override
            public void onUnFollowClick(Context context, GuideEntity data, int listPos) {
                super.onUnFollowClick(context, data, listPos);
                SpmUtils.spmSynThreadForJson(getActivity(), "26.382.2318.7056.16419");
            }

            @Override
            public void onCollectionArticle(Context context, GuideEntity data, int listPos) {
                super.onCollectionArticle(context, data, listPos);
                SpmUtils.spmSynThreadForJson(getActivity(), "26.382.2318.7057.16420");
            }

            @Override
            public void onDownMenu(Context context, GuideEntity data, int listPos) {
                super.onDownMenu(context, data, listPos);
                SpmUtils.spmSynThreadForJson(getActivity(), "26.382.2318.7055.16418");
            }

            @Override
            public void onTagClick(Context context, GuideEntity data, int listPos) {
                super.onTagClick(context, data, listPos);
                SpmUtils.spmSynThreadForJson(getActivity(), "26.382.2318.7054.16417");
            }
        });
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setPullRefreshEnabled(true);
        list.setLoadingMoreEnabled(true);
        list.setAdapter(mAdapter);
        // Refresh reloads the first feed page and the ads and, for the home variant, the icon
        // columns and topic tags; load-more only asks the feed view model for the next page.
        list.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                //刷新
                fetchingDataIsRefresh = true;
                guideViewModel.refresh();
                // Same arguments as the initial ads fetch in initData, so a refresh reloads the
                // same ad slot.
                adsV3ViewModel.fetchData("10", "0");
                if (TextUtils.isEmpty(categoryId)) {
                    getGuidePicRecommend();
                    gettTopicNav();
                }
            }

            @Override
            public void onLoadMore() {
                //加载更多
                fetchingDataIsRefresh = false;
                guideViewModel.fetchMore();
            }
        });
        // Inflated with no parent, so layout params are set explicitly below before the header is
        // handed to the list.
        header = View.inflate(getContext(), R.layout.fragment_guide_home_list_header, null);
        banner = header.findViewById(R.id.guide_banner_scrollview);
        columnsView = header.findViewById(R.id.guide_columns_vp);
        columnsWrapper = header.findViewById(R.id.vp_wrapper);
        group = header.findViewById(R.id.viewGroup);
        dotLayout = header.findViewById(R.id.dot_layout);

        topic_tags_view = header.findViewById(R.id.topic_tags_view);
        tags_view_one = header.findViewById(R.id.tags_view_one);
        tags_view_two = header.findViewById(R.id.tags_view_two);
        // The tag row starts visible only on the home variant; the topic request may still hide it
        // when nothing comes back.
        if (TextUtils.isEmpty(categoryId)) {
            topic_tags_view.setVisibility(View.VISIBLE);
        } else {
            topic_tags_view.setVisibility(View.GONE);
        }

        // 初始化banner
        banner.setData(topBannerList, null, dotLayout, true, true, R.drawable.indicator_unselected, R.drawable.indicator_selected);

        // RecyclerView params because the header becomes a child of the list, filling its width
        // and wrapping its height.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        header.setLayoutParams(lp);
        list.addHeaderView(header);
    }


    /**
     * 查询话题分类
     */
    private void gettTopicNav() {
        // Cleared first so a refresh replaces the topics rather than adding a second copy.
        topicNavEntities.clear();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("cityCode", SpUtil.getInstance().getCityCode());
            PrilaviaStringRequest request = new PrilaviaStringRequest("https://sns.wedding-app.example/App/topic/nav", jsonObject, new ResponseListener() {
                @Override
                public void onSuccess(String url, PrilaviaBaseResult result) {
                    try {
                        Gson gson = new Gson();
                        // Any parse failure or missing result falls into the catch below, which
                        // leaves the tag row's visibility as it was.
                        PrilaviaDataEntity<List<TopicNavEntity>> prilaviaDataEntity = gson.fromJson(result.getData(), new TypeToken<PrilaviaDataEntity<List<TopicNavEntity>>>() {
                        }.getType());
                        if (prilaviaDataEntity.result.size() > 0) {
                            topicNavEntities.addAll(prilaviaDataEntity.result);
                            initTopicTitleData();
                        } else {
                            topic_tags_view.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String url, PrilaviaBaseResult result) {
                    // A logical failure and a network error both hide the whole tag row.
                    topic_tags_view.setVisibility(View.GONE);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    topic_tags_view.setVisibility(View.GONE);
                }
            });
            PrilaviaRequestManager.getInstance(getActivity()).addRequest(request, this);
        } catch (Exception e) {
            e.printStackTrace();
            // An error while building or queuing the request also hides the row.
            topic_tags_view.setVisibility(View.GONE);
        }

    }

    /**
     * 初始化title数据
     */
    private void initTopicTitleData() {
        // Old tag views and split lists are cleared first so a rebuild on refresh does not append
        // to the previous tags.
        tags_view_one.removeAllViews();
        tags_view_two.removeAllViews();
        topicNavOneList.clear();
        topicNavTwoList.clear();
        if (topicNavEntities.size() > 0) {
            topic_tags_view.setVisibility(View.VISIBLE);
            for (int i = 0; i < topicNavEntities.size(); i++) {
                // Entries alternate between the rows by index: with five topics, indexes 0, 2 and
                // 4 go to row one and 1 and 3 to row two.
                if (i % 2 == 1) {
                    topicNavTwoList.add(topicNavEntities.get(i));
                } else {
                    topicNavOneList.add(topicNavEntities.get(i));
                }
            }
            if (topicNavOneList.size() > 0) {
                initTagsData(tags_view_one, topicNavOneList);
            }
            if (topicNavTwoList.size() > 0) {
                initTagsData(tags_view_two, topicNavTwoList);
            }
        } else {
            topic_tags_view.setVisibility(View.GONE);
        }
    }

    /**
     * 动态创建标签
     */
    private void initTagsData(ViewGroup tagsView, List<TopicNavEntity> titleNavEntityList) {
        // One params object with a 30 px right margin is shared by every tag added to this row.
        ViewGroup.MarginLayoutParams titleparams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        titleparams.rightMargin = 30;
        for (int i = 0; i < titleNavEntityList.size(); i++) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_topic_title_layout, null, false);
            final LinearLayout lyt_title = view.findViewById(R.id.lyt_title);
            ImageView iv_title_left_icon = view.findViewById(R.id.iv_title_left_icon);
            TextView tv_tag_title = view.findViewById(R.id.tv_tag_title);
            ImageView iv_title_right_icon = view.findViewById(R.id.iv_title_right_icon);
            final TopicNavEntity topicNavEntity = titleNavEntityList.get(i);
            // Type "104" gets the pink background and the selected left icon; every other type
            // gets the gray ones.
            if (TextUtils.equals("104", topicNavEntity.type)) {
                lyt_title.setBackgroundResource(R.drawable.shape_4_topic_title_pink_radius_bg);
                iv_title_left_icon.setImageResource(R.drawable.topic_title_left_icon_selected);
            } else {
                lyt_title.setBackgroundResource(R.drawable.shape_4_topic_title_gray_radius_bg);
                iv_title_left_icon.setImageResource(R.drawable.topic_title_left_icon_normal);
            }
            // Stays 0 for any type the switch below does not list; type "100" also hides the right
            // icon view.
            int rightIcon = 0;
            tv_tag_title.setText(topicNavEntity.name);
            iv_title_right_icon.setVisibility(View.VISIBLE);
            switch (topicNavEntity.type) {
                //话题导航类型(100 - 话题广场 , 101 - 推荐 ,102 - 最新 ,103 - 打卡,104 - 活动,105 - 专题, 106 - 热度排行榜 )
                case "101":
                    rightIcon = R.drawable.topic_recommend_icon;
                    break;
                case "102":
                    rightIcon = R.drawable.topic_new_icon;
                    break;
                case "103":
                    rightIcon = R.drawable.topic_daka_icon;
                    break;
                case "104":
                    rightIcon = R.drawable.topic_activity_icon;
                    break;
                case "105":
                    rightIcon = R.drawable.topic_zhuanti_icon;
                    break;
                case "106":
                    rightIcon = R.drawable.topic_hot_icon;
                    break;
                case "100":
                    rightIcon = 0;
                    iv_title_right_icon.setVisibility(View.GONE);
                    break;
            }
            // Loads the chosen drawable resource as an animated GIF into the right icon.
            Glide.with(this).asGif().load(rightIcon).into(iv_title_right_icon);
            // Logs the tap with the topic id, then opens the topic detail screen with the id under
            // the "topicId" extra.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SpmUtils.spmSynThreadForJson(getContext(), "26.562.2642.8287.17650", new JSONObjectBulider()
                            .setTopicId(topicNavEntity.id).builder());
                    Intent intent = new Intent(getActivity(), GuideTopicDetailActivity.class);
                    intent.putExtra("topicId", topicNavEntity.id);
                    startActivity(intent);
                }
            });
            tagsView.addView(view, titleparams);
        }
    }


    /**
     * Builds the icon pager from result; the only caller passes a non-empty list, and an empty one
     * changes nothing.
     */
    public void updateTopIcon(List<GuideTopIconEntity> result) {
        if (result.size() > 0) {
            columnsWrapper.setVisibility(View.VISIBLE);
            viewList = new ArrayList<>();
            this.topIconData = result;
            // Rounds the page count up: 16 icons give 16 / 8 = 2 pages, while 17 icons leave a
            // remainder of 1 and give 2 + 1 = 3 pages.
            int pageCount = (topIconData.size() % ICON_COUNT_PER_PAGE == 0) ?
                    (topIconData.size() / ICON_COUNT_PER_PAGE) :
                    (topIconData.size() / ICON_COUNT_PER_PAGE + 1);

            //构造 ViewPager 内部每一页的布局
            for (int i = 0; i < pageCount; i++) {
                // Each page is a fresh layout; the adapter fills it with icons when the pager asks
                // for the page.
                View v = LayoutInflater.from(getContext()).inflate(R.layout.page_item_of_icons_view_pager, null);
                viewList.add(v);
            }
            //设置 ViewPager 的 adapter
            columnsView.setAdapter(new IconViewPagerAdapter());

            // Indicators appear only with two or more pages, the first marked red and the rest
            // gray; a single page hides the indicator group.
            if (pageCount > 1) {
                group.removeAllViews();
                group.setVisibility(View.VISIBLE);
                imageViews = new ImageView[pageCount];
                //设置 ViewPager 底部的页数提示标识
                for (int i = 0; i < pageCount; i++) {
                    imageView = new ImageView(getActivity());
                    imageViews[i] = imageView;
                    // Each indicator is a 55 by 5 px bar centred in the group.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(55, 5);
                    layoutParams.gravity = Gravity.CENTER;

                    if (i == 0) {
                        imageViews[i].setBackgroundResource(R.drawable.background_50_line_red_bg);
                    } else {
                        imageViews[i].setBackgroundResource(R.drawable.background_50_line_gray_bg);
                    }
                    imageView.setLayoutParams(layoutParams);
                    imageViews[i].setLayoutParams(layoutParams);

                    group.addView(imageViews[i]);
                }
            } else {
                group.setVisibility(View.GONE);
            }

            // Old listeners are removed so repeated calls, such as on refresh, do not stack page
            // listeners.
            columnsView.clearOnPageChangeListeners();
            columnsView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {
                }

                @Override
                public void onPageSelected(int position) {

                    // Marks the selected page's indicator red and sets every other indicator gray.
                    for (int j = 0; j < imageViews.length; j++) {
                        imageViews[position].setBackgroundResource(R.drawable.background_50_line_red_bg);
                        if (position != j) {
                            imageViews[j].setBackgroundResource(R.drawable.background_50_line_gray_bg);
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });

        }
    }


    /**
     * The visibility check keeps the animation from being started twice; the start is posted
     * through loading_iv's message queue rather than run at once.
     */
    public void showLoading() {
        if (loading_whole_page.getVisibility() != View.VISIBLE) {
            loading_whole_page.setVisibility(View.VISIBLE);
            loading_iv.post(() -> tweenAnimationDrawable.start());
        }
    }

    /**
     * Mirrors showLoading: it does nothing when the overlay is already hidden, and the stop is
     * posted the same way.
     */
    public void hideLoading() {
        if (loading_whole_page.getVisibility() == View.VISIBLE) {
            loading_whole_page.setVisibility(View.GONE);
            loading_iv.post(() -> tweenAnimationDrawable.stop());
        }
    }

    /**
     * The home variant fetches the icon columns and topic tags directly, outside the view models.
     */
    private void initData() {
        if (TextUtils.isEmpty(categoryId)) {
            getGuidePicRecommend();
            gettTopicNav();
        }

        // Scoped to this fragment, so the same view model instance is returned for as long as the
        // fragment lives.
        guideViewModel = ViewModelProviders.of(this).get(GuideRecommendViewModel.class);
        guideViewModel.init(categoryId);
        // This observer, like the ads observer below, is bound to the fragment's lifecycle.
        guideViewModel.getResult().observe(this, (result) -> {
            switch (result.status) {
                case LOADING:
                    // The full-page spinner shows only while the list is still empty, so load-more
                    // does not cover entries already shown.
                    if (dataList == null || dataList.size() <= 0) {
                        showLoading();
                    }
                    break;

                case SUCCESS:
                    hideLoading();
                    // A refresh clears before appending and load-more just appends: with 20
                    // entries shown, a load-more result of 10 gives 30, while a refresh result of
                    // 10 gives 10.
                    if (fetchingDataIsRefresh) {
                        dataList.clear();
                    }
                    if (result.data != null && result.data.size() > 0) {
                        dataList.addAll(result.data);
                        mAdapter.notifyDataSetChanged();
                    }
                    // Both calls are made so that whichever spinner, pull or footer, started the
                    // fetch is stopped.
                    list.refreshComplete();
                    list.loadMoreComplete();
                    break;

                case ERROR:
                case EMPTY:
                    hideLoading();
                    list.refreshComplete();
                    list.loadMoreComplete();
                    // ERROR and EMPTY are handled alike: spinners end and the view model is told
                    // through fail().
                    guideViewModel.fail();
                    break;
                default:
                    break;
            }
        });

        adsV3ViewModel = ViewModelProviders.of(this).get(AdsV3ViewModel.class);
        //广告
        adsV3ViewModel.fetchData("10", "0");
        adsV3ViewModel.getResult().observe(this, resource -> {
            // Results other than SUCCESS are ignored, so the banner keeps whatever it already
            // shows.
            if (resource.status != Status.SUCCESS) return;
            ArrayList<AdCategoryEntity> result = resource.data;
            // Only the first ad category's list is used, and only when it holds at least one ad.
            if (result != null && result.size() > 0 && result.get(0).adList.size() > 0) {
                topBannerList = result.get(0).adList;
                if (TextUtils.isEmpty(categoryId)) {
                    SpmUtils.spmSynThreadForJson(getContext(), "26.382.2316.7048.16411");
                }

                // The click handler looks the tapped ad up by position in topBannerList to pass
                // its extra parameters to the ad router.
                banner.setData(topBannerList, (s, s1, position) -> {
                    V3Router.startAdvertDetailNew(getContext(), s, topBannerList.get(position).extra);
                }, dotLayout, true, true, R.drawable.indicator_unselected, R.drawable.indicator_selected);
            } else {
                // 没有广告时显示默认banner图
                topBannerList = new ArrayList<AdV3ResultEntity>() {{
                    add(new AdV3ResultEntity() {{
                        picUrl = "android.resource://com.prilavia.daoxila/drawable/guide_banner";
                        extra = new AdvertParamsEntity();
                    }});
                }};
                banner.setData(topBannerList, null, dotLayout, false, false, R.drawable.indicator_unselected, R.drawable.indicator_selected);
                LogUtils.log("无广告URL返回");
            }
        });

    }

    /**
     * Posts the user id, and on non-empty data hands a non-empty parsed icon list to
     * updateTopIcon; failures and errors do nothing, so the columns keep their previous state.
     */
    private void getGuidePicRecommend() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userid", CommonUtils.getUserId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PrilaviaStringRequest request = new PrilaviaStringRequest("https://sns.wedding-app.example/app/Article/getTuijianCloumn", jsonObject, new ResponseListener() {
            @Override
            public void onSuccess(String url, PrilaviaBaseResult result) {
                try {
                    if (!TextUtils.isEmpty(result.getData())) {
                        Gson gson = new Gson();
                        PrilaviaDataEntity<List<GuideTopIconEntity>> prilaviaDataEntity = gson.fromJson(result.getData(), new TypeToken<PrilaviaDataEntity<List<GuideTopIconEntity>>>() {
                        }.getType());
                        List<GuideTopIconEntity> result1 = prilaviaDataEntity.result;
                        if (result1 != null && result1.size() > 0) {
                            updateTopIcon(result1);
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
            public void onErrorResponse(VolleyError volleyError) {
            }
        });
        PrilaviaRequestManager.getInstance(getActivity()).addRequest(request, this);
    }


    @Override
    public RecyclerView getRecyclerView() {
        return list;
    }

    @Override
    public void fastBack() {
        // The null check covers calls made before the view exists.
        if (list != null) {
            list.smoothScrollToPosition(0);
        }
    }

    /**
     * 关注列表更新
     *
     * @param authorId 作者ID
     * @param isFocus  是否关注
     * @param guideId  攻略ID
     */
    @Override
    public void onFollowAuthor(@NotNull String authorId, @NotNull String isFocus, @Nullable String guideId) {
        // The same author can appear on several entries, so the whole list is scanned and every
        // match gets the new follow flag, with the adapter notified after each match.
        if (dataList != null && dataList.size() > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                GuideEntity entity = dataList.get(i);
                if (TextUtils.equals(entity.author.id, authorId)) {
                    entity.author.isFocus = isFocus;
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    //ViewPager适配器
    class IconViewPagerAdapter extends PagerAdapter {

        //获取当前窗体界面数
        @Override
        public int getCount() {
            // One pager page per prepared layout in viewList.
            return viewList.size();
        }

        //断是否是由对象生成界面
        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // Pages are keyed by their own view, which instantiateItem both adds and returns.
            return view == o;
        }

        //是从ViewGroup中移出当前View
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the page layout kept at this position; the view stays in viewList to be
            // added again later.
            container.removeView(viewList.get(position));
        }

        //返回一个对象，这个对象表明了PagerAdapter适配器选择哪个对象放在当前的ViewPager中
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            //这个方法用来实例化页卡
            //对每页view 根据配置文件准备好数据
            ViewGroup viewRoot = (ViewGroup) viewList.get(position);
            // The page layout is expected to hold two row containers whose children are all
            // GuideTopIconView, or the casts below throw.
            ViewGroup[] viewRowGroup = new ViewGroup[2];
            viewRowGroup[0] = (ViewGroup) viewRoot.getChildAt(0);
            viewRowGroup[1] = (ViewGroup) viewRoot.getChildAt(1);
            List<GuideTopIconView> vItems = new ArrayList<>();
            for (ViewGroup vg : viewRowGroup) {
                for (int i = 0; i < vg.getChildCount(); ++i) {
                    GuideTopIconView guideTopIconView = (GuideTopIconView) vg.getChildAt(i);
                    vItems.add(guideTopIconView);
                }
            }
            // Full pages get 8 icons and the last page gets the remainder: with 17 icons, page 2
            // checks 17 > 24, which is false, so it gets 17 - 16 = 1.
            int dataCount = topIconData.size() > (position + 1) * ICON_COUNT_PER_PAGE ?
                    ICON_COUNT_PER_PAGE : topIconData.size() - position * ICON_COUNT_PER_PAGE;


            for (int i = 0; i < dataCount; i++) {
                vItems.get(i).setVisibility(View.VISIBLE);
            }

            // Unused slots become INVISIBLE rather than GONE so they keep their space and the grid
            // stays aligned.
            for (int i = dataCount; i < vItems.size(); i++) {
                vItems.get(i).setVisibility(View.INVISIBLE);
            }

            for (int i = 0; i < vItems.size() && i < dataCount; i++) {
                GuideTopIconView guideTopIconView = vItems.get(i);
                // Maps a slot to its entry in topIconData: slot 3 on page 1 is entry 1 * 8 + 3 =
                // 11.
                final int dataPosition = position * ICON_COUNT_PER_PAGE + i;
                if (guideTopIconView.getVisibility() == View.VISIBLE) {
                    initItemClickEvent(guideTopIconView, dataPosition);
                }
                // An empty icon value leaves the slot's current image untouched; the name is
                // always set.
                if (!TextUtils.isEmpty(topIconData.get(dataPosition).icon)) {
                    guideTopIconView.setIcon(topIconData.get(dataPosition).icon);
                }
                guideTopIconView.setText(topIconData.get(dataPosition).name);
            }
            // The same view is added and returned, which is what isViewFromObject compares
            // against.
            container.addView(viewList.get(position));
            return viewList.get(position);
        }

        /**
         * A tap logs the column id, then a directType of "1" opens the guide list for that column
         * and any other value opens the entry's link in the common web view.
         */
        private void initItemClickEvent(GuideTopIconView view, final int index) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SpmUtils.spmSynThreadForJson(getContext(), "26.382.2319.7063.16426", new JSONObjectBulider()
                            .setColumnId(topIconData.get(index).id).builder());
                    GuideTopIconEntity guideTopIconEntity = topIconData.get(index);
                    if (TextUtils.equals(guideTopIconEntity.directType, "1")) {
                        V3Router.toGuideListForColumn(getContext(), guideTopIconEntity.id);
                    } else {
                        WebViewUtils.goCommonView(getContext(), guideTopIconEntity.link);
                    }
                }
            });
        }
    }


}
