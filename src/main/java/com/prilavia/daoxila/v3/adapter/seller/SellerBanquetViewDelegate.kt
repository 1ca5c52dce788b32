/*
 * Binds banquet-hall goods (cid "3") into item_seller_banquet_hall. It is one of several
 * delegates, and each item goes to a delegate by its cid. It fills in hall height, table count,
 * pillars, area, a video badge and a package label. The query button reports the bound position to
 * the listener registered through setOnQueryListener.
 */
package com.prilavia.daoxila.v3.adapter.seller

import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.prilavia.daoxila.R
import com.prilavia.daoxila.entity.common.WeddingGoodsEntity
import com.prilavia.daoxila.v3.impl.OnItemClickListener
import com.prilavia.daoxila.v3.utils.V3Utils
import com.prilavia.daoxila.v3.widget.DefaultImageView
import com.prilavia.daoxila.v3.widget.recyclerview.base.ItemViewDelegate
import com.prilavia.daoxila.v3.widget.recyclerview.base.ViewHolder

/**
 * @className SellerBanquetViewDelegate
 * Describe: 商家宴会厅
 */
open class SellerBanquetViewDelegate : ItemViewDelegate<WeddingGoodsEntity> {

    override fun getItemViewLayoutId(): Int {
        return R.layout.item_seller_banquet_hall
    }

    /**
     * A null item yields false, since null never equals "3".
     */
    override fun isForViewType(item: WeddingGoodsEntity?, position: Int): Boolean {
        return "3" == (item?.cid)
    }


    private var queryListener: OnItemClickListener? = null

    override fun convert(holder: ViewHolder?, item: WeddingGoodsEntity?, position: Int) {
        holder?.getView<DefaultImageView>(R.id.iv_pic)?.loadRoundImageView(item?.picUrl)
        holder?.setText(R.id.tv_title, item?.title)
        // TextUtils.isEmpty treats null and "" alike, so both show the "- -" placeholder. For
        // example, hallHigh "6" gives "厅高6米", while an empty value gives "厅高- -米".
        val hallHeight = "厅高" + (if (!TextUtils.isEmpty(item?.hallHigh)) item?.hallHigh else "- -") + "米"
        holder?.setText(R.id.tv_hall_height, hallHeight)
        val tableNum = "最多" + (if (!TextUtils.isEmpty(item?.maxTableNumber)) item?.maxTableNumber else "- -") + "桌"
        holder?.setText(R.id.tv_table_count, tableNum)
        val pillar = if (!TextUtils.isEmpty(item?.pillar)) item?.pillar else "- -"
        holder?.setText(R.id.tv_pillar, "$pillar" + "柱子")
        val area = "面积" + (if (!TextUtils.isEmpty(item?.area)) item?.area else "- -") + "m²"
        holder?.setText(R.id.tv_area, area)

        //查询表价
        holder?.getView<TextView>(R.id.btn_query)?.setOnClickListener { queryListener?.onItemClick(position) }

        //视频标志
        holder?.setVisible(R.id.iv_play, "1" == item?.hasVideo)

        //套系标签
        val packageLabel = holder?.getView<TextView>(R.id.tv_series_lab)
        // The label is hidden when its text or its view is missing; otherwise V3Utils formats it.
        if (!TextUtils.isEmpty(item?.packageLabel) && packageLabel != null) {
            item?.packageLabel?.let { V3Utils.setSeriesLabel(packageLabel, it) }
        } else {
            packageLabel?.visibility = View.GONE
        }


    }

    fun setOnQueryListener(listener: OnItemClickListener?) {
        queryListener = listener
    }
}
