/*
 * Binds a RecyclerView list of TopicNavEntity rows. Each row shows the entity's name, a left icon,
 * a rounded background and an animated badge, all chosen from the entity's type string. Type "104"
 * rows get the pink background and the selected icon; every other row gets the gray background and
 * the unselected icon. The badge GIF is picked from types "100" to "105", and type "0" hides it.
 * Row clicks go to an optional listener with the position captured when the row was bound.
 */
package com.prilavia.daoxila.adapter.guide

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.prilavia.daoxila.R
import com.prilavia.daoxila.v3.entity.TopicNavEntity
import com.bumptech.glide.Glide

class GuideTopicTitleListAdapter(private val ctx: Context, val data: List<TopicNavEntity>) : RecyclerView.Adapter<GuideTopicTitleListAdapter.ViewHolder>() {
    /**
     * Stays null until setOnItemClickListener is called; until then the safe call drops clicks.
     */
    private var listener: OnItemClickListener? = null
    /**
     * These icons are loaded once when the adapter is built and reused by every row; each row
     * gets a background of its own, as a shared one would take the bounds of the last row laid out.
     */
    val topicSelectedIcon: Drawable = ContextCompat.getDrawable(ctx, R.drawable.topic_title_left_icon_selected)!!
    /**
     * The !! turns a missing drawable resource into a NullPointerException when the adapter is
     * built.
     */
    val topicUnselectedIcon: Drawable = ContextCompat.getDrawable(ctx, R.drawable.topic_title_left_icon_normal)!!

    override fun onBindViewHolder(holder: GuideTopicTitleListAdapter.ViewHolder, position: Int) {
        val entity = data[position]

        // TextUtils.equals accepts a null type, and such a row falls to the gray branch.
        if (TextUtils.equals("104", entity.type)) {
            holder.ll_content_view.setBackgroundDrawable(ContextCompat.getDrawable(ctx, R.drawable.shape_4_topic_title_pink_radius_bg))
            holder.iv_topic_icon.setImageDrawable(topicSelectedIcon)
        } else {
            holder.ll_content_view.setBackgroundDrawable(ContextCompat.getDrawable(ctx, R.drawable.shape_4_topic_title_gray_radius_bg))
            holder.iv_topic_icon.setImageDrawable(topicUnselectedIcon)
        }
        holder.tv_topic_title_name.text = entity.name
        // For "0" and for any type not listed below, iconRes stays 0 but is still handed to Glide;
        // only "0" hides the view.
        var iconRes = 0
        // Reset on every bind because a recycled holder may still be hidden from an earlier type
        // "0" row.
        holder.iv_activity_icon.visibility = View.VISIBLE
        if (TextUtils.equals("0", entity.type)) {
            holder.iv_activity_icon.visibility = View.GONE
        } else if (TextUtils.equals("100", entity.type)) {
            iconRes = R.drawable.topic_hot_icon

        } else if (TextUtils.equals("101", entity.type)) {
            iconRes = R.drawable.topic_recommend_icon
        } else if (TextUtils.equals("102", entity.type)) {
            iconRes = R.drawable.topic_new_icon
        } else if (TextUtils.equals("103", entity.type)) {
            iconRes = R.drawable.topic_daka_icon
        } else if (TextUtils.equals("104", entity.type)) {
            iconRes = R.drawable.topic_activity_icon
        } else if (TextUtils.equals("105", entity.type)) {
            iconRes = R.drawable.topic_zhuanti_icon
        }

        // the activity icons are animated GIF resources
        Glide.with(ctx).asGif().load(iconRes).into(holder.iv_activity_icon)

        // Re-set on each bind so the captured position matches this row; if items move without a
        // rebind, the position passed on can be stale.
        holder.view.setOnClickListener(View.OnClickListener {
            listener?.onItemClick(it, position)
        })
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GuideTopicTitleListAdapter.ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        val view = LayoutInflater.from(ctx).inflate(R.layout.item_topic_title_layout, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Each view is looked up once per holder and reused across every bind of that holder.
         */
        val ll_content_view = view.findViewById<LinearLayout>(R.id.ll_content_view)
        val iv_topic_icon = view.findViewById<ImageView>(R.id.iv_topic_icon)
        val tv_topic_title_name = view.findViewById<TextView>(R.id.tv_topic_title_name)
        val iv_activity_icon = view.findViewById<ImageView>(R.id.iv_activity_icon)

    }

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    /**
     * Only one listener is held; a later call replaces the earlier one.
     */
    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }
}
