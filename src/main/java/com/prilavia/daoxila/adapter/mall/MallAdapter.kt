/*
 * Shows mall goods in a RecyclerView, backed by the mutable productionList that addData,
 * updateData and clearData change in place. onCreateViewHolder inflates a single row layout, and
 * onBindViewHolder passes each entity, its position and the current listener to
 * ViewHolder.bindProduction. A tap on a row first tells the optional listener, then opens
 * MallDetailActivity with the goods id as an extra, so the detail screen opens whether or not a
 * listener is set.
 */
package com.prilavia.daoxila.adapter.mall

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.prilavia.daoxila.R
import com.prilavia.daoxila.activity.mall.MallDetailActivity
import com.prilavia.daoxila.entity.mall.MallGoodsEntity
import kotlinx.android.synthetic.main.item_mall_list.view.*

class MallAdapter(var productionList: ArrayList<MallGoodsEntity> = ArrayList()) : RecyclerView.Adapter<MallAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bindProduction(bean: MallGoodsEntity, position: Int, listener: OnItemClickListener?) {
            itemView.mall_list_item_image.loadRoundImageView(bean.img)
            itemView.mall_list_item_title.text = bean.name
            // A price range such as "12-30" shows only its lower bound, "¥12"; a price without a
            // dash is shown whole.
            if (bean.sell_price.contains("-")) {
                itemView.mall_list_item_price.text = "¥" + bean.sell_price.split("-")[0]
            }else{
                itemView.mall_list_item_price.text = "¥" + bean.sell_price
            }

            itemView.mall_list_item_sale.text = bean.sale.toString() + "人付款"
            // The listener receives the position captured at bind time, and it is called before
            // the detail activity starts.
            itemView.setOnClickListener {
                listener?.onItemClick(position)
                val context = itemView.getContext()
                val intent = Intent(context, MallDetailActivity::class.java)
                intent.putExtra(MallDetailActivity.KEY_GOODS_ID, bean.id)
                context.startActivity(intent)
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindProduction(productionList[position], position, listener)
    }

    override fun getItemCount(): Int {
        return productionList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_mall_list, parent, false)
        return ViewHolder(view)
    }

    fun addData(list: List<MallGoodsEntity>) {
        // An empty page leaves the list as it is and skips the full redraw.
        if (list.isNotEmpty()) {
            productionList.addAll(list)
            notifyDataSetChanged()
        }
    }

    // Replaces every row, for example on refresh; an empty list empties the display.
    fun updateData(list: List<MallGoodsEntity>) {
        productionList.clear()
        productionList.addAll(list)
        notifyDataSetChanged()
    }

    fun clearData() {
        productionList.clear()
    }

    // Read at each bind, so a listener set after rows are bound reaches those rows only once they
    // are bound again.
    private var listener: OnItemClickListener? = null

    fun setItemClickListener(listener: OnItemClickListener?) {
        this.listener = listener
    }

    interface OnItemClickListener {
        fun onItemClick(position: Int)
    }
}
