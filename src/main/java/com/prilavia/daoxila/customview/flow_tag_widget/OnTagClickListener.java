package com.prilavia.daoxila.customview.flow_tag_widget;

import android.view.View;

/**
 * Called when a tag of a FlowTagLayout is tapped.
 */
public interface OnTagClickListener {
    void onItemClick(FlowTagLayout parent, View view, int position);
}
