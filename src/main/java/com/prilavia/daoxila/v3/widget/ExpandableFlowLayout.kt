/*
 * Lays out tag views in left-to-right rows that wrap when the next item would overflow the inner
 * width, and keeps a show-all/collapse view as the last child. onMeasure and onLayout walk the
 * tags with the same wrapping rule. While collapsed, both stop at the first tag that would open
 * row limitRows + 1. onLayout marks each placed child's tag true so dispatchDraw draws only those.
 * Clicking the bottom view toggles isExpand, swaps its label and arrow, and requests a new layout;
 * addTags builds tag items from data and inserts them before that view.
 */
package com.prilavia.daoxila.v3.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.prilavia.daoxila.R
import com.prilavia.daoxila.utils.extensions.dp2px
import com.prilavia.daoxila.v3.entity.ImpressTagBean
import kotlin.math.max

class ExpandableFlowLayout @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ViewGroup(context, attrs, defStyleAttr) {

    private val TAG = "ExpandableFlowLayout"

    /**
     * Show-all/collapse view; inflated in initView and added as the last child on the first
     * onMeasure.
     */
    private lateinit var clickView: View
    private lateinit var showAllTv: TextView
    private lateinit var showAllArrow: ImageView

    private val clickViewParams = MarginLayoutParams(
        LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
    )

    /**
     * Gap in pixels between rows; the setters do not request a layout, so new values apply on the
     * next measure.
     */
    private var verticalSpace = 0

    /**
     * Gap in pixels between items in a row; it is also added after each item while tracking a
     * row's width.
     */
    private var horizontalSpace = 0

    /**
     * Rows shown while collapsed; once a wrap pushes the row count past this, the bottom view is
     * measured, laid out and drawn.
     */
    private var limitRows = 3

    /**
     * Changed only by a click on clickView; when true, rows past limitRows are measured and laid
     * out too.
     */
    private var isExpand = false

    /**
     * Arrow on clickView: up while expanded, down while collapsed; both can be replaced through
     * setAllArrowRes.
     */
    private var arrowUpId = R.drawable.detail_arrow_up

    private var arrowDownId = R.drawable.detail_arrow_down

    init {
        clipChildren = false
        initView()
    }

    private fun initView() {
        clickView = inflate(context, R.layout.expand_flowlayout_click_view, null)
        showAllTv = clickView.findViewById(R.id.show_all_tv)
        showAllArrow = clickView.findViewById(R.id.show_all_arrow)
        // The listener is told before the state flips, then the label and arrow update and a
        // re-measure adds or hides rows.
        clickView.setOnClickListener {
            listener?.OnShowAllClick()
            isExpand = !isExpand
            changeState(isExpand)
            requestLayout()
        }
    }

    fun setVerticalSpace(verticalSpace: Int) {
        this.verticalSpace = verticalSpace
    }

    fun setHorizontalSpace(horizontalSpace: Int) {
        this.horizontalSpace = horizontalSpace
    }

    /**
     * Children get MarginLayoutParams so the casts in onMeasure and onLayout hold.
     */
    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams {
        return MarginLayoutParams(context, attrs)
    }

    @SuppressLint("MissingSuperCall")
    override fun generateLayoutParams(p: LayoutParams?): LayoutParams {
        return MarginLayoutParams(p)
    }

    @SuppressLint("MissingSuperCall")
    override fun generateDefaultLayoutParams(): LayoutParams {
        return MarginLayoutParams(MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.WRAP_CONTENT)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // 获取模式 宽高
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)

        var widthResult = 0 //记录最终的测量宽度
        var heightResult = 0 //记录最终的测量高度

        // Inner width a row may fill; it is compared against a running width that includes each
        // item's trailing horizontalSpace.
        val maxWidth = widthSize - paddingLeft - paddingRight

        // 展开/收起按钮始终作为最后一个子View
        if (clickView.parent == null) {
            // The parent check makes this run only once, so clickView lands after any tags added
            // before the first measure.
            addView(clickView, clickViewParams)
        }
        val childCount = childCount

        // 测量子View
        var lineWidth = 0 //行宽
        var maxLineWidth = 0 //记录最大的行宽
        var lineHeight = 0 //记录最大的子View高度
        // The count starts at 1 only if there is a tag besides clickView; with none the loop is
        // skipped and only the 20dp fallback height is added.
        var lineCount = if (childCount - 1 > 0) {
            1
        } else {
            0
        }

