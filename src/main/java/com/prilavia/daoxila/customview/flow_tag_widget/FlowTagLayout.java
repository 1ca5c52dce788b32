/*
 * setAdapter registers a DataSetObserver, so every adapter change runs reloadData, which replaces
 * all child views and rebuilds the checked list in step with them. Each child's click handler
 * updates checked and the child's selected state according to tagCheckedMode, then reports the
 * selection to OnTagSelectListener and the tap to OnTagClickListener. onMeasure and onLayout use
 * the same wrapping rule, so rows break at the same children in both passes.
 */
package com.prilavia.daoxila.customview.flow_tag_widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays out the views of a ListAdapter as tags that wrap onto new rows. In checked mode 1 one tag
 * can be selected, in mode 2 several; mode 0 only reports taps.
 */
public class FlowTagLayout extends ViewGroup {

    public static final int FLOW_TAG_CHECKED_NONE = 0;
    public static final int FLOW_TAG_CHECKED_SINGLE = 1;
    public static final int FLOW_TAG_CHECKED_MULTI = 2;

    private ListAdapter adapter;
    /**
     * Both callbacks rebuild from scratch, so selections made by taps are replaced by the
     * adapter's initial selection.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            reloadData();
        }

        @Override
        public void onInvalidated() {
            reloadData();
        }
    };
    private int tagCheckedMode = FLOW_TAG_CHECKED_NONE;
    /**
     * One entry per child in child order; reloadData rebuilds both together so indices match.
     */
    private final List<Boolean> checked = new ArrayList<>();
    private OnTagClickListener onTagClickListener;
    private OnTagSelectListener onTagSelectListener;
    private int horizontalSpace;
    private int verticalSpace;

    public FlowTagLayout(Context context) {
        this(context, null);
    }

    public FlowTagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHorizontalSpace(int horizontalSpace) {
        this.horizontalSpace = horizontalSpace;
        requestLayout();
    }

    public void setVerticalSpace(int verticalSpace) {
        this.verticalSpace = verticalSpace;
        requestLayout();
    }

    public void setTagCheckedMode(int tagCheckedMode) {
        // Takes effect on the next tap, since click handlers read the field when they run; values
        // other than 1 and 2 behave like 0.
        this.tagCheckedMode = tagCheckedMode;
    }

    public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    public void setOnTagSelectListener(OnTagSelectListener onTagSelectListener) {
        this.onTagSelectListener = onTagSelectListener;
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(ListAdapter adapter) {
        // Unregistering the old adapter stops its changes from reloading this layout.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        reloadData();
    }

    /** Enables or disables one tag; the tag at selectedIndex is shown selected, the others not. */
    public void setItemEnable(int index, boolean enable, int selectedIndex) {
        if (index < 0 || index >= getChildCount()) return;
        View child = getChildAt(index);
        child.setEnabled(enable);
        boolean selected = index == selectedIndex;
        // Only this tag's checked entry changes, and no listener is told.
        checked.set(index, selected);
        child.setSelected(selected);
    }

    private void reloadData() {
        removeAllViews();
        checked.clear();
        if (adapter == null) return;
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            // A new view is requested every time, with no view passed for reuse.
            final View child = adapter.getView(i, null, this);
            boolean initSelected = adapter instanceof OnInitSelectedPosition
                    && ((OnInitSelectedPosition) adapter).isSelectedPosition(i);
            checked.add(initSelected);
            child.setSelected(initSelected);
            // Layout params from the adapter's view are kept; otherwise the tag wraps its content.
            addView(child, child.getLayoutParams() != null ? child.getLayoutParams()
                    : new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabled tags ignore taps entirely, including the click listener.
                    if (!v.isEnabled()) return;
                    if (tagCheckedMode == FLOW_TAG_CHECKED_SINGLE) {
                        // Single mode toggles: tapping the selected tag clears all selection,
                        // tapping another moves it there, e.g. from 1 to 3.
                        boolean now = !checked.get(position);
                        for (int j = 0; j < checked.size(); j++) {
                            checked.set(j, false);
                            getChildAt(j).setSelected(false);
                        }
                        checked.set(position, now);
                        v.setSelected(now);
                        // The listener receives positions in ascending order, or an empty list
                        // when nothing is selected.
                        notifySelected();
                    } else if (tagCheckedMode == FLOW_TAG_CHECKED_MULTI) {
                        boolean now = !checked.get(position);
                        checked.set(position, now);
                        v.setSelected(now);
                        notifySelected();
                    }
                    // Called in every mode after the selection update, so it sees the new state.
                    if (onTagClickListener != null) {
                        onTagClickListener.onItemClick(FlowTagLayout.this, v, position);
                    }
                }
            });
        }
    }

    private void notifySelected() {
        if (onTagSelectListener == null) return;
        List<Integer> selected = new ArrayList<>();
        for (int i = 0; i < checked.size(); i++) {
            if (checked.get(i)) selected.add(i);
        }
        onTagSelectListener.onItemSelect(this, selected);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // An unspecified width means no wrapping: all tags go on one row.
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int totalHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            // A tag starts a new row only when the row already holds one, so a tag wider than the
            // line still gets a row of its own.
            if (lineWidth > 0 && lineWidth + horizontalSpace + cw > maxLineWidth) {
                usedWidth = Math.max(usedWidth, lineWidth);
                // With a 300 px line, 10 px spacing and tags 120, 120 and 80 wide, the row reaches
                // 250, then 250 + 10 + 80 = 340 exceeds 300, so the third tag opens a second row
                // below verticalSpace.
                totalHeight += lineHeight + verticalSpace;
                lineWidth = cw;
                lineHeight = ch;
            } else {
                lineWidth += (lineWidth > 0 ? horizontalSpace : 0) + cw;
                lineHeight = Math.max(lineHeight, ch);
            }
        }
        usedWidth = Math.max(usedWidth, lineWidth);
        totalHeight += lineHeight;
        // EXACTLY uses the given width; otherwise the widest row plus padding, capped by the limit
        // in AT_MOST mode.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize : usedWidth + getPaddingLeft() + getPaddingRight();
        if (widthMode == MeasureSpec.AT_MOST) width = Math.min(width, widthSize);
        int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Right limit in this view's own coordinates; l is subtracted because children are placed
        // relative to this view.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            // Matches the onMeasure rule: x already includes the spacing after the previous tag,
            // so x + cw > maxRight equals lineWidth + horizontalSpace + cw > maxLineWidth when the
            // widths agree.
            if (x > getPaddingLeft() && x + cw > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + verticalSpace;
                lineHeight = 0;
            }
            child.layout(x, y, x + cw, y + ch);
            x += cw + horizontalSpace;
            lineHeight = Math.max(lineHeight, ch);
        }
    }
}
