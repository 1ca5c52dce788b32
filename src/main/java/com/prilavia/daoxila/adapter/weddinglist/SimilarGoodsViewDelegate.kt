/*
 * Handles every item whose cid is not "9", the complement of SimilarDressViewDelegate. It reuses
 * SellerDressViewDelegate's binding and layout, then sets the image container's ratio.
 */
package com.prilavia.daoxila.adapter.weddinglist

import com.prilavia.daoxila.R
import com.prilavia.daoxila.entity.common.WeddingGoodsEntity
import com.prilavia.daoxila.v3.adapter.seller.SellerDressViewDelegate
import com.prilavia.daoxila.v3.widget.RatioRelativeLayout
import com.prilavia.daoxila.v3.widget.recyclerview.base.ViewHolder

class SimilarGoodsViewDelegate : SellerDressViewDelegate() {
    override fun isForViewType(item: WeddingGoodsEntity?, position: Int): Boolean {
        return "9" != item?.cid
    }

    override fun convert(holder: ViewHolder?, item: WeddingGoodsEntity?, position: Int) {
        super.convert(holder, item, position)
        // Runs after super.convert, so 0.67 is the ratio applied last on each bind.
        holder?.getView<RatioRelativeLayout>(R.id.rl_img)?.setRatio(0.67f)
    }
}
