/*
 * Bottom sheet that lists key/value parameters under a title. onCreate inflates one
 * dialog_goods_fine_item row per OtherBean and sets its key. It splits the value on ";" so each
 * part becomes its own TextView stacked in that row's value container. Rows are appended to the
 * attrs container in list order, and a null or empty list leaves only the title. Building runs
 * inside a try block: an exception stops further rows and is printed, but the dialog still opens
 * with the close button already wired.
 */
package com.prilavia.daoxila.v3.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.prilavia.daoxila.R
import com.prilavia.daoxila.utils.extensions.dp2px
import com.prilavia.daoxila.v3.entity.seller.GoodsFineNormal
import com.prilavia.daoxila.v3.widget.GradientColorTextView

class GoodsFineParamsDialog(context: Context?, title: String?, data: List<GoodsFineNormal.OtherBean>?) : Dialog(context!!, R.style.common_dialog) {

    private var mTitle : String? = null
    private var mData : List<GoodsFineNormal.OtherBean>? = null

    init {
        mTitle = title
        mData = data
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_goods_fine_params)
        setCanceledOnTouchOutside(true)
        window!!.attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        window!!.setWindowAnimations(R.style.dialog_style)
        window!!.setGravity(Gravity.BOTTOM)

        findViewById<ImageView>(R.id.goods_fine_close).setOnClickListener {
            dismiss()
        }

        try {
            // A null title falls back to a fixed default string.
            findViewById<GradientColorTextView>(R.id.goods_fine_title).text = mTitle ?: "标题"
            if (mData != null && !mData!!.isEmpty()) {
                mData?.forEach {
                    var view = View.inflate(context, R.layout.dialog_goods_fine_item, null)
                    view.findViewById<TextView>(R.id.goods_fine_key).text = it.key
                    // A null value leaves the row with only its key.
                    if (it.value != null) {
                        var value = it.value
                        // one line per ";"-separated value
                        var values = value.split(";")
                        // Example: "red;blue" gives two views, the first with a 10dp top margin
                        // and the second with 8dp. A trailing ";" adds an empty view, since split
                        // keeps empty parts.
                        values.forEachIndexed { index, it ->
                            var valueView = generateValueView(it)
                            var layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                            layoutParams.topMargin = if (index == 0) context.dp2px(10f) else context.dp2px(8f)
                            view.findViewById<LinearLayout>(R.id.goods_fine_value).addView(valueView, layoutParams)
                        }
                    }
                    // The row is added only after all its value views are attached.
                    findViewById<LinearLayout>(R.id.goods_fine_attrs).addView(view)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Value lines use 14sp grey text with 6dp extra line spacing. Font padding is turned off, so
     * the gaps between lines come from the caller's margins and the line spacing.
     */
    private fun generateValueView(value: String?): View {
        var view = TextView(context)
        view.text = value
        view.textSize = 14f
        view.setTextColor(Color.parseColor("#FF666666"))
        view.setLineSpacing(context.dp2px(6f).toFloat(), 1f)
        view.includeFontPadding = false
        return view
    }
}
