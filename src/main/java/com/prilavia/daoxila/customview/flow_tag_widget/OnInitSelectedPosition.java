package com.prilavia.daoxila.customview.flow_tag_widget;

/**
 * Implemented by a FlowTagLayout adapter to say which tags start out selected.
 */
public interface OnInitSelectedPosition {
    boolean isSelectedPosition(int position);
}
