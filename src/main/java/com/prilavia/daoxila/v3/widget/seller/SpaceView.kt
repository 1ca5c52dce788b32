/*
 * A grey divider view whose height is forced to 8dp, converted by dp2px, whatever its layout
 * params say.
 */
package com.prilavia.daoxila.v3.widget.seller

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View

import com.prilavia.daoxila.utils.extensions.dp2px

/**
 * item之间间隔灰色的view
 */
class SpaceView : View {

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        setBackgroundColor(Color.parseColor("#fff6f7f8"))
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Keeps the parent's width spec but replaces the height spec with an exact one, so the
        // WRAP_CONTENT height from addChildView still yields 8dp.
        super.onMeasure(
            widthMeasureSpec,
            MeasureSpec.makeMeasureSpec(dp2px(context, 8f), MeasureSpec.EXACTLY)
        )
    }
}
