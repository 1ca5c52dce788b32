/*
 * Shows another user's seller profile: a header with avatar, store name, fan count and follow
 * button, a toolbar that turns opaque when the page scrolls, and one pager page listing that
 * user's guides. onCreate reads the viewed uid from the intent, builds the toolbar and views, then
 * loads the profile with a POST request whose result fills both the header and the compact toolbar
 * copy. Follow taps send a follow request, and on success the shared GuideFollowManger notifies
 * its observers. This activity is one of them and updates its own labels in onFollowAuthor. It
 * registers with the manager in onCreate and unregisters in onDestroy.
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
import com.prilavia.daoxila.v3.V3Router;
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

/**
 * Handles taps on both follow buttons, the fans row and the arrow, and observes follow changes so
 * a follow made here or on another screen redraws both follow labels.
 */
public class SellerHomePageActivity extends PrilaviaBaseActivity implements View.OnClickListener, GuideFollowObserver {


    private Toolbar toolbar;
    /**
     * Compact author row inside the toolbar, with avatar, name and follow label mirroring the
     * header; hidden until the page scrolls past the toolbar height.
     */
    private LinearLayout author_info_tb;
    private CircularImageView author_head_tb;
    private TextView author_name_tb;
    private TextView follow_author_tb;
    private TopSlidingTabs topTabs;
    private OnTouchViewPager viewPager;
    private CircularImageView user_head_portrait;
    private TextView tv_my_nickname;
    private TextView tv_fans_num;
    private TextView tv_follow;
    /**
     * Profile from getPersonPageInfo; null until a response is parsed, which is why onFollowAuthor
     * and most click branches check it first.
     */
    private PersonPageEntity userInfo;
    private StatusBarHeightView statusbar;
    /**
     * tabsText gives the tab labels and tabsType the type passed to each page fragment; the
     * pager's page count comes from tabsType.length, so the two arrays must stay the same length.
     */
    private String[] tabsText = new String[]{"指南"};
    private String[] tabsType = new String[]{"1"};

    /**
     * Intent extra key for the uid of the profile being viewed; the same key forwards it to the
     * fans list.
     */
    public static final String VIEW_UID = "viewUid";
    private String viewUid;
    /**
     * One white drawable is the toolbar background, and transparency is switched by changing its
     * alpha; mIsHeaderTransparent mirrors that state.
     */
    private ColorDrawable mHeaderBackground;
    private boolean mIsHeaderTransparent = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SpmUtils.spmSynThreadForJson(this, "26.513.2278.6940.16303");
        setContentView(R.layout.activity_seller_home_page_layout);

        // Registered before any request is sent so a follow notification cannot arrive unobserved;
        // onDestroy removes this registration.
        GuideFollowManger.INSTANCE.registFollowObserver(this);

