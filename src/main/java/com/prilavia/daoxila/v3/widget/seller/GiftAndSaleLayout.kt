/*
 * Builds a vertical list of promotion rows from two lists: each gift entry inflates a card whose
 * message lines are added as TextViews, then each sale entry inflates a one-line row. DividerView
 * rules go between rows and a SpaceView closes the list. setGiftSaleData does all the work in one
 * pass and only appends children, so calling it again adds a second set rather than replacing the
 * first. Clicks are forwarded by list position to the listener from setOnGiftSaleClickListener,
 * which is read at click time, so it may be set before or after the data.
 */
package com.prilavia.daoxila.v3.widget.seller

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.prilavia.daoxila.R
import com.prilavia.daoxila.entity.detail.SalesListEntity
import com.prilavia.daoxila.entity.weddinglist.ExtList
import com.prilavia.daoxila.utils.extensions.dp2px

class GiftAndSaleLayout @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {


    /**
     * Positions are indices into the lists as they stand inside setGiftSaleData, so the gift index
     * is taken after sorting.
     */
    interface OnGiftSaleClickListener {
        fun onGiftClick(position: Int)
        fun onSaleClick(position: Int)
    }

    private var listener: OnGiftSaleClickListener? = null


    init {
        this.orientation = LinearLayout.VERTICAL
    }

    fun setGiftSaleData(giftList: MutableList<ExtList>?, saleList: MutableList<SalesListEntity>?) {
        //礼品列表
        giftList?.apply {
            if (this.isNotEmpty()) {
                // Mutates the caller's list in place by removing the first extType "6" entry and
                // sorting the rest, so gift click indices refer to this reordered list, not the
                // original order.
                sortMarketingItem(this)

                this.forEachIndexed { index: Int, extList: ExtList ->
                    val giftView =
                        LayoutInflater.from(context).inflate(
                            R.layout.item_seller_gift_layout,
                            this@GiftAndSaleLayout,
                            false
                        )

                    val title: TextView = giftView.findViewById(R.id.gift_title)
                    // Only extType "7" gets the first label; every other type gets the second.
                    title.text = if (extList.extType == "7") "到店礼" else "订单礼"

                    extList.extItems?.apply {
                        this.forEachIndexed { i, extItem ->
                            val ll = giftView.findViewById<LinearLayout>(R.id.gift_content)
                            val tv = this@GiftAndSaleLayout.buildTextView(extItem.msg)
                            val params = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                            )
                            // Every message after the first is spaced 5dp below the previous one.
                            if (i != 0) {
                                params.topMargin = dp2px(context, 5f)
                            }

                            ll.addView(tv, params)
                        }
                    }


                    val getTv = giftView.findViewById<TextView>(R.id.gift_get)
                    // On gift cards only this button is clickable, whereas sale rows are clickable
                    // as a whole.
                    getTv.setOnClickListener {
                        listener?.onGiftClick(index)
                    }

                    this@GiftAndSaleLayout.addView(
                        giftView,
                        LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                    )

                    // Parsed as A || (B && C): when sales follow, every gift gets a divider; with
                    // no sales, all gifts but the last do. E.g. three gifts and no sales give
                    // dividers after index 0 and 1 only.
                    if (!saleList.isNullOrEmpty() || (saleList?.size
                            ?: 0) == 0 && index != giftList.size - 1
                    ) {
                        //间隔线
                        val divider = DividerView(context)
                        this@GiftAndSaleLayout.addView(
                            divider,
                            LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                            )
                        )
                    }


                }
            }
        }
        //营销列表
        saleList?.apply {
            if (this.isNotEmpty()) {
                this.forEachIndexed { index, salesListEntity ->
                    val saleView =
                        LayoutInflater.from(context).inflate(
                            R.layout.item_seller_sale_layout,
                            this@GiftAndSaleLayout,
                            false
                        )

                    val content: TextView = saleView.findViewById(R.id.sale_content)
                    content.text = salesListEntity.salesTitle

                    saleView.setOnClickListener {
                        listener?.onSaleClick(index)
                    }
                    this@GiftAndSaleLayout.addView(
                        saleView, LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                        )
                    )

                    // No divider after the last sale row, since the SpaceView follows it.
                    if (index != saleList.size - 1) {
                        //间隔线
                        val divider = DividerView(context)
                        this@GiftAndSaleLayout.addView(
                            divider, LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                            )
                        )
                    }
                }
            }
        }

        // Checked after sorting, so a gift list holding only one type "6" entry counts as empty
        // here; with no sales the layout is then hidden, otherwise a SpaceView closes the list.
        if ((giftList?.size ?: 0) == 0 && (saleList?.size ?: 0) == 0) this.visibility =
                View.GONE else this.addView(
            SpaceView(context)
        )


    }


    /**
     * 去掉第一个类型为 "6" 的项，其余按类型数值升序排列
     */
    private fun sortMarketingItem(list: MutableList<ExtList>) {
        //for循环遍历+remove()删除元素
        val count = list.size
        // Removes at most one entry. The break is needed because removeAt shifts later items down
        // and shrinks the list, so looping on to the original count would index past the end.
        for (i in 0 until count) {
            if (list[i].extType == "6") {
                list.removeAt(i)
                break
            }
        }
        // Compares extType as integers, so "10" sorts after "7"; equal types keep their relative
        // order, and a type that is not a decimal integer makes parseInt throw
        // NumberFormatException.
        list.sortWith(Comparator { first, second ->
            when {
                Integer.parseInt(first.extType) > Integer.parseInt(second.extType) -> 1
                Integer.parseInt(first.extType) < Integer.parseInt(second.extType) -> -1
                else -> 0
            }
        })
    }


    /**
     * Message lines use a fixed dark grey at 14, which the textSize setter reads as sp.
     */
    private fun buildTextView(content: String?): TextView {
        val tv = TextView(context)
        tv.text = content
        tv.setTextColor(Color.parseColor("#222222"))
        tv.textSize = 14f
        return tv
    }

    fun setOnGiftSaleClickListener(listener: OnGiftSaleClickListener) {
        this.listener = listener
    }
}
