/*
 * Supplies one TextView per tag string to an AdapterView, reusing recycled rows through a holder
 * stored in each view's tag. Text and background colours come from setBgColorId; a zero for either
 * id falls back to the gold text colour or the default rounded, orange-bordered drawable. Call it
 * before the views are built so every row uses the chosen colours.
 */
package com.prilavia.daoxila.adapter.ranking;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prilavia.daoxila.PrilaviaApplication;
import com.prilavia.daoxila.R;

import java.util.List;

public class RankingSellerTagItemAdapter extends BaseAdapter {

    public List<String> tags;
    private Context mContext;
    private int tag_color;
    private int tag_bg_color;

    public RankingSellerTagItemAdapter(Context context, List<String> tags) {
        this.mContext = context;
        this.tags = tags;
    }

    /**
     * tag_color is a colour resource id and bgcolor a drawable resource id; both are resolved in
     * getView.
     */
    public void setBgColorId(int tag_color, int bgcolor) {
        this.tag_color = tag_color;
        this.tag_bg_color = bgcolor;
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
        // The position doubles as the id, so ids follow the list order rather than the tag text.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        View view = convertView;
        if (null == convertView) {
            // Inflation uses the application context, while colours are resolved with the context
            // passed to the constructor.
            view = LayoutInflater.from(PrilaviaApplication.context).inflate(R.layout.item_rank_category_tag_view, parent, false);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // An empty or null tag hides its text but keeps the row in the list.
        if (!TextUtils.isEmpty(tags.get(position))) {
            viewHolder.tag.setVisibility(View.VISIBLE);
        } else {
            viewHolder.tag.setVisibility(View.GONE);
        }

        if (tag_color != 0) {
            viewHolder.tag.setTextColor(mContext.getResources().getColor(tag_color));
        } else {
            viewHolder.tag.setTextColor(mContext.getResources().getColor(R.color.font_gold));
        }

        if (tag_bg_color != 0) {
            viewHolder.tag.setBackgroundResource(tag_bg_color);

        } else {
            viewHolder.tag.setBackgroundResource(R.drawable.seller_sort_tag_round_corner_orange_border_white_bg);
        }
        viewHolder.tag.setText(tags.get(position));
        return view;
    }


    class ViewHolder {
        TextView tag;

        public ViewHolder(View view) {
            tag = view.findViewById(R.id.tv_tag_name);
        }
    }
}
