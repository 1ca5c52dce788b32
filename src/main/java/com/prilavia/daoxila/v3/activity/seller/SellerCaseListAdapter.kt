/*
 * Adapts the shared wedding case list for the seller screen. Each card gets a fixed width, its
 * wrapper margins are cleared, and padding on the item view spaces the cards instead. Titles turn
 * white when the activity's detail scheme is "1" through "4".
 */
package com.prilavia.daoxila.v3.activity.seller

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.view.ViewGroup.MarginLayoutParams

import androidx.recyclerview.widget.RecyclerView

import com.prilavia.daoxila.adapter.common.WeddingCaseListAdapter
import com.prilavia.daoxila.adapter.viewholder.CaseListViewHolder
import com.prilavia.daoxila.entity.common.WeddingCaseEntity
import com.prilavia.daoxila.utils.CommonUtils
import com.prilavia.daoxila.utils.extensions.dp2px
import com.prilavia.daoxila.v3.entity.seller.SellerCaseEntity

class SellerCaseListAdapter(private val index: Int, context: Context, list: List<WeddingCaseEntity>?, private val activity: SellerActivity,private val caseList:ArrayList<SellerCaseEntity>) : WeddingCaseListAdapter(context,list) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CaseListViewHolder {
        val caseListViewHolder = super.onCreateViewHolder(parent, viewType)
        // The width is the screen width minus 30dp. For example, a 1080px screen at density 3
        // gives 1080 − 90 = 990px per item.
        val params = RecyclerView.LayoutParams(CommonUtils.getScreenWidth(activity) - activity.dp2px(30f), RecyclerView.LayoutParams.WRAP_CONTENT);
        (caseListViewHolder.caseWrapperView.layoutParams as? MarginLayoutParams)?.apply {
            leftMargin = 0
            topMargin = 0
            rightMargin = 0
            bottomMargin = 0
        }
        caseListViewHolder.itemView.layoutParams = params
        // Padding of 10dp top and bottom and 15dp on the right takes over the spacing the cleared
        // margins gave.
        caseListViewHolder.itemView.setPadding(0,activity.dp2px(10f),activity.dp2px(15f),activity.dp2px(10f))
        caseListViewHolder.tvTitle.setPadding(0,activity.dp2px(7f),0,0)
        return caseListViewHolder;
    }

    override fun onBindViewHolder(holder: CaseListViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // Only the title color is changed here. For any other scheme, or when mDetail is null, the
        // color set by the base binding stays.
        if(activity.mDetail?.scheme=="1"||activity.mDetail?.scheme=="2"||activity.mDetail?.scheme=="3"||activity.mDetail?.scheme=="4"){
            holder.tvTitle.setTextColor(Color.WHITE)
        }

    }
}
