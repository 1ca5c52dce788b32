/*
 * Supplies category tags to an AdapterView, with one row drawn as selected. Each row is a TextView
 * showing the category name. The row whose position equals the stored selected index gets the
 * checked text color and background, and all other rows get the normal ones. refreshData and
 * setDefaultSelectedItem change the data or the index and call notifyDataSetChanged, so every
 * visible row is redrawn.
 */
package com.prilavia.daoxila.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.entity.home.CategoryEntity;

import java.util.List;

public class WeddingCategoryAdapter extends BaseAdapter {

    private List<CategoryEntity> categoryEntityList;
    /**
     * Position of the highlighted row. It starts at 0, so the first tag is highlighted until a
     * caller sets another index. An index outside the list leaves every row in the normal style.
     */
    private int defaultSelectedIndex;
    private Context mContext;

    public WeddingCategoryAdapter(Context context, List<CategoryEntity> data) {
        this.mContext = context;
        this.categoryEntityList = data;
    }

    @Override
    public int getCount() {
        return categoryEntityList.size();
    }

    @Override
    public Object getItem(int position) {
        return categoryEntityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A fresh TextView is inflated on every call and convertView is not used, so no styling
        // from an earlier row carries over.
        TextView tv = (TextView) View.inflate(mContext, R.layout.item_banquet_screening_tag, null);
        tv.setText(categoryEntityList.get(position).name);

        if (position == defaultSelectedIndex) {
            tv.setTextColor(mContext.getResources().getColor(R.color.wedding_categroy_checked_text_color));
            tv.setBackgroundResource(R.drawable.wedding_category_tag_checked_bg);
        } else {
            tv.setTextColor(mContext.getResources().getColor(R.color.wedding_categroy_normal_text_color));
            tv.setBackgroundResource(R.drawable.wedding_category_tag_normal_bg);
        }
        return tv;
    }

    /**
     * Replaces the list and the selected index in one step, so a single redraw runs against
     * matching data and index.
     */
    public void refreshData(List<CategoryEntity> data, int selectedIndex) {
        categoryEntityList = data;
        defaultSelectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    public void setDefaultSelectedItem(int index) {
        defaultSelectedIndex = index;
        notifyDataSetChanged();
    }
}
