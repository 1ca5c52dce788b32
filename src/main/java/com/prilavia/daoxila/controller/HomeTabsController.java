/*
 * Manages HomeActivity's bottom tab bar. init finds the tab CheckBoxes and, based on the stored
 * mall switch, builds parallel arrays of tabs and fragment tags with either four or five entries.
 * Tab clicks log tracking events and call setCheckedFragment with an index into those arrays. That
 * call checks the chosen tab, unchecks the previous one, and in a single fragment transaction
 * shows or lazily adds the matching fragment while hiding the others. currentCheckedIndex links
 * these steps, and init must run before any tab is selected.
 */
package com.prilavia.daoxila.controller;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.HomeActivity;
import com.prilavia.daoxila.activity.LoginActivity;
import com.prilavia.daoxila.fragment.GuideFragment;
import com.prilavia.daoxila.fragment.HomeFragment;
import com.prilavia.daoxila.fragment.MyProfileFragment;
import com.prilavia.daoxila.fragment.RankingFragment;
import com.prilavia.daoxila.fragment.WeddingMallFragment;
import com.prilavia.daoxila.utils.CommonUtils;
import com.prilavia.daoxila.utils.SpUtil;
import com.prilavia.daoxila.utils.SpmUtils;

public class HomeTabsController {

    private RelativeLayout rl_mall;
    private CheckBox tab_home;
    private CheckBox tab_guide;
    private CheckBox tab_ranking;
    private CheckBox tab_my;
    private CheckBox tab_mall;

    private HomeActivity activity;

    /**
     * Index into tabs and fragmentTags of the selected tab; -1 means no tab has been selected yet.
     */
    public int currentCheckedIndex = -1;

    public HomeTabsController(HomeActivity activity) {
        this.activity = activity;
    }

    Animation animation;
    /**
     * Parallel arrays: position i of tabs is the CheckBox for the fragment tagged fragmentTags[i].
     * Both stay null until init runs.
     */
    private String[] fragmentTags;
    private CheckBox[] tabs;

    /**
     * 初始化首页tabs
     */
    public void init() {
        // 加载动画
        animation = AnimationUtils.loadAnimation(activity,
                R.anim.tab_scale);
        // The mall tab's listener is set even when the mall is off; in that case its container
        // rl_mall is hidden instead.
        tab_home = activity.findViewById(R.id.tab_home);
        tab_home.setOnClickListener(tabClickListener);
        tab_guide = activity.findViewById(R.id.tab_guide);
        tab_guide.setOnClickListener(tabClickListener);
        tab_ranking = activity.findViewById(R.id.tab_ranking);
        tab_ranking.setOnClickListener(tabClickListener);
        rl_mall = activity.findViewById(R.id.rl_mall);
        tab_my = activity.findViewById(R.id.tab_my);
        tab_my.setOnClickListener(tabClickListener);
        tab_mall = activity.findViewById(R.id.tab_mall);
        tab_mall.setOnClickListener(tabClickListener);

        String mallSwitch = SpUtil.getInstance().getMallSwitch();
        // Only the exact value "1" enables the mall. An empty, missing or different value gives
        // four tabs, and index 3 then means profile instead of mall.
        if (!TextUtils.isEmpty(mallSwitch) && TextUtils.equals("1", mallSwitch)) {
            fragmentTags = new String[]{HomeFragment.TAG,
                    GuideFragment.TAG, RankingFragment.TAG, WeddingMallFragment.TAG, MyProfileFragment.TAG};
            tabs = new CheckBox[]{tab_home, tab_guide, tab_ranking, tab_mall, tab_my};
        } else {
            rl_mall.setVisibility(View.GONE);

            fragmentTags = new String[]{HomeFragment.TAG,
                    GuideFragment.TAG, RankingFragment.TAG, MyProfileFragment.TAG};
            tabs = new CheckBox[]{tab_home, tab_guide, tab_ranking, tab_my};
        }

    }

