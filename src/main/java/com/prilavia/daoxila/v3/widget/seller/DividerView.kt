/*
 * Draws a thin horizontal rule: a RelativeLayout inset 15dp on the left and right holds one child
 * view that fills the space inside the padding and carries the colour. onMeasure forces the height
 * to 0.5dp whatever the parent asks for. The three background setters are redirected to that
 * child, so colouring the divider never paints the padded margins.
 */
package com.prilavia.daoxila.v3.widget.seller

import android.annotation.TargetApi
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.prilavia.daoxila.R
import com.prilavia.daoxila.utils.extensions.dp2px

class DividerView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {


    init {
        // Only the horizontal inset is set; with a null context the fallback 30 is used directly
        // as pixels.
        setPadding(
            if (context == null) 30 else dp2px(
                context,
                15f
            ), 0, if (context == null) 30 else dp2px(
                context,
                15f
            ), 0
        )
    }


    /**
     * Declared after the first init block, and Kotlin runs initializers in declaration order, so
     * the padding is applied before this child exists.
     */
    private val divider: View = View(this.context)

    init {
        divider.setBackgroundResource(R.color.item_inner_divider_color_v3)

        this.addView(
            divider, LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        )
    }


    /**
     * The width spec passes through unchanged, but the height is always exactly dp2px(context,
     * 0.5f), so wrap_content or a fixed height in the layout params has no effect.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(
            widthMeasureSpec,
            MeasureSpec.makeMeasureSpec(dp2px(context, 0.5f), MeasureSpec.EXACTLY)
        )
    }

    override fun setBackgroundColor(color: Int) {
        divider.setBackgroundColor(color)
    }

    @TargetApi(16)
    override fun setBackground(background: Drawable?) {
        divider.background = background
    }

    override fun setBackgroundResource(resid: Int) {
        divider.setBackgroundResource(resid)
    }
}
