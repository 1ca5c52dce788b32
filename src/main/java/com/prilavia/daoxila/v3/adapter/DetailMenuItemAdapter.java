/*
 * Pages a fixed list of prebuilt views in a ViewPager. Each page's view is added to the container
 * when it is instantiated and removed when it is destroyed. The view itself is returned as the
 * page key, which is why isViewFromObject compares by identity.
 */
package com.prilavia.daoxila.v3.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class DetailMenuItemAdapter extends PagerAdapter {
    private List<View> mDetailMenuViews;

    public DetailMenuItemAdapter(List<View> detailMenuViews) {
        this.mDetailMenuViews = detailMenuViews;
    }

    @Override
    public int getCount() {
        return mDetailMenuViews.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(mDetailMenuViews.get(position));
        return mDetailMenuViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(mDetailMenuViews.get(position));
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


    /**
     * Returns null only when the list is empty; an out-of-range position on a non-empty list still
     * throws.
     */
    public View getChild(int position) {
        if (mDetailMenuViews.size() > 0) {
            return mDetailMenuViews.get(position);
        }
        return null;
    }
}
