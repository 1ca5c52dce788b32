/*
 * Shows the user's collected items in two tabs, goods and cases, each a fragment in one container.
 * The toolbar's sliding tabs replace the title. Picking a tab calls setCheckedFragment, which adds
 * that fragment the first time and afterwards shows it while hiding the other, so each tab keeps
 * its state across switches. Each pick also passes a per-tab code to SpmUtils, and onCreate passes
 * its own code before showing the goods tab.
 */
package com.prilavia.daoxila.activity.my;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.activity.BaseMyActivity;
import com.prilavia.daoxila.customview.TopSlidingTabs;
import com.prilavia.daoxila.fragment.my_collection.MyCollectionCaseTabFragment;
import com.prilavia.daoxila.fragment.my_collection.MyCollectionGoodsTabFragment;
import com.prilavia.daoxila.utils.SpmUtils;

/**
 * 我的收藏
 */

public class MyCollectedActivity extends BaseMyActivity {

    /**
     * Tags by tab index; setCheckedFragment looks fragments up by these, so index 0 must stay
     * goods and index 1 cases to match the switch that creates them.
     */
    private final String[] fragmentTags = new String[]{MyCollectionGoodsTabFragment.TAG, MyCollectionCaseTabFragment.TAG};
    private TopSlidingTabs tabs;
    /**
     * -1 means nothing shown yet, so the first call with 0 passes the same-index check.
     */
    private int currentFragmentIndex = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collected_layout);

        SpmUtils.spmSynThread(this, "26.383.1821.5607.14970");
        initView();
        initData();
    }


    @Override
    protected void initToolbar(Toolbar toolbar) {
        TextView tvTitle = toolbar.findViewById(R.id.toolbar_title);
        tvTitle.setVisibility(View.GONE);
        tabs = toolbar.findViewById(R.id.tab);
        tabs.setVisibility(View.VISIBLE);
        tabs.setShouldExpand(false);
        tabs.setTabs(new String[]{"商品", "案例"});
        // Checks the goods tab to match initData, which shows fragment 0.
        tabs.setCheckedIndex(0);
        tabs.setShouldExpand(true);
        tabs.setOnTabSelectedListener(new TopSlidingTabs.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                setCheckedFragment(position);
                switch (position) {
                    case 0:
                        SpmUtils.spmSynThread(MyCollectedActivity.this, "26.383.1819.5605.14968");
                        break;

                    case 1:
                        SpmUtils.spmSynThread(MyCollectedActivity.this, "26.383.1818.5604.14967");
                        break;

                    default:
                        break;
                }
            }
        });
    }

    private void initData() {
        setCheckedFragment(0);
    }

    private void setCheckedFragment(int position) {
        // Reselecting the shown tab returns early, so no transaction is built.
        if (position == currentFragmentIndex) {
            return;
        }
        currentFragmentIndex = position;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment fragment;
        // Walks every tag so one transaction both reveals the chosen fragment and hides the rest;
        // switching from 0 to 1 the first time hides goods and adds a new cases fragment.
        for (int i = 0; i < fragmentTags.length; i++) {
            fragment = fm.findFragmentByTag(fragmentTags[i]);
            if (position == i) {
                // A fragment found by tag was added before, so it is shown rather than added a
                // second time.
                if (fragment == null) {
                    switch (i) {
                        case 0:
                            fragment = MyCollectionGoodsTabFragment.newInstance();
                            break;
                        case 1:
                            fragment = MyCollectionCaseTabFragment.newInstance();
                            break;
                        default:
                            break;
                    }
                    transaction.add(R.id.fragment_container, fragment, fragmentTags[i]);
                } else {
                    transaction.show(fragment);
                }
            } else {
                if (fragment != null) {
                    transaction.hide(fragment);
                }
            }
        }
        // commit schedules the transaction instead of running it at once.
        transaction.commit();
    }

    private void initView() {
    }

}
