/*
 * Shows the guide notification list: a toolbar tab strip with a single "通知" tab above a ViewPager
 * whose only page is a GuideNoticFragment. Selecting a tab moves the pager, and selecting a page
 * checks the matching tab, so the two stay in step.
 */
package com.prilavia.daoxila.v3.activity.guide;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.customview.TopSlidingTabs;
import com.prilavia.daoxila.v3.fragment.GuideNoticFragment;

/**
 * Describe:攻略系统消息列表
 */
public class GuideNoticeActivity extends PrilaviaBaseActivity{
    protected Toolbar toolbar;
    private TopSlidingTabs tabs;
    private ViewPager viewPager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_layout);
        initView();
    }

    private void initView() {
        toolbar = findViewById(R.id.toolbar_navigation);
        // Title text and menu items are cleared so the tab strip in the toolbar takes their place.
        toolbar.setTitle("");
        toolbar.getMenu().clear();
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tabs = toolbar.findViewById(R.id.tab);
        tabs.setVisibility(View.VISIBLE);
        tabs.setTabs(new String[]{"通知"});
        tabs.setCheckedIndex(0);
        tabs.setShouldExpand(true);

        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new GuideViewPagerAdapter(getSupportFragmentManager()));
        // A tab tap moves the pager; onPageSelected below moves the tab highlight back, so either
        // control drives the other.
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
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Serves one page. Every position returns a new GuideNoticFragment, and the count is fixed at
     * 1.
     */
    public class GuideViewPagerAdapter extends FragmentPagerAdapter {

        public GuideViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position){
                case 0:
                default:
                    return new GuideNoticFragment();
            }
        }

        @Override
        public int getCount() {
            return 1;
        }
    }
}
