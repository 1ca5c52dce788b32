/*
 * Builds one footprint tab page per entry of the type array: getItem picks a fragment class from
 * the type code at that position. setPrimaryItem keeps a reference to the page the pager currently
 * shows, so callers can reach it through getCurrentFragment.
 */
package com.prilavia.daoxila.adapter.footprint;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.prilavia.daoxila.fragment.footprint.FootprintCaseFragment;
import com.prilavia.daoxila.fragment.footprint.FootprintGoodsFragment;
import com.prilavia.daoxila.fragment.footprint.FootprintSerllerFragment;

/**
 * 我的足迹fragment的Adapter
 */
public class FootprintFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Type codes, one per page; its length is the page count and the size of the fragments array.
     */
    private String[] type;

    /**
     * Null until the pager first calls setPrimaryItem.
     */
    private Fragment mCurrentFragment;

    private Fragment[] fragments;

    public FootprintFragmentStatePagerAdapter(FragmentManager fm, String[] type) {
        super(fm);
        fragments = new Fragment[type.length];
        this.type = type;
    }

    @Override
    public Fragment getItem(int position) {
        // Codes "1", "2" and "4" each map to a fragment class that receives the code, and any
        // other code yields null. A non-null slot in fragments is returned in place of a new
        // instance.
        switch (type[position]) {
            case "1":// 商品
                return fragments[position] != null ? fragments[position] : FootprintGoodsFragment.newInstance(type[position]);
            case "2":// 店铺
                return fragments[position] != null ? fragments[position] : FootprintSerllerFragment.newInstance(type[position]);
            case "4":// 案例
                return fragments[position] != null ? fragments[position] : FootprintCaseFragment.newInstance(type[position]);
        }
        return null;
    }

    @Override
    public int getCount() {
        return type.length;
    }

    public Fragment getCurrentFragment() {
        return mCurrentFragment;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        if (getCurrentFragment() != object) {
            mCurrentFragment = ((Fragment) object);
        }
        super.setPrimaryItem(container, position, object);
    }
}
