package com.prilavia.daoxila.adapter.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.entity.search.SearchHotWordEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Hot search words for the hot-word FlowTagLayout of SearchActivity. Each tag shows its hotWord;
 * the activity reads the cid and tag of the tapped word from list.
 */
public class SearchHotTagItemAdapter extends BaseAdapter {

    public List<SearchHotWordEntity> list = new ArrayList<>();
    private Context mContext;

    public SearchHotTagItemAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<SearchHotWordEntity> list) {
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
        tag.setText(list.get(position).hotWord);
        return view;
    }
}
