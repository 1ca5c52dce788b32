/*
 * Image view that paints a placeholder while it has no drawable: a background fill, square or
 * rounded by mRadius, with a default drawable centred on it. onSizeChanged sizes and positions
 * that drawable and the rounded background. onDraw paints them beneath whatever super draws. The
 * load methods record the corner radius before handing the path to CommonUtils, so the placeholder
 * corners follow the radius passed in.
 */
package com.prilavia.daoxila.v3.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.prilavia.daoxila.R
import com.prilavia.daoxila.customview.CropRoundRadiusTransformation
import com.prilavia.daoxila.utils.CommonUtils
import com.prilavia.daoxila.utils.extensions.dp2px
import com.bumptech.glide.load.Transformation

open class DefaultImageView : AppCompatImageView{

    private val minWidth = context.dp2px(50f)
    private val maxiWidth = context.dp2px(82f)

    private var mDefDrawable: Drawable
    private val mBgColor: Int
    private var mRadius: Int = 0

    private var ratio: Float = 0f
    private var roundRect: RectF = RectF()
    private val mPaint: Paint
    private val ATTRS = intArrayOf(android.R.attr.radius)

    @JvmOverloads
    constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context!!, attrs, defStyleAttr) {
        mPaint = Paint()
        // Reads android:radius from the layout as the initial corner radius, defaulting to 0.
        val array = context?.obtainStyledAttributes(attrs, ATTRS)
        mRadius = array?.getDimensionPixelSize(0, 0) ?: 0
        array?.recycle()
        mBgColor = ContextCompat.getColor(context!!, R.color.default_loading_img_bg_color)

        mDefDrawable = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            resources.getDrawable(R.drawable.default_loading_img_src, null)
        } else {
            resources.getDrawable(R.drawable.default_loading_img_src)
        }

        // Height-to-width ratio of the default drawable, used to keep its aspect when it is
        // scaled.
        ratio = mDefDrawable.intrinsicHeight.toFloat() / mDefDrawable.intrinsicWidth
        mPaint.color = mBgColor
        mPaint.isAntiAlias = true
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // With an image already set, the placeholder bounds and roundRect are left as they were
        // for this size.
        if(drawable != null) return

        // placeholder takes a quarter of the width, clamped between minWidth and maxiWidth
        var width = w / 4
        // The placeholder takes a quarter of the width, clamped between minWidth and maxiWidth.
        // Example at density 2 (min 100 px, max 164 px): w=1000 gives 250, clamped to 164. w=300
        // gives 75, raised to 100. w=90 gives 22, and since 100 does not fit it becomes 72, which
        // is 80% of w.
        if(width <= minWidth){
            width = if(minWidth < w){
                minWidth
            }else{
                (w*0.8).toInt()
            }
        }else if(width > maxiWidth){
            width = maxiWidth
        }
        val height = (ratio*width).toInt()
        // Offsets that centre the drawable horizontally and vertically.
        val halfWidth = (w-width)/2f
        val halfHeight = (h-height)/2f
        mDefDrawable.setBounds(halfWidth.toInt(), halfHeight.toInt(), (halfWidth+width).toInt(), (halfHeight+height).toInt())

        roundRect.set(0f,0f, measuredWidth.toFloat(), measuredHeight.toFloat())
    }

    override fun onDraw(canvas: Canvas) {
        if(drawable == null) {
            // Radius 0 fills the whole canvas. Otherwise the rounded rect uses roundRect from the
            // last size change.
            when (mRadius) {
                0 -> canvas.drawColor(mBgColor)
                else -> canvas.drawRoundRect(roundRect, mRadius.toFloat(), mRadius.toFloat(), mPaint)
            }
            mDefDrawable.draw(canvas)
        }
        // super draws after the placeholder, so any image is painted on top of it.
        super.onDraw(canvas)
    }


    fun loadRoundImageView(path: String?, radius: Int) {
        mRadius = radius
        CommonUtils.loadRoundImageView(context, path, this, radius)
    }

    fun loadRoundImageView(path: String?, radius: Int, cropType: CropRoundRadiusTransformation.CropType) {
        mRadius = radius
        CommonUtils.loadRoundImageView(context, path, this, radius, cropType)
    }

    /**
     * Here the radius affects only the placeholder, while the image's shape comes from
     * bitmapTransformations.
     */
    fun loadRoundImageView(path: String?, radius: Int, bitmapTransformations: Transformation<Bitmap>) {
        mRadius = radius
        CommonUtils.loadImageView(context, path, this, bitmapTransformations)
    }

    fun loadRoundImageView(path: String?) {
        loadRoundImageView(
                path,
                context.resources.getDimension(R.dimen.round_image_default_radius).toInt()
        )
    }

    fun loadImageView(path: String?) {
        // A zero radius turns the placeholder into a full rectangular fill.
        mRadius = 0
        CommonUtils.loadImageView(context, path, this)
    }
}
