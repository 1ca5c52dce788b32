package com.prilavia.daoxila.adapter;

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
 * The tags of a FlowTagLayout: one tv_tag_name view of the given layout per item of list, showing
 * the item's text on the given background (0 keeps the layout's own).
 */
public abstract class TagItemAdapter<T> extends BaseAdapter {

    public List<T> list = new ArrayList<>();
    private final Context mContext;
    private final int layoutId;
    private final int backgroundId;

    protected TagItemAdapter(Context context, int layoutId, int backgroundId) {
        this.mContext = context;
        this.layoutId = layoutId;
        this.backgroundId = backgroundId;
    }

    /**
     * The text a tag shows for its item.
     */
    protected abstract CharSequence textOf(T item);

    public void setData(List<T> list) {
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
            view = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
        }
        TextView tag = view.findViewById(R.id.tv_tag_name);
        if (backgroundId != 0) {
            tag.setBackgroundResource(backgroundId);
        }
        tag.setText(textOf(list.get(position)));
        return view;
    }
}
