/*
 * Wraps exactly one child view and paints a shadowed rectangle behind it. Shadow radius, offsets
 * and color are read from XML attributes in the constructor and loaded into one Paint's shadow
 * layer, and setShadowColor rebuilds that layer later. onMeasure grows the wrapper by
 * shadowPadding on each side that shadowSide marks. onSizeChanged records the final size, and
 * onDraw clips to a rectangle padding pixels smaller than that size and then draws the rectangle
 * with the shadow paint.
 */
package com.prilavia.daoxila.v3.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.prilavia.daoxila.R
import com.prilavia.daoxila.utils.extensions.dp2px

class ShadowViewWrapper @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0): ViewGroup(context, attrs, defStyleAttr) {

    private var DEFAULT_SHADOW_DX = 0f
    private var DEFAULT_SHADOW_DY = 0f
    private val mPaint = Paint()
    private val padding = 5.0f
    /**
     * The rectangle is built once, on first access in onDraw, from whatever mWidth and mHeight
     * hold at that moment. Later size changes do not resize it. For example, a 200x100 view gives
     * the rectangle 0,0,195,95.
     */
    private val borderRectF: RectF by lazy {
        // 边框矩形比 mWidth 和 mHeight 小 padding 的大小，给阴影留出位置
        RectF(0f, 0f, mWidth - padding, mHeight - padding)
    }
    private var mWidth = 0
    private var mHeight = 0

    // 阴影所在的边，按位组合
    private val ALL = 0x1111
    private val LEFT = 0x0001
    private val TOP = 0x0010
    private val RIGHT = 0x0100
    private val BOTTOM = 0x1000

    // ---------------------------可配置属性----------------------------
    private val DEFAULT_SHADOW_RADIUS = this.context.dp2px(6f).toFloat()  // dp
    private val DEFAULT_SHADOW_COLOR = 0x1A71767F // shadow color
    private val DEFAULT_SHADOW_PADDING = this.context.dp2px(8f).toFloat() // dp

    /**
     * The working values start at the defaults. initAttrs overwrites radius, offsets and color,
     * while shadowPadding and shadowSide keep their defaults here.
     */
    private var shadowRadius = DEFAULT_SHADOW_RADIUS
    private var shadowDx = DEFAULT_SHADOW_DX
    private var shadowDy = DEFAULT_SHADOW_DY
    private var shadowColor = DEFAULT_SHADOW_COLOR
    private var shadowPadding = DEFAULT_SHADOW_PADDING
    private var shadowSide = ALL

    init {
        // 使用软件层绘制阴影
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        // ViewGroup 默认跳过 onDraw，打开后才会画出阴影
        setWillNotDraw(false)
        mPaint.isAntiAlias = true
        mPaint.color = 0x00_000000 // 设置成透明的话，上面的矩形是空的

        initAttrs(attrs)
        // 读完 xml 属性后再设置阴影
        mPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor)
    }

    /**
     * 初始化属性
     */
    private fun initAttrs(attrs: AttributeSet?) {
        // （ TypedArray ） 主题中为此应用的值列表（数组）。获取通过包含指定属性的指定样式的属性。//
        val array = context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.ShadowViewWrapper, // 自定义
                0,
                0)

        /**
         * 获取自定义属性（xml文件）
         */
        shadowRadius = array.getFloat(R.styleable.ShadowViewWrapper_shadowRadius, DEFAULT_SHADOW_RADIUS)
        // The offsets go through getDimension, so XML units are converted to pixels. shadowRadius
        // above is read with getFloat and takes a plain number.
        shadowDx = array.getDimension(R.styleable.ShadowViewWrapper_shadowDx, DEFAULT_SHADOW_DX)
        shadowDy = array.getDimension(R.styleable.ShadowViewWrapper_shadowDy, DEFAULT_SHADOW_DY)
        shadowColor = array.getColor(R.styleable.ShadowViewWrapper_shadowColor, DEFAULT_SHADOW_COLOR)

        /**
         * 回收
         */
        array.recycle()
    }

    //在需要重写ViewGroup的onMeasure方法的时候，如果该ViewGroup的LayoutParams是WRAP_CONTENT的时候，
    // 一定要在onMeasure方法中调用setMeasuredDimension(int width,int height)方法
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var width = MeasureSpec.getSize(widthMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        var height = MeasureSpec.getSize(heightMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        // This check runs before getChildAt(0), so an empty wrapper fails here with a
        // RuntimeException rather than an index error; two or more children fail the same way.
        if (childCount != 1) {
            throw RuntimeException("ShadowViewWrapper can have only one child")
        }
        val child: View = getChildAt(0)
        measureChild(child, widthMeasureSpec, heightMeasureSpec)

        // 有阴影的边，在子View的尺寸之外加上 shadowPadding 大小的空白
        val l = if (shadowSide and LEFT == LEFT) shadowPadding else 0f
        val t =  if (shadowSide and TOP == TOP) shadowPadding else 0f
        val r = if (shadowSide and RIGHT == RIGHT) shadowPadding else 0f
        val b = if (shadowSide and BOTTOM == BOTTOM) shadowPadding else 0f

        // Example: with shadowPadding at 16px and all sides shadowed, a child measured 100px wide
        // under AT_MOST gives width 100+16+16=132. Under EXACTLY the parent's size is kept and no
        // padding is added.
        if (widthMode == MeasureSpec.AT_MOST || widthMode == MeasureSpec.UNSPECIFIED) {
            width = (child.measuredWidth + l + r).toInt()
        }
        if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
            height = (child.measuredHeight + t + b).toInt()
        }
        // 以 EXACTLY 模式交给父类设置测量尺寸
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY))
    }

    override fun onLayout(
            changed: Boolean,
            l: Int,
            t: Int,
            r: Int,
            b: Int
    ) {
        Log.i("ss", "sdsd")
    }

    /**
     * w和h表示当前view的宽和高，oldw和oldh表示当前view改变前的宽和高
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // These are stored for borderRectF, which reads them only once, when it is first created.
        mWidth = w
        mHeight = h
    }

    override fun onDraw(canvas: Canvas?) {
        // 裁剪到边框矩形
        canvas?.clipRect(borderRectF)
        // The default drawing and the rectangle drawn after it are both confined to borderRectF by
        // the clip above.
        super.onDraw(canvas)
        // 用带阴影的画笔绘制边框矩形
        canvas?.drawRect(borderRectF, mPaint)
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse, which leaves
     * shadowColor unchanged. On success the paint's shadow layer is rebuilt with the current
     * radius and offsets, and invalidate requests a redraw.
     */
    fun setShadowColor(
        colorString: String
    ) {
        this.shadowColor = Color.parseColor(colorString)
        mPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor)
        invalidate()
    }
}
