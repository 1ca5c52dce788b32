/*
 * Gives each RecyclerView item a bottom gap of `space` dp and splits the side gaps by whether the
 * item's layout position is odd or even, converting each dp value with CommonUtils.dp2px.
 */
package com.prilavia.daoxila.v3.other

import android.content.Context
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.prilavia.daoxila.utils.CommonUtils

class SpacesItemDecoration(val context: Context, val space: Float) :
    RecyclerView.ItemDecoration() {
    /**
     * @param outRect 边界
     * @param view    recyclerView ItemView
     * @param parent  recyclerView
     * @param state   recycler 内部数据管理
     */
    override fun getItemOffsets(
        outRect: Rect, view: View,
        parent: RecyclerView, state: RecyclerView.State
    ) {
        outRect.bottom = CommonUtils.dp2px(context, space)
        // For example, with space 10, position 1 gets left 10dp and right 5dp, while position 0
        // gets left 5dp, right 10dp and top 0.
        if (parent.getChildLayoutPosition(view) %2==1) {
            outRect.left = CommonUtils.dp2px(context, space)
            outRect.right = CommonUtils.dp2px(context, space / 2)
        }else {
            outRect.left = CommonUtils.dp2px(context, space / 2)
            outRect.right = CommonUtils.dp2px(context, space)
            outRect.top = 0
        }
    }
}
