package com.prilavia.daoxila.v3.impl

import android.view.View
import android.view.ViewGroup

/**
 * A page's state views: loading, content, error (with a retry click) and empty.
 * createStateLayoutAttachToParent puts the state views into the parent, under customView, which
 * shows only in the content state.
 */
interface IStateLayout {

    fun createStateLayoutAttachToParent(parent: ViewGroup, customView: View?) {}

    fun showLoading()

    fun showContent()

    fun showError()

    fun showEmpty()

    fun setErrorClick(retry: () -> Unit) {}
}
