/*
 * The badge is a TextView whose every setText call also decides its visibility, so setBadgeCount,
 * setHideOnNull and the constructor all go through that override. setTargetView places it in a
 * FrameLayout over the target, where the default top-end gravity and any setBadgeMargin margins
 * position it.
 */
package com.prilavia.daoxila.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.prilavia.daoxila.utils.CommonUtils;

/**
 * A small red count badge pinned to the top-right corner of a target view. With hide-on-null, a
 * count of 0 hides it.
 */
public class BadgeView extends AppCompatTextView {

    private boolean hideOnNull = true;

    public BadgeView(Context context) {
        super(context);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        int pad = dip2Px(4);
        setPadding(pad, 0, pad, 0);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.RED);
        bg.setCornerRadius(dip2Px(8));
        setBackground(bg);
        setMinWidth(dip2Px(16));
        setMinHeight(dip2Px(16));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP);
        setLayoutParams(params);
        // Starts hidden, since a count of 0 with hideOnNull true counts as empty.
        setBadgeCount(0);
    }

    public void setHideOnNull(boolean hideOnNull) {
        this.hideOnNull = hideOnNull;
        // Re-applies the same text only to rerun the visibility rule.
        setText(getText());
    }

    public void setBadgeCount(int count) {
        setText(String.valueOf(count));
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Only null, empty or exactly "0" count as empty; "00" or "-1" still show.
        boolean empty = text == null || text.length() == 0 || "0".contentEquals(text);
        setVisibility(hideOnNull && empty ? View.GONE : View.VISIBLE);
        super.setText(text, type);
    }

    /** Margins in dp from the target's top-right corner. */
    public void setBadgeMargin(int leftDipValue, int topDipValue, int rightDipValue, int bottomDipValue) {
        // The cast relies on the FrameLayout params set in the constructor staying in place when
        // the badge is added to its FrameLayout.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
        params.setMargins(dip2Px(leftDipValue), dip2Px(topDipValue), dip2Px(rightDipValue), dip2Px(bottomDipValue));
        setLayoutParams(params);
    }

    /**
     * Wraps the target in a FrameLayout at the same place in its parent and puts the badge on top
     * of it.
     */
    public void setTargetView(View target) {
        // Detaching first lets one badge move between targets.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (target == null || !(target.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) target.getParent();
        // A target already in a FrameLayout gets the badge as a sibling there; this also stops a
        // second call on the same target from wrapping it again, since its parent is then the
        // container.
        if (parent instanceof FrameLayout) {
            parent.addView(this);
            return;
        }
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams targetParams = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout container = new FrameLayout(getContext());
        // The container takes the target's index and layout params, so the parent lays it out
        // where the target was.
        parent.addView(container, index, targetParams);
        container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(this);
    }

    private int dip2Px(float dip) {
        return CommonUtils.dp2px(getContext(), dip);
    }
}
