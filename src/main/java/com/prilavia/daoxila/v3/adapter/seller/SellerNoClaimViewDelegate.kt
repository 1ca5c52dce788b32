/*
 * The same no-claim string row in delegate form, accepting every item. A divider appears at every
 * position except listSize minus one, so with listSize 4 rows 0 to 2 show one. setListSize returns
 * this for chaining.
 */
package com.prilavia.daoxila.v3.adapter.seller

import com.prilavia.daoxila.R
import com.prilavia.daoxila.v3.widget.recyclerview.base.ItemViewDelegate
import com.prilavia.daoxila.v3.widget.recyclerview.base.ViewHolder

class SellerNoClaimViewDelegate : ItemViewDelegate<String> {
    private var listSize = 0

    override fun getItemViewLayoutId(): Int {
        return R.layout.item_seller_no_claim
    }

    override fun isForViewType(item: String?, position: Int): Boolean {
        return true
    }

    override fun convert(holder: ViewHolder?, item: String?, position: Int) {
        holder?.setText(R.id.no_claim_item_tv, item)
        holder?.setVisible(R.id.divider_view, listSize != 0 && position != listSize - 1)
    }

    fun setListSize(listSize: Int): SellerNoClaimViewDelegate {
        this.listSize = listSize
        return this
    }
}
