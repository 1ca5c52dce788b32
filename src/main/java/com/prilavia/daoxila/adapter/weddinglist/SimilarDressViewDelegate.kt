/*
 * Binds one wedding-goods entity into a list row, as one delegate of a multi-type recycler
 * adapter. It handles only items whose cid is the string "9". The adapter calls isForViewType to
 * pick this delegate and inflates the returned layout. It then calls convert to fill the picture,
 * title, video marker, series label, price and collect count.
 */
package com.prilavia.daoxila.adapter.weddinglist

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

class SimilarDressViewDelegate : ItemViewDelegate<WeddingGoodsEntity> {
    override fun isForViewType(item: WeddingGoodsEntity?, position: Int): Boolean {
        // Putting the literal first keeps a null item or null cid false instead of throwing.
        return "9" == item?.cid
    }

    override fun convert(holder: ViewHolder?, item: WeddingGoodsEntity?, position: Int) {
        holder?.getView<DefaultImageView>(R.id.iv_pic)?.loadRoundImageView(item?.picUrl)
        holder?.setText(R.id.tv_title, item?.title)
        holder?.setVisible(R.id.iv_play, TextUtils.equals("1", item?.hasVideo));
        var tv_tag = holder?.getView<TextView>(R.id.tv_tag)
        // The tag is hidden on every bind, so a recycled row never keeps one.
        tv_tag?.visibility = View.GONE
        var tv_series = holder?.getView<TextView>(R.id.tv_series_lab)
        // The series label shows only when packageLabel is non-empty and the view exists, and is
        // hidden otherwise. That resets recycled rows, and the !! below relies on this check.
        if (TextUtils.isEmpty(item?.packageLabel) || tv_series == null) {
            tv_series?.visibility = View.GONE
        } else
            V3Utils.setSeriesLabel(tv_series, item?.packageLabel!!)
        // A null price formats as "¥null".
        holder?.setText(R.id.tv_show_price_text, String.format("¥%s", item?.price))
        val tvFavor: MaxLimitedTextView? = holder?.getView<MaxLimitedTextView>(R.id.tv_recommend)
        tvFavor?.setText(item?.collectCount)
        // The row is selected only when isCollect equals "1". A null value falls back to "" and
        // stays unselected.
        holder?.getView<MaxLimitedTextView?>(R.id.tv_recommend)?.setSelected("1" == ((item?.isCollect) ?: ""))
    }

    override fun getItemViewLayoutId(): Int {
        return R.layout.item_seller_dress_layout
    }

}
