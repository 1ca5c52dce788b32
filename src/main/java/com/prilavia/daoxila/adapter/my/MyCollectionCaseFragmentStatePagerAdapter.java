/*
 * Feeds a ViewPager with one MyCollectionWeddingCaseFragment per category: the pager asks getCount
 * for the page total and getItem for each page it needs, and each new fragment is built only from
 * that category's cid.
 */
package com.prilavia.daoxila.adapter.my;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.prilavia.daoxila.entity.home.CategoryEntity;
import com.prilavia.daoxila.fragment.my_collection.MyCollectionWeddingCaseFragment;

import java.util.List;

/**
 * 我的收藏 - one page of collected case per category, in the order of the list.
 */
public class MyCollectionCaseFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    private List<CategoryEntity> categoryEntityList;

    public MyCollectionCaseFragmentStatePagerAdapter(FragmentManager fm, List<CategoryEntity> categoryEntityList) {
        super(fm);
        this.categoryEntityList = categoryEntityList;
    }

    @Override
    public Fragment getItem(int position) {
        // A new fragment is made on each call, because the state adapter may destroy off-screen
        // pages and ask for them again later.
        return MyCollectionWeddingCaseFragment.newInstance(categoryEntityList.get(position).cid);
    }

    @Override
    public int getCount() {
        return categoryEntityList.size();
    }
}
