/*
 * Backs a popup sort menu with an array of option labels, one row per string. Each row is inflated
 * from the popup item layout. The label at the stored selected index is drawn in the checked text
 * color and every other label in black, while the row icon is set invisible in both branches.
 * refreshData and setDefaultSelectedItem update the array or the index and call
 * notifyDataSetChanged to redraw.
 */
package com.prilavia.daoxila.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavia.daoxila.R;

public class WeddingSortListAdapter extends BaseAdapter {

    private String[] data;
    /**
     * Defaults to 0, so the first option is drawn as selected until a caller changes it.
     */
    private int defaultSelectedIndex;
    private Context context;

    public WeddingSortListAdapter(Context context, String[] data) {
        this.data = data;
        this.context = context;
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
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // Passing the parent with attachToRoot false applies the layout params from the XML
        // without adding the row to the parent; the ListView attaches it itself. A new row is
        // inflated each call.
        convertView = LayoutInflater.from(context).inflate(R.layout.item_of_list_popup_window, viewGroup, false);

        ImageView mImageView = convertView.findViewById(R.id.sort_menu_iv);

        TextView tv = convertView.findViewById(R.id.sort_menu_tv);
        tv.setText(data[position]);

        if (position == defaultSelectedIndex) {
            tv.setTextColor(context.getResources().getColor(R.color.wedding_categroy_checked_text_color));
            mImageView.setVisibility(View.INVISIBLE);
        } else {
            tv.setTextColor(context.getResources().getColor(R.color.font_black));
            mImageView.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * Swapping the array and the index together keeps the index pointing into the array that is
     * drawn.
     */
    public void refreshData(String[] data, int selectedIndex) {
        this.data = data;
        defaultSelectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    public void setDefaultSelectedItem(int index) {
        defaultSelectedIndex = index;
        notifyDataSetChanged();
    }
}
