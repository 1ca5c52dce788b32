/*
 * Context helpers for toasts and dp-to-pixel conversion, plus top-level wrappers that take a
 * nullable context and are exposed to Java under their own names.
 */
package com.prilavia.daoxila.utils.extensions

import android.content.Context

import com.prilavia.daoxila.customview.CommonToast

fun Context.toast(text: String?) {
    // A null text falls back to a fixed message rather than failing.
    CommonToast.showToast(this, text ?: "打印点什么吧~_~")
}

fun Context.dp2px(dpValue: Float): Int {
    val scale = this.resources.displayMetrics.density
    // Adding 0.5 rounds to nearest, e.g. 10dp at density 2.75 gives 27.5 + 0.5 = 28px.
    return (dpValue * scale + 0.5f).toInt()
}

@JvmName("toastIn")
fun toast(context: Context?, text: String?) {
    context?.toast(text)
}

@JvmName("dp2pxIn")
fun dp2px(context: Context?, dpValue: Float): Int {
    // The !! throws NullPointerException when context is null.
    return context!!.dp2px(dpValue)
}
