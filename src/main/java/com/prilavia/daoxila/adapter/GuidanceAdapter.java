/*
 * Feeds a ViewPager from a fixed list of ImageViews that repeats: the page count is 100 times the
 * list size, and each position picks its image by modulo. When the needed ImageView is already
 * attached to another page, a copy with its own drawable is shown instead.
 */
package com.prilavia.daoxila.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public class GuidanceAdapter extends PagerAdapter {

    SparseArray<View> views = new SparseArray<View>();
    Context context;
    ArrayList<ImageView> imageList;

    public GuidanceAdapter(Context context, ArrayList<ImageView> imageList) {
        this.context = context;
        this.imageList = imageList;
    }

    public int getCount() {
        // For example, three images give 300 pages, and page 7 shows image 7 % 3 = 1. An empty
        // list gives zero pages, so instantiateItem is never reached.
        return imageList.size() * 100;
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    public Object instantiateItem(ViewGroup container, int position) {
        ImageView view = imageList.get(position % imageList.size());
        // A view can have only one parent. Neighbouring pages that map to the same image, as
        // happens with one or two images, therefore get a copy.
        if (view.getParent() != null) {
            view = copyOf(view);
        }
        container.addView(view);
        return view;
    }

    private ImageView copyOf(ImageView source) {
        ImageView copy = new ImageView(context);
        Drawable drawable = source.getDrawable();
        if (drawable != null && drawable.getConstantState() != null) {
            // A new drawable from the constant state keeps the copy from sharing drawable state
            // with the source. Without a constant state, the same drawable object is reused.
            drawable = drawable.getConstantState().newDrawable();
        }
        copy.setImageDrawable(drawable);
        copy.setScaleType(source.getScaleType());
        return copy;
    }

    public int getItemPosition(Object object) {
        // Makes the pager recreate every page after notifyDataSetChanged.
        return POSITION_NONE;
    }

    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
