/*
 * Spaces a two-column grid so the outer edges get the full horizontal margin and the inner edges
 * of a pair get half each.
 */
package com.prilavia.daoxila.v3.adapter.seller

import android.content.Context
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.prilavia.daoxila.utils.extensions.dp2px

class ItemDecorationWeddingDress(private var mContext: Context, private var marginH: Int, private var marginV: Int) : RecyclerView.ItemDecoration() {

    constructor(context: Context) : this(context, context.dp2px(15F), context.dp2px(20F))


    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val pos = parent.getChildLayoutPosition(view)
        // Even positions sit left. With marginH 40, an even item gets left 40 and right 20, and an
        // odd item gets left 20 and right 40, so the gap between columns is 40. NO_POSITION (-1)
        // falls into the odd branch.
        if (pos % 2 == 0) {
            //偶数在左
            outRect.top = 0
            outRect.bottom = marginV
            outRect.left = marginH
            outRect.right = marginH / 2
        } else {

            outRect.top = 0
            outRect.bottom = marginV

            outRect.left = marginH / 2
            outRect.right = marginH
        }
    }

}
