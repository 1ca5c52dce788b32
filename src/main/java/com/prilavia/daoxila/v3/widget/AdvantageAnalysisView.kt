/*
 * Renders a vertical list of labelled horizontal bars, one per AnalysisDataBean, each as long as
 * its total is relative to the largest total. setData rebuilds the children, adding for each entry
 * a title TextView followed by a row holding a bar View and a count label. Titles therefore sit at
 * even child indexes and rows at odd ones. onMeasure reads that alternating layout to size every
 * bar against the width left after the widest row's natural content.
 */
package com.prilavia.daoxila.v3.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.prilavia.daoxila.R
import com.prilavia.daoxila.utils.extensions.dp2px
import com.prilavia.daoxila.v3.entity.AnalysisDataBean

class AdvantageAnalysisView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {

    private var mData: ArrayList<AnalysisDataBean> = arrayListOf()
    private val TAG = "AdvantageAnalysisView"
    /**
     * Entry with the largest total. It is assigned only in createChildView, so onMeasure relies on
     * setData having run with a non-empty list.
     */
    private lateinit var maxDesBean: AnalysisDataBean
    /**
     * Widest row measured with its bar at its unscaled width. onMeasure subtracts it so the
     * longest bar and its label still fit.
     */
    private var initWidth = 0
    init {
        orientation = VERTICAL
    }

    fun setData(data: ArrayList<AnalysisDataBean>){
        // An empty list leaves the previous data and children in place.
        if(data.size == 0) return

        mData = data
        // Clearing first keeps the title/row alternation that onMeasure indexes by child position.
        removeAllViews()
        createChildView()
    }

    private fun createChildView() {
        // the entry with the largest total value is the reference for widths
        val bean = mData.maxBy { it.total.toFloat() }
        // maxBy yields null only for an empty list, which setData already rejects.
        if(bean != null){
            maxDesBean = bean
        }else{
            return
        }

        createDesView(maxDesBean.total).measure(0,0)
        mData.forEachIndexed { index: Int, analysisDataBean: AnalysisDataBean ->
            val layout = createLinearLayout()
            val progress = createProgressView()
            layout.addView(progress)
            val des = createDesView(analysisDataBean.total)
            layout.addView(des)
            // measure(0,0) passes UNSPECIFIED specs, so this gives the row's natural width with no
            // parent constraint.
            layout.measure(0,0)
            initWidth = Math.max(layout.measuredWidth, initWidth)

            // Passing position 0 drops the top margin on the first title only.
            val title = createTitleView(analysisDataBean.title, position = index)
            addView(title)
            addView(layout)
        }

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Room for the longest bar: the view's width minus the widest natural row and the
        // horizontal padding.
        val maxWidth = measuredWidth - initWidth - paddingLeft - paddingRight

        // odd children are the progress rows; scale each bar against the reference total
        for(index in 0 until childCount){
            if(index % 2 == 1){
                val layout:LinearLayout = getChildAt(index) as LinearLayout
                val progress = layout.getChildAt(0)

                // Guards the division against a zero maximum, in which case every bar collapses to
                // 0. Row child 3 maps to mData[1] through index / 2. Example: totals 10 and 40
                // with maxWidth 300 give bars of 75 and 300 px.
                if(maxDesBean.total.toInt() != 0) {
                    progress.layoutParams.width = ((mData[index / 2].total.toFloat() / maxDesBean.total.toInt()) * maxWidth).toInt()
                }else{
                    progress.layoutParams.width = 0
                }
            }

        }
        // A second pass is needed so the children are laid out again with the bar widths just
        // assigned.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

    }


    private fun createLinearLayout(): LinearLayout {
        val layout = LinearLayout(context)
        layout.orientation = HORIZONTAL
        layout.gravity = Gravity.CENTER_VERTICAL

        val layoutParams = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        layoutParams.topMargin = context.dp2px(5f)
        layout.layoutParams = layoutParams
        return layout
    }

    private fun createTitleView(str: String?, w: Int = LayoutParams.WRAP_CONTENT, h: Int = LayoutParams.WRAP_CONTENT, position: Int): TextView {
        val view = TextView(context)
        val params = LinearLayout.LayoutParams(w, h)
        if(position != 0) {
            params.topMargin = context.dp2px(15f)
        }
        view.layoutParams = params
        view.setTextColor(Color.parseColor("#999999"))
        view.includeFontPadding = false
        view.gravity = Gravity.CENTER
        view.setTextSize(15f)
        view.text = str ?: ""
        return view
    }

    private fun createProgressView(): View {
        val view = View(context)
        val params = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, context.dp2px(15f))
        view.layoutParams = params
        view.setBackgroundResource(R.drawable.advantage_analysis_bg)
        return view
    }

    @SuppressLint("SetTextI18n")
    private fun createDesView(total: String?, w: Int = LayoutParams.WRAP_CONTENT, h: Int = LayoutParams.WRAP_CONTENT): TextView {
        val view = TextView(context)
        val params = LinearLayout.LayoutParams(w, h)
        params.leftMargin = context.dp2px(10f)
        view.layoutParams = params
        view.setTextColor(Color.parseColor("#333333"))
        view.includeFontPadding = false
        view.gravity = Gravity.LEFT
        view.setTextSize(13f)
        // A null total is rendered by the string template as the word null, and the null branch
        // below applies no spans.
        val desStr = "提及${total}次"
        total?.let{
            val spannableString = SpannableString(desStr)
            // The spans start at 2, after the two-character prefix, and cover exactly the
            // characters of total, so only the number is darker and larger.
            spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#101010")),2, 2+total.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            // AbsoluteSizeSpan is given pixels here, so 15dp is converted first.
            spannableString.setSpan(AbsoluteSizeSpan(context.dp2px(15f)),2, 2+total.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            view.text = spannableString
        }?:let {
            view.text = desStr
        }

        return view
    }

}
