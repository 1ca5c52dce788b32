package com.prilavia.daoxila.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A FrameLayout around a page's content that covers it with a loading, net-error, net-fail or
 * no-data (expand) view until normalStatus() is called. It starts in LOADING.
 */
public class StatusLayout extends FrameLayout {

    public enum Status {
        NORMAL, LOADING, NET_ERROR, NET_FAIL, EXPAND
    }

    private final StatusChildLayout childLayout;
    private Status status = Status.LOADING;

    public StatusLayout(Context context) {
        this(context, null);
    }

    public StatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        childLayout = new StatusChildLayout(context);
        childLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The cover goes on top of the content children from the layout.
        if (childLayout.getParent() == null) addView(childLayout);
        setStatus(status);
    }

    private void setStatus(Status status) {
        this.status = status;
        if (childLayout.getParent() == null) addView(childLayout);
        childLayout.bringToFront();
        childLayout.show(status);
        childLayout.setVisibility(status == Status.NORMAL ? View.GONE : View.VISIBLE);
    }

    public Status getStatus() {
        return status;
    }

    public void normalStatus() {
        setStatus(Status.NORMAL);
    }

    public void loadingStatus() {
        setStatus(Status.LOADING);
    }

    public void netErrorStatus() {
        setStatus(Status.NET_ERROR);
    }

    public void netFailStatus() {
        setStatus(Status.NET_FAIL);
    }

    public void expandStatus() {
        setStatus(Status.EXPAND);
    }

    /** Replaces the no-data view shown by expandStatus(). */
    public void setExpandLayout(View expand) {
        childLayout.setExpandView(expand);
    }

    public StatusChildLayout.OnStatusClickListener getOnStatusClickListener() {
        return childLayout.getOnStatusClickListener();
    }

    public void setOnStatusClickListener(StatusChildLayout.OnStatusClickListener listener) {
        childLayout.setOnStatusClickListener(listener);
    }
}
