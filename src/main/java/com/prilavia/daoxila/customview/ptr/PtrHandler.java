package com.prilavia.daoxila.customview.ptr;

import android.view.View;

/**
 * Decides whether a pull may start (checkCanDoRefresh) and does the refresh (onRefreshBegin); the
 * refresh ends with PtrFrameLayout.refreshComplete().
 */
public interface PtrHandler {

    boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header);

    void onRefreshBegin(PtrFrameLayout frame);
}
