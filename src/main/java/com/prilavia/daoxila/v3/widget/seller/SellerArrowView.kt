/*
 * An ImageView that adds nothing of its own; its two shorter constructors pass null attributes and
 * style 0 down to the three-argument one.
 */
package com.prilavia.daoxila.v3.widget.seller

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView

/**
 * 商家中心Item箭头view
 */
class SellerArrowView : ImageView {

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

}
