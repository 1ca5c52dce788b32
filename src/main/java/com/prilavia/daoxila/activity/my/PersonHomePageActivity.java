/*
 * Shows another user's profile page for the user id passed in the intent extra VIEW_UID. On create
 * it loads that profile from the server once, then fills the header and the compact toolbar copy
 * with nickname, avatar, counts and follow state. Two list fragments sit in a pager kept in step
 * with sliding tabs. A follow tap sends a follow or unfollow request, and on success the change
 * goes to GuideFollowManger; as a registered follow observer, the activity's onFollowAuthor is
 * where userInfo and the labels change. Scrolling the sticky layout past the toolbar height turns
 * the toolbar from transparent to opaque white.
 */
package com.prilavia.daoxila.activity.my;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.PrilaviaBaseActivity;
import com.prilavia.daoxila.activity.user_attention.UserAttentionListActivity;
import com.prilavia.daoxila.activity.user_attention.UserFansOrFollowListActivity;
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.customview.OnTouchViewPager;
import com.prilavia.daoxila.customview.TopSlidingTabs;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.guide.PersonPageEntity;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.SpmUtils;
import com.prilavia.daoxila.utils.statusbar.StatusBarHeightView;
import com.prilavia.daoxila.utils.statusbar.StatusBarUtil;
import com.prilavia.daoxila.v3.fragment.PersonUserGuideListFragment;
import com.prilavia.daoxila.v3.manger.GuideFollowManger;
import com.prilavia.daoxila.v3.manger.GuideFollowObserver;
import com.prilavia.daoxila.v3.widget.CircularImageView;
import com.prilavia.daoxila.v3.widget.StickyNavLayout;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonHomePageActivity extends PrilaviaBaseActivity implements View.OnClickListener, GuideFollowObserver {

    /**
     * Key of the intent extra read in initData; the same literal "viewUid" is also the request
     * field and the extra handed to the list pages this activity opens.
     */
    public static final String VIEW_UID = "viewUid";

    private Toolbar toolbar;
    private StatusBarHeightView statusbar;
    private LinearLayout author_info_tb;
    private CircularImageView author_head_tb;
    private TextView author_name_tb,follow_author_tb;
    private CircularImageView user_head_portrait;
    private TextView tv_my_nickname, tv_follow;
    private TextView tv_like_num, tv_follow_num, tv_fans_num;
    private TopSlidingTabs topTabs;
    private OnTouchViewPager viewPager;

    /**
     * tabsText and tabsType are parallel arrays: the label at index i belongs to the fragment
     * created with the type at index i, so both must keep the same length (tabs use tabsText, the
     * adapter count uses tabsType).
     */
    private String[] tabsText = {"指南", "问答"};
    private String[] tabsType = {"1", "2"};

    /**
     * Stays null until the profile request succeeds; both follow clicks and onFollowAuthor check
     * for null before using it.
     */
    private PersonPageEntity userInfo;
    private String viewUid;
    /**
     * One drawable is the toolbar background for the whole page; only its alpha changes, and
     * mIsHeaderTransparent records which of the two states it is in.
     */
    private ColorDrawable mHeaderBackground;
    private boolean mIsHeaderTransparent = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SpmUtils.spmSynThreadForJson(this, "26.513.2278.6940.16303");
        setContentView(R.layout.activity_person_home_page_layout);
        // Registered here and unregistered in onDestroy, so follow notifications reach this page
        // only while it exists.
        GuideFollowManger.INSTANCE.registFollowObserver(this);
        // initData must come first because the pager adapter built in initView captures viewUid
        // when it creates fragments; initToolbar must precede initView since the scroll listener
        // and setToolBarIconSolid use the toolbar fields.
        initData();
        initToolbar();
        initView();

        // The gray icon matches the starting state, where the header is transparent.
        setToolBarIconSolid(true);

        // A white drawable that setHeaderTransparent(true) below drops to alpha 0, so the toolbar
        // starts see-through over the profile header.
        mHeaderBackground = new ColorDrawable(getResources().getColor(android.R.color.white));
        // View.setBackground exists only from API 16 (Jelly Bean); older devices need the
        // deprecated setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            toolbar.setBackground(mHeaderBackground);
        } else {
            toolbar.setBackgroundDrawable(mHeaderBackground);
        }
        setHeaderTransparent(mIsHeaderTransparent);
        // Sent last so every view that setUserInfo writes to has already been looked up.
        getPersonPageInfo();
    }

    @Override
    protected void onDestroy() {
        GuideFollowManger.INSTANCE.unregistFollowObserver(this);
        super.onDestroy();
    }

    private void initData(){
        // Null if the caller gave no extra; the value is then passed on unchanged to the request
        // and to the fragments.
        viewUid = getIntent().getStringExtra(VIEW_UID);
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar_navigation);
        toolbar.findViewById(R.id.index_top_search).setVisibility(View.GONE); // 隐藏搜索控件

        // Removes the default gap between the navigation icon and the author info block shown
        // after scrolling.
        toolbar.setContentInsetStartWithNavigation(0);
        author_info_tb = toolbar.findViewById(R.id.author_info_tb);
        author_info_tb.setVisibility(View.GONE);
        author_head_tb = toolbar.findViewById(R.id.author_head_tb);
        author_name_tb = toolbar.findViewById(R.id.author_name_tb);
        follow_author_tb = toolbar.findViewById(R.id.follow_author_tb);
        follow_author_tb.setOnClickListener(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * true sets alpha 0 (background invisible), false sets alpha 255 (fully white).
     */
    private void setHeaderTransparent(boolean mIsTransparent) {
        if (mIsTransparent) {
            mIsHeaderTransparent = true;
            mHeaderBackground.setAlpha(0);
        } else {
            mIsHeaderTransparent = false;
            mHeaderBackground.setAlpha(255);
        }
    }

    /**
     * true sets the gray navigation icon, used while the header is transparent; false sets the
     * other icon, used once the toolbar turns white.
     */
    public void setToolBarIconSolid(boolean mIsSolid) {
        if (mIsSolid) {
            toolbar.setNavigationIcon(R.drawable.tool_bar_icon_gray_navigator);
        } else {
            toolbar.setNavigationIcon(R.drawable.tool_bar_icon_navigator);
        }
    }

    private void initView() {
        statusbar = findViewById(R.id.statusbar);
        user_head_portrait = findViewById(R.id.user_head_portrait);
        tv_my_nickname = findViewById(R.id.tv_my_nickname);
        tv_follow = findViewById(R.id.tv_follow);

        user_head_portrait = findViewById(R.id.user_head_portrait);

        tv_like_num = findViewById(R.id.tv_like_num);
        tv_follow_num = findViewById(R.id.tv_follow_num);
        tv_fans_num = findViewById(R.id.tv_fans_num);

        tv_follow.setOnClickListener(this);
        findViewById(R.id.ll_follow).setOnClickListener(this);
        findViewById(R.id.ll_fans).setOnClickListener(this);

        topTabs = findViewById(R.id.more_topic_slide_tabs);
        // The gradient width is 20dp converted to pixels for this screen's density.
        topTabs.setLinearGradient(CommonUtils.dp2px(this, 20));
        viewPager = findViewById(R.id.more_topic_viewPager);

        topTabs.setShouldExpand(true);
        topTabs.setTabs(tabsText);

        // Tab taps drive the pager here; onPageSelected below drives the tabs back, so either
        // input keeps both in step.
        topTabs.setOnTabSelectedListener(index -> {
            viewPager.setCurrentItem(index);
        });

        viewPager.setScrollAble(true);
        // With two pages, a limit of 1 keeps both fragments alive while the user switches between
        // them.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setCurrentItem(0);
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {

            // Fragments are created lazily per position and cached, so each later getItem call for
            // the same position returns the same instance while this adapter lives.
            private PersonUserGuideListFragment[] fragments = new PersonUserGuideListFragment[tabsType.length];

            @Override
            public int getCount() {
                return tabsType.length;
            }

            @Override
            public Fragment getItem(int position) {
                if (fragments[position] == null) {
                    fragments[position] = PersonUserGuideListFragment.newInstance(tabsType[position], viewUid);
                }

                return fragments[position];
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Needed for swipes, which change the page without going through the tab listener.
                topTabs.setCheckedIndex(position);
                topTabs.scrollToChild(position, 0);
                if (position == 0){
                    SpmUtils.spmSynThreadForJson(PersonHomePageActivity.this, "26.513.2278.6947.16310"); // 指南tab
                }else if (position == 1){
                    SpmUtils.spmSynThreadForJson(PersonHomePageActivity.this, "26.513.2278.6946.16309"); // 问答tab
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        StickyNavLayout stickyNavLayout = findViewById(R.id.sticky);
        // The layout sticks below the status bar plus a 49dp bar: for example, a 72px status bar
        // at density 3 gives 72 + 147 = 219px.
        stickyNavLayout.setStickOffset(StatusBarUtil.getStatusBarHeight(this) + CommonUtils.dp2px(this, 49));
        stickyNavLayout.setOnStickStateChangeListener(new com.prilavia.daoxila.customview.StickyNavLayout.SimpleStickStateChangeListener() {

            @Override
            public void isStick(boolean isStick) {
            }

            @Override
            public void onScrollChanged(int scrollY) {
                // Runs on every scroll change. With a 147px toolbar, scrollY 148 switches to the
                // opaque state and shows the author info; 147 or less restores the transparent
                // header and hides it.
                if (scrollY > toolbar.getHeight()) {
                    setToolBarIconSolid(false);
                    setHeaderTransparent(false);
                    statusbar.setVisibility(View.VISIBLE);
                    author_info_tb.setVisibility(View.VISIBLE);
                } else {
                    setToolBarIconSolid(true);
                    setHeaderTransparent(true);
                    statusbar.setVisibility(View.INVISIBLE);
                    author_info_tb.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Posts the viewer's user id and viewUid. On success the data string is parsed into
     * PrilaviaDataEntity<PersonPageEntity>. The failure and error callbacks do nothing, so the
     * page keeps its layout defaults and userInfo stays null, which leaves both follow buttons
     * inert.
     */
    private void getPersonPageInfo() {
        JSONObject json = new JSONObject();
        try {
            json.put("userid", CommonUtils.getUserId());
            json.put("viewUid", viewUid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PrilaviaRequestManager.getInstance(this).addRequest(new PrilaviaStringRequest("https://sns.api.example/App/common/personPage", json, new ResponseListener() {
            @Override
            public void onSuccess(String response, PrilaviaBaseResult decryptData) {
                try {
                    // Empty data leaves the page unchanged; a null result field is filtered just
                    // below.
                    if (!TextUtils.isEmpty(decryptData.getData())) {
                        PrilaviaDataEntity<PersonPageEntity> result = new Gson().fromJson(decryptData.getData(),
                                new TypeToken<PrilaviaDataEntity<PersonPageEntity>>() {
                                }.getType());
                        userInfo = result.result;

                        if (userInfo != null) {
                            setUserInfo(userInfo);
                        }
                    }
                } catch (Exception e) {
                    // Any parse or view error is only printed, not shown to the user.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String response, PrilaviaBaseResult decryptData) {

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }), this);

    }

    /**
     * isFollow is "1" to follow and "0" to unfollow, as computed in onClick. This method changes
     * no view itself; the labels change in onFollowAuthor.
     */
    private void follow(final String isFollow, final String followUid) {

        JSONObject json = new JSONObject();
        try {
            json.put("userid", CommonUtils.getUserId());
            json.put("followUid", followUid);
            json.put("isFollow", isFollow);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PrilaviaRequestManager.getInstance(this).addRequest(new PrilaviaStringRequest("https://sns.api.example/App/common/follow", json, new ResponseListener() {
            @Override
            public void onSuccess(String response, PrilaviaBaseResult decryptData) {
                try {
                    GuideFollowManger.INSTANCE.notification(followUid, isFollow);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(String response, PrilaviaBaseResult decryptData) {
                // A toast appears only when the server sent a non-empty message.
                if (!TextUtils.isEmpty(decryptData.getMsg())) {
                    CommonToast.showToast(PersonHomePageActivity.this, decryptData.getMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonToast.showToast(PersonHomePageActivity.this, "网络开小差了");
            }
        }), this);

    }

    /**
     * The follow button becomes visible only here, after data arrives. huguan equal to "1" wins
     * over isFollow and gives the mutual label; otherwise isFollow "1" gives the followed label
     * and anything else the plain follow label.
     */
    private void setUserInfo(PersonPageEntity user) {
        if (!TextUtils.isEmpty(user.nickName)) {
            tv_my_nickname.setText(user.nickName);
            author_name_tb.setText(user.nickName);
        } else {
            tv_my_nickname.setText("匿名用户");
            author_name_tb.setText("匿名用户");
        }

        tv_follow.setVisibility(View.VISIBLE);
        if ("1".equals(user.huguan)) {
            tv_follow.setText("互相关注");
            follow_author_tb.setText("互相关注");
            follow_author_tb.setSelected(true);
        } else {
            if ("1".equals(user.isFollow)) {
                tv_follow.setText("已关注");
                follow_author_tb.setText("已关注");
                follow_author_tb.setSelected(true);
            } else {
                tv_follow.setText("关注");
                follow_author_tb.setText("关注");
                follow_author_tb.setSelected(false);
            }
        }
        // Counts are shown exactly as the server's strings, with no formatting.
        tv_like_num.setText(user.likeNum);
        tv_fans_num.setText(user.fansNum);
        tv_follow_num.setText(user.followNum);
        setUserHead(user.headPic);
    }

    /**
     * The same url feeds both the header avatar and the toolbar avatar; an empty or null url puts
     * the default image in both.
     */
    private void setUserHead(String url) {
        if (!TextUtils.isEmpty(url)) {
            Glide.with(this).load(url).into(user_head_portrait);
            Glide.with(this).load(url).into(author_head_tb);
        } else {
            user_head_portrait.setImageResource(R.drawable.user_head_default);
            author_head_tb.setImageResource(R.drawable.user_head_default);
        }
    }

    private void toUserFansOrFollowListPage(String type) {
        Intent intent = new Intent(this, UserFansOrFollowListActivity.class);
        intent.putExtra("viewUid", viewUid);
        // onClick passes "fans_type" here, which the target page receives together with the viewed
        // user's id.
        intent.putExtra("type", type);
        startActivity(intent);
    }

    private void toUserAttentionPage() {
        Intent intent = new Intent(this, UserAttentionListActivity.class);
        intent.putExtra("viewUid", viewUid);
        intent.putExtra("type", "follow_type");
        // Opened with request code 128 and a fixed type of "follow_type".
        startActivityForResult(intent, 128);
    }

    @Override
    public void onClick(View v) {
        // A second tap in quick succession returns before anything, including the analytics calls.
        if (com.prilavia.daoxila.utils.CommonUtils.isFastDoubleClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_follow:
                SpmUtils.spmSynThreadForJson(this, "26.513.2278.6948.16311"); // 关注
                if (userInfo == null) {
                    break;
                }
                // Toggles the current state: isFollow "1" sends "0" (unfollow), while "0", null or
                // any other value sends "1" (follow).
                String isFollow = "1".equals(userInfo.isFollow) ? "0" : "1";
                follow(isFollow, userInfo.userID);
                break;
            // The toolbar copy of the follow button uses the same toggle, without the analytics
            // call.
            case R.id.follow_author_tb:
                if (userInfo == null) {
                    break;
                }
                String isFollow_tb = "1".equals(userInfo.isFollow) ? "0" : "1";
                follow(isFollow_tb, userInfo.userID);
                break;
            case R.id.ll_follow:
                SpmUtils.spmSynThreadForJson(this, "26.513.2278.6942.16305"); // 关注
                toUserAttentionPage();
                break;

            case R.id.ll_fans:
                SpmUtils.spmSynThreadForJson(this, "26.513.2278.6943.16306"); // 粉丝
                toUserFansOrFollowListPage("fans_type");
                break;

            default:
                break;
        }
    }

    /**
     * Shows only the followed or not-followed labels on both buttons, based on isFollow alone.
     */
    private void setFollowState(String isFollow) {
        if ("1".equals(isFollow)) {
            tv_follow.setText("已关注");
            follow_author_tb.setText("已关注");
            follow_author_tb.setSelected(true);
        } else {
            tv_follow.setText("关注");
            follow_author_tb.setText("关注");
            follow_author_tb.setSelected(false);
        }
    }

    @Override
    public void onFollowAuthor(@NotNull String userId, @NotNull String isFollow, @Nullable String extra) {
        // the page info may not have loaded yet
        if (userInfo != null && TextUtils.equals(userInfo.userID, userId)) {
            // Storing the new value keeps the next toggle in onClick consistent with what is on
            // screen; events for other user ids are ignored by the check above.
            userInfo.isFollow = isFollow;
            setFollowState(isFollow);
        }
    }

    @Override
    public void setStatusBar() {
        // Lets the header image run under a transparent status bar, with dark status bar icons
        // from light mode.
        StatusBarUtil.setTransparentForImageView(this, null);
        StatusBarUtil.setLightMode(this);
    }
}
