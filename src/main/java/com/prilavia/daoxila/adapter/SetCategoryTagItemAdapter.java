/*
 * Adapter for selectable tags backed by the public tags list. Each entity carries its own isSelect
 * flag, which is shown as the view's selected state.
 */
package com.prilavia.daoxila.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.entity.search.SearchHotWordEntity;

import java.util.List;

//可选标签项 adapter
public class SetCategoryTagItemAdapter extends BaseAdapter {

    private Context mContext;
    public  List<SearchHotWordEntity> tags;

    public SetCategoryTagItemAdapter(Context context, List<SearchHotWordEntity> list){
        this.mContext = context;
        this.tags = list;
   }

    /**
     * Clears the flag on every tag but does not notify the adapter, so the caller must redraw the
     * list to show the change.
     */
    public void initClickList(){
        for(int i = 0;i<tags.size();i++){
            tags.get(i).isSelect = false;
        }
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
    public View getView(int position, View view, ViewGroup viewGroup) {
        SearchHotWordEntity entity = tags.get(position);
        // A new view is inflated on each call instead of reusing the one passed in.
        View item = View.inflate(mContext, R.layout.item_category_tag_view, null);
            TextView tv_tagName = item.findViewById(R.id.tv_tag_name);
            tv_tagName.setText(entity.hotWord);
            // The view's selected state mirrors isSelect, so state-dependent resources can show
            // the choice.
            tv_tagName.setSelected(entity.isSelect);
        return item;

        }



}
