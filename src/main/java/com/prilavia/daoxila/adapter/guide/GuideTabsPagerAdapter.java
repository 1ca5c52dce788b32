/*
 * Serves a two-tab pager: the first page is the guide list fragment, created with an empty column
 * id, and the second is a seller case fragment. setPrimaryItem records only the first page, so
 * getCurrentFragment can hand it out.
 */
package com.prilavia.daoxila.adapter.guide;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.prilavia.daoxila.fragment.community.SellerCaseFragment;
import com.prilavia.daoxila.fragment.guide.GuideHomeListFragment;

/**
 * 攻略页面的viewpager adapter
 */
public class GuideTabsPagerAdapter extends FragmentStatePagerAdapter {

    private GuideHomeListFragment mCurrentFragment;

    private String[] columnIds;

    public GuideTabsPagerAdapter(FragmentManager fm) {
        super(fm);
        columnIds = new String[]{"", "1"};
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return GuideHomeListFragment.newInstance("");// 攻略
            case 1:
                return SellerCaseFragment.newInstance();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return 2;
    }


    public GuideHomeListFragment getCurrentFragment() {
        return mCurrentFragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Only position 0 holds a GuideHomeListFragment, so the cast is limited to it; while tab 1
        // is showing, getCurrentFragment still returns the last recorded list fragment, or null if
        // tab 0 was never primary.
        if (getCurrentFragment() != object && position == 0) {
            mCurrentFragment = ((GuideHomeListFragment) object);
        }
        super.setPrimaryItem(container, position, object);
    }
}
