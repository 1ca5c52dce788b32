/*
 * Shows two swipeable pages of InspirationCaseFragment under a sliding tab bar, with toolbar
 * buttons for search, notices and footprints. Each tab index is paired with the cid at the same
 * index of tabsCid, and the pager adapter passes that cid to the fragment it builds for the page.
 * Tapping a tab moves the pager, and swiping the pager moves the tab highlight, so the two stay in
 * step in both directions. onCreate must inflate the layout before initView looks up the views,
 * and initView must run before initListener, which attaches handlers to the fields initView fills.
 */
package com.prilavia.daoxila.activity.weddings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.activity.footprint.FootprintActivity;
import com.prilavia.daoxila.activity.search.SearchActivity;
import com.prilavia.daoxila.customview.OnTouchViewPager;
import com.prilavia.daoxila.customview.TopSlidingTabs;
import com.prilavia.daoxila.fragment.home.InspirationCaseFragment;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.SpmUtils;
import com.prilavia.daoxila.v3.im.PrilaviaIMManger;
import com.prilavia.daoxila.v3.widget.RedCountView;

public class InspirationCaseActivity extends PrilaviaBaseActivity {
    private TopSlidingTabs topTabs;
    private OnTouchViewPager viewPager;
    private ImageButton footprint_icon;
    private RedCountView imRedView;
    private ImageView searchButton;
    /**
     * tabsText and tabsCid are parallel arrays. Index 0 pairs the first label with "2" and index 1
     * pairs the second with "1", so both arrays must keep the same length and order.
     */
    private String[] tabsText = new String[]{"婚礼案例", "摄影案例"};
    private String[] tabsCid = new String[]{"2", "1"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SpmUtils.spmSynThreadForJson(this, "60.627.2890.9933.19308");
        setContentView(R.layout.activity_inspiration_case);
        initView();
        initListener();
    }

    private void initListener() {
        // overridePendingTransition is called right after startActivity so the custom enter/exit
        // animation pair applies to the move into SearchActivity.
        searchButton.setOnClickListener(v -> {
            startActivity(new Intent(context, SearchActivity.class));
            overridePendingTransition(R.anim.acitivity_enter, R.anim.activity_exit);
        });
        imRedView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SpmUtils.spmSynThreadForJson(InspirationCaseActivity.this, "26.568.2654.9098.18473");
                PrilaviaIMManger.getInstance().startNoticeActivity(InspirationCaseActivity.this);
            }
        });
        footprint_icon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                SpmUtils.spmSynThreadForJson(InspirationCaseActivity.this, "26.631.2895.9950.19325");
                startActivity(new Intent(context, FootprintActivity.class));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initView() {
        Toolbar mToolBar = findViewById(R.id.toolbar);
        mToolBar.setNavigationOnClickListener(view -> {
            finish();
        });
        searchButton = findViewById(R.id.search_button);
        footprint_icon = findViewById(R.id.footprint_icon);
        imRedView = findViewById(R.id.imRedView);
        topTabs = findViewById(R.id.toptabs);
        topTabs.setLinearGradient(CommonUtils.dp2px(this, 20));
        viewPager = findViewById(R.id.viewpager);
        topTabs.setShouldExpand(true);
        topTabs.setTabs(tabsText);
        // Sends the same event that case 0 below sends, because the first tab is the one showing
        // when the screen opens, before any tab has been tapped.
        SpmUtils.spmSynThreadForJson(this, "60.627.2890.9932.19307");
        // A tab tap moves the pager. onPageSelected then calls setCheckedIndex on these tabs
        // again, so the highlight ends on the chosen index either way.
        topTabs.setOnTabSelectedListener(index -> {
            viewPager.setCurrentItem(index);
            // Indexes other than 0 and 1 still move the pager but send no event.
            switch (index) {
                case 0:
                    SpmUtils.spmSynThreadForJson(this, "60.627.2890.9932.19307");
                    break;
                case 1:
                    SpmUtils.spmSynThreadForJson(this, "60.627.2890.9931.19306");
                    break;
            }
        });
        viewPager.setScrollAble(true);
        // There are only two pages, so a limit of 1 keeps both fragments alive while either one is
        // shown.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setCurrentItem(0);
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {

            // Caches each fragment by position, so a repeat getItem call for the same page returns
            // the instance already built. The array length follows tabsCid.
            private InspirationCaseFragment[] fragments = new InspirationCaseFragment[tabsCid.length];

            @Override
            public int getCount() {
                return tabsCid.length;
            }

            @Override
            public Fragment getItem(int position) {
                // Builds the fragment for a position on the first request only. For example,
                // position 1 creates a fragment for cid "1", and later calls reuse it.
                if (fragments[position] == null) {
                    fragments[position] = InspirationCaseFragment.newInstance(tabsCid[position]);
                }
                return fragments[position];
            }
        });
        // Swiping keeps the tab bar in step: the new page's tab is checked and scrolled fully into
        // view with offset 0.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageSelected(int position) {
                topTabs.setCheckedIndex(position);
                topTabs.scrollToChild(position, 0);
            }

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
