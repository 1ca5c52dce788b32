/*
 * Shows the detail screen of one topic: it reads a topic id from the launching Intent, requests
 * the topic's details from the server, and fills a header with the background, title, description,
 * counts, type icon and follow buttons, while a two-tab pager below lists the topic's posts.
 * onCreate has to run initData before initView, because the pager's fragments are built with
 * topicId. It also has to run initToolbar before the icon and background setup, because both use
 * the toolbar field. Follow taps send a request, and its success is broadcast through
 * TopicFollowManger; this activity is itself a registered observer, so its buttons are updated in
 * onFollowTopic. The sticky layout's scroll position switches the toolbar between a transparent
 * look and a solid white one.
 */
package com.prilavia.daoxila.activity.topic;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.prilavia.daoxila.customview.CommonToast;
import com.prilavia.daoxila.customview.OnTouchViewPager;
import com.prilavia.daoxila.customview.TopSlidingTabs;
import com.prilavia.daoxila.entity.PrilaviaDataEntity;
import com.prilavia.daoxila.entity.guide.GuideTopicDetailEntity;
import com.prilavia.daoxila.listener.ResponseListener;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.SpmUtils;
import com.prilavia.daoxila.utils.statusbar.StatusBarHeightView;
import com.prilavia.daoxila.utils.statusbar.StatusBarUtil;
import com.prilavia.daoxila.v3.activity.PublishArticleActivity;
import com.prilavia.daoxila.v3.fragment.GuideTopicListFragment;
import com.prilavia.daoxila.v3.manger.TopicFollowManger;
import com.prilavia.daoxila.v3.manger.TopicFollowObserver;
import com.prilavia.daoxila.v3.widget.CircularImageView;
import com.prilavia.daoxila.v3.widget.StickyNavLayout;
import com.prilavia.daoxila.volley.PrilaviaBaseResult;
import com.prilavia.daoxila.volley.PrilaviaRequestManager;
import com.prilavia.daoxila.volley.PrilaviaStringRequest;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 话题详情
 */
public class GuideTopicDetailActivity extends PrilaviaBaseActivity implements View.OnClickListener, TopicFollowObserver {

    /**
     * Intent extra key under which callers pass the topic id; it is read in initData.
     */
    public final static String TOPIC_ID = "topicId";

    private Toolbar toolbar;
    private TextView tv_title;
    private TopSlidingTabs topTabs;
    private OnTouchViewPager viewPager;
    /**
     * Tab labels, matched by index with tabsType. Both arrays must keep the same length, because
     * the tabs are built from tabsText but the page count comes from tabsType.
     */
    private String[] tabsText = {"精品", "最新"};
    /**
     * List type passed to GuideTopicListFragment.newInstance for each page: position 0 gets "1"
     * and position 1 gets "2".
     */
    private String[] tabsType = {"1", "2"};
    private StatusBarHeightView statusbar;
    private ImageView iv_activity_icon, iv_top_bg;
    private CircularImageView user_head_portrait;
    private TextView tv_act_post_num, tv_topic_title, tv_topic_desc, tv_follow;
    private LinearLayout author_info_tb;
    private CircularImageView author_head_tb;
    private TextView author_name_tb, follow_author_tb;
    private String topicId;
    /**
     * Parsed detail response. It stays null until getTopicInfo succeeds, so the click handlers and
     * onFollowTopic check it before use.
     */
    private GuideTopicDetailEntity guideTopicDetailEntity;
    private Button btn_start;

