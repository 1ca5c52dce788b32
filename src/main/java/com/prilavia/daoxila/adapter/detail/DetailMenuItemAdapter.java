/*
 * Pages through a fixed list of caller-built views, adding and removing the same view objects as
 * pages come and go. Each view can sit in one pager page only, since it is attached directly to
 * the container.
 */
package com.prilavia.daoxila.adapter.detail;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class DetailMenuItemAdapter extends PagerAdapter
{
    private List<View> mDetailMenuViews;

    public DetailMenuItemAdapter(List<View> mDetailMenuViews) {
        this.mDetailMenuViews = mDetailMenuViews;
    }

    @Override
    public int getCount()
    {
        return mDetailMenuViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position)
    {
        container.addView(mDetailMenuViews.get(position));
        return mDetailMenuViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        container.removeView(mDetailMenuViews.get(position));
    }

    /**
     * Returns null when the list is empty; otherwise it returns the view at that position without
     * checking bounds.
     */
    public View getChild(int position) {
        if(mDetailMenuViews.size()>0){
            return mDetailMenuViews.get(position);
        }
        return null;
    }

}
