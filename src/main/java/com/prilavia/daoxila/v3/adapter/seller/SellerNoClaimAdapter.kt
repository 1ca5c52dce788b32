/*
 * Lists plain strings in item_seller_no_claim with a divider under each row but the last.
 * setListSize supplies the count; until it is called, listSize stays 0 and every divider is
 * hidden.
 */
package com.prilavia.daoxila.v3.adapter.seller

import android.content.Context

import com.prilavia.daoxila.R
import com.prilavia.daoxila.v3.widget.recyclerview.CommonAdapter
import com.prilavia.daoxila.v3.widget.recyclerview.base.ViewHolder

class SellerNoClaimAdapter(context: Context?, datas: List<String?>?) :
    CommonAdapter<String>(context, R.layout.item_seller_no_claim, datas) {
    private var listSize = 0
    override fun convert(holder: ViewHolder?, item: String?, position: Int) {
        holder?.setText(R.id.no_claim_item_tv, item)
        holder?.setVisible(R.id.divider_view, listSize != 0 && position != listSize - 1)
    }

    fun setListSize(listSize: Int): SellerNoClaimAdapter {
        this.listSize = listSize
        return this
    }
}
