/*
 * Supplies one WeddingBanquetPhotoFragment per photo category, built from that category's banner
 * list and position. The fragment array and the page count are fixed at the list's size at
 * construction, so later changes to the list's length are not reflected. instantiateItem records
 * whichever fragment the base class returns, so getCurrentFragment can reach it, and getItem
 * reuses a recorded fragment before creating a new one.
 */
package com.prilavia.daoxila.adapter.detail;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.prilavia.daoxila.entity.detail.WeddingBanquetPhotoEntity;
import com.prilavia.daoxila.fragment.series_detail.WeddingBanquetPhotoFragment;

import java.util.List;

public class WeddingBanquetPhotoFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    private List<WeddingBanquetPhotoEntity> weddingBanquetPhotoEntityList;
    private int categorySize;
    private Fragment[] fragments;

    public WeddingBanquetPhotoFragmentStatePagerAdapter(FragmentManager fm, List<WeddingBanquetPhotoEntity> weddingBanquetPhotoEntityList) {
        super(fm);
        this.categorySize = weddingBanquetPhotoEntityList.size();
        this.weddingBanquetPhotoEntityList = weddingBanquetPhotoEntityList;
        this.fragments = new Fragment[categorySize];
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The base class may return a restored fragment instead of calling getItem; recording it
        // here keeps the array in step with what is shown.
        Fragment fragment = (WeddingBanquetPhotoFragment) super.instantiateItem(container, position);
        fragments[position] = fragment;
        return fragment;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments[position] == null ? WeddingBanquetPhotoFragment.newInstance(weddingBanquetPhotoEntityList.get(position).bannerList, position) : fragments[position];
    }

    @Override
    public int getCount() {
        return categorySize;
    }

    public Fragment getCurrentFragment(int pos) {
        // Returns null for a position that has not yet been instantiated.
        return fragments[pos];
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged, so
        // all pages are rebuilt.
        return POSITION_NONE;
    }
}
