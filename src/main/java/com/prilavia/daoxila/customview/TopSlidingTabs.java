/*
 * Builds one TextView per text inside a horizontal LinearLayout and keeps the checked position in
 * checkedIndex, which the styling code and onDraw both read. Each styling setter calls
 * updateTabStyles, which recolours every tab and invalidates, and onDraw then paints the gradient
 * line under the checked tab unless a text background resource is set. Tab clicks go through
 * setCheckedIndex, so a tap checks and notifies in one step. setShouldExpand reapplies layout
 * params to existing tabs, so it can be called before or after setTabs.
 */
package com.prilavia.daoxila.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A horizontally scrolling row of text tabs with a gradient indicator line under the checked tab.
 * Tapping a tab or setCheckedIndex checks it and tells the OnTabSelectedListener;
 * setCheckedIndexNoListener only checks it.
 */
public class TopSlidingTabs extends HorizontalScrollView {

    public interface OnTabSelectedListener {
        void onTabSelected(int index);
    }

    private final LinearLayout container;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTabSelectedListener onTabSelectedListener;
    /**
     * -1 means no tab is checked; setTabs resets it to 0 when tabs exist and the old value is out
     * of range.
     */
    private int checkedIndex = -1;
    private boolean shouldExpand;
    /** Width of the indicator line in px; 0 means the width of the tab. */
    private int indicatorWidth;
    private final int indicatorHeight;
    private final int tabPadding;
    private int textColor = 0xFF666666;
    private int selectedColor = 0xFF333333;
    private int indicatorStartColor = 0xFFFF6A88;
    private int indicatorEndColor = 0xFFFF99AC;
    private int textBgDrawableResource;

    public TopSlidingTabs(Context context) {
        this(context, null);
    }

    public TopSlidingTabs(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        // A scroll view skips its own onDraw by default; without this the indicator line would
        // never be painted.
        setWillNotDraw(false);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        float density = getResources().getDisplayMetrics().density;
        // Dp to px with rounding: at density 2.0, 3 dp gives (int) 6.5 = 6 px and 12 dp of padding
        // gives 24 px.
        indicatorHeight = (int) (3 * density + 0.5f);
        tabPadding = (int) (12 * density + 0.5f);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener onTabSelectedListener) {
        this.onTabSelectedListener = onTabSelectedListener;
    }

    /** Rebuilds the tabs from the texts; a null array leaves no tabs. */
    public void setTabs(String[] tabs) {
        container.removeAllViews();
        if (tabs == null) {
            checkedIndex = -1;
            return;
        }
        for (int i = 0; i < tabs.length; i++) {
            // A final copy of i is needed for the click listener to capture, so each tab checks
            // its own index.
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(tabs[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCheckedIndex(index);
                }
            });
            container.addView(tab, tabLayoutParams());
        }
        // A previous checked index survives a rebuild while still in range, e.g. 2 stays 2 with
        // five new tabs but becomes 0 with two tabs; an empty array gives -1.
        if (checkedIndex >= tabs.length || checkedIndex < 0) {
            checkedIndex = tabs.length > 0 ? 0 : -1;
        }
        updateTabStyles();
    }

    private LinearLayout.LayoutParams tabLayoutParams() {
        // Weight 1 with zero width splits the row equally; otherwise each tab is as wide as its
        // text plus padding.
        return shouldExpand ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    /** With expand on, the tabs share the whole width equally. */
    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        for (int i = 0; i < container.getChildCount(); i++) {
            container.getChildAt(i).setLayoutParams(tabLayoutParams());
        }
    }

    /** Sets the width of the gradient indicator line, in px. */
    public void setLinearGradient(int width) {
        this.indicatorWidth = width;
        invalidate();
    }

    /** Checks the tab and tells the OnTabSelectedListener. */
    public void setCheckedIndex(int index) {
        // The listener only hears about indices that exist; checking the already checked tab still
        // notifies it.
        if (setCheckedIndexNoListener(index) && onTabSelectedListener != null) {
            onTabSelectedListener.onTabSelected(index);
        }
    }

    /** Checks the tab without telling the listener; false when there is no such tab. */
    public boolean setCheckedIndexNoListener(int index) {
        if (index < 0 || index >= container.getChildCount()) {
            return false;
        }
        checkedIndex = index;
        updateTabStyles();
        return true;
    }

    public int getCheckedIndex() {
        return checkedIndex;
    }

    public void setTextColor(int color) {
        this.textColor = color;
        updateTabStyles();
    }

    public void setSelectedColor(int color) {
        this.selectedColor = color;
        updateTabStyles();
    }

    /** The checked tab's text gets this background (instead of the indicator line). */
    public void setTextBgDrawableResource(int resId) {
        this.textBgDrawableResource = resId;
        updateTabStyles();
    }

    /** Scrolls so that the tab at position (plus offset px) is in view. */
    public void scrollToChild(int position, int offset) {
        if (position < 0 || position >= container.getChildCount()) {
            return;
        }
        View child = container.getChildAt(position);
        // Centres the tab: in a 400 px view, a 100 px tab at left 600 with offset 0 gives 600 -
        // 150 = 450; a negative target is clamped to 0.
        int target = child.getLeft() + offset - (getWidth() - child.getWidth()) / 2;
        smoothScrollTo(Math.max(0, target), 0);
    }

    private void updateTabStyles() {
        for (int i = 0; i < container.getChildCount(); i++) {
            TextView tab = (TextView) container.getChildAt(i);
            boolean checked = i == checkedIndex;
            tab.setSelected(checked);
            tab.setTextColor(checked ? selectedColor : textColor);
            // Backgrounds are only touched when a resource is set; otherwise tabs keep their own.
            if (textBgDrawableResource != 0) {
                if (checked) tab.setBackgroundResource(textBgDrawableResource);
                else tab.setBackground(null);
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // No line when a text background marks the checked tab, or when no valid tab is checked,
        // e.g. before setTabs or after an empty array.
        if (textBgDrawableResource != 0 || checkedIndex < 0 || checkedIndex >= container.getChildCount()) {
            return;
        }
        View tab = container.getChildAt(checkedIndex);
        // A set width narrower than the tab is centred under it: width 40 on a 100 px tab at left
        // 200 draws from 230 to 270.
        int width = indicatorWidth > 0 ? Math.min(indicatorWidth, tab.getWidth()) : tab.getWidth();
        float left = tab.getLeft() + (tab.getWidth() - width) / 2f;
        float bottom = getHeight();
        // The shader is rebuilt on each draw because its ends follow the checked tab, running from
        // the start colour on the left to the end colour on the right.
        indicatorPaint.setShader(new LinearGradient(left, 0, left + width, 0,
                indicatorStartColor, indicatorEndColor, Shader.TileMode.CLAMP));
        canvas.drawRect(left, bottom - indicatorHeight, left + width, bottom, indicatorPaint);
    }
}
