/*
 * A vertical LinearLayout that sections are built into by appending. Each add helper creates or
 * takes a view, lays it out at full width and content height through addChildView, and returns it.
 * The order of the calls is therefore the top-to-bottom order on screen.
 */
package com.prilavia.daoxila.v3.widget.seller

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.prilavia.daoxila.R
import com.prilavia.daoxila.utils.extensions.dp2px

/**
 * 商家首页以及商家主推，商家套餐等item数量比较少的列表展示View
 */
open class SellerItemView : LinearLayout {

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Set in the three-argument constructor, which the other two call, so every instance
        // stacks vertically.
        orientation = VERTICAL
    }

    /**
     * 添加标题view
     * @return View
     */
    fun addTitleView(title : String?) : View{
        val titleView = TextView(context)
        // A fixed id lets callers look the title up with findViewById.
        titleView.id = R.id.seller_item_view_title_id
        titleView.text = title
        titleView.textSize = 20f
        titleView.typeface = Typeface.DEFAULT_BOLD
        titleView.setTextColor(Color.parseColor("#FF222222"))
        // Padding is 15dp left and right, 20dp above and 10dp below, each converted by dp2px.
        titleView.setPadding(
            dp2px(context, 15f), dp2px(context, 20f),
            dp2px(context, 15f), dp2px(context, 10f)
        )
        return addChildView(titleView)
    }

    /**
     * 添加内容主区域view
     * @return View
     */
    fun addContentView(view : View) : View{
        // Overwrites any id the caller's view already had.
        view.id = R.id.seller_item_view_content_id
        return addChildView(view)
    }

    /**
     * 添加更多操作区域view
     * @return View
     */
    fun addMoreOperateView(operate : String?) : View{
        val operateView =
            View.inflate(context, R.layout.item_seller_more_operate, null)
        val operateTxtTvView = operateView.findViewById<TextView>(R.id.seller_item_view_operate_id)
        operateTxtTvView.text = operate
        return addChildView(operateView)
    }

    /**
     * 添加灰色间隔区域view
     * @return View
     */
    fun addSpaceView():View{
        return addChildView(SpaceView(context))
    }

    /**
     * Returns the same view, so callers can chain lookups or listeners on it.
     */
    fun addChildView(view: View):View{
        addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        return view
    }
}
