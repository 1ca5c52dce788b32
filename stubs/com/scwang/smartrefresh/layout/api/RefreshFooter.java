// Stand-in for SmartRefreshLayout 1.x's RefreshFooter (not served by Maven Central): a load-more
// footer that a SmartRefreshLayout shows below its content.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshFooter {
    /** The footer's view. */
    View getView();

    /** Shows (true) or leaves the "no more data" look; returns whether the footer handled it. */
    boolean setNoMoreData(boolean noMoreData);

    /** Told when the layout's state changes, e.g. to Loading. */
    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);
}