        // initData runs first because the pager adapter and the profile request both read viewUid;
        // initToolbar must come before the icon and background calls that use toolbar.
        initData();
        initToolbar();
        initView();
        setToolBarIconSolid(true);
        // Starts at alpha 0 through setHeaderTransparent below, so the header shows through until
        // the user scrolls.
        mHeaderBackground = new ColorDrawable(getResources().getColor(android.R.color.white));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            toolbar.setBackground(mHeaderBackground);
        } else {
            toolbar.setBackgroundDrawable(mHeaderBackground);
        }
        setHeaderTransparent(mIsHeaderTransparent);
        getPersonPageInfo();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super so the singleton manager stops holding a reference to this
        // finishing activity.
        GuideFollowManger.INSTANCE.unregistFollowObserver(this);
        super.onDestroy();
    }

    private void initData(){
        viewUid = getIntent().getStringExtra(VIEW_UID);
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar_navigation);

        // The default title view is hidden so the author row can take its place.
        View origin = toolbar.findViewById(R.id.title);
        origin.setVisibility(View.GONE);

        //去掉toolbar 和 Navigator 之间的空隙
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
     * Alpha 0 lets the content under the toolbar show and 255 makes it solid white; because the
     * drawable is already the toolbar background, no re-setting is needed.
     */
    private void setHeaderTransparent(boolean isTransparent) {
        if (isTransparent) {
            mIsHeaderTransparent = true;
            mHeaderBackground.setAlpha(0);
        } else {
            mIsHeaderTransparent = false;
            mHeaderBackground.setAlpha(255);
        }
    }

    /**
     * 设置toolbar 图标白色还是藏蓝
     */
    public void setToolBarIconSolid(boolean islight) {
        // true picks the gray navigator icon used while the header is transparent, false the other
        // icon used once the toolbar is solid.
        if (islight) {
            toolbar.setNavigationIcon(R.drawable.tool_bar_icon_gray_navigator);
        } else {
            toolbar.setNavigationIcon(R.drawable.tool_bar_icon_navigator);
        }
    }

    private void initView() {

        statusbar = findViewById(R.id.statusbar);

        //初始化用户信息
        user_head_portrait = findViewById(R.id.user_head_portrait);
        tv_my_nickname = findViewById(R.id.tv_my_nickname);
        tv_follow = findViewById(R.id.tv_follow);
        user_head_portrait = findViewById(R.id.user_head_portrait);
        tv_fans_num = findViewById(R.id.tv_fans_num);

        tv_follow.setOnClickListener(this);
        findViewById(R.id.ll_fans).setOnClickListener(this);
        findViewById(R.id.ll_right_arrow).setOnClickListener(this);

        topTabs = findViewById(R.id.top_tabs);
        // Gradient width is 20dp converted to pixels for the current screen density.
        topTabs.setLinearGradient(CommonUtils.dp2px(this, 20));
        viewPager = findViewById(R.id.view_pager);
        topTabs.setShouldExpand(true);
        topTabs.setTabs(tabsText);
        // With a single tab the strip stays hidden while the pager still shows its one page.
        topTabs.setVisibility(View.GONE);
        topTabs.setOnTabSelectedListener(position -> viewPager.setCurrentItem(position));
        viewPager.setScrollAble(true);
        viewPager.setOffscreenPageLimit(0);
        viewPager.setCurrentItem(0);
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            // Caches created fragments by position so getItem returns the same instance on repeat
            // calls; sized from tabsType, so there is one slot today.
            private PersonUserGuideListFragment[] fragments = new PersonUserGuideListFragment[tabsType.length];

            @Override
            public int getCount() {
                return tabsType.length;
            }

            @Override
            public Fragment getItem(int position) {
                if (fragments[position] == null) {
                    // Each page gets its tab type and the viewed uid; with tabsType {"1"} the only
                    // page is built with type "1".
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
                // Keeps the tab strip in step when the user swipes the pager.
                topTabs.setCheckedIndex(position);
                topTabs.scrollToChild(position, 0);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        StickyNavLayout stickyLayout = findViewById(R.id.sticky);
        // Stick offset is the status bar height plus 49dp in pixels, so content sticks just below
        // the status bar and toolbar; e.g. a 24px status bar at density 3 gives 24 + 147 = 171px.
        stickyLayout.setStickOffset(StatusBarUtil.getStatusBarHeight(this) + CommonUtils.dp2px(this, 49));


        stickyLayout.setOnStickStateChangeListener(new com.prilavia.daoxila.customview.StickyNavLayout.SimpleStickStateChangeListener() {
            @Override
            public void isStick(boolean stick) {
            }

            @Override
            public void onScrollChanged(int scrollY) {
                // The threshold is the toolbar's current pixel height, read again on every scroll
                // callback.
                float scaleHeight = toolbar.getHeight();

                // Above the threshold the toolbar turns solid with the other icon and the status
                // bar filler and author row appear; e.g. with a 168px toolbar, scrollY 169
                // switches to solid and 168 stays transparent.
                if (scrollY > scaleHeight) {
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

    private void getPersonPageInfo() {

        // Request body carries the signed-in user's id and the viewed uid.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userid", CommonUtils.getUserId());
            jsonObject.put("viewUid", viewUid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PrilaviaStringRequest request = new PrilaviaStringRequest("https://sns.example/App/common/personPage", jsonObject, new ResponseListener() {
            @Override
            public void onSuccess(String tag, PrilaviaBaseResult prilaviaBaseResult) {
                // A parse or view failure is only printed, leaving the header as laid out; empty
                // data skips parsing entirely.
                try {

                    if (!TextUtils.isEmpty(prilaviaBaseResult.getData())) {
                        // The TypeToken keeps the generic PersonPageEntity type so Gson builds the
                        // nested result object.
                        PrilaviaDataEntity<PersonPageEntity> prilaviaDataEntity = new Gson().fromJson(prilaviaBaseResult.getData(), new TypeToken<PrilaviaDataEntity<PersonPageEntity>>() {
                        }.getType());
                        userInfo = prilaviaDataEntity.result;

                        if (userInfo != null) {
                            setUserInfo(userInfo);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String tag, PrilaviaBaseResult prilaviaBaseResult) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {

            }
        });

        PrilaviaRequestManager.getInstance(this).addRequest(request, this);

    }


    /**
     * flag "1" asks to follow and "0" to unfollow; local state is not changed here, only after the
     * manager's notification reaches onFollowAuthor on success.
     */
    private void follow(String flag, String followUid) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userid", CommonUtils.getUserId());
            jsonObject.put("followUid", followUid);
            jsonObject.put("isFollow", flag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        PrilaviaStringRequest request = new PrilaviaStringRequest("https://sns.example/App/common/follow", jsonObject, new ResponseListener() {
            @Override
            public void onSuccess(String tag, PrilaviaBaseResult prilaviaBaseResult) {
                try {
                    GuideFollowManger.INSTANCE.notification(followUid, flag);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String tag, PrilaviaBaseResult prilaviaBaseResult) {
                // The server's message is shown only when it is non-empty.
                if (!TextUtils.isEmpty(prilaviaBaseResult.getMsg())) {
                    CommonToast.showToast(SellerHomePageActivity.this, prilaviaBaseResult.getMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                CommonToast.showToast(SellerHomePageActivity.this, "网络开小差了");
            }
        });
        PrilaviaRequestManager.getInstance(this).addRequest(request, this);
    }


    private void setUserInfo(PersonPageEntity userInfo) {
        // Empty or null store names fall back to an anonymous-user label on both the header and
        // the toolbar.
        if (!TextUtils.isEmpty(userInfo.store_name)) {
            tv_my_nickname.setText(userInfo.store_name);
            author_name_tb.setText(userInfo.store_name);
        } else {
            tv_my_nickname.setText("匿名用户");
            author_name_tb.setText("匿名用户");
        }

        tv_follow.setVisibility(View.VISIBLE);

        // huguan "1" takes priority over isFollow; e.g. huguan "1" with isFollow "1" shows the
        // mutual label, and huguan "0" with isFollow "1" shows the followed label, both marking
        // the toolbar button selected.
        if ("1".equals(userInfo.huguan)) {
            tv_follow.setText("互相关注");
            follow_author_tb.setText("互相关注");
            follow_author_tb.setSelected(true);
        } else if ("1".equals(userInfo.isFollow)) {
            tv_follow.setText("已关注");
            follow_author_tb.setText("已关注");
            follow_author_tb.setSelected(true);
        } else {
            tv_follow.setText("关注");
            follow_author_tb.setText("关注");
            follow_author_tb.setSelected(false);
        }

        // fansNum is a string passed straight to setText.
        tv_fans_num.setText(userInfo.fansNum);
        setUserHead(userInfo.headPic);
    }

    private void setUserHead(String headImgUrl) {
        // The same URL loads into both the header and toolbar avatars; an empty or null URL sets
        // the default image on both.
        if (!TextUtils.isEmpty(headImgUrl)) {
            Glide.with(this).load(headImgUrl).into(user_head_portrait);
            Glide.with(this).load(headImgUrl).into(author_head_tb);
        } else {
            user_head_portrait.setImageResource(R.drawable.user_head_default);
            author_head_tb.setImageResource(R.drawable.user_head_default);
        }
    }

    /**
     * The list screen receives the viewed uid under VIEW_UID plus a type string that tells fans
     * from follows.
     */
    private void toUserFansOrFollowListPage(String title, String fans_or_follow) {
        Intent intent = new Intent(this, UserFansOrFollowListActivity.class);
        intent.putExtra("title", title);
        intent.putExtra(VIEW_UID, viewUid);
        intent.putExtra("type", fans_or_follow);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        // Rapid repeat taps are dropped before any tracking event or request.
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }

        switch (view.getId()) {
            case R.id.tv_follow:
                //点击关注
                SpmUtils.spmSynThreadForJson(this, "26.513.2278.6948.16311");
                // Toggles from the current state: isFollow "1" sends "0", any other value sends
                // "1"; the mutual-follow flag is not consulted.
                follow("1".equals(userInfo.isFollow) ? "0" : "1", userInfo.userID);
                break;
            case R.id.ll_fans:
                //点击粉丝数
                SpmUtils.spmSynThreadForJson(this, "26.513.2278.6943.16306");
                toUserFansOrFollowListPage("我的粉丝", "fans_type");
                break;
            case R.id.ll_right_arrow:
                //点击右边的箭头
                SpmUtils.spmSynThreadForJson(this, "26.514.2279.6941.16304");
                // The merchant page opens only once a profile with a store id has loaded.
                if (userInfo != null && !TextUtils.isEmpty(userInfo.storeID)) {
                    V3Router.startWeddingMerchantActivity(this, userInfo.categoryId, userInfo.storeID, "");
                }
                break;
            // The toolbar button sends the same toggle as the header follow button.
            case R.id.follow_author_tb:
                if (userInfo != null) {
                    follow("1".equals(userInfo.isFollow) ? "0" : "1", userInfo.userID);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Unlike setUserInfo, this never shows the mutual label, so after any toggle the label reads
     * either followed or follow.
     */
    private void setFollowState(String isFollow) {
        if ("1".equals(isFollow)) {
            tv_follow.setText("已关注");
            follow_author_tb.setText("已关注");
            follow_author_tb.setSelected(true);
        } else {
            userInfo.isFollow = "0";
            tv_follow.setText("关注");
            follow_author_tb.setText("关注");
            follow_author_tb.setSelected(false);
        }
    }

    @Override
    public void onFollowAuthor(@NotNull String uid, @NotNull String isFollow, @Nullable String action) {
        // Notifications for other users are ignored; userInfo.isFollow is updated first so the
        // next tap toggles from the new state.
        if (userInfo != null && TextUtils.equals(userInfo.userID,uid)){
            userInfo.isFollow = isFollow;
            setFollowState(isFollow);
        }
    }
    
    @Override
    public void setStatusBar() {
        // The status bar is made transparent over the header and set to light mode.
        StatusBarUtil.setTransparentForImageView(this, null);
        StatusBarUtil.setLightMode(this);
    }
}
