/*
 * Builds one SellerCaseListFragment per navigation category, keyed by that category's tagType. It
 * remembers whichever fragment the pager last made primary, so callers can reach the visible page
 * through getCurrentFragment.
 */
package com.prilavia.daoxila.adapter.seller;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.prilavia.daoxila.entity.weddinglist.SellerCaseNavEntity;
import com.prilavia.daoxila.fragment.guide.SellerCaseListFragment;

import java.util.List;

public class SellerCaseFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    private List<SellerCaseNavEntity> categoryList;
    private SellerCaseListFragment mCurrentFragment;

    public SellerCaseFragmentStatePagerAdapter(FragmentManager fm, List<SellerCaseNavEntity> list) {
        super(fm);
        categoryList = list;
    }

    @Override
    public Fragment getItem(int position) {
        String tagType = categoryList.get(position).tagType;

        String name = categoryList.get(position).name;

        return SellerCaseListFragment.newInstance(tagType);
    }

    @Override
    public int getCount() {
        return categoryList.size();
    }

    /**
     * Returns null until the pager has called setPrimaryItem at least once.
     */
    public SellerCaseListFragment getCurrentFragment() {
        return mCurrentFragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) { //设置要显示的fragment
        // The pager calls this when the shown page changes, and caching the object here is what
        // getCurrentFragment returns. The cast relies on every page having come from getItem
        // above.
        if (getCurrentFragment() != object) {
            mCurrentFragment = (SellerCaseListFragment) object;
        }

        super.setPrimaryItem(container, position, object);
    }
}
