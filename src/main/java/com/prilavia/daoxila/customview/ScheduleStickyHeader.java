package com.prilavia.daoxila.customview;

import android.view.View;
import android.widget.TextView;

import com.prilavia.daoxila.R;

import java.util.List;

import eu.davidea.flexibleadapter.FlexibleAdapter;
import eu.davidea.flexibleadapter.items.AbstractHeaderItem;
import eu.davidea.viewholders.FlexibleViewHolder;

/**
 * Section header of the wedding schedule lists: one title row above the items that share it.
 * Each header is its own section, so two headers with the same title are still different.
 */
public class ScheduleStickyHeader extends AbstractHeaderItem<ScheduleStickyHeader.HeaderViewHolder> {
    private String title;

    public ScheduleStickyHeader(String title) {
        this.title = title;
    }

    @Override
    public boolean equals(Object o) {
        return this == o;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(this);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.recycler_schedule_header;
    }

    @Override
    public HeaderViewHolder createViewHolder(View view, FlexibleAdapter adapter) {
        return new HeaderViewHolder(view, adapter);
    }

    @Override
    public void bindViewHolder(FlexibleAdapter adapter, HeaderViewHolder holder, int position, List payloads) {
        holder.title.setText(title);
    }

    static class HeaderViewHolder extends FlexibleViewHolder {
        TextView title;

        HeaderViewHolder(View view, FlexibleAdapter adapter) {
            super(view, adapter);
            title = (TextView) view.findViewById(R.id.tv_schedule_header);
        }
    }
}
