/*
 * Fills the home screen's guide tab. It hides the base toolbar, puts the two pages of
 * GuideTabsPagerAdapter in a ViewPager, adds two tabs by hand, and then ties the tab strip and the
 * pager together in both directions.
 */
package com.prilavia.daoxila.fragment;

import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.adapter.guide.GuideTabsPagerAdapter;

/**
 * Guide tab of the home screen: two pages, the guide feed and the seller cases
 * (GuideTabsPagerAdapter), under a tab strip.
 */
public class GuideFragment extends BaseHomeFragment {

    public static final String TAG = GuideFragment.class.getName();

    private GuideTabsPagerAdapter pagerAdapter;

    @Override
    protected int getContentViewResId() {
        return R.layout.fragment_guide_home;
    }

    @Override
    protected void initToolBar(Toolbar toolbar) {
        toolbar.setVisibility(View.GONE);
    }

    @Override
    protected void initView(View view) {
        TabLayout tabs = view.findViewById(R.id.guide_tabs);
        ViewPager viewPager = view.findViewById(R.id.guide_view_pager);
        // The child fragment manager is used because the pages are fragments nested inside this
        // one.
        pagerAdapter = new GuideTabsPagerAdapter(getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        tabs.addTab(tabs.newTab().setText(R.string.guide_tab_guide));
        tabs.addTab(tabs.newTab().setText(R.string.guide_tab_case));
        // These two listeners keep the pager and the tabs in step by position, so the order of the
        // tabs must match the adapter's page order.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabs));
        tabs.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }

    @Override
    protected void initData() {
    }
}
