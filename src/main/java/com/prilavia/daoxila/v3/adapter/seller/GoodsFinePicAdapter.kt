/*
 * Keeps a growing list of fine-picture goods entries for a RecyclerView; callers append batches
 * through addPicList, and every row inflates the same goods_fine_pics_layout whatever the view
 * type.
 */
package com.prilavia.daoxila.v3.adapter.seller

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.prilavia.daoxila.R
import com.prilavia.daoxila.v3.adapter.AbsViewHolder
import com.prilavia.daoxila.v3.entity.seller.GoodsFineNormal

class GoodsFinePicAdapter(private var context: Context) :
    RecyclerView.Adapter<AbsViewHolder<Any>>() {

    private val VIEW_TYPE_NORMAL = 1
    private val VIEW_TYPE_SERVICES = 2
    private val picList = ArrayList<GoodsFineNormal>()


    /**
     * The list is appended to, not replaced. A null or empty list is ignored and triggers no
     * refresh; otherwise the whole data set is redrawn.
     */
    fun addPicList(list: ArrayList<GoodsFineNormal>?) {
        list?.let {
            if (it.size > 0) {
                picList.addAll(list)
                notifyDataSetChanged()
            }
        }
    }

    /**
     * 创建布局及ViewHolder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AbsViewHolder<Any> {
        return object : AbsViewHolder<Any>(LayoutInflater.from(context).inflate(R.layout.goods_fine_pics_layout, parent, false)) {
            override fun performBind(entity: Any?, position: Int) {

            }
        }
    }

    override fun onBindViewHolder(holder: AbsViewHolder<Any>, position: Int) {
        // Passes the whole picList together with the position, not the element at that position.
        holder.performBind(picList, position)
    }

    override fun getItemCount(): Int = picList.size
}
