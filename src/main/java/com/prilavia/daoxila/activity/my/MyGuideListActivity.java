/*
 * Shows the user's published guides and notes as two pager pages under a tab strip. Tapping a tab
 * moves the pager and sends an SPM event for that tab's index. A swipe only updates the tab
 * strip's checked and scrolled position. The adapter picks a guide-list or note-list fragment from
 * each position's type code.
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
import com.prilavia.daoxila.fragment.guide.MyPublishGuideListFragment;
import com.prilavia.daoxila.fragment.notes.MyPublishNoteListFragment;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.SpmUtils;

/**
 * 我的指南
 */
public class MyGuideListActivity extends PrilaviaBaseActivity {
    private Toolbar toolbar;
    private OnTouchViewPager viewPager;
    private TopSlidingTabs topTabs;
    private String[] tabsText = new String[]{"指南", "笔记"};
    /**
     * Type codes that choose the fragment class for each position. Their length, two, sets the
     * page count.
     */
    private String[] tabsType = new String[]{"1", "2"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //SPM统计 - 我的指南
        SpmUtils.spmSynThreadForJson(MyGuideListActivity.this, "26.327.2285.6953.16316");
        setContentView(R.layout.activity_guide_collections);
        initToolbar();
        initView();
    }

    private void initToolbar() {
        toolbar = this.findViewById(R.id.toolbar_navigation);
        TextView title = toolbar.findViewById(R.id.toolbar_title);
        title.setText(R.string.my_profile_item_text_my_guide);
        toolbar.setNavigationOnClickListener(v -> finish());
    }


    private void initView() {
        topTabs = findViewById(R.id.toptabs);
        topTabs.setLinearGradient(CommonUtils.dp2px(this, 20));
        viewPager = findViewById(R.id.viewpager);
        topTabs.setTabs(tabsText);
        //SPM统计 - 我发布的
        SpmUtils.spmSynThreadForJson(MyGuideListActivity.this, "26.327.2719.8755.18118");
        // A tap moves the pager first and then sends the SPM code for that index. Index 0 repeats
        // the code already sent during setup, so opening the screen counts as viewing the first
        // tab.
        topTabs.setOnTabSelectedListener(new TopSlidingTabs.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int tabIndex) {
                viewPager.setCurrentItem(tabIndex);
                switch (tabIndex){
                    case 0:
                        //SPM统计 - 我发布的
                        SpmUtils.spmSynThreadForJson(MyGuideListActivity.this, "26.327.2719.8755.18118");
                        break;
                    case 1:
                        SpmUtils.spmSynThreadForJson(MyGuideListActivity.this, "26.327.2719.8754.18117");
                        break;
                    case 2:
                        SpmUtils.spmSynThreadForJson(MyGuideListActivity.this, "26.327.2719.8753.18116");
                        break;
                    case 3:
                        SpmUtils.spmSynThreadForJson(MyGuideListActivity.this, "26.327.2719.8752.18115");
                        break;
                }
            }
        });
        viewPager.setScrollAble(true);// 不可禁止滚动
        viewPager.setOffscreenPageLimit(1);// 一次加载3个fragment
        viewPager.setCurrentItem(0);
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {

            private Fragment[] fragments = new Fragment[tabsType.length];

            @Override
            public int getCount() {
                return tabsType.length;
            }

            @Override
            public Fragment getItem(int position) {
                // The fragment class comes from the position's type code: "1" gives the guide list
                // and "2" gives the note list. Any other code returns null.
                String type = tabsType[position];
                switch (type) {
                    case "1":
                        return fragments[position] != null ? fragments[position] : new MyPublishGuideListFragment();
                    case "2":
                        return fragments[position] != null ? fragments[position] : new MyPublishNoteListFragment();
                }
                return null;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            // Keeps the tab strip in step with swipes. Unlike a tab tap, a swipe sends no SPM
            // event.
            @Override
            public void onPageSelected(int position) {
                topTabs.setCheckedIndex(position);
                topTabs.scrollToChild(position, 0);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

}
