package com.prilavia.daoxila.customview.flow_tag_widget;

import java.util.List;

/**
 * Called with the selected positions after a tap changes the selection of a FlowTagLayout.
 */
public interface OnTagSelectListener {
    void onItemSelect(FlowTagLayout parent, List<Integer> selectedList);
}
