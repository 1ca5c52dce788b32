// Stand-in for SmartRefreshLayout 1.x's RefreshLayout interface (not served by Maven Central):
// what listeners get to end a refresh or load-more.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshLayout {
    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();

    RefreshLayout setNoMoreData(boolean noMoreData);

    RefreshState getState();
}
