/*
 * Builds one line of text mixed with remote icons. Callers chain setTextString, setPayIcon and
 * setPromiseIcons in the order the pieces should appear, each appending to one shared
 * SpannableStringBuilder, and then call completed() to show it. Each icon is appended at once as a
 * blank fixed-size bitmap inside a CenterAlignImageSpan, so layout reserves its space. Glide later
 * draws the downloaded image into that same bitmap and invalidates the view. The builder is never
 * cleared, so reusing an instance keeps appending to the earlier content.
 */
package com.prilavia.daoxila.v3.widget.seller

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ImageSpan
import android.util.AttributeSet
import android.widget.TextView
import com.prilavia.daoxila.entity.detail.PromiseEntity
import com.prilavia.daoxila.utils.extensions.dp2px
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.glidebitmappool.GlideBitmapPool

/**
 *desc 用来显示图片和文字混排的TextView
 */
class ImageTextView @JvmOverloads constructor(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextView(context, attrs, defStyleAttr) {

    private val spanbuilder = SpannableStringBuilder()

    fun setTextString(text: String?): ImageTextView {
        spanbuilder.append(text)
        return this
    }


    fun setPayIcon(payCert: Int, payIcon: String?): ImageTextView {
        // Icons appear only when payCert is exactly 1; any other value, or a null or empty URL,
        // leaves the builder unchanged but still returns this for chaining.
        if (payCert != 1) return this

        if (payIcon.isNullOrEmpty())
            return this

        val iconWidth = dp2px(context, 41f)
        val iconHeight = dp2px(context, 15f)

        // Reuses a pooled ARGB_8888 bitmap of the exact icon size when one is available, else
        // allocates one; this bitmap is both the span's image and the download target.
        var bitmap = GlideBitmapPool.getBitmap(iconWidth, iconHeight, Bitmap.Config.ARGB_8888)
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(iconWidth, iconHeight, Bitmap.Config.ARGB_8888)
        }

        val span = CenterAlignImageSpan(this@ImageTextView, context, bitmap)
        // A one-character placeholder carries the span; the image is drawn in place of that
        // character.
        val spanString = SpannableString("1")
        spanString.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        spanbuilder.append(spanString)

        Glide.with(context)
            .asBitmap()
            .load(payIcon)
            .into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    // Scales the download to fill the slot exactly, without keeping aspect ratio:
                    // a 246x45 px image into a 123x45 px slot gives scaleX 0.5 and scaleY 1.
                    val scaleX = (iconWidth) * 1f / (resource.width)
                    val scaleY = (iconHeight) * 1f / (resource.height)
                    val canvas = Canvas(bitmap)
                    val matrix = Matrix()
                    matrix.postScale(scaleX, scaleY)
                    // Draws with the TextView's own text paint; invalidate makes the span redraw
                    // now that its bitmap holds the image.
                    canvas.drawBitmap(resource, matrix, paint)
                    invalidate()
                }
            })

        return this
    }


    fun setPromiseIcons(payCert: Int, promiseList: List<PromiseEntity>?): ImageTextView {
        if (payCert != 1) return this

        if (promiseList.isNullOrEmpty()) {
            return this
        }

        val iconSideLength = dp2px(context, 15f)

        // One square slot per promise is appended in list order, and each is filled independently
        // when its own load finishes.
        promiseList.forEach { promise ->
            var bitmap = GlideBitmapPool.getBitmap(
                iconSideLength,
                iconSideLength,
                Bitmap.Config.ARGB_8888
            )
            if (bitmap == null) {
                bitmap =
                    Bitmap.createBitmap(iconSideLength, iconSideLength, Bitmap.Config.ARGB_8888)
            }
            val span = CenterAlignImageSpan(
                this@ImageTextView,
                context,
                bitmap
            )
            val spanString = SpannableString("1")
            spanString.setSpan(span, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            spanbuilder.append(spanString)

            Glide.with(context)
                .asBitmap()
                .load(promise.img)
                .into(object : SimpleTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        val scaleX = (iconSideLength) * 1f / (resource.width)
                        val scaleY = (iconSideLength) * 1f / (resource.height)
                        val canvas = Canvas(bitmap)
                        val matrix = Matrix()
                        matrix.postScale(scaleX, scaleY)
                        canvas.drawBitmap(resource, matrix, paint)
                        invalidate()
                    }
                })
        }

        return this
    }


    /**
     * Must run after the setters; icons whose loads finish later still appear because they draw
     * into bitmaps already held by this text.
     */
    fun completed() {
        text = spanbuilder
    }


    class CenterAlignImageSpan(
        private val view: ImageTextView,
        context: Context?,
        bitmap: Bitmap
    ) :
        ImageSpan(context!!, bitmap) {

        /**
         * Gap in front of each icon. getSize and draw both use it, so the reserved width matches
         * the drawn offset.
         */
        private val paddingLeft: Int = dp2px(context, 5f)

        override fun getSize(
            paint: Paint,
            text: CharSequence?,
            start: Int,
            end: Int,
            fm: Paint.FontMetricsInt?
        ): Int {
            return super.getSize(paint, text, start, end, fm) + paddingLeft
        }

        override fun draw(
            canvas: Canvas,
            text: CharSequence,
            start: Int,
            end: Int,
            x: Float,
            top: Int,
            y: Int,
            bottom: Int,
            paint: Paint
        ) {
            val drawable = drawable ?: return
            //获取文本内容的大小
            val fm = paint.fontMetricsInt
            //以基线y计算文字的Y轴中心点
            val centerY = (fm.descent + y + y + fm.ascent) / 2
            //中心点减去一半的图片高度，获取绘制高度
            val transY = centerY - drawable.bounds.bottom / 2
            // save and restore keep the translation from shifting whatever is drawn after the
            // span.
            canvas.save()
            canvas.translate(x + paddingLeft, transY.toFloat())
            drawable.draw(canvas)
            canvas.restore()
        }
    }
}
