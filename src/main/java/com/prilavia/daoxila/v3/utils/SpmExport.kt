/*
 * Calls Report.onReport once each time exportView scrolls into parentView's visible window. The
 * caller passes scroll offsets to listenerScrollY. The first call after exportView has a nonzero
 * height records its fixed offset inside parentView, and later calls compare that range with the
 * window. isExport latches false after a report and returns to true once the view leaves, so
 * re-entering reports again.
 */
package com.prilavia.daoxila.v3.utils

import android.view.View

/**
 * 滚动时检测exportView是否进入parentView的可见区域，进入时触发一次曝光回调
 */
class SpmExport(private val parentView: View, private val exportView: View,private val listener: Report) {

    private var viewTop = 0
    private var viewBottom = 0
    private var isExport = true
    private var isMeasured = false

    fun listenerScrollY(scrollY: Int) {
        if (exportView.visibility == View.GONE) {
            return
        }
        ensureGetHeight()
        //viewTop、viewBottom表示exportView上下边缘相对parentView顶部的距离
        if (!isMeasured) {
            return
        }
        // For example, with viewTop 800, viewBottom 1000 and parent height 600, scrollY 0 is
        // outside because 800 < 600 fails, while scrollY 250 is inside.
        val isExportArea = viewBottom > scrollY && viewTop < scrollY + parentView.height
        //处于可见区域且需要曝光
        if (isExportArea) {
            if (isExport) {
                listener.onReport()
                isExport = false
            }
        } else {
            isExport = true
        }
    }

    /**
     * 调用时布局可能尚未完成测量，所以在位置未取得时重新获取
     */
    private fun ensureGetHeight() {
        // Positions are read once, after exportView has a measured height.
        if (isMeasured) {
            return
        }
        if (exportView.height == 0) {
            return
        }
        val locationA = IntArray(2)
        val locationB = IntArray(2)
        parentView.getLocationOnScreen(locationA)
        exportView.getLocationOnScreen(locationB)
        viewTop = locationB[1]-locationA[1]
        viewBottom = viewTop + exportView.height
        isMeasured = true
    }

    /**
     * 曝光事件监听
     */
    interface Report {
        fun onReport()
    }
}
