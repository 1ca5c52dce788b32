/*
 * Binds general goods into item_seller_common: a round picture, title, video badge, package label
 * and price, plus a favourites counter whose selected state marks whether the item is collected.
 * It takes every cid except "3" and "9", which the banquet and dress delegates handle.
 */
package com.prilavia.daoxila.v3.adapter.seller

import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.prilavia.daoxila.R
import com.prilavia.daoxila.customview.MaxLimitedTextView
import com.prilavia.daoxila.entity.common.WeddingGoodsEntity
import com.prilavia.daoxila.v3.utils.V3Utils
import com.prilavia.daoxila.v3.widget.DefaultImageView
import com.prilavia.daoxila.v3.widget.recyclerview.base.ItemViewDelegate
import com.prilavia.daoxila.v3.widget.recyclerview.base.ViewHolder

class SellerCommonViewDelegate : ItemViewDelegate<WeddingGoodsEntity> {
    override fun getItemViewLayoutId(): Int {
        return R.layout.item_seller_common
    }

    override fun isForViewType(item: WeddingGoodsEntity?, position: Int): Boolean {
        // A null item or a null cid passes both inequalities and lands here.
        return "3" != (item?.cid) && "9" != (item?.cid)
    }

    override fun convert(holder: ViewHolder?, item: WeddingGoodsEntity?, position: Int) {
        holder?.getView<DefaultImageView>(R.id.iv_pic)?.loadRoundImageView(item?.picUrl)
        holder?.setText(R.id.tv_title, item?.title)
        holder?.setVisible(R.id.iv_play, "1" == item?.hasVideo)
        val packageLabel = holder?.getView<TextView>(R.id.tv_series_lab)
        if (!TextUtils.isEmpty(item?.packageLabel) && packageLabel != null) {
            // isEmpty returned false, so item and its packageLabel were non-null when checked.
            V3Utils.setSeriesLabel(packageLabel, item!!.packageLabel!!)
        } else {
            packageLabel?.visibility = View.GONE
        }

        holder?.setText(R.id.tv_show_price_text, java.lang.String.format("¥%s", item?.price))
        val maxLimitedTextView = holder?.getView<MaxLimitedTextView>(R.id.tv_recommend)
        if (maxLimitedTextView != null) {
            // tv_recommend shows the collect count as text and is selected when isCollect is "1".
            maxLimitedTextView.text = item?.collectCount
        }

        val recommendView = holder?.getView<MaxLimitedTextView>(R.id.tv_recommend)
        if (recommendView != null) {
            recommendView.isSelected = "1" == item?.isCollect
        }
    }
}
