/*
 * Binds wedding case entities to rows that use one of two layouts, chosen per item, and shows a
 * favourite count whose icon reflects whether the case is collected. getItemViewType picks the
 * view type from each entity's cid, onCreateViewHolder inflates the matching layout, and
 * onBindViewHolder fills the views that both layouts share through the same ViewHolder ids. Clicks
 * go to the listener set through setOnItemClickListener, along with the row view and the position;
 * with no listener set, a click does nothing. The adapter itself offers no way to change its rows.
 */
package com.prilavia.daoxila.adapter.seller

import android.content.Context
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
import com.prilavia.daoxila.entity.common.WeddingCaseEntity
import com.prilavia.daoxila.v3.widget.DefaultImageView
import com.prilavia.daoxila.v3.widget.RatioRelativeLayout

class SellerCaseListAdapter(private val ctx: Context, val data: List<WeddingCaseEntity>, val mType:String) :
    RecyclerView.Adapter<SellerCaseListAdapter.ViewHolder>() {

    private var listener: OnItemClickListener? = null
    /**
     * These are the view type values returned by getItemViewType; hslf_case selects the vertical
     * layout.
     */
    private val other_case = 1
    private val hslf_case = 2

    /**
     * Loaded once per adapter and shared by every row; the !! throws during construction if the
     * drawable can't be loaded.
     */
    val favouriteSelectedIcon: Drawable =
        ContextCompat.getDrawable(ctx, R.drawable.case_collect_list_stat_on)!!

    val favouriteUnselectedIcon: Drawable = ContextCompat.getDrawable(
        ctx,
        R.drawable.case_collect_list_stat_off
    )!!

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Any view type other than hslf_case, other_case included, gets the standard row layout.
        return when (viewType) {
            hslf_case -> {
                ViewHolder(
                    LayoutInflater.from(ctx)
                        .inflate(R.layout.item_seller_case_list_vertical, parent, false)
                )
            }
            else -> {
                ViewHolder(
                    LayoutInflater.from(ctx)
                        .inflate(R.layout.item_seller_case_list, parent, false)
                )
            }
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.let {
            // Only mType "0" shows the category name; every other value hides it.
            if (mType != "0"){
                it.tv_category_name.visibility = View.GONE
            }else{
                it.tv_category_name.visibility = View.VISIBLE
            }
            val entity = data[position]
            it.cover.loadRoundImageView(entity.picUrl)
            it.tv_category_name.text = entity.cname
            it.title.text = entity.title
            it.collect.text = entity.collectCount
            // Any value but "1", null included, counts as not collected, both for the selected
            // state and for the choice of icon below.
            it.collect.isSelected = entity.isCollect == "1"
            if (TextUtils.equals(entity.isCollect, "1")) {
                // setCompoundDrawables draws with the drawable's own bounds, so they are set to
                // its intrinsic size first. The same drawable instance is shared by all rows.
                favouriteSelectedIcon.setBounds(
                    0,
                    0,
                    favouriteSelectedIcon.intrinsicWidth,
                    favouriteSelectedIcon.intrinsicHeight
                )
                it.collect.setCompoundDrawables(
                    favouriteSelectedIcon,
                    null,
                    null,
                    null
                )
            } else {
                favouriteUnselectedIcon.setBounds(
                    0,
                    0,
                    favouriteUnselectedIcon.intrinsicWidth,
                    favouriteUnselectedIcon.intrinsicHeight
                )
                it.collect.setCompoundDrawables(
                    favouriteUnselectedIcon,
                    null,
                    null,
                    null
                )
            }
            // Inside this lambda, it is the clicked view rather than the holder, and it is passed
            // on as view; the position is the one from this bind.
            it.view.setOnClickListener {
                listener?.onItemClick(it, position)
            }
        }
    }

    /**
     * Looks up the shared child views by id. Both row layouts must define every one of these ids,
     * or assigning a null result to these non-null fields throws.
     */
    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val cover: DefaultImageView = view.findViewById(R.id.iv_case)
        val title: TextView = view.findViewById(R.id.tv_title)
        val collect: MaxLimitedTextView = view.findViewById(R.id.tv_collection_count)
        val imgContainer: RatioRelativeLayout = view.findViewById(R.id.rl_video_container)
        val tv_category_name: TextView = view.findViewById(R.id.tv_category_name)
    }

    override fun getItemViewType(position: Int): Int {
        // For example, cid "9" yields hslf_case (2) and the vertical layout; any other cid, null
        // included, yields other_case (1).
        return if (TextUtils.equals(data[position].cid, "9")) {
            hslf_case
        } else {
            other_case
        }
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }
}
