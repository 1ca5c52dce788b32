/*
 * Shows the user's favourite goods split into category tabs. When the view is created, initView
 * wires up the tab strip, pager, empty-state view and loading overlay, then getShowCategory posts
 * a request while the overlay is up. A non-empty reply fills categoryEntityList, reveals the tabs
 * and runs initTab, which labels the tabs, hands the same list to a child-fragment pager adapter
 * and links tab and page selection both ways. An empty reply shows the empty-state view instead.
 */
package com.prilavia.daoxila.fragment.my_collection;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.adapter.my.MyCollectionGoodsFragmentStatePagerAdapter;
import com.prilavia.daoxila.customview.OnTouchViewPager;
import com.prilavia.daoxila.customview.TopSlidingTabs;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.home.CategoryEntity;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class MyCollectionGoodsTabFragment extends Fragment {

    public final static String TAG = MyCollectionGoodsTabFragment.class.getName();

    private PrilaviaBaseActivity activity;
    private TopSlidingTabs tabs;
    private OnTouchViewPager viewPager;
    private View loading_whole_page;
    private ImageView loading_iv;
    private AnimationDrawable tweenAnimationDrawable;

    private MyCollectionGoodsFragmentStatePagerAdapter pagerAdapter;
    private String[] tabsText;
    private View noDataView;

    public static MyCollectionGoodsTabFragment newInstance() {
        return new MyCollectionGoodsTabFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must be a PrilaviaBaseActivity, or this cast throws when the fragment
        // attaches.
        activity = (PrilaviaBaseActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_collection_goods_layout, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        getShowCategory();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initView(View rootView) {
        noDataView = rootView.findViewById(R.id.no_data_layout);
        TextView noDataTv = noDataView.findViewById(R.id.tv_no_data);
        noDataTv.setText("您还没有收藏的东东，\n赶紧去看看吧~");


        tabs = rootView.findViewById(R.id.tab);
        tabs.setLinearGradient(CommonUtils.dp2px(getActivity(), 34));
        // The strip is kept INVISIBLE rather than GONE until categories arrive, so it still holds
        // its layout space; the success handler later shows it or removes it.
        tabs.setVisibility(View.INVISIBLE);
        tabs.setLinearGradient(CommonUtils.dp2px(getContext(), 46));
        viewPager = rootView.findViewById(R.id.viewpager);


        // The list is created here, before getShowCategory runs, because the success callback
        // appends into it and initTab passes this same instance to the pager adapter.
        categoryEntityList = new ArrayList<>();


        initLoadingView(rootView);
    }

    private void initTab() {
        // Labels come from each category's cname in list order, so tab i matches page i of the
        // adapter built from the same list. With an empty list tabsText keeps its previous value,
        // which is null on the first call.
        if (categoryEntityList.size() > 0) {
            tabsText = new String[categoryEntityList.size()];

            for (int i = 0; i < categoryEntityList.size(); i++) {
                tabsText[i] = categoryEntityList.get(i).cname;
            }
        }
        tabs.setShouldExpand(false);
        tabs.setTabs(tabsText);
        tabs.setCheckedIndex(0);
        viewPager.setCurrentItem(0);
        viewPager.setOffscreenPageLimit(1);
        viewPager.setScrollAble(true);
        // The child fragment manager nests the page fragments under this fragment.
        pagerAdapter = new MyCollectionGoodsFragmentStatePagerAdapter(getChildFragmentManager(), categoryEntityList);
        viewPager.setAdapter(pagerAdapter);
        setListener();
    }

    private void setListener() {
        // Keeps tabs and pager in step: a tab tap moves the pager, and a swipe checks the matching
        // tab and scrolls the strip to that tab.
        tabs.setOnTabSelectedListener(new TopSlidingTabs.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                viewPager.setCurrentItem(index);
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tabs.setCheckedIndex(position);
                tabs.scrollToChild(position, 0);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
    }

    /**
     * Package-private list of the categories shown as tabs; only the category request's success
     * handler adds to it.
     */
    List<CategoryEntity> categoryEntityList;

    private void getShowCategory() {
        // The overlay is hidden again on success, on failure, on a network error, and when
        // building or queuing the request throws.
        showLoading();
        try {
            JSONObject o = new JSONObject();
            o.put("type", "21");
            o.put("userid", CommonUtils.getUserId());

            PrilaviaRequestManager.getInstance(getActivity()).addRequest(new PrilaviaStringRequest(
                    "https://app.example/owner/setting/showFavoriteCat", o, new ResponseListener() {
                @Override
                public void onSuccess(String statusCode, PrilaviaBaseResult result) {
                    hideLoading();
                    try {

                        Gson gson = new Gson();
                        // Gson parses the reply's data string into a wrapper whose result field
                        // holds the category list.
                        PrilaviaDataEntity<List<CategoryEntity>> collectionGoodCategoryEntityList = gson.fromJson(result.getData(), new TypeToken<PrilaviaDataEntity<List<CategoryEntity>>>() {
                        }.getType());


                        // A null result list throws here and lands in the catch below, which
                        // leaves both the tabs and the empty-state view as they were.
                        if (collectionGoodCategoryEntityList.result.size() > 0) {
                            categoryEntityList.addAll(collectionGoodCategoryEntityList.result);
                            noDataView.setVisibility(View.GONE);
                            tabs.setVisibility(View.VISIBLE);
                            initTab();
                        } else {
                            tabs.setVisibility(View.GONE);
                            noDataView.setVisibility(View.VISIBLE);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String statusCode, PrilaviaBaseResult result) {
                    hideLoading();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    hideLoading();
                }
            }), this);
        } catch (Exception e) {
            hideLoading();
            e.printStackTrace();
        }
    }

    private void initLoadingView(View rootView) {
        loading_whole_page = rootView.findViewById(R.id.loading_whole_page);
        loading_iv = loading_whole_page.findViewById(R.id.loading_iv);
        // The cast requires R.drawable.loading_anim to be an animation-list drawable; this one
        // instance is started by showLoading and stopped by hideLoading.
        tweenAnimationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.loading_anim);
        loading_iv.setImageDrawable(tweenAnimationDrawable);
    }


    public void showLoading() {
        // The visibility check makes repeated calls harmless: a second call while the overlay is
        // visible neither re-shows it nor restarts the animation.
        if (loading_whole_page.getVisibility() != View.VISIBLE) {
            loading_whole_page.setVisibility(View.VISIBLE);
            loading_iv.post(() -> tweenAnimationDrawable.start());
        }
    }

    public void hideLoading() {
        // Mirrors showLoading: does nothing when the overlay is already gone, so every response
        // path can call it without checking first.
        if (loading_whole_page.getVisibility() == View.VISIBLE) {
            loading_whole_page.setVisibility(View.GONE);
            loading_iv.post(() -> tweenAnimationDrawable.stop());
        }
    }
}
