/*
 * Draws a white, anti-aliased circle with a soft shadow, centred behind the children of this
 * RelativeLayout. The radius is recomputed from the width on each size change. The circle is
 * painted in dispatchDraw before the children, so they sit on top of it.
 */
package com.prilavia.daoxila.v3.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.prilavia.daoxila.utils.extensions.dp2px

class FloatShadowView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private val shadowPaint = Paint()
    private val shadowColor = Color.parseColor("#26464950")
    private var radius = 0
    private val padding by lazy {
        dp2px(
            context, 10f
        )
    }

    init {
        // A software layer lets the paint's shadow layer render on the drawn circle.
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        initPaint()
    }

    private fun initPaint() {
        shadowPaint.isAntiAlias = true
        shadowPaint.style = Paint.Style.FILL
        shadowPaint.setShadowLayer(15f, 0f, 1f, shadowColor)
        shadowPaint.color = Color.WHITE
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Radius is half of width minus the 10dp padding. For example, width 100px with padding
        // 30px gives 35px, leaving room for the 15px blur; height is not considered.
        radius = ((w - padding).toFloat() / 2).toInt()
    }

    override fun dispatchDraw(canvas: Canvas?) {
        canvas?.drawCircle(measuredWidth.toFloat() / 2, measuredHeight.toFloat() / 2, radius.toFloat(), shadowPaint)
        super.dispatchDraw(canvas)
    }
}
