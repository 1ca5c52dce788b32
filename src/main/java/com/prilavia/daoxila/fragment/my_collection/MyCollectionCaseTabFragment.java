/*
 * Shows the user's favourite categories as sliding tabs above a pager. Once the view is created,
 * it shows a loading overlay and requests the category list. A non-empty result fills
 * categoryEntityList, builds one tab title per entry from cname, and passes the list to a pager
 * adapter backed by the child fragment manager. Two listeners keep the tabs and the pager in step
 * in both directions. An empty result hides the tabs and shows the no-data text; failures only
 * hide the overlay.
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
import com.prilavia.daoxila.adapter.my.MyCollectionCaseFragmentStatePagerAdapter;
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

public class MyCollectionCaseTabFragment extends Fragment {

    public static final String TAG = MyCollectionCaseTabFragment.class.getName();
    private TopSlidingTabs tabs;
    private OnTouchViewPager viewPager;
    private String[] tabsText;
    private MyCollectionCaseFragmentStatePagerAdapter pagerAdapter;
    /**
     * Filled only by a successful category response. Its order fixes which tab index matches which
     * pager page.
     */
    List<CategoryEntity> categoryEntityList;
    private PrilaviaBaseActivity activity;
    private View noDataView;
    private View loading_whole_page;
    private ImageView loading_iv;
    private AnimationDrawable tweenAnimationDrawable;


    public static MyCollectionCaseTabFragment newInstance() {
        return new MyCollectionCaseTabFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must be a PrilaviaBaseActivity; any other host fails this cast.
        activity = (PrilaviaBaseActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_collection_goods_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run before the request, because the overlay, the tabs, noDataView and
        // categoryEntityList that the callbacks use are all set up there.
        initView(view);
        getShowCategory();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initView(View view) {
        noDataView = view.findViewById(R.id.rl_no_data);
        TextView no_data_tv = noDataView.findViewById(R.id.tv_no_data);
        no_data_tv.setText("您还没有收藏的东东，\n赶紧去看看吧~");
        tabs = view.findViewById(R.id.tab);
        tabs.setLinearGradient(CommonUtils.dp2px(getActivity(), 34));
        // The tabs stay invisible until categories arrive, so no empty tab bar appears while
        // loading.
        tabs.setVisibility(View.INVISIBLE);
        tabs.setLinearGradient(CommonUtils.dp2px(getContext(), 46));
        viewPager = view.findViewById(R.id.viewpager);
        categoryEntityList = new ArrayList<>();
        initLoadingView(view);
    }

    /**
     * Called only from onSuccess once the list is known to be non-empty, so tabsText then holds
     * one title per category. Example: categories A, B and C give the titles {"A","B","C"}, with
     * tab 0 checked and page 0 current.
     */
    private void initTab() {
        if (categoryEntityList.size() > 0) {
            tabsText = new String[categoryEntityList.size()];
            for (int i = 0; i < categoryEntityList.size(); i++) {
                tabsText[i] = categoryEntityList.get(i).cname;
            }
        }
        viewPager.setScrollAble(true);
        pagerAdapter = new MyCollectionCaseFragmentStatePagerAdapter(getChildFragmentManager(), categoryEntityList);
        viewPager.setAdapter(pagerAdapter);
        tabs.setShouldExpand(false);
        tabs.setTabs(tabsText);
        tabs.setCheckedIndex(0);
        viewPager.setCurrentItem(0);
        // Keeps one page on each side of the current page alive in the pager.
        viewPager.setOffscreenPageLimit(1);

        // The listeners are attached after the first tab and page have been set directly, so that
        // first selection does not pass through them.
        setListener();
    }

    private void setListener() {
        tabs.setOnTabSelectedListener(new TopSlidingTabs.OnTabSelectedListener() {

            @Override
            public void onTabSelected(int position) {
                // A tab click moves the pager. onPageSelected then checks the same tab again and
                // scrolls it into view.
                viewPager.setCurrentItem(position);
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // A swipe checks the matching tab and scrolls the tab strip to it with an offset
                // of 0, so the selected tab is shown even when it was off screen.
                tabs.setCheckedIndex(position);
                tabs.scrollToChild(position, 0);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    /**
     * 尝试获取tab
     */
    private void getShowCategory() {
        // The overlay is shown before the request, and every outcome below hides it again.
        showLoading();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "22");
            jsonObject.put("userid", CommonUtils.getUserId());
            PrilaviaStringRequest prilaviaStringRequest = new PrilaviaStringRequest("https://app.example/owner/setting/showFavoriteCat",
                    jsonObject, new ResponseListener() {
                @Override
                public void onSuccess(String s, PrilaviaBaseResult prilaviaBaseResult) {
                    hideLoading();
                    try {
                        Gson gson = new Gson();
                        // The data is parsed as a wrapper whose result field holds the category
                        // list. A parse error or a null result throws and lands in the catch
                        // below, which leaves the tabs invisible and the no-data view hidden.
                        PrilaviaDataEntity<List<CategoryEntity>> prilaviaDataEntity = gson.fromJson(prilaviaBaseResult.getData(),
                                new TypeToken<PrilaviaDataEntity<List<CategoryEntity>>>() {
                                }.getType());
                        if (prilaviaDataEntity.result.size() > 0) {
                            categoryEntityList.addAll(prilaviaDataEntity.result);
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
                public void onFailure(String s, PrilaviaBaseResult prilaviaBaseResult) {
                    // A server failure, like a transport error, only hides the overlay; the tabs
                    // stay invisible and no no-data text is shown.
                    hideLoading();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    hideLoading();
                }
            });
            // The fragment is passed along with the request to the request manager.
            PrilaviaRequestManager.getInstance(getActivity()).addRequest(prilaviaStringRequest, this);
        } catch (Exception e) {
            e.printStackTrace();
            hideLoading();
        }
    }

    private void initLoadingView(View view) {
        loading_whole_page = view.findViewById(R.id.loading_whole_page);
        loading_iv = loading_whole_page.findViewById(R.id.loading_iv);
        // The drawable is fetched once and attached here, so showLoading and hideLoading only
        // start and stop it.
        tweenAnimationDrawable = (AnimationDrawable) getResources().getDrawable(
                R.drawable.loading_anim);
        loading_iv.setImageDrawable(tweenAnimationDrawable);
    }

    public void showLoading() {
        // The overlay is shown and the animation started only when it was hidden before. The start
        // is posted so it runs after the visibility change has been queued.
        if (loading_whole_page.getVisibility() != View.VISIBLE) {
            loading_whole_page.setVisibility(View.VISIBLE);
            loading_iv.post(() -> tweenAnimationDrawable.start());
        }
    }

    public void hideLoading() {
        // Runs only while the overlay is visible. Unlike the base list fragment, the drawable
        // stays on the image view so it can be started again.
        if (loading_whole_page.getVisibility() == View.VISIBLE) {
            loading_whole_page.setVisibility(View.GONE);
            loading_iv.post(() -> tweenAnimationDrawable.stop());
        }
    }
}