    /**
     * A single white drawable used as the toolbar background; only its alpha changes, 0 when
     * transparent and 255 when solid.
     */
    private ColorDrawable mHeaderBackground;
    private boolean mIsHeaderTransparent = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the detail is loaded, so notifications can arrive while
        // guideTopicDetailEntity is still null; onFollowTopic guards for that. The registration is
        // paired with the unregistration in onDestroy.
        TopicFollowManger.INSTANCE.registFollowObserver(this);
        setContentView(R.layout.activity_guide_topic_detail_layout);
        initData();
        initToolbar();
        initView();
        // Starts with the gray navigation icon over a transparent header, which is the same state
        // the scroll listener picks at scrollY 0.
        setToolBarIconSolid(true);
        mHeaderBackground = new ColorDrawable(getResources().getColor(android.R.color.white));
        // setBackground exists only from API 16 (JELLY_BEAN), so older versions fall back to
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            toolbar.setBackground(mHeaderBackground);
        } else {
            toolbar.setBackgroundDrawable(mHeaderBackground);
        }
        setHeaderTransparent(mIsHeaderTransparent);
        // Runs last, after every view exists, because setInfo writes into those views when the
        // response arrives.
        getTopicInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TopicFollowManger.INSTANCE.unregistFollowObserver(this);
    }

    private void initData() {
        topicId = getIntent().getStringExtra(TOPIC_ID);
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar_navigation);
        // The title starts hidden; the scroll listener shows it only once the content has scrolled
        // past the toolbar's height.
        toolbar.findViewById(R.id.tv_title).setVisibility(View.GONE);
        // Removes the default inset between the navigation icon and the toolbar's content.
        toolbar.setContentInsetStartWithNavigation(0);
        author_info_tb = toolbar.findViewById(R.id.author_info_tb);
        tv_title = toolbar.findViewById(R.id.tv_title);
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
     * Keeps mIsHeaderTransparent in step with the background alpha: true sets alpha 0 and false
     * sets alpha 255.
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
     * true selects the gray navigator icon, used over the transparent header; false selects the
     * plain navigator icon, used once the header is solid.
     */
    public void setToolBarIconSolid(boolean enable) {
        if (enable) {
            toolbar.setNavigationIcon(R.drawable.tool_bar_icon_gray_navigator);
        } else {
            toolbar.setNavigationIcon(R.drawable.tool_bar_icon_navigator);
        }
    }

    private void initView() {
        statusbar = findViewById(R.id.statusbar);

        iv_top_bg = findViewById(R.id.iv_top_bg);
        user_head_portrait = findViewById(R.id.user_head_portrait);
        tv_act_post_num = findViewById(R.id.tv_act_post_num);
        tv_topic_title = findViewById(R.id.tv_topic_title);
        tv_topic_desc = findViewById(R.id.tv_topic_desc);
        iv_activity_icon = findViewById(R.id.iv_activity_icon);
        tv_follow = findViewById(R.id.tv_follow);
        btn_start = findViewById(R.id.btn_start);
        tv_follow.setOnClickListener(this);
        btn_start.setOnClickListener(this);

        topTabs = findViewById(R.id.top_tabs);
        topTabs.setLinearGradient(CommonUtils.dp2px(this, 20));
        viewPager = findViewById(R.id.viewpager);
        topTabs.setShouldExpand(true);
        topTabs.setTabs(tabsText);
        topTabs.setVisibility(View.VISIBLE);
        // Records the default first tab up front, using the same code that is sent later whenever
        // tab 0 is picked.
        SpmUtils.spmSynThreadForJson(this, "26.563.2641.8284.17647");
        // Tab taps move the pager, and the pager's page listener sets the checked tab back, so
        // taps and swipes keep both in step.
        topTabs.setOnTabSelectedListener((position) -> {
            viewPager.setCurrentItem(position);
            if (position == 0) {
                SpmUtils.spmSynThreadForJson(this, "26.563.2641.8284.17647");
            } else {
                SpmUtils.spmSynThreadForJson(this, "26.563.2641.8283.17646");
            }
        });
        viewPager.setScrollAble(true);
        viewPager.setOffscreenPageLimit(0);
        viewPager.setCurrentItem(0);
        // getItem caches each fragment in an array indexed by position, so a position returns the
        // same instance once built; topicId must already be set here.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {

            private GuideTopicListFragment[] fragments = new GuideTopicListFragment[tabsType.length];

            @Override
            public int getCount() {
                return tabsType.length;
            }

            @Override
            public Fragment getItem(int position) {
                if (fragments[position] == null) {
                    fragments[position] = GuideTopicListFragment.newInstance(tabsType[position], topicId);
                }
                return fragments[position];
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                topTabs.setCheckedIndex(position);
                topTabs.scrollToChild(position, 0);

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        StickyNavLayout stickyLayout = findViewById(R.id.sticky);
        // The stick offset is the status bar height plus 49dp in pixels. For example, a 72px
        // status bar and 49dp at 3x density (147px) give 219px.
        stickyLayout.setStickOffset(StatusBarUtil.getStatusBarHeight(this) + CommonUtils.dp2px(this, 49));
        stickyLayout.setOnStickStateChangeListener(new com.prilavia.daoxila.customview.StickyNavLayout.SimpleStickStateChangeListener() {

            @Override
            public void onScrollChanged(int scrollY) {
                // When scrollY exceeds the toolbar height (say 200 against a 168px toolbar), the
                // toolbar turns solid and the status bar view and title appear. At or below that
                // height, all of these revert.
                if (scrollY > toolbar.getHeight()) {
                    setToolBarIconSolid(false);
                    setHeaderTransparent(false);
                    statusbar.setVisibility(View.VISIBLE);
                    tv_title.setVisibility(View.VISIBLE);
                } else {
                    setToolBarIconSolid(true);
                    setHeaderTransparent(true);
                    statusbar.setVisibility(View.INVISIBLE);
                    tv_title.setVisibility(View.GONE);
                }
            }

            @Override
            public void isStick(boolean isStick) {
            }
        });
    }

    private void getTopicInfo() {
        // A JSONException from put is only logged, and the request is still sent.
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", topicId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "https://api.example/App/topic/detail";
        PrilaviaStringRequest request = new PrilaviaStringRequest(url, jsonObject, new ResponseListener() {

            @Override
            public void onSuccess(String response, PrilaviaBaseResult result) {
                try {
                    // The data is parsed as a generic wrapper whose result holds the detail. Empty
                    // data, a null result or a parse exception leave the header unfilled, and the
                    // failure and error callbacks do nothing either.
                    if (!TextUtils.isEmpty(result.getData())) {
                        PrilaviaDataEntity entity = new Gson().fromJson(result.getData(), new TypeToken<PrilaviaDataEntity<GuideTopicDetailEntity>>() {

                        }.getType());
                        // The cast is needed because the entity is held as a raw
                        // PrilaviaDataEntity.
                        guideTopicDetailEntity = (GuideTopicDetailEntity) entity.result;
                        if (guideTopicDetailEntity != null) {
                            setInfo(guideTopicDetailEntity);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String response, PrilaviaBaseResult result) {
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        PrilaviaRequestManager.getInstance(this).addRequest(request, this);

    }

    /**
     * follow is "1" to follow and "0" to unfollow; followId is the topic id. The buttons are not
     * touched here. On success the manager notifies every observer, including this activity
     * through onFollowTopic.
     */
    private void follow(final String follow, final String followId) {
        final JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userid", CommonUtils.getUserId());
            jsonObject.put("followId", followId);
            jsonObject.put("isFollow", follow);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "https://api.example/App/topic/follow";
        PrilaviaStringRequest request = new PrilaviaStringRequest(url, jsonObject, new ResponseListener() {
            @Override
            public void onSuccess(String response, PrilaviaBaseResult result) {
                try {
                   TopicFollowManger.INSTANCE.notification(followId,follow);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String response, PrilaviaBaseResult result) {
                // Shows the server's message only when it has one; otherwise the failure is
                // silent.
                if (!TextUtils.isEmpty(result.getMsg())) {
                    CommonToast.showToast(GuideTopicDetailActivity.this, result.getMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                CommonToast.showToast(GuideTopicDetailActivity.this, "网络开小差了");
            }
        });
        PrilaviaRequestManager.getInstance(this).addRequest(request, this);
    }

    private void setInfo(GuideTopicDetailEntity guideTopicDetailEntity) {
        Glide.with(this).load(guideTopicDetailEntity.bgImg).into(iv_top_bg);
        tv_title.setText(guideTopicDetailEntity.name);
        tv_topic_title.setText(guideTopicDetailEntity.name);
        tv_topic_desc.setText(guideTopicDetailEntity.desc);
        // For example, actNum 12 and postNum 30 give "12人在讨论 | 30篇".
        tv_act_post_num.setText(guideTopicDetailEntity.actNum + "人在讨论" + " | " + guideTopicDetailEntity.postNum + "篇");
        // Only the exact string "1" counts as followed; null or any other value shows the
        // unfollowed state on both buttons.
        if ("1".equals(guideTopicDetailEntity.isFollow)) {
            tv_follow.setText("已关注");
            tv_follow.setSelected(true);
            follow_author_tb.setText("已关注");
            follow_author_tb.setSelected(true);
        } else {
            tv_follow.setText("关注");
            tv_follow.setSelected(false);
            follow_author_tb.setText("关注");
            follow_author_tb.setSelected(false);
        }
        // Stays 0 for type "100" and for any type not listed below.
        int iconRes = 0;
        // Made visible first, so every load undoes a GONE left by an earlier "100" type.
        iv_activity_icon.setVisibility(View.VISIBLE);
        // A null type is treated as empty, because switching on a null String throws
        // NullPointerException.
        switch (guideTopicDetailEntity.type == null ? "" : guideTopicDetailEntity.type) {
            case "100":
                //没有
                iv_activity_icon.setVisibility(View.GONE);
                break;
            case "101":
                //推荐
                iconRes = R.drawable.topic_recommend_icon;
                break;
            case "102":
                //最新
                iconRes = R.drawable.topic_new_icon;
                break;
            case "103":
                //打卡
                iconRes = R.drawable.topic_daka_icon;
                break;
            case "104":
                //活动
                iconRes = R.drawable.topic_activity_icon;
                break;
            case "105":
                //专题
                iconRes = R.drawable.topic_zhuanti_icon;
                break;
            case "106":
                //热门
                iconRes = R.drawable.topic_hot_icon;
                break;
            default:
                break;
        }
        // The selected drawable is loaded through Glide as a GIF, so the icon can animate.
        Glide.with(this).asGif().load(iconRes).into(iv_activity_icon);
        // The same avatar URL fills both the header and the toolbar; an empty or null URL leaves
        // both untouched.
        setUserHead(guideTopicDetailEntity.headImg);
    }

    private void setUserHead(String url) {
        if (!TextUtils.isEmpty(url)) {
            Glide.with(this).load(url).into(user_head_portrait);
            Glide.with(this).load(url).into(author_head_tb);
        }
    }

    @Override
    public void onClick(View v) {
        // Rapid repeat taps are dropped before any case runs.
        if (CommonUtils.isFastDoubleClick()) {
            return;
        }
        Intent intent;
        switch (v.getId()) {
            case R.id.tv_follow:
                SpmUtils.spmSynThreadForJson(this, "26.563.2641.8281.17644");
                // fall through: both follow buttons toggle the follow state
            case R.id.follow_author_tb:
                if (guideTopicDetailEntity != null) {
                    // Sends the opposite of the current state: "1" becomes "0", and anything else
                    // becomes "1". Taps before the detail loads do nothing.
                    follow(!"1".equals(guideTopicDetailEntity.isFollow) ? "1" : "0", guideTopicDetailEntity.id);
                }

                break;
            case R.id.btn_start:
                SpmUtils.spmSynThreadForJson(this, "26.563.2641.8285.17648");
                // Publishing is tied to this topic through the tagID extra, so it needs the loaded
                // detail to get the id.
                if (guideTopicDetailEntity != null) {
                    intent = new Intent(this, PublishArticleActivity.class);
                    intent.putExtra("type", "type_topic");
                    intent.putExtra("tagID", guideTopicDetailEntity.id);
                    startActivity(intent);
                }

                break;
        }
    }

    /**
     * Normalizes the state: any value other than "1" is stored as "0" and shown as unfollowed.
     * Callers must make sure guideTopicDetailEntity is non-null.
     */
    private void setFollowState(String isFollow ){
        if ("1".equals(isFollow)) {
            guideTopicDetailEntity.isFollow = "1";
            tv_follow.setText("已关注");
            tv_follow.setSelected(true);
            follow_author_tb.setText("已关注");
            follow_author_tb.setSelected(true);
        } else {
            guideTopicDetailEntity.isFollow = "0";
            tv_follow.setText("关注");
            tv_follow.setSelected(false);
            follow_author_tb.setText("关注");
            follow_author_tb.setSelected(false);
        }
    }

    @Override
    public void onFollowTopic(@NotNull String tagId, @NotNull String isFollow) {
        // the topic detail may not be loaded yet
        if (guideTopicDetailEntity == null) {
            return;
        }
        // Notifications for other topics are ignored; only a matching id updates this screen.
        if (TextUtils.equals(guideTopicDetailEntity.id, tagId)) {
            guideTopicDetailEntity.isFollow = isFollow;
            setFollowState(isFollow);
        }
    }

    @Override
    public void setStatusBar() {
        // Makes the status bar transparent so the header image can show beneath it, and sets light
        // mode for the status bar icons.
        StatusBarUtil.setTransparentForImageView(this, null);
        StatusBarUtil.setLightMode(this);
    }
}
