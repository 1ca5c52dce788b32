/*
 * Supplies one CheckedTextView per label to a grid, with the label's position used as its item id.
 */
package com.prilavia.daoxila.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.prilavia.daoxila.R;

/**
 * The option cells of a screening grid: one checkable text cell per label. The grid's choice mode
 * marks the checked cell.
 */
public class BanquetScreeningAdapter extends BaseAdapter {

    private final Context context;
    private final String[] items;

    public BanquetScreeningAdapter(Context context, String[] items) {
        this.context = context;
        // A null array becomes an empty one, so getCount returns 0 and the grid shows nothing
        // instead of throwing.
        this.items = items == null ? new String[0] : items;
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public String getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflated layout's root must be a CheckedTextView for this cast. A recycled cell only
        // has its text reset, because the grid sets its checked state.
        CheckedTextView view = (CheckedTextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_banquet_screening_grid, parent, false));
        view.setText(items[position]);
        return view;
    }
}
