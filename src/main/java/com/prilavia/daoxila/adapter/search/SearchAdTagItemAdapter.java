package com.prilavia.daoxila.adapter.search;

import android.content.Context;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.adapter.TagItemAdapter;
import com.prilavia.daoxila.v3.entity.AdV3ResultEntity;

/**
 * Ads of search position 44 for the ad FlowTagLayout of SearchActivity. Each tag shows the ad's
 * name.
 */
public class SearchAdTagItemAdapter extends TagItemAdapter<AdV3ResultEntity> {

    public SearchAdTagItemAdapter(Context context) {
        super(context, R.layout.item_category_tag_view, R.drawable.common_tag_checked_bg);
    }

    @Override
    protected CharSequence textOf(AdV3ResultEntity item) {
        return item.name;
    }
}
