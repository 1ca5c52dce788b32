/*
 * Stacks four status views in one FrameLayout, each filling it, and show makes only the one
 * matching the status visible; NORMAL hides all four. Clicks on the net-error, net-fail and
 * no-data views go to the OnStatusClickListener, which can be set or replaced at any time because
 * each click reads the field when it happens. setExpandView swaps in another no-data view while
 * keeping the old one's visibility, so a replacement made while the no-data view is showing stays
 * on screen.
 */
package com.prilavia.daoxila.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.prilavia.daoxila.R;

/**
 * The cover that StatusLayout lays over its content: one child view per non-normal status
 * (loading, net error, net fail, expand/no data). Only the child of the current status shows.
 */
public class StatusChildLayout extends FrameLayout {

    public interface OnStatusClickListener {
        void onNetErrorClick();

        void onExpandClick();

        void onNetFailClick();
    }

    private View loadingView;
    private View netErrorView;
    private View netFailView;
    private View expandView;
    private OnStatusClickListener onStatusClickListener;

    public StatusChildLayout(Context context) {
        this(context, null);
    }

    public StatusChildLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Being clickable, the cover takes every touch that reaches it, so the content underneath
        // cannot be tapped while it shows; taps on the loading view, which has no click handler,
        // end here too.
        setClickable(true);
        // Opaque white so the content behind does not show through the status views.
        setBackgroundColor(0xFFFFFFFF);
        LayoutInflater inflater = LayoutInflater.from(context);
        loadingView = inflater.inflate(R.layout.common_status_loading_layout, this, false);
        netErrorView = inflater.inflate(R.layout.common_status_net_error_layout, this, false);
        netFailView = inflater.inflate(R.layout.common_status_net_fail_layout, this, false);
        // Added in this order, later views draw over earlier ones if two are visible at once.
        addView(loadingView);
        addView(netErrorView);
        addView(netFailView);
        // Going through setExpandView gives the default no-data view the same layout params,
        // starting GONE visibility and click handling as a replacement would get.
        setExpandView(inflater.inflate(R.layout.common_status_expand_no_data_layout, this, false));
        netErrorView.setOnClickListener(v -> {
            if (onStatusClickListener != null) onStatusClickListener.onNetErrorClick();
        });
        netFailView.setOnClickListener(v -> {
            if (onStatusClickListener != null) onStatusClickListener.onNetFailClick();
        });
    }

    /** Replaces the no-data view. */
    public void setExpandView(View view) {
        // Carries the current visibility over; on the first call there is no view yet, so the new
        // one starts as GONE.
        int visibility = expandView == null ? GONE : expandView.getVisibility();
        if (expandView != null) removeView(expandView);
        expandView = view;
        // Fills in params only when the view has none, so a view inflated with this layout as its
        // parent keeps its own.
        if (view.getLayoutParams() == null) {
            view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        view.setVisibility(visibility);
        view.setOnClickListener(v -> {
            if (onStatusClickListener != null) onStatusClickListener.onExpandClick();
        });
        // Added last, it draws above the other three status views.
        addView(view);
    }

    /** Shows the child of the given status; NORMAL hides them all. */
    public void show(StatusLayout.Status status) {
        // Every view is set on each call, so switching from LOADING to NET_ERROR hides the loading
        // view as the error view appears.
        loadingView.setVisibility(status == StatusLayout.Status.LOADING ? VISIBLE : GONE);
        netErrorView.setVisibility(status == StatusLayout.Status.NET_ERROR ? VISIBLE : GONE);
        netFailView.setVisibility(status == StatusLayout.Status.NET_FAIL ? VISIBLE : GONE);
        expandView.setVisibility(status == StatusLayout.Status.EXPAND ? VISIBLE : GONE);
    }

    public OnStatusClickListener getOnStatusClickListener() {
        return onStatusClickListener;
    }

    public void setOnStatusClickListener(OnStatusClickListener onStatusClickListener) {
        this.onStatusClickListener = onStatusClickListener;
    }
}