    /**
     * Each click first sends two tracking events, then selects a tab. Indices 0 to 2 are fixed;
     * the mall is 3, and profile is 3 or 4 depending on the mall switch.
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tab_home:
                    SpmUtils.spmSynThread(activity, "26.326.1828.5626.14989");
                    SpmUtils.spmSynThreadForJson(activity, "26.602.2823.9324.18699");
                    setCheckedFragment(0);
                    break;
                case R.id.tab_guide:
                    SpmUtils.spmSynThread(activity, "26.382.1816.5603.14966");
                    SpmUtils.spmSynThreadForJson(activity, "26.602.2823.9323.18698");
                    // Every tab except home hides the wedding hint view; the home case leaves it
                    // as it is.
                    activity.showHomeWeddingHintView(false);
                    setCheckedFragment(1);
                    break;
                case R.id.tab_ranking:
                    SpmUtils.spmSynThread(activity, "26.384.1840.5648.15011");
                    SpmUtils.spmSynThreadForJson(activity, "26.602.2823.9322.18697");
                    activity.showHomeWeddingHintView(false);
                    setCheckedFragment(2);
                    break;
                case R.id.tab_mall:
                    SpmUtils.spmSynThread(activity, "26.326.1688.5016.14379");
                    SpmUtils.spmSynThreadForJson(activity, "26.602.2823.9321.18696");
                    activity.showHomeWeddingHintView(false);
                    setCheckedFragment(3);
                    break;
                case R.id.tab_my:
                    SpmUtils.spmSynThread(activity, "26.464.2082.6272.15635");
                    SpmUtils.spmSynThreadForJson(activity, "26.602.2823.9320.18695");
                    activity.showHomeWeddingHintView(false);

                    //此处判断是否登录
                    if (CommonUtils.isLogin()) {
                        String mallSwitch = SpUtil.getInstance().getMallSwitch();
                        if (!TextUtils.isEmpty(mallSwitch) && TextUtils.equals("1", mallSwitch)) {
                            setCheckedFragment(4);
                        } else {
                            setCheckedFragment(3);
                        }
                    } else {
                        // The CheckBox toggles itself on click, so it is unchecked again while
                        // login runs. currentCheckedIndex stays on the previous tab.
                        tab_my.setChecked(false);
                        Intent intent = new Intent(activity, LoginActivity.class);
                        intent.putExtra("form_tag", MyProfileFragment.class.getName());
                        activity.startActivity(intent);
                    }

                    break;
                default:
                    // Any other view id falls back to the home tab.
                    setCheckedFragment(0);
                    break;
            }
        }
    };

    /**
     * 设置Tab选中项
     *
     * @param index 要设置的项的下标
     */
    public void setCheckedFragment(int index) {
        // Selects without arguments, so existing fragments keep whatever arguments they already
        // have.
        setCheckedFragmentWithArguments(index, null);
    }
    /**
     * index must be a valid position in tabs. When bundles is not null, it is set as arguments on
     * the target fragment, whether that fragment is newly created or already added.
     */
    public void setCheckedFragmentWithArguments(int index,Bundle bundles) {

        Fragment fragment;

        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();

        /*
         * 选择对应项和之前的取消选中
         */
        if (index == currentCheckedIndex) {
            // Re-clicking the current tab toggled its CheckBox off, so it is checked again and
            // nothing else changes.
            tabs[currentCheckedIndex].setChecked(true);
            return;
        }
        // This guard covers the first call, where currentCheckedIndex is still -1.
        if (currentCheckedIndex >= 0 && tabs[currentCheckedIndex] != null &&
                tabs[currentCheckedIndex].isChecked()) {
            tabs[currentCheckedIndex].setChecked(false);
        }
        tabs[index].setChecked(true);

        currentCheckedIndex = index;


        /*
         * 寻找当前项对应的Fragment,隐藏其他项的Fragment
         */
        for (int i = 0; i < fragmentTags.length; i++) {
            fragment = fm.findFragmentByTag(fragmentTags[i]);
            if (currentCheckedIndex == i) {
                if (fragment == null) {
                    // Fragments are created only on first selection and added under their tag, so
                    // later calls find them by tag and just show them.
                    switch (i) {
                        case 0:
                            fragment = new HomeFragment();
                            break;
                        case 1:
                            fragment = new GuideFragment();
                            break;
                        case 2:
                            fragment = new RankingFragment();
                            break;
                        case 3:
                            // Index 3 re-reads the mall switch so the fragment type matches the
                            // tag that fragmentTags[3] holds: the mall when the switch is on,
                            // profile when it is off.
                            String mallSwitch = SpUtil.getInstance().getMallSwitch();
                            if (!TextUtils.isEmpty(mallSwitch) && TextUtils.equals("1", mallSwitch)) {
                                fragment = new WeddingMallFragment();
                            } else {
                                fragment = new MyProfileFragment();
                            }

                            break;
                        case 4:
                            fragment = new MyProfileFragment();
                            break;
                    }
                    if (null != bundles) {
                        fragment.setArguments(bundles);
                    }
                    transaction.add(R.id.fragment_container, fragment,
                            fragmentTags[i]);
                } else {
                    if (null != bundles) {
                        fragment.setArguments(bundles);
                    }
                    transaction.show(fragment);
                }
            } else {
                if (fragment != null) {
                    transaction.hide(fragment);
                }
            }
        }
        // commitAllowingStateLoss lets the switch go through even after the activity has saved its
        // state, at the cost that this change may be lost if the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    public int getCurrentCheckedIndex() {
        return currentCheckedIndex;

    }

    /**
     * Shows or hides the red dot on the guide tab, looking the view up on each call.
     */
    public void showGuideUnread(boolean isShow) {
        activity.findViewById(R.id.tab_guide_red_dot).setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

}
