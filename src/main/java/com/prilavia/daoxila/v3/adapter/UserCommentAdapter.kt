/*
 * Shows user comments in a RecyclerView, one UserCommentView per row with text capped at five
 * lines and a divider between rows. The goods flag is held by the adapter and applied to every row
 * as it binds.
 */
package com.prilavia.daoxila.v3.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.prilavia.daoxila.R
import com.prilavia.daoxila.v3.entity.UserCommentBean
import com.prilavia.daoxila.v3.widget.UserCommentView

class UserCommentAdapter(val data: List<UserCommentBean>) : RecyclerView.Adapter<UserCommentAdapter.ViewHolder>() {
    /**
     * Starts false. It is read only in onBindViewHolder, so calling the setter affects rows bound
     * afterwards and not rows already on screen.
     */
    private var isShowGoods = false
    fun setIsShowGoods(showGoods: Boolean) {
        isShowGoods = showGoods
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // With n items, only position n - 1 hides its divider.
        holder.divider.visibility = if (position == data.size - 1) View.GONE else View.VISIBLE
        val bean = data[position]
        holder.userCommentView.setIsShowGoods(isShowGoods)
        holder.userCommentView.setCommentTvMaxLines(5)
        // Uses the single-argument overload with no shared SparseBooleanArray, so this adapter
        // keeps no per-position state across recycling.
        holder.userCommentView.setUserCommentBean(bean)
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_user_comment_list, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val userCommentView: UserCommentView = view.findViewById(R.id.user_comment)
        val divider: View = view.findViewById(R.id.divider)
    }
}
