/*
 * Lists AMap PoiItemV2 search results as title-and-address rows, reusing row views through a
 * ViewHolder stored in the view's tag. Row taps are forwarded by position to an optional
 * OnItemClickListener. The listener can be set before or after the rows are shown, because it is
 * read at click time.
 */
package com.prilavia.daoxila.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amap.api.services.core.PoiItemV2;
import com.prilavia.daoxila.R;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class HotelMapTipsAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<PoiItemV2> mData;

    public HotelMapTipsAdapter(Context context, ArrayList<PoiItemV2> data) {
        this.mContext = context;
        this.mData = data;
        mInflater = LayoutInflater.from(context);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids follow list order rather than the item
        // itself.
        return position;
    }

    @SuppressLint({"ViewHolder", "InflateParams"})
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_hotel_map_input_tips,
                    null);
            holder = new ViewHolder();
            holder.tv_title = (TextView) convertView
                    .findViewById(R.id.tv_title);
            holder.tv_address = (TextView) convertView
                    .findViewById(R.id.tv_address);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PoiItemV2 item = mData.get(position);
        holder.tv_title.setText(item.getTitle());
        // The address joins city, district, business area and snippet with no separator.
        // String.format writes a null part as the text null.
        holder.tv_address.setText(String.format("%s%s%s%s", item.getCityName(), item.getAdName(), item.getBusiness(), item.getSnippet()));
        // A new click listener is set on every call, so a recycled row always reports the position
        // it is now bound to.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When no listener is set, taps are ignored.
                if (mOnItemClickListener != null)
                    mOnItemClickListener.onItemClick(position);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        TextView tv_title;
        TextView tv_address;
    }

}