        var lineCurrentTotalHeight = 0
        // Stops one short to skip clickView, which is measured separately below.
        for (i in 0 until childCount - 1) {
            val child = getChildAt(i)
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            val lp = child.layoutParams as MarginLayoutParams
            val childWidth = child.measuredWidth + lp.leftMargin + lp.rightMargin
            val childHeight = child.measuredHeight + lp.topMargin + lp.bottomMargin
            //如果超出最大宽度，则换行
            if (lineWidth + childWidth > maxWidth) {
                // Example: maxWidth 300, horizontalSpace 10, items 100 wide: lineWidth goes 0 ->
                // 110 -> 220, then 220 + 100 = 320 > 300, so the third item starts row two with
                // lineWidth 110.
                lineCount++
                maxLineWidth = max(maxLineWidth, max(lineWidth - horizontalSpace, childWidth))
                // The finished row's height is added before the limit check, so a collapsed layout
                // totals exactly limitRows rows with no trailing verticalSpace.
                lineCurrentTotalHeight += lineHeight
                lineWidth = childWidth + horizontalSpace
                if (lineCount > limitRows) {
                    if (!isExpand) {
                        // Collapsed: the child that would open the extra row and every child after
                        // it are left out of the height.
                        break
                    }
                }
                lineCurrentTotalHeight += verticalSpace
                lineHeight = childHeight
            } else {
                lineWidth += childWidth + horizontalSpace
                lineHeight = max(lineHeight, childHeight)
            }

            // Last tag: this closes the final row, which no wrap has added.
            if (i == childCount - 2) {
                maxLineWidth = max(maxLineWidth, lineWidth - horizontalSpace)
                lineCurrentTotalHeight += lineHeight
            }
        }

        // The bottom view's height counts only when rows overflow the limit, in either state;
        // otherwise a fixed 20dp is added.
        if (lineCount > limitRows) {
            val child = getChildAt(childCount - 1)
            measureChild(child, widthMeasureSpec, heightMeasureSpec)
            maxLineWidth = max(maxLineWidth, child.measuredWidth)
            lineCurrentTotalHeight += child.measuredHeight
        } else {
            lineCurrentTotalHeight += dp2px(context, 20f)
        }

        //计算出测量的宽度
        widthResult = maxLineWidth
        heightResult = lineCurrentTotalHeight

        //加上内边距
        widthResult += paddingLeft + paddingRight
        heightResult += paddingTop + paddingBottom

