// Stand-in for SmartRefreshLayout 1.x's RefreshLayout interface (not served by Maven Central):
// the layout as refresh and load-more listeners are handed it.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshLayout {
    RefreshState getState();
}
