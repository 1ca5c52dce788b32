/*
 * Draws a round badge behind a centred text label. A single TextView sits in the middle by layout
 * rule, and onSizeChanged turns the smaller side of the view into three radii. dispatchDraw then
 * paints a filled base circle, a one-dp ring and an inner disc, and draws the child text last so
 * it sits on top. The radii come only from the latest size pass, so the circles appear once the
 * view has been laid out.
 */
package com.prilavia.daoxila.v3.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.RelativeLayout
import android.widget.TextView

import com.prilavia.daoxila.utils.extensions.dp2px
import kotlin.math.min

class NoClaimTextLogo @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr) {

    //region value:1.data

    private var centerX: Float = 0F
    private var centerY = 0F
    private var ringRadius = 0F
    private var bgRadius = 0F
    private var circleRadius = 0F
    private val circleColor = 0xa0ebd39d.toInt()
    private val ringColor = 0xffd7b56b.toInt()
    private val bgColor = 0xffffffff.toInt()
    private val mPaint = Paint()
    private val mView = TextView(context)
    /**
     * Resolved on first access; the init block reads it for the paint, so it is computed during
     * construction.
     */
    private val strokeWidth by lazy {
        this.context.dp2px(1f).toFloat()
    }

    //endregion

    //region value:2.data

    /**
     * 设置中间的文字
     */
    fun setCenterText(text: String) {
        mView.text = text
    }

    /**
     * 设置字体的大小
     */
    fun setCenterTextSize(size: Float) {
        mView.textSize = size
    }

    //endregion

    //region value:3.UI

    init {

        // Dropping the font padding makes the text box hug the glyphs, which keeps the label
        // visually centred in the circles.
        mView.includeFontPadding = false
        // TextView.textSize takes scaled pixels, here and in setCenterTextSize.
        mView.textSize = 34f
        mView.setTextColor(Color.parseColor("#B98C2A"))

        val params = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            addRule(CENTER_IN_PARENT)
        }

        addView(mView, params)

        mPaint.apply {
            isAntiAlias = true
            strokeWidth = this@NoClaimTextLogo.strokeWidth
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {

        super.onSizeChanged(w, h, oldw, oldh)

        centerX = w / 2f

        centerY = h / 2f

        // All radii use the smaller side. For a 100x80 view with a 3px stroke, bgRadius is 40 and
        // the ring radius is 38.5: the stroke is centred on its path, so the half-stroke inset
        // keeps it inside the bounds.
        bgRadius = min(w,h) / 2f

        //描边圆的半径
        ringRadius = min(w, h) / 2f - strokeWidth / 2f

        circleRadius = min(w, h) / 2f - context.dp2px(5f)
    }

    /**
     * 由于是 dispatchDraw，所以先画的被子 view 覆盖故需要把背景圆切画在最底下
     */
    override fun dispatchDraw(canvas: Canvas?) {
        //画底色
        mPaint.style = Paint.Style.FILL
        // One Paint is shared by all three circles, so its style and colour are reset before each
        // draw.
        mPaint.color = bgColor
        canvas?.drawCircle(centerX, centerY, bgRadius,mPaint)

        //画描边
        mPaint.style = Paint.Style.STROKE
        mPaint.color = ringColor
        canvas?.drawCircle(centerX, centerY, ringRadius, mPaint)

        //画底部背景
        mPaint.style = Paint.Style.FILL
        mPaint.color = circleColor
        canvas?.drawCircle(centerX, centerY, circleRadius, mPaint)

        // Children draw after the circles, so the text covers them.
        super.dispatchDraw(canvas)
    }

    //endregion
}
