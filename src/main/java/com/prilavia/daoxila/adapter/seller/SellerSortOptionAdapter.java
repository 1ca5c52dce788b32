/*
 * Feeds a list-type view with sort-option tags, inflating a TextView per option. The option at
 * defaultSelectedIndex gets gold text and an orange border, and all others get gray. The list and
 * the highlighted index change through refreshData and setDefaultSelectedItem, and each of these
 * calls notifyDataSetChanged so the tags restyle.
 */
package com.prilavia.daoxila.adapter.seller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.entity.category.SellerSortOptionEntity;

import java.util.List;

/**
 * 收单排序Adapter
 */
public class SellerSortOptionAdapter extends BaseAdapter {

    private Context mContext;
    private List<SellerSortOptionEntity> sortOptionEntityList;
    /**
     * Starts at 0, so the first option is highlighted until told otherwise. An index outside the
     * list highlights no tag.
     */
    private int defaultSelectedIndex;

    public SellerSortOptionAdapter(Context mContext, List<SellerSortOptionEntity> sortOptionEntityList) {
        this.mContext = mContext;
        this.sortOptionEntityList = sortOptionEntityList;
    }

    @Override
    public int getCount() {
        return sortOptionEntityList.size();
    }

    @Override
    public Object getItem(int position) {
        return sortOptionEntityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is not reused, so each call inflates a fresh tag view.
        TextView textView = (TextView) View.inflate(mContext, R.layout.item_seller_sort_tag, null);
        textView.setText(sortOptionEntityList.get(position).name);
        if (position == defaultSelectedIndex) {
            textView.setTextColor(mContext.getResources().getColor(R.color.font_gold));
            textView.setBackgroundResource(R.drawable.seller_sort_tag_round_corner_orange_border_white_bg);
        } else {
            textView.setTextColor(mContext.getResources().getColor(R.color.font_dark_gray));
            textView.setBackgroundResource(R.drawable.seller_sort_tag_round_corner_grey_border_white_bg);
        }
        return textView;
    }

    /**
     * Replaces the list and the selection together, so the highlight index is applied to the new
     * list in the same redraw.
     */
    public void refreshData(List<SellerSortOptionEntity> sortOption, int defaultSelectedIndex) {
        this.sortOptionEntityList = sortOption;
        this.defaultSelectedIndex = defaultSelectedIndex;
        notifyDataSetChanged();
    }

    public void setDefaultSelectedItem(int defaultSelectedIndex) {
        this.defaultSelectedIndex = defaultSelectedIndex;
        notifyDataSetChanged();
    }
}
