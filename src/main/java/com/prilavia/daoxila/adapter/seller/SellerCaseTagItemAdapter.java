package com.prilavia.daoxila.adapter.seller;

import android.content.Context;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.adapter.TagItemAdapter;

import java.util.List;

/**
 * The tags of a case row (at most three, cut by the caller) in a FlowTagLayout.
 */
public class SellerCaseTagItemAdapter extends TagItemAdapter<String> {

    public SellerCaseTagItemAdapter(Context context, List<String> tags) {
        super(context, R.layout.item_rank_category_tag_view, 0);
        list = tags;
    }

    @Override
    protected CharSequence textOf(String item) {
        return item;
    }
}
