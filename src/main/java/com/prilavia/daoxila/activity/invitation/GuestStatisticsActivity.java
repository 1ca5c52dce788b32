/*
 * Shows a three-tab pager of guest statistics with a toolbar "manage" item that turns delete mode
 * on or off in whichever tab is shown. The adapter reports each tab's item count through
 * OnCountListener. The activity stores those counts in countOne, countTwo and countThree, and uses
 * them to show or hide the manage item when the tab changes, so a tab with zero entries never
 * offers it. initView must build the menu item and adapter before setListener registers the
 * callbacks, because both callbacks dereference them. A new intent re-runs afreshView on each of
 * the three fragments that exists and jumps back to the first tab.
 */
package com.prilavia.daoxila.activity.invitation;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.adapter.invitation.GuestStatisticsFragmentAdapter;
import com.prilavia.daoxila.customview.OnTouchViewPager;
import com.prilavia.daoxila.customview.PagerSlidingTabStrip;
import com.prilavia.daoxila.fragment.invitation.BaseGuestStatisticsSubFragment;
import com.prilavia.daoxila.listener.OnCountListener;

public class GuestStatisticsActivity extends PrilaviaBaseActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private TextView topbar_title;
    private OnTouchViewPager mViewPager;
    private PagerSlidingTabStrip tabs;
    private MenuItem menuItem;
    private GuestStatisticsFragmentAdapter adapter;
    /**
     * Index of the shown tab. It starts at 0 to match the pager's first page and changes only in
     * onPageSelected.
     */
    private int currentPosition;
    /**
     * Last counts reported for tabs 0, 1 and 2. They default to 0, so the manage item stays hidden
     * for a tab until a non-zero count arrives.
     */
    private int countOne;
    private int countTwo;
    private int countThree;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guest_statistics);
        initView();

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so that later getIntent calls return it rather than the one that
        // first started the activity.
        setIntent(intent);
        if(mViewPager!=null && adapter!=null){
            // getCurrentFragment can return null for a page that has not been created, so each of
            // the three fragments is checked before afreshView.
            BaseGuestStatisticsSubFragment fragment1= (BaseGuestStatisticsSubFragment) adapter.getCurrentFragment(0);
            BaseGuestStatisticsSubFragment fragment2= (BaseGuestStatisticsSubFragment) adapter.getCurrentFragment(1);
            BaseGuestStatisticsSubFragment fragment3= (BaseGuestStatisticsSubFragment) adapter.getCurrentFragment(2);
            if(fragment1!=null){
                fragment1.afreshView();
            }
            if(fragment2!=null){
                fragment2.afreshView();
            }
            if(fragment3!=null){
                fragment3.afreshView();
            }

            // Returns to the first tab. If this changes the page, onPageSelected resets the manage
            // item and delete mode for it.
            mViewPager.setCurrentItem(0);
        }
    }

    private void initView() {
        mViewPager = findViewById(R.id.pager);
        // A limit of 3 keeps up to three pages on each side of the shown one alive, so a three-tab
        // pager never destroys a tab while another is visible.
        mViewPager.setOffscreenPageLimit(3);
        mViewPager.setScrollAble(true);
        tabs = findViewById(R.id.tabs);
        tabs.setShouldExpand(true);
        tabs.setIndicatorHeight(5);
        tabs.setIndicatorColorResource(R.color.common_orange);
        toolbar = findViewById(R.id.toolbar_navigation);
        topbar_title = toolbar.findViewById(R.id.tv_title);
        topbar_title.setText("来宾统计");
        topbar_title.setOnClickListener(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }

        });

        toolbar.setTitle("");
        toolbar.setTitleTextColor(getResources().getColor(R.color.common_orange));
        // Clearing first keeps inflateMenu from adding a second copy of the items to a menu that
        // already has some.
        toolbar.getMenu().clear();
        toolbar.inflateMenu(R.menu.menu_invitation_manage);
        menuItem = toolbar.getMenu().findItem(R.id.invitation_manage);
        // Hidden until the count listener or a tab change finds a non-zero count for the shown
        // tab.
        menuItem.setVisible(false);
        toolbar.showOverflowMenu();
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.invitation_manage) {
                    // Acts on whichever fragment is currently shown. The title and bottom bar are
                    // set from the fragment's state before changeDeleteView flips it. For example,
                    // a fragment not in delete mode gets the title "取消" and a visible bottom bar,
                    // then enters delete mode.
                    BaseGuestStatisticsSubFragment currentFragment = (BaseGuestStatisticsSubFragment)
                            adapter.getCurrentFragment(mViewPager.getCurrentItem());

                    if(currentFragment != null) {
                        if(currentFragment.getIsDeleteView()) {
                            item.setTitle("管理");
                            currentFragment.rl_bottom_tool.setVisibility(View.GONE);
                        }else {
                            item.setTitle("取消");
                            currentFragment.rl_bottom_tool.setVisibility(View.VISIBLE);
                        }

                        currentFragment.changeDeleteView();
                    }

                }
                // Returns true for every item, so the click is treated as handled even when it is
                // not the manage item.
                return true;
            }
        });

        adapter = new GuestStatisticsFragmentAdapter(getSupportFragmentManager());
        if (tabs.getVisibility() != View.VISIBLE) {
            tabs.setVisibility(View.VISIBLE);
        }
        mViewPager.setAdapter(adapter);
        tabs.setViewPager(mViewPager);
        // Must come after the adapter and menuItem are assigned, since both listeners use them.
        setListener();
    }

    private void setListener() {
        adapter.setOnCountListener(new OnCountListener() {
            @Override
            public void count(int position,int count) {
                // Only the shown tab's count changes visibility here. Counts for the other tabs
                // are stored and take effect in onPageSelected.
                if(position==currentPosition){
                    if(count==0){
                        menuItem.setVisible(false);
                    }else {
                        menuItem.setVisible(true);
                    }
                }
                // Stores the count under the tab's index. A position outside 0 to 2 is not stored,
                // but its title count is still updated below.
                if(position==0){
                    countOne=count;
                }else if(position==1){
                    countTwo=count;
                }else if(position==2){
                    countThree=count;
                }
                adapter.updateTitleCount(position,count);
                // Any count report resets the menu title to "管理", whichever tab sent it.
                menuItem.setTitle("管理");
                // Redraws the tab strip, passing the current position, so the new title counts
                // appear.
                tabs.notifyDataSetChanged(currentPosition);
            }
        });

        tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Updated first, so later count reports for this tab drive the manage item's
                // visibility.
                currentPosition = position;
                BaseGuestStatisticsSubFragment currentFragment = (BaseGuestStatisticsSubFragment)
                        adapter.getCurrentFragment(position);
                // If the fragment is not created yet, nothing else happens and the manage item
                // keeps the state it had for the previous tab.
                if(currentFragment != null) {
                    // Chooses visibility from the stored count for the new tab. For example,
                    // selecting tab 1 while countTwo is 0 hides the item.
                    if(position==0){
                        if(countOne==0){
                            menuItem.setVisible(false);
                        }else {
                            menuItem.setVisible(true);
                        }
                    }else if(position==1){
                        if(countTwo==0){
                            menuItem.setVisible(false);
                        }else {
                            menuItem.setVisible(true);
                        }
                    }else if(position==2){
                        if(countThree==0){
                            menuItem.setVisible(false);
                        }else {
                            menuItem.setVisible(true);
                        }
                    }
                    menuItem.setTitle("管理");

                    // Switching tabs always leaves delete mode on the newly shown fragment and
                    // hides its bottom bar, which matches the "管理" title set just above.
                    currentFragment.rl_bottom_tool.setVisibility(View.GONE);
                    currentFragment.backFromDeleteView();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }



    /**
     * The title view registers this activity as its click listener, so an empty body means taps on
     * the title do nothing.
     */
    @Override
    public void onClick(View v) {

    }
}
