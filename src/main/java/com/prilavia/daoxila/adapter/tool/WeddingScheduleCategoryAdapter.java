/*
 * Backs a ListView from a fixed String array: getCount and getItem read the array, each item's id
 * is its position, and getView fills a recycled or newly inflated row with the name.
 */
package com.prilavia.daoxila.adapter.tool;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.prilavia.daoxila.R;

/**
 * One checkable row per schedule category name; the list's single choice marks the chosen row.
 */
public class WeddingScheduleCategoryAdapter extends BaseAdapter {

    private Context context;
    private String[] data;

    public WeddingScheduleCategoryAdapter(Context context, String[] data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.length;
    }

    @Override
    public Object getItem(int position) {
        return data[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_wedding_schedule_category, parent, false);
        }
        ((CheckedTextView) convertView).setText(data[position]);
        // The row layout's root must be a CheckedTextView for the cast above; being Checkable is
        // what lets the ListView's choice mode show the chosen row.
        return convertView;
    }
}
