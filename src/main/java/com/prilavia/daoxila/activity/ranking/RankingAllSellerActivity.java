/*
 * Shows the sellers ranked in each category of the user's city: a vertical tab list of categories
 * on one side and a container holding one RankingSerllerListFragment for the selected category. On
 * creation it reads an optional category id from the intent and requests the city's categories
 * from the server; the tabs are built and the content shown only when a non-empty list arrives.
 * The tab whose cid matches the intent id is selected first, otherwise the first tab. Selecting a
 * tab replaces the fragment and sends a tracking event, the toolbar icon opens the notice screen,
 * and a to-top button scrolls the current list.
 */
package com.prilavia.daoxila.activity.ranking;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.customview.VerticalTabLayout;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.home.CategoryEntity;
import com.prilavia.daoxila.fragment.ranking.RankingSerllerListFragment;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.SpUtil;
import com.prilavia.daoxila.utils.SpmBehaviourUtils;
import com.prilavia.daoxila.utils.SpmUtils;
import com.prilavia.daoxila.v3.im.PrilaviaIMManger;
import com.prilavia.daoxila.v3.widget.RedCountView;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

import q.rorbin.verticaltablayout.adapter.TabAdapter;
import q.rorbin.verticaltablayout.widget.ITabView;
import q.rorbin.verticaltablayout.widget.TabView;

public class RankingAllSellerActivity extends PrilaviaBaseActivity implements View.OnClickListener {
    /**
     * Tags copied from each category in initTab, indexed like categoryEntityList.
     */
    private String[] fragmentTags;
    public TextView tv_title;
    Toolbar toolbar;
    LinearLayout ll_content_view;
    VerticalTabLayout tablayout;
    VerticalTabLayout tabIconlayout;
    ViewPager viewpager;
    /**
     * The list fragment currently in the container; replaced on every tab change and used by the
     * to-top button.
     */
    RankingSerllerListFragment fragment;
    /**
     * Categories with a non-empty cid, in server order; tab positions index into this list and
     * into titles alike.
     */
    private List<CategoryEntity> categoryEntityList = new ArrayList<>();
    List<String> titles = new ArrayList<>();
    /**
     * Tab selected when the tabs are first built; stays 0 unless the intent cid matches a
     * category.
     */
    private int defaultPosition;
    private String cid;
    /**
     * Intent extra key for the category to open first; the value "0" or an empty value selects the
     * first tab.
     */
    public static final String KEY_CID = "cid";

