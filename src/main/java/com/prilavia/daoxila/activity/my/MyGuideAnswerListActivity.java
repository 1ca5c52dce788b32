/*
 * Shows the user's asked and answered questions as two swipeable pages under a tab strip. Tabs and
 * pager stay in step in both directions: picking a tab moves the pager, and a page change checks
 * and scrolls the matching tab and sends a per-page SPM event. Each page is a
 * MyGuideAnswerFragment, created on first request with its tab's type code and the current user
 * id.
 */
package com.prilavia.daoxila.activity.my;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.customview.OnTouchViewPager;
import com.prilavia.daoxila.customview.TopSlidingTabs;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.SpmUtils;
import com.prilavia.daoxila.v3.fragment.MyGuideAnswerFragment;

public class MyGuideAnswerListActivity extends PrilaviaBaseActivity {

    // Tabs
    private String[] tabsText = new String[]{"我提问的", "我回答的"};
    /**
     * Type codes handed to each page's fragment, matched to tabsText by index. The length of this
     * array sets the page count.
     */
    private String[] tabsType = new String[]{"1", "2"};
    private TopSlidingTabs topTabs;
    private OnTouchViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_collections);
        initView();
    }

    private void initView() {
        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getString(R.string.my_profile_item_text_my_qa));
        Toolbar toolbar = findViewById(R.id.toolbar_navigation);
        toolbar.setNavigationOnClickListener(v -> finish());

        // Tab
        topTabs = findViewById(R.id.toptabs);
        topTabs.setLinearGradient(CommonUtils.dp2px(this, 20));
        viewPager = findViewById(R.id.viewpager);
        topTabs.setShouldExpand(true);
        topTabs.setTabs(tabsText);
        topTabs.setOnTabSelectedListener(this::changePager);
        // The pager is set up before its adapter, so the first page shown is position 0 and no
        // selection event fires for it.
        viewPager.setScrollAble(true);// 不可禁止滚动
        viewPager.setOffscreenPageLimit(1);// 一次加载3个fragment
        viewPager.setCurrentItem(0);
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {

            // Caches each page's fragment by position, so a repeated request for the same position
            // returns the same instance.
            private MyGuideAnswerFragment[] fragments = new MyGuideAnswerFragment[tabsType.length];

            @Override
            public int getCount() {
                return tabsType.length;
            }

            @Override
            public Fragment getItem(int position) {
                // 初始化fragment
                if (fragments[position] == null) {
                    // Position 0 gets type "1" (asked) and position 1 gets type "2" (answered),
                    // each together with the current user id.
                    fragments[position] = MyGuideAnswerFragment.newInstance(tabsType[position],CommonUtils.getUserId());
                }
                return fragments[position];
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                topTabs.setCheckedIndex(position);
                topTabs.scrollToChild(position, 0);
                // Page 0 sends one SPM code and every other page sends another. The event fires
                // only on a page change, not when the screen first opens.
                if (position == 0) {
                    SpmUtils.spmSynThreadForJson(MyGuideAnswerListActivity.this, "26.327.2291.6961.16324");
                } else {
                    SpmUtils.spmSynThreadForJson(MyGuideAnswerListActivity.this, "26.327.2291.6960.16323");
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Moves the pager to the tapped tab. When the index differs from the current page, this fires
     * onPageSelected, which updates the tab strip and sends the SPM event.
     */
    private void changePager(int index) {
        viewPager.setCurrentItem(index);
    }
}
