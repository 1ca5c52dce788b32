/*
 * Filters item clicks so that one reaches onNoDoubleItemClick only when more than 500 ms have
 * passed since the last forwarded click. Example: clicks at 1000, 1400 and 1501 ms forward the
 * first and the third.
 */
package com.prilavia.daoxila.utils;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;

/**
 * 功能:防止快速点击和重复
 */
public abstract class NoDoubleOnItemClickListener implements BaseQuickAdapter.OnItemClickListener {
    public final int MIN_CLICK_DELAY_TIME = 500;
    private long lastClickTime = 0;

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastClickTime) > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleItemClick(adapter, view, position);
        }
    }



    public abstract void onNoDoubleItemClick(BaseQuickAdapter adapter, View view, int position);
}
