/*
 * Shows an icon and a title from one inflated layout, centred in this RelativeLayout. setIcon
 * loads a URL into the circle-cropped icon, and setText sets the title. Both look up their view
 * inside the inflated layout on every call.
 */
package com.prilavia.daoxila.v3.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.prilavia.daoxila.R
import com.prilavia.daoxila.utils.extensions.loadCircleUrl

class GuideTopIconView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    init {
        initView()
    }

    private lateinit var itemView: View

    private fun initView() {
        // Inflated without attaching, so addView can give it centred wrap-content params in place
        // of the layout's own root params.
        itemView =
            LayoutInflater.from(context).inflate(R.layout.layout_guide_top_icon, this, false)
        addView(itemView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            addRule(CENTER_IN_PARENT)
        })
    }

    fun setIcon(url: String) {
        val iconView = itemView.findViewById<ImageView>(R.id.icon)
        iconView.loadCircleUrl(url)
    }

    fun setText(title: String) {
        val titleTv = itemView.findViewById<TextView>(R.id.title)
        titleTv.text = title
    }
}
