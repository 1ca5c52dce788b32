/*
 * Supplies one topic-list page per topic category to a view pager, building each page from its
 * category's id. Built pages stay in an array for as long as the adapter lives, and destroyItem
 * does nothing, so getItem returns the same instance whenever a position comes back.
 */
package com.prilavia.daoxila.adapter.topic;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.prilavia.daoxila.entity.topic.TopicCategoryEntity;
import com.prilavia.daoxila.fragment.topic.TopicListFragment;

import java.util.List;

public class TopicFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

    private List<TopicCategoryEntity> topicCategoryList;
    /**
     * Holds one slot per category. It is sized once from the list at construction, and getItem
     * fills each slot on first request.
     */
    private Fragment[] fragments;

    public TopicFragmentStatePagerAdapter(FragmentManager fm, List<TopicCategoryEntity> topicCategoryList) {
        super(fm);
        this.topicCategoryList = topicCategoryList;
        fragments = new Fragment[topicCategoryList.size()];
    }

    @Override
    public Fragment getItem(int position) {
        if (fragments[position] == null) {
            fragments[position] = TopicListFragment.newInstance(topicCategoryList.get(position).categoryId);
        }
        return fragments[position];
    }

    @Override
    public int getCount() {
        return topicCategoryList.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Pages are cached in the fragments array and are not destroyed
    }
}
