/*
 * Bottom sheet that shows a title and one block of text. The constructor keeps both values.
 * onCreate puts the title into the header, falling back to a fixed default string when it is null,
 * and appends a single full-width TextView with the data text to the attrs container. The close
 * icon and outside taps dismiss it.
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
import com.prilavia.daoxila.v3.widget.GradientColorTextView

class GoodsFineIdeaDialog(context: Context?, title: String?, data: String?) : Dialog(context!!, R.style.common_dialog) {

    private var mTitle : String? = null
    private var mData : String? = null

    init {
        mTitle = title
        mData = data
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_goods_fine_idea)
        setCanceledOnTouchOutside(true)
        window?.attributes?.width = WindowManager.LayoutParams.MATCH_PARENT
        window?.setWindowAnimations(R.style.dialog_style)
        window?.setGravity(Gravity.BOTTOM)

        findViewById<ImageView>(R.id.goods_fine_close).setOnClickListener {
            dismiss()
        }

        findViewById<GradientColorTextView>(R.id.goods_fine_title).text = mTitle ?: "标题"

        // Width matches the container and height wraps the text.
        findViewById<LinearLayout>(R.id.goods_fine_attrs).addView(generateTextView(), LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))

    }

    /**
     * Builds the body view with 15sp dark grey text and 6dp extra line spacing, which dp2px
     * converts to pixels. A null mData shows an empty view.
     */
    private fun generateTextView(): View {
        var view = TextView(context)
        view.text = mData
        view.setTextColor(Color.parseColor("#333333"))
        view.textSize = 15f
        view.setLineSpacing(context.dp2px(6f).toFloat(), 1f)
        return view
    }
}
