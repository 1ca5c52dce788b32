package com.prilavia.daoxila.adapter.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.v3.entity.AdV3ResultEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Ads of search position 44 for the ad FlowTagLayout of SearchActivity. Each tag shows the ad's
 * name.
 */
public class SearchAdTagItemAdapter extends BaseAdapter {

    public List<AdV3ResultEntity> list = new ArrayList<>();
    private Context mContext;

    public SearchAdTagItemAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<AdV3ResultEntity> list) {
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
        tag.setBackgroundResource(R.drawable.common_tag_checked_bg);
        tag.setText(list.get(position).name);
        return view;
    }
}
