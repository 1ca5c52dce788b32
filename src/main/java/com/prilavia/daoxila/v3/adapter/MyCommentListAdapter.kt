/*
 * Shows the user's own comments in a RecyclerView. Each row holds a UserCommentView with goods and
 * merchant shown, its text capped at five lines, plus an edit button. onCreateViewHolder inflates
 * the row, and the ViewHolder looks up its three views once. onBindViewHolder then fills them for
 * each position. One SparseBooleanArray is shared by every row's UserCommentView along with its
 * position, so per-position state outlives view recycling.
 */
package com.prilavia.daoxila.v3.adapter

import android.content.Context
import android.content.Intent
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prilavia.daoxila.R
import com.prilavia.daoxila.utils.SpmUtils
import com.prilavia.daoxila.v3.activity.EditCommentActivity
import com.prilavia.daoxila.v3.entity.UserCommentBean
import com.prilavia.daoxila.v3.widget.UserCommentView


class MyCommentListAdapter(val mContext: Context,val data: List<UserCommentBean>) : RecyclerView.Adapter<MyCommentListAdapter.ViewHolder>() {
    // Remembers the expanded/collapsed state of each comment by position
    private val collapsedStatus = SparseBooleanArray()
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Only the last row hides its divider: with 3 items, position 2 gets GONE while positions
        // 0 and 1 stay VISIBLE.
        holder.divider.visibility = if (position == data.size - 1) View.GONE else View.VISIBLE
        val bean = data[position]
        holder.userCommentView.setCommentTvMaxLines(5)
        holder.userCommentView.setIsShowGoods(true)
        holder.userCommentView.setIsShowMerchant(true)
        holder.userCommentView.setUserCommentBean(bean, collapsedStatus, position)
        // The listener is set again on every bind, so a recycled holder always captures the bean
        // for its current position.
        holder.editComment.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                SpmUtils.spmSynThread(mContext,"26.447.2020.6063.15426")
                val intent = Intent(mContext,EditCommentActivity::class.java)
                intent.putExtra("type",bean.categoryId)
                intent.putExtra("sid",bean.sid)
                intent.putExtra("edit_type","update_comment")
                // putExtra takes the bean object here, which compiles only if UserCommentBean is
                // Serializable or Parcelable.
                intent.putExtra("comment_object",bean)
                mContext.startActivity(intent)
            }
        })
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.my_comment_list_item, parent, false)
        return ViewHolder(view)
    }

    class ViewHolder(val view: View) : RecyclerView.ViewHolder(view) {
        val userCommentView: UserCommentView = view.findViewById(R.id.comment_view)
        val editComment: TextView = view.findViewById(R.id.edit_comment)
        val divider: View = view.findViewById(R.id.divider)
    }
}
