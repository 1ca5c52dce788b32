/*
 * Shows a pager of followed sellers for the user whose id arrives in the intent, under a fixed
 * title. The tab strip and the ViewPager are kept in step in both directions: picking a tab moves
 * the pager and passes an event code to SpmUtils, and swiping the pager checks the matching tab
 * and scrolls it into view. Each page's fragment is chosen by a type code in tabsType and is built
 * from the intent's viewUid and type extras, which initData reads before initView wires the
 * adapter.
 */
package com.prilavia.daoxila.activity.user_attention;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.customview.OnTouchViewPager;
import com.prilavia.daoxila.customview.TopSlidingTabs;
import com.prilavia.daoxila.fragment.user_attention.UserAttentionSellerListFragment;
import com.prilavia.daoxila.fragment.user_attention.UserAttentionTopicListFragment;
import com.prilavia.daoxila.fragment.user_attention.UserFansOrFollowListFragment;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.SpmUtils;

public class UserAttentionListActivity extends PrilaviaBaseActivity {

    /**
     * Tab labels, indexed by pager position in parallel with tabsType; getCount uses tabsType's
     * length, so both arrays must keep the same length.
     */
    private String[] tabsText = {"商家"};
    /**
     * Type code for each page, mapped to a fragment in getItem: "1" topic list, "2" seller list,
     * "3" fans or follow list; the single "2" here gives one seller page.
     */
    private String[] tabsType = {"2"};
    private int currentFragmentIndex = -1;

    /**
     * 作者ID
     */
    private String viewUid;
    /**
     * 关注、粉丝
     */
    private String type;

    /**
     * 粉丝、关注 type
     */
    public static final String FANS_TYPE = "fans_type";
    public static final String FOLLOW_TYPE = "follow_type";

    /**
     * 作者系统id
     */
    public static final String VIEW_UID = "viewUid";
    /**
     * 关注、粉丝
     */
    public static final String TYPE = "type";

    private TextView tv_title;

    private TopSlidingTabs topTabs;
    private OnTouchViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_attention);
        // Reads the extras first so viewUid and type are already set when the adapter later builds
        // fragments from them.
        initData();
        initView();
    }

    private void initData() {
        viewUid = getIntent().getStringExtra(VIEW_UID);
        type = getIntent().getStringExtra(TYPE);
    }

    @SuppressLint("WrongViewCast")
    private void initView() {
        tv_title = findViewById(R.id.tv_title);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_title.setText("关注的商家");
        topTabs = findViewById(R.id.toptabs);
        // The gradient width is given as 20dp and converted to pixels for the screen's density.
        topTabs.setLinearGradient(CommonUtils.dp2px(this, 20));
        topTabs.setShouldExpand(true);
        topTabs.setTabs(tabsText);
        topTabs.setOnTabSelectedListener(new TopSlidingTabs.OnTabSelectedListener() {

            @Override
            public void onTabSelected(int index) {
                // Moving the pager fires onPageSelected below, which sets the checked tab back to
                // the same index.
                viewPager.setCurrentItem(index);
                // Index is the pager position; each case passes a fixed event code to SpmUtils,
                // and a position with no case sends nothing.
                switch (index) {
                    case 0:
                        SpmUtils.spmSynThreadForJson(UserAttentionListActivity.this, "26.327.2283.8291.17654");
                        break;
                    case 1:
                        SpmUtils.spmSynThreadForJson(UserAttentionListActivity.this, "26.327.2283.8290.17653");
                        break;
                    case 2:
                        SpmUtils.spmSynThreadForJson(UserAttentionListActivity.this, "26.327.2283.8289.17652");
                        break;
                }
            }
        });
        viewPager = findViewById(R.id.viewpager);
        viewPager.setScrollAble(true);
        // A limit of 3 keeps up to three pages on each side of the current one alive, which covers
        // every type code getItem knows.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setCurrentItem(0);
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            // One slot per page, parallel to tabsType; getItem returns the stored fragment when a
            // slot is set and otherwise creates a new one.
            private Fragment fragments[] = new Fragment[tabsType.length];

            @Override
            public int getCount() {
                return tabsType.length;
            }

            @Override
            public Fragment getItem(int position) {
                // 1、发现2、商家3、我的粉丝
                String tabType = tabsType[position];
                // Two-step mapping from position to fragment kind: position 0 gives tabsType "2",
                // which gives fragmentIndex 1, which builds the seller list for viewUid.
                int fragmentIndex;
                switch (tabType) {
                    case "1":
                        fragmentIndex = 0;
                        break;
                    case "2":
                        fragmentIndex = 1;
                        break;
                    case "3":
                        fragmentIndex = 2;
                        break;
                    default:
                        // An unknown code gives -1, which no case below matches, so the method
                        // returns null for that position.
                        fragmentIndex = -1;
                        break;
                }
                switch (fragmentIndex) {
                    case 0:
                        //发现
                        return fragments[position] != null ? fragments[position] : UserAttentionTopicListFragment.newInstance(viewUid);
                    case 1:
                        //商家
                        return fragments[position] != null ? fragments[position] : UserAttentionSellerListFragment.newInstance(viewUid);
                    case 2:
                        //我的粉丝
                        return fragments[position] != null ? fragments[position] : UserFansOrFollowListFragment.newInstance(viewUid, type);
                }
                return null;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //设置滑动到哪个item
                topTabs.setCheckedIndex(position);
                // An offset of 0 scrolls the tab strip so the selected tab is brought into view.
                topTabs.scrollToChild(position, 0);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}
