/*
 * Shows a four-page welcome pager with a row of dot indicators and a start button that routes to a
 * login screen or the home screen. onCreate records a tracking event and chooses an image set by
 * screen height (initData), which also prepares the one-tap login manager. Unless a stored flag
 * says otherwise, it then clears any existing login, builds one dot per image, and attaches the
 * fragment adapter and the page listener. The listener keeps currentIndex, which the start button
 * reads to choose its tracking code. Logged-out users go to one-tap login when a stored flag is 1
 * or 2, otherwise to LoginActivity. Logged-in users get guide flags and the version code saved,
 * then HomeActivity opens and this screen finishes. A static instance field points at the live
 * activity and is cleared in onDestroy only if it still refers to this one.
 */
package com.prilavia.daoxila.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.customview.CommonDialog;
import com.prilavia.daoxila.entity.AppInfo;
import com.prilavia.daoxila.fragment.WelcomeFragment;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.CookieUtils;
import com.prilavia.daoxila.utils.SpUtil;
import com.prilavia.daoxila.utils.SpmUtils;
import com.prilavia.daoxila.utils.statusbar.StatusBarUtil;
import com.prilavia.daoxila.utils.sy.ShanYanManager;

import java.util.Arrays;
import java.util.List;

public class HelpGuideForPageActivity extends PrilaviaBaseActivity implements ShanYanManager.OnSanYanLinsener {


    public static final String TAG = HelpGuideForPageActivity.class.getName();

    public static final String FROM_TAG = "from_tag";

    private ViewPager vp_guide;
    /**
     * Assigned in initData according to screen height; its length fixes both the number of dots
     * and the adapter's page count.
     */
    private int[] pageViewsList = null;
    private ImageView[] imageViews;
    private ImageView imageView;
    private Button btn_start;
    private ViewGroup group;
    /**
     * Updated by onPageSelected and read by the start button; it starts at 0 to match the
     * initially shown page.
     */
    private int currentIndex;
    private String from_tag;
    /**
     * Static reference to the most recently created instance; onDestroy clears it only if it still
     * points to the activity being destroyed, so a newer instance is not wiped.
     */
    public static HelpGuideForPageActivity instance = null;
    private boolean isOpenAuth=false;
    /**
     * 获取屏幕实际高度 1080*2160
     */
    private static final int RESOLUTION_1080_2160 = 2160;

    private ShanYanManager mShanYanManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sends the same tracking code that onPageSelected sends for page 0, because the first
        // page is shown without a selection callback.
        SpmUtils.spmSynThread(this, "26.438.1998.8010.17373");
        instance = this;
        // Must run before the views are built, because pageViewsList, which sizes imageViews
        // below, is assigned here.
        initData();
        // Unless is_mall_login was saved as true, any existing login cookie and cached info are
        // wiped, so the guide starts logged out.
        if (!SpUtil.getInstance().getBoolean("is_mall_login", false)) {
            if (CommonUtils.isLogin()) {
                //把登录信息清除
                CookieUtils.clearCookie();
                CommonUtils.clearCacheInfo();
            }
        }

        setContentView(R.layout.layout_help_guide_page);
        overridePendingTransition(R.anim.acitivity_enter, R.anim.activity_exit);
        from_tag = getIntent().getStringExtra(FROM_TAG);
        vp_guide = findViewById(R.id.vp_guide);

        btn_start = findViewById(R.id.btn_start);
        vp_guide = findViewById(R.id.vp_guide);
        // One dot slot per image; with four images this is four.
        imageViews = new ImageView[pageViewsList.length];
        group = findViewById(R.id.viewGroup);

        findViewById(R.id.tv_welcome_text).setVisibility(View.GONE);

        // Four fragments indexed 0 to 3; getCount comes from pageViewsList.length, so both must
        // stay the same length or getItem would index past the list.
        List<WelcomeFragment> fragments = Arrays.asList(WelcomeFragment.newInstance(0), WelcomeFragment.newInstance(1),
                WelcomeFragment.newInstance(2), WelcomeFragment.newInstance(3));
        // 循环创建view并加入到集合中
        for (int i = 0; i < pageViewsList.length; i++) {
            // 实例化小圆点ImageView
            imageView = new ImageView(this);
            imageViews[i] = imageView;
            LinearLayout.LayoutParams params;
            // Only the first dot starts focused; both branches use the same 8 dp right margin.
            if (i == 0) {
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.rightMargin = CommonUtils.dp2px(HelpGuideForPageActivity.this, 8);
                // 默认选中第一张图片
                imageViews[i].setBackgroundResource(R.drawable.page_indicator_focused);
                imageView.setLayoutParams(params);
            } else {
                // 其他图片都设置未选中状态
                params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.rightMargin = CommonUtils.dp2px(HelpGuideForPageActivity.this, 8);
                imageViews[i].setBackgroundResource(R.drawable.page_indicator);
                imageView.setLayoutParams(params);
            }

            imageViews[i].setLayoutParams(params);
            group.addView(imageViews[i]);
        }

