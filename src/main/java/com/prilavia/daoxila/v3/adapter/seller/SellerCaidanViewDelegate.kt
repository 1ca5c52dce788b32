/*
 * Binds a menu row with its title and per-table price into item_seller_caidan_layout and accepts
 * every item. Dividers appear only after setListSize has been called.
 */
package com.prilavia.daoxila.v3.adapter.seller

import com.prilavia.daoxila.R
import com.prilavia.daoxila.v3.entity.seller.SellerCaidanEntity
import com.prilavia.daoxila.v3.widget.recyclerview.base.ItemViewDelegate
import com.prilavia.daoxila.v3.widget.recyclerview.base.ViewHolder

class SellerCaidanViewDelegate : ItemViewDelegate<SellerCaidanEntity> {
    private var listSize = 0

    override fun isForViewType(item: SellerCaidanEntity?, position: Int): Boolean {
        return true
    }

    override fun getItemViewLayoutId(): Int {
        return R.layout.item_seller_caidan_layout
    }

    override fun convert(holder: ViewHolder?, item: SellerCaidanEntity?, position: Int) {
        holder?.setText(R.id.tv_title, item?.title)
        val priceText = java.lang.String.format("¥%s/桌", item?.price)
        holder?.setText(R.id.tv_show_price_text, priceText)
        // The divider shows on every row but the last. With listSize 3, positions 0 and 1 show it
        // and position 2 hides it; with listSize 0 it is hidden everywhere.
        holder?.setVisible(R.id.caidan_divider_view, listSize != 0 && position != listSize - 1)
    }

    fun setListSize(listSize: Int): SellerCaidanViewDelegate {
        this.listSize = listSize
        return this
    }
}
