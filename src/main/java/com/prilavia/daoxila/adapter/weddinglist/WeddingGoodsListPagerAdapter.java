/*
 * Builds one WeddingGoodsListFragment for each goods category tab. Each fragment gets that tab's
 * key and the shared category id as string arguments. The page count equals the size of the tab
 * list, and pages are built only when FragmentPagerAdapter asks for a position.
 */
package com.prilavia.daoxila.adapter.weddinglist;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.prilavia.daoxila.entity.category.CategoryGoodsTabEntity;
import com.prilavia.daoxila.fragment.wedding_list_fragment.WeddingGoodsListFragment;

import java.util.List;

public class WeddingGoodsListPagerAdapter extends FragmentPagerAdapter {

    private List<CategoryGoodsTabEntity> categoryGoodsTabEntities;

    private String cid;

    public WeddingGoodsListPagerAdapter(FragmentManager fm,List<CategoryGoodsTabEntity> categoryGoodsTabEntities,String cid) {
        super(fm);
        this.categoryGoodsTabEntities = categoryGoodsTabEntities;
        this.cid = cid;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when its FragmentManager holds no fragment for the
        // position yet, so a fresh instance is created each time.
        WeddingGoodsListFragment weddingGoodsListFragment = new WeddingGoodsListFragment();
        Bundle bundle = new Bundle();
        // The position indexes the tab list directly, so it must stay below getCount().
        bundle.putString("CATEGORYGOODSTABENTITY_KEY",categoryGoodsTabEntities.get(position).getKey());
        bundle.putString("CATEGORYGOODSTABENTITY_CID",cid);
        weddingGoodsListFragment.setArguments(bundle);
        return weddingGoodsListFragment;
    }

    @Override
    public int getCount() {
        return categoryGoodsTabEntities.size();
    }
}
