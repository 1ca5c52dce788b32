/*
 * Shows a row of vertical bars, one column per AnalysisDataBean, each scaled against the largest
 * total. setData inflates one column per bean with a title, a count followed by "人" and a bar
 * view. onMeasure then sets each column's second child height in proportion to its total and
 * measures again so the new heights apply. The first column gets one set of colors and
 * backgrounds, and every other column gets another. initHeight, a column's natural height before
 * any bar height is applied, links column creation to measurement.
 */
package com.prilavia.daoxila.v3.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.prilavia.daoxila.R
import com.prilavia.daoxila.utils.extensions.dp2px
import com.prilavia.daoxila.v3.entity.AnalysisDataBean

class StationAnalysisView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
): LinearLayout(context, attrs, defStyleAttr) {

    /**
     * This is added to every nonzero bar so that even a tiny total shows a visible block.
     */
    private val minHeightNotZero by lazy { this.context.dp2px(9f) }
    private var mData = arrayListOf<AnalysisDataBean>()
    private var initHeight = 0
    private val totalViewPadding by lazy { this.context.dp2px(8f) }

    init {
        this.orientation = LinearLayout.HORIZONTAL
        this.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
    }

    fun setData(data: ArrayList<AnalysisDataBean>) {
        // An empty list is ignored, so the columns already shown stay in place.
        if (data.size == 0) return
        mData = data
        this.removeAllViews()
        createChildView()
    }

    private fun createChildView() {
        for ((index, bean) in mData.withIndex()) {
            val title = bean.title
            val total = bean.total
            val linearLayout = createLinearLayout(index, title, total)
            // measure(0, 0) passes UNSPECIFIED specs of size 0, which gives the column's natural
            // height. Each pass of the loop overwrites initHeight, so the last column's value is
            // the one kept.
            linearLayout.measure(0, 0)
            initHeight = linearLayout.measuredHeight
            this.addView(linearLayout)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // total is a String, so toInt throws NumberFormatException for non-numeric text. maxBy
        // returns null for an empty list, which skips the whole resizing step.
        val maxBean = mData.maxBy {
            it.total.toInt()
        }
        if (maxBean != null) {
            // Example: measuredHeight 300, initHeight 80, minHeightNotZero 18 and no padding leave
            // 202 pixels for the scaled part of the tallest bar.
            val maxBlockHeight = measuredHeight - initHeight - minHeightNotZero - paddingTop - paddingBottom
            // When every total is zero, the view shrinks to initHeight and each bar is set to 0
            // without a second measure pass.
            if (maxBean.total.toInt() == 0) {
                setMeasuredDimension(
                    MeasureSpec.getSize(widthMeasureSpec)
                    , initHeight)
                for (i in 0 until this@StationAnalysisView.childCount) {
                    val childView = this@StationAnalysisView.getChildAt(i) as LinearLayout
                    for (j in 0 until childView.childCount) {
                        if (j == 1) {
                            val pView = childView.getChildAt(j)
                            pView.layoutParams.height = 0
                        }
                    }
                }
            } else {
                for (i in 0 until this@StationAnalysisView.childCount) {
                    val childView = this@StationAnalysisView.getChildAt(i) as LinearLayout
                    for (j in 0 until childView.childCount) {
                        if (j == 1) { // j == 1 就是 progress
                            val pView = childView.getChildAt(j)
                            // Inside this branch the check always holds, because a zero maximum
                            // took the other branch.
                            if (maxBean.total.toInt() != 0) {
                                if (mData[i].total.toInt() == 0) {// 如果该 绑定 =0，则显示空白。避免显示底部的小块
                                    pView.layoutParams.height = 0
                                } else {
                                    // Example with maxBlockHeight 202 and totals 40 and 10: the
                                    // bars get 202+18=220 and (10/40*202=50)+18=68 pixels. The
                                    // largest bar always reaches maxBlockHeight plus
                                    // minHeightNotZero.
                                    pView.layoutParams.height = ((mData[i].total.toFloat() / maxBean.total.toInt() * maxBlockHeight).toInt() + minHeightNotZero)
                                }
                            } else {
                                pView.layoutParams.height = 0
                            }
                        }
                    }
                }
                // This second pass measures the children again using the bar heights just written
                // into their layout params.
                super.onMeasure(widthMeasureSpec, heightMeasureSpec)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun createLinearLayout(index: Int, title: String, total: String): View {
        val view = View.inflate(context, R.layout.station_analysis_layout, null)
        val titleT = view.findViewById<TextView>(R.id.title)
        val totalT = view.findViewById<TextView>(R.id.total)
        val progressV = view.findViewById<View>(R.id.progress)

        titleT.text = title
        totalT.text = "${total}人"
        val layoutParams = LinearLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        // Every column after the first gets a 37dp left gap.
        if (index != 0) {
            layoutParams.leftMargin = context.dp2px(37f)
        }

        // Only the column at index 0 uses the first style; all others share the second.
        if (index == 0) {
            totalT.setTextColor(Color.parseColor("#FF7946"))
            totalT.setBackgroundResource(R.drawable.station_happy_num_bg)
            progressV.setBackgroundResource(R.drawable.station_analysis_happy_bg)
        } else {
            totalT.setTextColor(Color.parseColor("#51BAFF"))
            totalT.setBackgroundResource(R.drawable.station_bad_num_bg)
            progressV.setBackgroundResource(R.drawable.station_analysis_bad_bg)
        }
        // totalViewPadding is added horizontally on top of the current padding, which is read
        // after the background resource has been set.
        totalT.setPadding(
            totalT.paddingLeft + totalViewPadding,
            totalT.paddingTop,
            totalT.paddingRight + totalViewPadding,
            totalT.paddingBottom
        )
        view.layoutParams = layoutParams
        return view
    }
}
