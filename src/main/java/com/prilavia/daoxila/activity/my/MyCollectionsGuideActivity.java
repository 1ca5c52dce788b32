/*
 * Shows the user's collected guide content in four swipeable tabs (guides, topics, cases and
 * notes), linking the sliding tab bar and the ViewPager both ways. Picking a tab moves the pager
 * and passes that tab's code to SpmUtils. Swiping to a page checks its tab and scrolls the bar to
 * it. The first three pages are GuideCollectionsFragment instances built from the matching type
 * string, and the fourth is a MyCollectNoteListFragment.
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
import com.prilavia.daoxila.fragment.notes.MyCollectNoteListFragment;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.SpmUtils;
import com.prilavia.daoxila.v3.fragment.GuideCollectionsFragment;

public class MyCollectionsGuideActivity extends PrilaviaBaseActivity {
    /**
     * Tab labels, matched by index with tabsType and the pager's pages.
     */
    private String[] tabsText = {"攻略", "话题", "案例", "笔记"};
    /**
     * Type string per page; the page count comes from this length, and the fourth entry only
     * counts toward it because page 3 is built without a type.
     */
    private String[] tabsType = {"3", "4", "6","6"};
    private TopSlidingTabs topTabs;
    private OnTouchViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_collections);
        initView();
    }

    private void initView() {
        TextView tv = findViewById(R.id.toolbar_title);
        tv.setText(getString(R.string.my_profile_item_text_my_collected_guild));
        Toolbar toolbar = findViewById(R.id.toolbar_navigation);
        toolbar.setNavigationOnClickListener(v -> finish());
        topTabs = findViewById(R.id.toptabs);
        topTabs.setLinearGradient(CommonUtils.dp2px(this, 20));
        viewPager = findViewById(R.id.viewpager);
        topTabs.setTabs(tabsText);
        // Sends the same code as choosing tab 0, since the pager opens on page 0.
        SpmUtils.spmSynThreadForJson(this, "26.327.2719.8755.18118");

        topTabs.setOnTabSelectedListener(position -> {
                    viewPager.setCurrentItem(position);
                    switch (position) {
                        case 0:
                            SpmUtils.spmSynThreadForJson(this, "26.327.2719.8755.18118");
                            break;
                        case 1:
                            SpmUtils.spmSynThreadForJson(this, "26.327.2719.8754.18117");
                            break;
                        case 2:
                            SpmUtils.spmSynThreadForJson(this, "26.327.2719.8753.18116");
                            break;
                        case 3:
                            SpmUtils.spmSynThreadForJson(this, "26.327.2719.8752.18115");
                            break;
                    }
                }
        );


        viewPager.setScrollAble(true);
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setCurrentItem(0);
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {

            // Caches each page by position so getItem hands back the same instance when the pager
            // asks again.
            private Fragment[] fragments = new Fragment[tabsType.length];

            @Override
            public int getCount() {
                return tabsType.length;
            }

            @Override
            public Fragment getItem(int position) {
                // Page 3 (notes) gets its own fragment type, and the others get their type string,
                // so position 1 gets "4".
                if (position == 3) {
                    if (fragments[position] == null) {
                        fragments[position] = new MyCollectNoteListFragment();
                    }
                } else {
                    if (fragments[position] == null) {
                        fragments[position] = GuideCollectionsFragment.newInstance(tabsType[position]);
                    }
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
                // The reverse of the tab listener: a swipe checks the page's tab and scrolls the
                // bar to it.
                topTabs.setCheckedIndex(position);
                topTabs.scrollToChild(position, 0);
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

}
