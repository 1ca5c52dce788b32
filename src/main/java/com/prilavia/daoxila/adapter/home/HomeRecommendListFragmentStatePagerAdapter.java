/*
 * Feeds a ViewPager with one recommend-list fragment per category, built from that category's cid.
 * It also remembers which fragment the pager last made primary, so the host can reach the page on
 * screen through getCurrentFragment.
 */
package com.prilavia.daoxila.adapter.home;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.prilavia.daoxila.entity.home.CategoryEntity;
import com.prilavia.daoxila.fragment.home.HomeRecommendListFragment;

import java.util.List;

/**
 * Creates one HomeRecommendListFragment per home category from its cid. Off-screen pages are
 * destroyed and their state is saved.
 */
public class HomeRecommendListFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
    /**
     * The list is held as passed in, not copied. Its size and order decide the pages.
     */
    private List<CategoryEntity> categoryList;

    public HomeRecommendListFragmentStatePagerAdapter(FragmentManager fm, List<CategoryEntity> list) {
        super(fm);
        categoryList = list;
    }

    @Override
    public Fragment getItem(int position) {
        // The pager calls this only when it has no live fragment for the position. A page that was
        // destroyed comes back as a new instance, with its saved state restored by the base class.
        return HomeRecommendListFragment.newInstance(categoryList.get(position).cid);
    }

    @Override
    public int getCount() {
        return categoryList.size();
    }

    /**
     * Null until the pager first calls setPrimaryItem, so getCurrentFragment can return null right
     * after the adapter is set.
     */
    private HomeRecommendListFragment mCurrentFragment;

    /**
     * 获取当前显示的fragment
     */
    public HomeRecommendListFragment getCurrentFragment() {
        return mCurrentFragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The cast holds because getItem only ever creates HomeRecommendListFragment pages.
        if (getCurrentFragment() != object) {
            mCurrentFragment = ((HomeRecommendListFragment) object);
        }
        super.setPrimaryItem(container, position, object);
    }
}
