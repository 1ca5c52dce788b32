/*
 * ImageView helpers that load images through Glide, each binding the request to the view's own
 * context; they differ only in the source type they accept and in which placeholder and error
 * drawables are applied.
 */
package com.prilavia.daoxila.utils.extensions

import android.annotation.SuppressLint
import android.widget.ImageView

import com.prilavia.daoxila.R
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

fun ImageView.loadUrl(url: String) {
    Glide.with(this.context).load(url).into(this)
}

fun ImageView.loadCircleUrl(url: String?) {
    // Shows the default logo while loading; no error drawable is set.
    Glide.with(this.context).load(url).apply(RequestOptions().placeholder(R.drawable.wedding_logo_default)).into(this)
}

fun ImageView.loadCircleId(resId: Int?) {
    // Same options as loadCircleUrl, but the source is a resource id.
    Glide.with(this.context).load(resId).apply(RequestOptions().placeholder(R.drawable.wedding_logo_default)).into(this)
}

@SuppressLint("CheckResult")
fun ImageView.loadHeadUrl(url: String) {
    // The default head drawable serves both while loading and when the load fails.
    Glide.with(this.context).load(url).apply(RequestOptions().placeholder(R.drawable.user_head_default).error(R.drawable.user_head_default)).into(this)
}
