package com.prilavia.daoxila.adapter.search;

import android.content.Context;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.adapter.TagItemAdapter;

/**
 * Search history keywords, most recent first, for the history FlowTagLayout of SearchActivity.
 */
public class SearchTagItemAdapter extends TagItemAdapter<String> {

    public SearchTagItemAdapter(Context context) {
        super(context, R.layout.item_category_tag_view, R.drawable.common_tag_normal_bg);
    }

    @Override
    protected CharSequence textOf(String item) {
        return item;
    }
}