        //确定宽高
        setMeasuredDimension(if (widthMode == MeasureSpec.EXACTLY) widthSize else widthResult,
            if (heightMode == MeasureSpec.EXACTLY) heightSize else heightResult)
    }

    /**
     * Repeats onMeasure's wrapping pass to position each tag and to mark which children get drawn.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        //记录总高度
        var lineTotalWidth = paddingLeft
        var lineTotalHeight = paddingTop
        val childCount = childCount

        var lineHeight = 0
        var lineCount = if (childCount - 1 > 0) {
            1
        } else {
            0
        }
        var lineWidth = 0

        var lineEndBottom = 0

        val maxWidth = measuredWidth - paddingLeft - paddingRight

        // Every child is reset to hidden first; dispatchDraw casts each tag to Boolean, so this
        // must run before drawing.
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            child.tag = false
        }

        for (i in 0 until childCount - 1) {
            val child = getChildAt(i)


            val lp = child.layoutParams as MarginLayoutParams
            val childWidth = child.measuredWidth + lp.leftMargin + lp.rightMargin
            val childHeight = child.measuredHeight + lp.topMargin + lp.bottomMargin
            if (lineWidth + childWidth > maxWidth) {
                lineCount++
                //换行...
                lineTotalWidth = paddingLeft
                lineTotalHeight += lineHeight + verticalSpace
                lineWidth = childWidth + horizontalSpace
                // Set before the limit check, then cleared when this row is past the limit while
                // collapsed.
                child.tag = true
                if (lineCount > limitRows) {
                    if (!isExpand) {
                        child.tag = false
                        break
                    }
                }
                lineHeight = childHeight
            } else {
                child.tag = true
                lineWidth += childWidth + horizontalSpace
                lineHeight = max(lineHeight, childHeight)
            }
            // x runs from paddingLeft and restarts there on each wrap; margins offset the child
            // inside its slot.
            val left = lineTotalWidth + lp.leftMargin
            val top = lineTotalHeight + lp.topMargin
            val right = left + child.measuredWidth
            // lineEndBottom is the bottom of the last placed child, not of the tallest one in its
            // row, and the bottom view is placed from it.
            lineEndBottom = top + child.measuredHeight
            child.layout(left, top, right, lineEndBottom)
            lineTotalWidth += childWidth + horizontalSpace
        }

        // The bottom view is placed and drawn only when rows exceed limitRows; it spans the full
        // measured width, ignoring padding.
        if (lineCount > limitRows) {
            val child = getChildAt(childCount - 1)
            child.tag = true
            child.layout(0,lineEndBottom,measuredWidth,lineEndBottom+child.measuredHeight)
        }
    }

    /**
     * Hidden rows and an unneeded bottom view stay attached but are skipped here because their tag
     * is false.
     */
    override fun dispatchDraw(canvas: Canvas?) {
        for (i in 0 until childCount) {
            if (getChildAt(i).tag as Boolean) {
                drawChild(canvas, getChildAt(i), drawingTime)
            }
        }
    }

    /**
     * OnItemClick receives the index within the list passed to addTags.
     */
    interface OnItemClickListener {
        fun OnShowAllClick()
        fun OnItemClick(position: Int)
    }

    private var listener: OnItemClickListener? = null

    /**
     * Expanded shows the collapse label with the up arrow; collapsed shows the show-all label with
     * the down arrow.
     */
    private fun changeState(expand: Boolean) {
        showAllTv.text = if (expand) "全部收起" else "查看全部"
        showAllArrow.setImageResource(if (expand) arrowUpId else arrowDownId)
    }

    fun setAllTextColor(color: Int) {
        showAllTv.setTextColor(color)
    }

    /**
     * The down drawable shows at once; the up drawable is used the next time the view expands.
     */
    fun setAllArrowRes(@DrawableRes resIdUp: Int, @DrawableRes resIdDown: Int) {
        arrowUpId = resIdUp
        arrowDownId = resIdDown
        showAllArrow.setImageResource(resIdDown)
    }

    /**
     * Each item reads tagName(count) and is checked when isAccept equals "1"; its click reports
     * the index within this list.
     */
    fun addTags(datas: List<ImpressTagBean>) {
        datas.forEachIndexed { index, _ ->
            val view = inflate(context, R.layout.expand_flow_tags_item, null)
            val tag = view.findViewById<SellerImpressionTag>(R.id.appraise_tag_item)
            setImpressionTagScheme(tag)
            tag.text = "${datas[index].tagName}(${datas[index].count})"
            tag.isChecked = TextUtils.equals(datas[index].isAccept, "1")
            view.setOnClickListener {
                listener?.OnItemClick(index)
            }
            // Index -1 appends; childCount - 1 is clickView's slot, so once clickView is attached
            // the new item goes just before it.
            addView(view, if (clickView.parent == null) -1 else childCount - 1)
        }
    }

    /**
     * Unchecked and checked states both use stroked backgrounds with fixed colors.
     */
    fun setImpressionTagScheme(tag: SellerImpressionTag) {
        tag.setTextColor(Color.parseColor("#222222"))
        tag.setBgPaintStyle(Paint.Style.STROKE)
        tag.setBgColor(Color.parseColor("#CDD3D8"))
        tag.setSelectedTextColor(Color.parseColor("#AA8C3C"))
        tag.setSelectedBgPaintStyle(Paint.Style.STROKE)
        tag.setSelectedBgColor(Color.parseColor("#BE964C"))
    }

    /**
     * Position counts every child, including clickView; the result is true only if that child is
     * itself a checked SellerImpressionTag, and any other case gives false.
     */
    fun getItemChecked(position: Int): Boolean {
        if (position < this.childCount) {
            val view = getChildAt(position)
            if (view is SellerImpressionTag) {
                return view.isChecked
            }
        }
        return false
    }

    /**
     * Same lookup as getItemChecked; nothing changes unless the child at position is a
     * SellerImpressionTag.
     */
    fun setItemText(text: String, position: Int) {
        if (position < this.childCount) {
            val view = getChildAt(position)
            if (view is SellerImpressionTag) {
                view.text = text
            }
        }
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }
}
