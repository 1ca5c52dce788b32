/*
 * Binds merchant case items into cards showing a cover, a title and a collect count, styled by a
 * type code fixed at construction. Both collect icons are loaded once in init and shared by every
 * bound row. Clicks go to one optional listener along with the bound position.
 */
package com.prilavia.daoxila.v3.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.prilavia.daoxila.R
import com.prilavia.daoxila.customview.MaxLimitedTextView
import com.prilavia.daoxila.entity.detail.MerchantSeriesCase
import com.prilavia.daoxila.utils.extensions.dp2px
import com.prilavia.daoxila.v3.widget.DefaultImageView
import com.prilavia.daoxila.v3.widget.RatioRelativeLayout

class CaseListAdapter(
        private val ctx: Context,
        val data: List<MerchantSeriesCase>,
        val mType:String
) : RecyclerView.Adapter<CaseListAdapter.ViewHolder>() {


    private var listener: OnItemClickListener? = null
    /**
     * Loaded once with !!, so construction throws if either drawable resource cannot be resolved.
     */
    val favouriteSelectedIcon: Drawable
    val favouriteUnselectedIcon: Drawable


    init {
        favouriteSelectedIcon = ContextCompat.getDrawable(ctx, R.drawable.collect_list_stat_on_v3)!!
        favouriteUnselectedIcon = ContextCompat.getDrawable(ctx, R.drawable.collect_list_stat_off_v3)!!
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(ctx).inflate(R.layout.item_wedding_case_list_v3, viewGroup, false)
        return ViewHolder(v)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        // mType never changes, so every holder takes the same branch. Padding set only in the "9"
        // branch is therefore never left on a holder recycled from the other branch.
        if (TextUtils.equals(mType,"9")){
            viewHolder.imgContainer.setRatio(1.28f)
            viewHolder.imgContainer.setPadding(0, 0, 0, 0)
            viewHolder.itemView.setBackgroundResource(R.drawable.background_wedding_dress_item)
            viewHolder.title.setPadding(0, ctx.dp2px(12.0f), 0, ctx.dp2px(5.0f))
            viewHolder.title.setTextSize(14.0f)
        }else{
            viewHolder.imgContainer.setRatio(0.67f)
            viewHolder.itemView.setBackgroundColor(Color.WHITE)
            viewHolder.title.setTextSize(16.0f)
        }

        // The position indexes data directly, and getItemCount returns data.size, which keeps it
        // in range.
        val seriesCase = data[position]
        viewHolder.cover.loadRoundImageView(seriesCase.picUrl)
        viewHolder.title.setText(seriesCase.title)
        viewHolder.collect.setText(seriesCase.collectCount)
        viewHolder.collect.setSelected(TextUtils.equals("1", seriesCase.isCollect))
        // setCompoundDrawables uses the drawable's current bounds, so each bind first sets them to
        // the intrinsic size. The icon is drawn above the count text.
        if (TextUtils.equals("1", seriesCase.isCollect)) {
            favouriteSelectedIcon.setBounds(0, 0, favouriteSelectedIcon.getIntrinsicWidth(), favouriteSelectedIcon.getIntrinsicHeight())
            viewHolder.collect.setCompoundDrawables(null, favouriteSelectedIcon, null, null)
        } else {
            favouriteUnselectedIcon.setBounds(0, 0, favouriteUnselectedIcon.getIntrinsicWidth(), favouriteUnselectedIcon.getIntrinsicHeight())
            viewHolder.collect.setCompoundDrawables(null, favouriteUnselectedIcon, null, null)
        }

        // Each bind creates a new click handler that captures this bind's position; if no listener
        // is set, clicks do nothing.
        viewHolder.view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (listener != null) {
                    listener!!.onItemClick(view, position)
                }
            }
        })
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    /**
     * Looks up the four child views once per inflated item, so later binds reuse them.
     */
    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val cover: DefaultImageView
        val title: TextView
        val collect: MaxLimitedTextView
        val imgContainer: RatioRelativeLayout

        init {
            cover = view.findViewById(R.id.iv_cover)
            title = view.findViewById(R.id.tv_title)
            collect = view.findViewById(R.id.tv_collect)
            imgContainer = view.findViewById(R.id.layout_img_container)
        }
    }
}
