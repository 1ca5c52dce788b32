/*
 * Registers itself as its own scroll listener and checks only when scrolling stops, so a load
 * starts once per idle stop at the bottom. isLoading blocks further requests until the caller
 * calls loadFinished; if it never does, no more pages are asked for.
 */
package com.prilavia.daoxila.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView that asks for the next page once when scrolled to its last row; loadFinished()
 * allows the next request.
 */
public class AutoLoadListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnLoadMoreListener {
        void loadMore();
    }

    private OnLoadMoreListener onLoadMoreListener;
    private boolean isLoading;

    public AutoLoadListView(Context context) {
        this(context, null);
    }

    public AutoLoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Replacing the scroll listener elsewhere would stop the automatic loading.
        setOnScrollListener(this);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void loadFinished() {
        isLoading = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A missing or empty adapter never triggers, so an empty list never asks for more.
        if (scrollState == SCROLL_STATE_IDLE && !isLoading && onLoadMoreListener != null
                && getAdapter() != null && getAdapter().getCount() > 0
                && getLastVisiblePosition() >= getAdapter().getCount() - 1) {
            isLoading = true;
            onLoadMoreListener.loadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
