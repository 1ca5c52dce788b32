/*
 * Builds a seller's comment section on top of SellerItemView. Each setCommentData call clears the
 * view and then stacks a title row, either a no-data layout or a comment list with an all-comments
 * row, and finally a grey spacer. Clicks go to whatever listener is set at the moment of the
 * click. The goods flag is read each time a comment row is bound.
 */
package com.prilavia.daoxila.v3.widget.seller

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prilavia.daoxila.R
import com.prilavia.daoxila.v3.adapter.seller.LinearLayoutNoScrollManager
import com.prilavia.daoxila.v3.entity.UserCommentBean
import com.prilavia.daoxila.v3.widget.UserCommentView
import com.prilavia.daoxila.v3.widget.recyclerview.CommonAdapter
import com.prilavia.daoxila.v3.widget.recyclerview.base.ViewHolder

/**
 * 商家的评论展示View
 */
class ItemSellerCommentView : SellerItemView {

    /**
     * Read inside the adapter's convert, so a change reaches rows bound after it but not rows
     * already shown.
     */
    private var isShowGoods = false
    private var listener: OnSellerCommentClickListener? = null

    interface OnSellerCommentClickListener {
        fun onWriteComment()                //写评价
        fun onLookAllComment();             //查看全部评论
    }

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    fun setIsShowGoods(showGoods: Boolean) {
        isShowGoods = showGoods
    }

    /**
     * userIsComment defaults to 1, which hides the write prompt; userCommentCount defaults to 0
     * and is used only in the all-comments label.
     */
    fun setCommentData(
        userIsComment: Int? = 1,
        userCommentCount: Int? = 0,
        userComment: ArrayList<UserCommentBean>?
    ) {

        //确保调用时清空控件
        removeAllViews()

        val titleAreaView = View.inflate(context, R.layout.item_seller_commnet_title_layout, null)
        val view: View = addChildView(titleAreaView)
        // The tip and the write button share one rule: only the value 1 hides them, so null, 0 or
        // 2 all show them.
        view.findViewById<TextView>(R.id.comment_tip).visibility =
            if (userIsComment == null || userIsComment != 1) View.VISIBLE else View.GONE
        view.findViewById<TextView>(R.id.comment_write).visibility =
            if (userIsComment == null || userIsComment != 1) View.VISIBLE else View.GONE
        view.findViewById<TextView>(R.id.comment_write).setOnClickListener {
            listener?.onWriteComment()
        }

        // A null or empty list puts the no-data layout in the content area and skips the
        // all-comments row.
        if (userComment.isNullOrEmpty()) {
            addContentView(View.inflate(context, R.layout.item_seller_comment_no_data, null))

        } else {
            // addContentView returns the view it was given, so this cast holds.
            val recyclerView = addContentView(RecyclerView(context)) as RecyclerView
            recyclerView.layoutManager = LinearLayoutNoScrollManager(context)
            recyclerView.adapter =
                object :
                    CommonAdapter<UserCommentBean>(
                        context, R.layout.item_seller_comment_content_layout,
                        userComment
                    ) {
                    override fun convert(
                        holder: ViewHolder?,
                        bean: UserCommentBean?,
                        position: Int
                    ) {
                        // Every row is set up the same way: at most two text lines, image limiting
                        // on, no expand control.
                        val userCommentView =
                            holder?.getView<UserCommentView>(R.id.user_comment_view)
                        userCommentView?.visibility = View.VISIBLE
                        userCommentView?.setCommentTvMaxLines(2)
                        userCommentView?.setIsShowGoods(isShowGoods)
                        userCommentView?.setLimitImgs(true)
                        userCommentView?.setIsShowExpandView(false)
                        userCommentView?.setUserCommentBean(bean)
                    }
                }
            // With userCommentCount 12 the label reads 查看全部评价(12).
            val operateView = addMoreOperateView(String.format("查看全部评价(%s)", userCommentCount))

            operateView.setOnClickListener {
                listener?.onLookAllComment()
            }
        }
        // The spacer is added in both branches and closes the section.
        addSpaceView()
    }


    fun setOnSellerCommentClickListener(listener: OnSellerCommentClickListener?) {
        this.listener = listener
    }
}
