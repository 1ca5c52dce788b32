package com.prilavia.daoxila.adapter.search;

import android.content.Context;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.adapter.TagItemAdapter;
import com.prilavia.daoxila.entity.search.SearchHotWordEntity;

/**
 * Hot search words for the hot-word FlowTagLayout of SearchActivity. Each tag shows its hotWord;
 * the activity reads the cid and tag of the tapped word from list.
 */
public class SearchHotTagItemAdapter extends TagItemAdapter<SearchHotWordEntity> {

    public SearchHotTagItemAdapter(Context context) {
        super(context, R.layout.item_category_tag_view, R.drawable.common_tag_normal_bg);
    }

    @Override
    protected CharSequence textOf(SearchHotWordEntity item) {
        return item.hotWord;
    }
}
