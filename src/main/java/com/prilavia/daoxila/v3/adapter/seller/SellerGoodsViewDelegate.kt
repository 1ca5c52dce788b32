/*
 * Reuses the dress layout and binding for any item whose cid is not "9", null included. After the
 * parent convert has filled the row, it sets rr_container's ratio to 0.67.
 */
package com.prilavia.daoxila.v3.adapter.seller

import com.prilavia.daoxila.R
import com.prilavia.daoxila.entity.common.WeddingGoodsEntity
import com.prilavia.daoxila.v3.widget.RatioRelativeLayout
import com.prilavia.daoxila.v3.widget.recyclerview.base.ViewHolder

class SellerGoodsViewDelegate : SellerDressViewDelegate() {

    override fun isForViewType(item: WeddingGoodsEntity?, position: Int): Boolean {
        return "9" != (item?.cid)
    }

    override fun convert(holder: ViewHolder?, item: WeddingGoodsEntity?, position: Int) {
        super.convert(holder, item, position)
        holder?.getView<RatioRelativeLayout>(R.id.rr_container)?.setRatio(0.67F)
    }

}
