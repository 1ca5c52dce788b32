/*
 * Collapsible publish button with a fixed width and an animated height. The bottom action strip is
 * always minHeight tall, and the content panel is laid out above it in whatever height is left.
 * Tapping the publish area runs a ValueAnimator from minHeight to maxHeight; each frame stores
 * currentHeight and calls requestLayout, so onMeasure, onSizeChanged and onLayout all follow the
 * new height. close runs the same path in reverse. state moves NORMAL, OPENING, OPENED, CLOSING
 * and back to NORMAL, and only the close button checks it.
 */
package com.prilavia.daoxila.v3.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.prilavia.daoxila.R
import com.prilavia.daoxila.utils.extensions.dp2px

class PublishView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    //region value:2.data

    private var state = State.NORMAL

    //endregion

    //region value:3.data

    private val shadowPaint = Paint()
    private val shadowColor = Color.parseColor("#308C6D72")
    private val padding by lazy {
        this.context.dp2px(8f)
    }
    private var realWidth = 0
    private var radius = 0
    private var bgRectF = RectF()
    private lateinit var contentView: View
    private lateinit var actionView: View
    private val minHeight by lazy {
        this.context.dp2px(73f)
    }
    private val maxHeight by lazy {
        this.context.dp2px(206f)
    }
    /**
     * Reading minHeight here forces that lazy value during construction, so the first measure pass
     * starts collapsed.
     */
    private var currentHeight = minHeight
    private val durationTime = 200L
    private var listener: OnPublishListener? = null

    //endregion

    //region value:3.UI

    init {
        // The shadow layer set on shapes in initPaint is drawn through this software layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        initPaint()
        initView()
    }

    private fun initPaint() {
        shadowPaint.apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            // Blur radius and y offset are raw pixels, not dp.
            setShadowLayer(20f, 0f, 3.5f, shadowColor)
            color = Color.WHITE
        }
    }


    /**
     * 让父布局知道自己占据的大小
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Both dimensions are EXACTLY, and whatever the parent asks is ignored: width is always
        // minHeight, height is the animated currentHeight.
        super.onMeasure(
            MeasureSpec.makeMeasureSpec(minHeight, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(currentHeight, MeasureSpec.EXACTLY)
        )
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // At density 3, padding is 24px and w is 219, so realWidth is 171 and radius is 85.
        // Collapsed, the 171x171 rect becomes a circle; when taller, it becomes a pill. The
        // padding inset leaves room for the shadow blur.
        realWidth = w - padding * 2
        radius = (realWidth.toFloat() / 2).toInt()
        bgRectF.set(
            padding.toFloat(),
            padding.toFloat(),
            (w - padding).toFloat(),
            (h - padding).toFloat()
        )
    }


    private fun initView() {
        // Inflated with a null root, so the layout params passed to addView decide the child's
        // size.
        contentView = LayoutInflater.from(context).inflate(
            R.layout.publish_expaned_layout,
            null
        )
        val contentParams =
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        addView(contentView, contentParams)

        actionView = LayoutInflater.from(context).inflate(
            R.layout.publish_control_layout,
            null
        )
        // The view starts collapsed: the close control is hidden and the publish control is shown.
        actionView.findViewById<RelativeLayout>(R.id.close_wrapper).visibility = View.GONE
        actionView.findViewById<LinearLayout>(R.id.publish_wrapper).visibility = View.VISIBLE
        val controlParams =
            LayoutParams(LayoutParams.MATCH_PARENT, minHeight)
        addView(actionView, controlParams)

        // open runs without a state check, and the listener is notified as the animation starts.
        actionView.findViewById<LinearLayout>(R.id.publish_wrapper).setOnClickListener {
            open()
            listener?.openClick()
        }
        actionView.findViewById<RelativeLayout>(R.id.close_wrapper).setOnClickListener {
            if (state == State.OPENED) {
                close()
            }
        }
        // Both content choices collapse the panel first, then report the tap.
        contentView.findViewById<LinearLayout>(R.id.question_wrapper).setOnClickListener {
            close()
            listener?.onQuestionClick()
        }

        contentView.findViewById<LinearLayout>(R.id.marry_wrapper).setOnClickListener {
            close()
            listener?.onMarryClick()
        }


    }

    /**
     * contentView 其实就只需要一个 minHeight 宽度，actionView 跟随其大小。
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // This replaces the positions from RelativeLayout. The content takes the height above the
        // strip, which is zero when collapsed, and the action strip takes the bottom minHeight
        // pixels.
        contentView.layout(0,0,minHeight,measuredHeight - minHeight)
        actionView.layout(0, measuredHeight - minHeight, minHeight, measuredHeight)
    }

    /**
     * 只需要画阴影，其他的直接让 contentView 和 actionView 盖住
     */
    override fun dispatchDraw(canvas: Canvas?) {
        // Drawn before the children so that only the shadow around the rect stays visible.
        canvas?.drawRoundRect(bgRectF, radius.toFloat(), radius.toFloat(), shadowPaint)
        super.dispatchDraw(canvas)
    }

    private fun open() {
        // Each update feeds onMeasure through currentHeight, and onSizeChanged then rebuilds
        // bgRectF.
        val animator = ValueAnimator.ofInt(minHeight, maxHeight)
        animator.duration = durationTime
        animator.addUpdateListener {
            currentHeight = it.animatedValue as Int
            requestLayout()
        }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
                Log.i("close", "cancel")
            }

            override fun onAnimationEnd(animation: Animator?) {
                state = State.OPENED
            }

            override fun onAnimationCancel(animation: Animator?) {
                Log.i("close", "cancel")
            }

            // Control swap and content reveal happen at the start, so the content grows into view
            // as the panel expands.
            override fun onAnimationStart(animation: Animator?) {
                state = State.OPENING
                actionView.findViewById<RelativeLayout>(R.id.close_wrapper).visibility =
                    View.VISIBLE
                actionView.findViewById<LinearLayout>(R.id.publish_wrapper).visibility =
                    View.GONE
                contentView.visibility = View.VISIBLE
            }
        })
        animator.start()
    }

    fun close() {
        val animator = ValueAnimator.ofInt(maxHeight, minHeight)
        animator.duration = durationTime
        animator.addUpdateListener {
            currentHeight = it.animatedValue as Int
            // Content hides once the height is within 15px of collapsed, before the content area
            // shrinks to zero.
            if (currentHeight < minHeight + 15) {
                contentView.visibility = View.INVISIBLE
            }
            requestLayout()
        }
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator?) {
                Log.i("close", "cancel")
            }

            // Controls swap back only after the collapse finishes, and state returns to NORMAL.
            override fun onAnimationEnd(animation: Animator?) {
                state = State.NORMAL
                actionView.findViewById<RelativeLayout>(R.id.close_wrapper).visibility = View.GONE
                actionView.findViewById<LinearLayout>(R.id.publish_wrapper).visibility =
                    View.VISIBLE
            }

            override fun onAnimationCancel(animation: Animator?) {
                Log.i("close", "cancel")
            }

            override fun onAnimationStart(animation: Animator?) {
                state = State.CLOSING
            }
        })
        animator.start()
    }

    //endregion

    //region refactor

    fun setOnPublishListener(listener: OnPublishListener) {
        this.listener = listener
    }

    //endregion

    //region inner class

    interface OnPublishListener {
        fun onMarryClick()
        fun onQuestionClick()
        fun openClick()
    }

    /**
     * OPENING and CLOSING are set for the whole animation, so close clicks then fail the OPENED
     * check.
     */
    enum class State {
        NORMAL, OPENING, OPENED, CLOSING
    }

    //endregion

}
