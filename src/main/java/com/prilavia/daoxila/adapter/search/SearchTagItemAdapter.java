package com.prilavia.daoxila.adapter.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prilavia.daoxila.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Search history keywords, most recent first, for the history FlowTagLayout of SearchActivity.
 */
public class SearchTagItemAdapter extends BaseAdapter {

    public List<String> list = new ArrayList<>();
    private Context mContext;

    public SearchTagItemAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<String> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_category_tag_view, parent, false);
        }
        TextView tag = (TextView) view.findViewById(R.id.tv_tag_name);
        tag.setBackgroundResource(R.drawable.common_tag_normal_bg);
        tag.setText(list.get(position));
        return view;
    }
}
