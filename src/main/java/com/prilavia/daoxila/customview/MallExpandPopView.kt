/*
 * Shows a bar with two tappable labels, category and order, and each one opens a dimmed dropdown
 * list below the bar. A click marks that label selected and shows its ExpendPopWindow, which is
 * built on first use from the current list and default index. Choosing a row highlights it through
 * ExpandPopAdapter, writes its text into the label, reports it to ItemClickListener as (0, row) or
 * (1, row), and closes the popup. onDismiss then clears the selected state of both labels. setData
 * must run before setDefaultPosition, because setDefaultPosition indexes into the lists.
 */
package com.prilavia.daoxila.customview

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.InsetDrawable
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.prilavia.daoxila.R
import com.prilavia.daoxila.utils.extensions.dp2px

class MallExpandPopView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
        LinearLayout(context, attrs, defStyle), View.OnClickListener, PopupWindow.OnDismissListener {

    /**
     * Inflated bar holding both labels. Both popups anchor under this whole view, not under the
     * label that was tapped.
     */
    private lateinit var contentView: View

    private var categoryPopWindow: ExpendPopWindow? = null
    private var orderPopWindow: ExpendPopWindow? = null

    private var categoryData: List<String> = ArrayList()
    private var orderData: List<String> = ArrayList()
    /**
     * These indexes are read only when a popup is created, and both start at 0.
     */
    private var catPosition = 0
    private var ordPosition = 0

    init {
        initView()
    }

    private fun initView() {
        contentView = View.inflate(context, R.layout.expand_popview_layout, null)
        contentView.findViewById<TextView>(R.id.mall_expend_category).setOnClickListener(this)
        contentView.findViewById<TextView>(R.id.mall_expend_order).setOnClickListener(this)
        this.addView(contentView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.mall_expend_category -> {
                contentView.findViewById<TextView>(R.id.mall_expend_category).isSelected = true
                if (categoryPopWindow == null) {
                    // The popup is built lazily on the first click and keeps the default position
                    // it got then; later setDefaultPosition calls do not reach an existing popup,
                    // while setData drops it so the next click rebuilds it with the new list.
                    categoryPopWindow = ExpendPopWindow(context, categoryData, catPosition) {
                        // Here it is the tapped row. The label takes that row's text, and 0 tells
                        // the listener the category list was used.
                        contentView.findViewById<TextView>(R.id.mall_expend_category).text = categoryData[it]
                        listener?.itemClick(0, it)
                    }
                }
                // The same dismiss listener is set on every show, so closing this popup in any way
                // clears the selected state of both labels.
                categoryPopWindow!!.setOnDismissListener(this@MallExpandPopView)
                categoryPopWindow!!.showAsDropDown(this, 0, 0)

            }
            R.id.mall_expend_order -> {
                contentView.findViewById<TextView>(R.id.mall_expend_order).isSelected = true
                if (orderPopWindow == null) {
                    orderPopWindow = ExpendPopWindow(context, orderData, ordPosition) {
                        contentView.findViewById<TextView>(R.id.mall_expend_order).text = orderData[it]
                        // 1 identifies the order list to the listener.
                        listener?.itemClick(1, it)
                    }
                }
                orderPopWindow!!.setOnDismissListener(this@MallExpandPopView)
                orderPopWindow!!.showAsDropDown(this, 0, 0)

            }
        }

    }


    override fun onDismiss() {
        contentView.findViewById<TextView>(R.id.mall_expend_category).isSelected = false
        contentView.findViewById<TextView>(R.id.mall_expend_order).isSelected = false
    }

    /**
     * 设置数据列表
     * @param catlist 分类
     * @param ordlist 排列顺序
     */
    fun setData(catlist: List<String>, ordlist: List<String>) {
        categoryData = catlist
        orderData = ordlist
        // Existing popups are closed and dropped so they are rebuilt with the new lists.
        categoryPopWindow?.dismiss()
        categoryPopWindow = null
        orderPopWindow?.dismiss()
        orderPopWindow = null
        // Label texts are left as they were. They change only through setDefaultPosition or a row
        // selection.
        invalidate()
    }

    /**
     * 设置默认选中项
     */
    fun setDefaultPosition(catPosition: Int, ordPosition: Int) {
        // Precondition: both indexes must be valid for the lists passed to setData, because they
        // are read immediately to set the label texts.
        this.catPosition = catPosition
        this.ordPosition = ordPosition

        contentView.findViewById<TextView>(R.id.mall_expend_category).text = categoryData[catPosition]
        contentView.findViewById<TextView>(R.id.mall_expend_order).text = orderData[ordPosition]

    }

    private var listener: ItemClickListener? = null
    fun setItemClickListener(listener: ItemClickListener) {
        this.listener = listener
    }

    /**
     * secondPosition is the chosen row within the list named by mainPosition.
     */
    interface ItemClickListener {
        fun itemClick(mainPosition: Int, secondPosition: Int)
    }



    /**
     * Dimmed popup holding a ListView of the given strings. The list stays fixed for the popup's
     * whole lifetime.
     */
    class ExpendPopWindow(context: Context, private val list: List<String>, defPosition: Int, itemClick: (Int) -> Unit) : PopupWindow(context) {

        init {
            val rootView = View.inflate(context, R.layout.expand_popwindow_layout, null)
            this.contentView = rootView
            this.width = ViewGroup.LayoutParams.MATCH_PARENT
            this.height = ViewGroup.LayoutParams.MATCH_PARENT
            // Being focusable and outside touchable lets the popup take key events and close on
            // taps outside it. The background is a translucent black scrim.
            this.isFocusable = true
            this.setBackgroundDrawable(ColorDrawable(0x4c000000))
            this.isOutsideTouchable = true
            // 0 shows and hides the popup without animation.
            this.animationStyle = 0

            rootView.findViewById<ListView>(R.id.expand_list_view).adapter = ExpandPopAdapter(context, list)

            // The divider is inset 15dp on both sides so it does not span the full width, and it
            // is 1dp tall.
            val padding = dp2px(context, 15f)
            rootView.findViewById<ListView>(R.id.expand_list_view).divider = InsetDrawable(ColorDrawable(Color.parseColor("#FFEEEEEE")), padding, 0, padding, 0)
            rootView.findViewById<ListView>(R.id.expand_list_view).dividerHeight = dp2px(context, 1f)

            // Order matters here: the row is highlighted first, then the owner's callback runs,
            // then the popup closes. Because the popup is kept, reopening it still shows that row
            // highlighted.
            rootView.findViewById<ListView>(R.id.expand_list_view).onItemClickListener = object : AdapterView.OnItemClickListener {
                override fun onItemClick(parent: AdapterView<*>?, v: View?, position: Int, id: Long) {
                    setSelctedItem(position)
                    itemClick(position)
                    dismiss()
                }
            }
            // Taps on the dim area outside the list reach the root view and close the popup.
            rootView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    dismiss()
                }

            })

            // Highlights the starting row. If the index is past the end of the list, no row
            // matches and none is highlighted.
            setSelctedItem(defPosition)

        }

        private fun setSelctedItem(position: Int) {
            val rootView = contentView
            val listView = rootView.findViewById<ListView>(R.id.expand_list_view)
            (listView.adapter as ExpandPopAdapter).setSelectedIndex(position)
        }

        /**
         * On API 24 and above, the height becomes the screen height minus the anchor's visible
         * bottom edge. For example, 1920 - 300 = 1620 px, so the popup fills only the space below
         * the bar. Earlier versions keep MATCH_PARENT.
         */
        override fun showAsDropDown(anchor: View, xoff: Int, yoff: Int) {
            if (Build.VERSION.SDK_INT >= 24) {
                val rect = Rect()
                anchor.getGlobalVisibleRect(rect)
                val h = anchor.resources.displayMetrics.heightPixels - rect.bottom
                height = h
            }
            super.showAsDropDown(anchor, xoff, yoff)
        }

        /**
         * Applies the same height rule for the overload without offsets.
         */
        override fun showAsDropDown(anchor: View) {
            if (Build.VERSION.SDK_INT >= 24) {
                val rect = Rect()
                anchor.getGlobalVisibleRect(rect)
                val h = anchor.resources.displayMetrics.heightPixels - rect.bottom
                height = h
            }
            super.showAsDropDown(anchor)
        }
    }

    class ExpandPopAdapter(val context: Context, private var dataList: List<String>) : BaseAdapter() {
        /**
         * Defaults to 0, so the first row is highlighted until setSelectedIndex is called.
         */
        private var selectedIndex: Int = 0


        override fun getItem(position: Int): Any {
            return dataList[position]
        }

        override fun getCount(): Int {
            return dataList.size
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            // A new TextView is made on each call and convertView is ignored, so rows are never
            // recycled.
            val view = inflateTextView()
            view.text = dataList[position]

            //设置选中效果
            if (position == selectedIndex) {
                // Only the row at selectedIndex gets the highlight color; every other row is drawn
                // in gray.
                view.setTextColor(ContextCompat.getColor(context, R.color.font_orange))
            } else {
                view.setTextColor(ContextCompat.getColor(context, R.color.font_dark_gray))
            }

            return view
        }

        /**
         * Builds a row 40dp tall with 14sp text, vertically centered, with 20dp of start padding.
         */
        private fun inflateTextView(): TextView {
            val textview = TextView(context)
            textview.textSize = 14f
            textview.width = ViewGroup.LayoutParams.WRAP_CONTENT
            textview.height = dp2px(context, 40f)
            textview.gravity = Gravity.CENTER_VERTICAL
            textview.setPadding(dp2px(context, 20f), 0, 0, 0)
            return textview
        }


        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Moving from 0 to 2, for example, redraws the first row in gray and the third in orange.
         */
        fun setSelectedIndex(position: Int) {
            selectedIndex = position
            //刷新界面
            notifyDataSetChanged()
        }

    }


}
