// Stand-in for SmartRefreshLayout 1.x (package com.scwang.smartrefresh.layout), which Maven
// Central does not serve (only 2.x, under other package names): the states a SmartRefreshLayout
// is in.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None,
    PullDownToRefresh,
    ReleaseToRefresh,
    Refreshing,
    PullUpToLoad,
    ReleaseToLoad,
    Loading
}
