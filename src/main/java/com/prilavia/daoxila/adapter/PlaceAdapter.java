/*
 * Supplies place tags to an AdapterView, drawing the item at the selected index with orange text
 * and border and all others in grey. The selection starts at index 0. refreshData and
 * setDefaultSelectedItem both change it and redraw the list.
 */
package com.prilavia.daoxila.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.entity.category.PlaceEntity;

import java.util.List;

public class PlaceAdapter extends BaseAdapter {
    private Context mContext;
    private List<PlaceEntity> placeList;
    /**
     * This defaults to 0, so the first place is highlighted until a selection is set.
     */
    private int defaultSelectedIndex;

    public PlaceAdapter(Context context, List<PlaceEntity> data) {
        this.mContext = context;
        this.placeList = data;
    }

    @Override
    public int getCount() {
        return placeList.size();
    }

    @Override
    public Object getItem(int position) {
        return placeList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh view is inflated on every call and convertView is never reused. The layout's
        // root must be a TextView for the cast below to succeed.
        convertView = View.inflate(mContext, R.layout.item_banquet_screening_tag, null);
        TextView itemTv = (TextView) convertView;
        itemTv.setText(placeList.get(position).placeStr);
        if (position == defaultSelectedIndex) {
            itemTv.setTextColor(mContext.getResources().getColor(R.color.font_orange));
            itemTv.setBackgroundResource(R.drawable.screening_tag_round_corner_orange_border_white_bg);
        } else {
            itemTv.setTextColor(mContext.getResources().getColor(R.color.font_dark_gray));
            itemTv.setBackgroundResource(R.drawable.screening_tag_round_corner_grey_border_white_bg);
        }
        return convertView;
    }

    /**
     * Replaces the list and sets the selected index. An index outside the list leaves no item highlighted.
     */
    public void refreshData(List<PlaceEntity> data, int selectedIndex) {
        this.placeList = data;
        this.defaultSelectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    /**
     * Any int is accepted here; a value matching no position leaves every item grey.
     */
    public void setDefaultSelectedItem(int position) {
        this.defaultSelectedIndex = position;
        notifyDataSetChanged();
    }
}
