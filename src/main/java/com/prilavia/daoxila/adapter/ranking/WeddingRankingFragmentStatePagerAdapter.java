/*
 * Gives a ViewPager one RankingListFragment per category, built from the category's cid and name.
 * It records the fragment the pager marks as primary so callers can reach the visible page.
 */
package com.prilavia.daoxila.adapter.ranking;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.prilavia.daoxila.entity.home.CategoryEntity;
import com.prilavia.daoxila.fragment.ranking.RankingListFragment;

import java.util.List;

public class WeddingRankingFragmentStatePagerAdapter extends FragmentStatePagerAdapter {
    private List<CategoryEntity> categoryList;
    public WeddingRankingFragmentStatePagerAdapter(FragmentManager fm, List<CategoryEntity> list) {
        super(fm);
        categoryList = list;
    }
    @Override
    public Fragment getItem(int position) {
        // FragmentStatePagerAdapter calls this only when it has no fragment for the position, and
        // it restores saved state into the new instance.
        return RankingListFragment.newInstance(categoryList.get(position).cid, categoryList.get(position).name);
    }

    @Override
    public int getCount() {
        return categoryList.size();
    }


    private RankingListFragment mCurrentFragment;

    /**
     * 获取当前显示的fragment
     */
    public RankingListFragment getCurrentFragment() {
        return mCurrentFragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // The cast holds because getItem returns only RankingListFragment. mCurrentFragment stays
        // null until the pager first sets a primary item.
        if (getCurrentFragment() != object) {
            mCurrentFragment = ((RankingListFragment) object);
        }
        super.setPrimaryItem(container, position, object);
    }
}
