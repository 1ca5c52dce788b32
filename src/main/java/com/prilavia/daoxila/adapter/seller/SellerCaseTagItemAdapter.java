package com.prilavia.daoxila.adapter.seller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prilavia.daoxila.R;

import java.util.List;

/**
 * The tags of a case row (at most three, cut by the caller) in a FlowTagLayout.
 */
public class SellerCaseTagItemAdapter extends BaseAdapter {

    private List<String> tags;
    private Context mContext;

    public SellerCaseTagItemAdapter(Context context, List<String> tags) {
        this.mContext = context;
        this.tags = tags;
    }

    @Override
    public int getCount() {
        return tags.size();
    }

    @Override
    public Object getItem(int position) {
        return tags.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_rank_category_tag_view, parent, false);
        }
        ((TextView) view.findViewById(R.id.tv_tag_name)).setText(tags.get(position));
        return view;
    }
}