    private RedCountView imRedView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_seller_list_layout);
        SpmUtils.spmSynThread(this, "26.384.1833.5633.14996");
        // initData runs before initView because initView starts the category request, whose result
        // reads cid to choose the default tab.
        initData();
        initView();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initData() {
        Intent intent = getIntent();
        cid = intent.getStringExtra(KEY_CID);
    }

    private void initView() {
        ll_content_view = findViewById(R.id.ll_content_view);
        toolbar = findViewById(R.id.toolbar);
        //标题
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText("查看全部商家");

        imRedView = ((RedCountView) findViewById(R.id.imRedView));
        imRedView.setVisibility(View.VISIBLE);

        viewpager = findViewById(R.id.viewpager);

        // The request is asynchronous; the tabs are built later, in its success callback.
        getCategoryListByCity();

        findViewById(R.id.to_top_icon).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Null until the first tab has been selected.
                if (fragment != null) {
                    fragment.fastBack();
                }
            }
        });
    }

    /**
     * Builds titles and tags from categoryEntityList and picks defaultPosition: cid "0" gives 0,
     * otherwise the index of the category with an equal cid; with no match the previous value is
     * kept. With an empty list the adapter gets no titles and no tab or fragment is selected.
     */
    private void initTab() {

        if (categoryEntityList.size() > 0) {
            ll_content_view.setVisibility(View.VISIBLE);
            fragmentTags = new String[categoryEntityList.size()];
            for (int i = 0; i < categoryEntityList.size(); i++) {
                titles.add(i, categoryEntityList.get(i).name);
                fragmentTags[i] = categoryEntityList.get(i).tag;

                if ("0".equals(cid)) {
                    defaultPosition = 0;
                } else {
                    if (cid != null && cid.equals(categoryEntityList.get(i).cid)) {
                        defaultPosition = categoryEntityList.indexOf(categoryEntityList.get(i));
                    }
                }
            }
        }

        tablayout = findViewById(R.id.tablayout);
        tabIconlayout = findViewById(R.id.icon_tablayout);
        // The adapter holds this same titles list, so the tab count follows it.
        tablayout.setTabAdapter(new MyTabAdapter(titles));

        tablayout.addOnTabSelectedListener(new VerticalTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabView tab, int position) {

                // Keeps the icon column's selection in step with the text tabs.
                tabIconlayout.setTabSelected(position);
                setCheckedFragment(position);

                // position indexes categoryEntityList because the tabs were built from it in the
                // same order.
                CategoryEntity categoryEntity = categoryEntityList.get(position);
                SpmBehaviourUtils.spmBehaviour("26.384.1993.5939.15302", new SpmBehaviourUtils.BehaviourBuilder()
                        .action("1-4-4")
                        .category("2-1-4", categoryEntity.cid)
                        .build());
            }

            @Override
            public void onTabReselected(TabView tab, int position) {

            }
        });
        // An absent or empty intent cid starts on the first tab.
        if (TextUtils.isEmpty(cid)) {
            defaultPosition = 0;
        }

        // The fragment is set explicitly alongside the tab selection so the default category's
        // list gets loaded.
        if (categoryEntityList.size() > 0) {
            tablayout.setTabSelected(defaultPosition);
            setCheckedFragment(defaultPosition);
        }

    }

    private void initListener() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Sends a tracking event, then opens the notice screen through the IM manager singleton.
        imRedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SpmUtils.spmSynThreadForJson(RankingAllSellerActivity.this, "26.587.2771.9096.18471");
                PrilaviaIMManger.getInstance().startNoticeActivity(RankingAllSellerActivity.this);
            }
        });

    }


    //按城市获取分类列表
    private void getCategoryListByCity() {
        try {

            JSONObject jsonObject = new JSONObject();
            // The stored city code is the only request parameter.
            jsonObject.put("cityCode", SpUtil.getInstance().getCityCode());
            PrilaviaStringRequest request = new PrilaviaStringRequest("https://app.example/outer/config/categoriesByCityCode",
                    jsonObject, new ResponseListener() {
                @Override
                public void onSuccess(String tag, PrilaviaBaseResult mPrilaviaBaseResult) {
                    try {
                        Gson gson = new Gson();

                        // The response data is parsed into a wrapper whose result holds the
                        // categories; a parse error or a missing result is caught below and leaves
                        // the screen unchanged.
                        PrilaviaDataEntity<List<CategoryEntity>> categoryListPrilaviaData = gson.fromJson(mPrilaviaBaseResult.getData(),
                                new TypeToken<PrilaviaDataEntity<List<CategoryEntity>>>() {
                                }.getType());

                        // An empty result keeps the previous list and builds no tabs.
                        if (categoryListPrilaviaData.result.size() > 0) {
                            categoryEntityList.clear();
                            List<CategoryEntity> childrenList = categoryListPrilaviaData.result;
                            for (int x = 0; x < childrenList.size(); x++) {
                                //去除cid为空的数据
                                if (TextUtils.isEmpty(childrenList.get(x).cid)) {
                                    // x-- makes the loop re-read the same index after a removal,
                                    // since the next element shifts into it; e.g. after removing
                                    // at 2, the former element 3 is checked next.
                                    childrenList.remove(childrenList.get(x));
                                    x--;
                                }
                            }

                            categoryEntityList.addAll(childrenList);

                            // Tabs are built only once the filtered list is in place, since
                            // initTab reads categoryEntityList.
                            initTab();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Failures are ignored; only initTab makes the content view visible.
                @Override
                public void onFailure(String exception, PrilaviaBaseResult mPrilaviaBaseResult) {

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
            PrilaviaRequestManager.getInstance(this).addRequest(request, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Swaps the container's content for a new list fragment of the category at position. Removing
     * the tracked fragment, or whatever already sits in the container when none is tracked, keeps
     * a single list on screen; commitAllowingStateLoss lets the swap run even after the activity
     * has saved its state, as can happen when it is reached from a network callback.
     */
    private void setCheckedFragment(int position) {

        CategoryEntity categoryEntity = categoryEntityList.get(position);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment old = fragment != null ? fragment : getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (old != null) {
            ft.remove(old);
        }
        fragment = RankingSerllerListFragment.newInstance(categoryEntity.cid);
        ft.add(R.id.fragment_container, fragment);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * 普通适配器
     */
    private class MyTabAdapter implements TabAdapter {


        /**
         * The same list object as the activity's titles, not a copy.
         */
        List<String> titles;

        public MyTabAdapter(List<String> titles) {
            this.titles = titles;
            Collections.addAll(titles);
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        /**
         * Every tab gets the same small gradient bar at its start edge, 3 dp wide and 14 dp tall,
         * with one drawable for the selected state and one for the normal state.
         */
        @Override
        public ITabView.TabIcon getIcon(int position) {
            return new ITabView.TabIcon.Builder()
                    .setIcon(R.drawable.background_ranking_seller_left_tab_line_gradient, R.drawable.background_ranking_seller_left_tab_line_gradient_normal)
                    .setIconGravity(Gravity.START)
                    .setIconMargin(20)
                    .setIconSize(dp2px(3), dp2px(14))
                    .build();
        }

        /**
         * Titles are drawn at size 14, in the first color when selected and the second otherwise.
         */
        @Override
        public ITabView.TabTitle getTitle(int position) {
            String title = titles.get(position);
            return new ITabView.TabTitle.Builder()
                    .setContent(title)
                    .setTextSize(14)
                    .setTextColor(Color.parseColor("#FF0037"), Color.parseColor("#333333"))
                    .build();
        }

        @Override
        public int getBackground(int position) {
            return -1;
        }

        @Override
        public ITabView.TabBadge getBadge(int i) {
            return null;
        }


    }

    /**
     * 图标前置的适配器
     */
    private class MyTabIconAdapter implements TabAdapter {


        List<String> titles;

        public MyTabIconAdapter(List<String> titles) {
            this.titles = titles;
            Collections.addAll(titles);
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public ITabView.TabIcon getIcon(final int position) {


            // The same bar as the text adapter but 15 dp tall and with no margin; getTitle returns
            // null, so this adapter supplies no title.
            return new ITabView.TabIcon.Builder()
                    .setIcon(R.drawable.background_ranking_seller_left_tab_line_gradient, R.drawable.background_ranking_seller_left_tab_line_gradient_normal)
                    .setIconGravity(Gravity.START)
                    .setIconSize(dp2px(3), dp2px(15))
                    .build();
        }

        @Override
        public int getBackground(int position) {
            return -1;
        }

        @Override
        public ITabView.TabBadge getBadge(int i) {
            return null;
        }

        @Override
        public ITabView.TabTitle getTitle(int position) {
            return null;
        }
    }

    /**
     * dp转px
     *
     * @param dp dp值
     * @return px值
     */
    protected int dp2px(float dp) {
        // Multiplies by the screen density and adds 0.5 before truncating, which rounds to the
        // nearest pixel; e.g. 3 dp at density 1.5 gives 4.5 + 0.5 = 5 px.
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