        // The adapter and the listener are attached after the dots exist, because onPageSelected
        // indexes imageViews.
        vp_guide.setAdapter(new GuideAdapter(getSupportFragmentManager(), fragments));
        vp_guide.addOnPageChangeListener(new GuidePageChangeListener());

        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends one tracking code per page index; an index above 3 sends nothing.
                switch (currentIndex) {
                    case 0:
                        SpmUtils.spmSynThread(HelpGuideForPageActivity.this, "26.438.1998.5947.15310");
                        break;
                    case 1:
                        SpmUtils.spmSynThread(HelpGuideForPageActivity.this, "26.438.1997.5946.15309");
                        break;
                    case 2:
                        SpmUtils.spmSynThread(HelpGuideForPageActivity.this, "26.438.1985.5926.15289");
                        break;
                    case 3:
                        SpmUtils.spmSynThread(HelpGuideForPageActivity.this, "26.438.2806.9251.18626");
                        break;
                }
                if (!CommonUtils.isLogin()) {
                    // A value of -1 means the flag was never saved; only 1 or 2 take the one-tap
                    // path.
                    int isSyLogin = SpUtil.getInstance().getInt("is_sy_login", -1);
                    if (isSyLogin == 1 || isSyLogin == 2) {
                        toSanYanLogin();
                    } else {
                        smsLogin();
                    }
                } else {

                    // Saves both guide flags and the current version code in a single chained
                    // apply before leaving for home.
                    SpUtil.getInstance().save("is_show_login_page", true).
                            save("is_show_guide_page", true).save("show_guide_version_code", AppInfo.getInstace().getVersionCode()).apply();
                    Intent intent = new Intent(HelpGuideForPageActivity.this, HomeActivity.class);
                    startActivity(intent);
                    // Finishing removes the guide from the back stack, so Back from HomeActivity
                    // does not return here.
                    finish();
                    overridePendingTransition(R.anim.acitivity_enter, R.anim.activity_exit);
                }
            }
        });

        // When launched with the "IMEXIT" tag, a dialog with a single confirm button is shown; its
        // click listener is empty.
        if (TextUtils.equals(from_tag, "IMEXIT")) {
            CommonDialog dialog = new CommonDialog(this, null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            }, "您的账号已在其他设备登录~", "", null, "确定");
            dialog.show();
        }

    }

    private void toSanYanLogin() {
        // The listener is set again before starting, so close and success callbacks from the
        // shared manager come to this activity.
        mShanYanManager.setOnSanYanLinsener(this);
        mShanYanManager.startSyLogin(HelpGuideForPageActivity.this);
    }

    private void initData() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Heights below 2160 pixels get the standard images, otherwise the _2160 set; for example,
        // 1920 selects welcome_1 to welcome_4 and 2340 selects the _2160 files.
        if (dm.heightPixels < RESOLUTION_1080_2160) {
            pageViewsList = new int[]{R.drawable.welcome_1, R.drawable.welcome_2, R.drawable.welcome_3, R.drawable.welcome_4};

        } else {
            pageViewsList = new int[]{R.drawable.welcome_1_2160, R.drawable.welcome_2_2160, R.drawable.welcome_3_2160, R.drawable.welcome_4_2160};
        }

        // The manager is obtained, given this listener and told to prepare in advance once, before
        // any tap on the start button can call startSyLogin.
        mShanYanManager = ShanYanManager.getInstance(this);
        mShanYanManager.setOnSanYanLinsener(this);
        mShanYanManager.initTakeInAdvance();
    }

    @Override
    public void onColseLinsener() {
        // Closing the one-tap login screen falls back to the SMS login screen.
        smsLogin();
    }

    @Override
    public void onLoginSucess(String token) {
        // Only hides the loading indicator; this activity does no navigation on success.
        ShanYanManager.setLoadingVisibility(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (instance == this) {
            instance = null;
        }
    }

    private void smsLogin() {
        Intent intent = new Intent(HelpGuideForPageActivity.this, LoginActivity.class);
        // The extra key is "form_tag", spelled differently from FROM_TAG ("from_tag"); the
        // receiver must read this exact key to get the class name.
        intent.putExtra("form_tag", TAG);
        startActivity(intent);
    }

    class GuideAdapter extends FragmentStatePagerAdapter {

        /**
         * Holds the list as passed in; pages are never recreated, so getItem returns the same
         * fragment for a position each time.
         */
        private List<? extends Fragment> fragments;

        public GuideAdapter(FragmentManager fm, List<? extends Fragment> fragmentList) {
            super(fm);
            this.fragments = fragmentList;
        }

        @SuppressLint("ValidFragment")
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // The count comes from the outer pageViewsList, not from fragments.size().
            return pageViewsList.length;
        }
    }

    class GuidePageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            // Stored so the start button knows which page's tracking code to send.
            currentIndex = position;
            switch (currentIndex) {
                case 0:
                    SpmUtils.spmSynThread(HelpGuideForPageActivity.this, "26.438.1998.8010.17373");
                    break;
                case 1:
                    SpmUtils.spmSynThread(HelpGuideForPageActivity.this, "26.438.1997.8009.17372");
                    break;
                case 2:
                    SpmUtils.spmSynThread(HelpGuideForPageActivity.this, "26.438.1985.8008.17371");
                    break;
                case 3:
                    SpmUtils.spmSynThread(HelpGuideForPageActivity.this, "26.438.2806.9251.18626");
                    break;
            }
            // Each pass re-focuses the selected dot and unfocuses dot i when it differs; for
            // position 2, dots 0, 1 and 3 end up as page_indicator and dot 2 as focused.
            for (int i = 0; i < imageViews.length; i++) {
                imageViews[position].setBackgroundResource(R.drawable.page_indicator_focused);
                if (position != i) {
                    imageViews[i].setBackgroundResource(R.drawable.page_indicator);
                }
            }

        }

    }

    /**
     * 设置状态栏
     */
    @Override
    public void setStatusBar() {
        // Makes the status bar transparent over the content and switches it to light mode.
        StatusBarUtil.setTransparentForImageViewInFragment(this, null);
        StatusBarUtil.setLightMode(this);
    }
}
