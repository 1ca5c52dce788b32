/*
 * Wraps an activity's content in a switchable state layout so subclasses can show loading, error,
 * empty or content displays. Each setContentView overload replaces the children of
 * android.R.id.content with the given view and then calls addStateView. addStateView gets an
 * IStateLayout from getStateLayout and attaches it to the parent and content views that subclasses
 * may pick through two hooks. The show methods pass through to that layout, so content must be set
 * before any of them is called.
 */
package com.prilavia.daoxila.v3.activity

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.prilavia.daoxila.activity.PrilaviaBaseActivity
import com.prilavia.daoxila.v3.impl.DefaultStateLayoutImp
import com.prilavia.daoxila.v3.impl.IStateLayout

@SuppressLint("Registered")
open class BaseStateActivity : PrilaviaBaseActivity(), IStateLayout {

    /**
     * Replaced on every setContentView; while it is null, every show method does nothing.
     */
    private var stateLayout: IStateLayout? = null

    override fun setContentView(layoutResID: Int) {
        // Inflates with a null root, then goes through the View overload so the state layout is
        // attached the same way.
        setContentView(LayoutInflater.from(this).inflate(layoutResID, null))
    }

    override fun setContentView(view: View) {
        val viewGroup = findViewById<ViewGroup>(android.R.id.content)
        // Clearing first means a second setContentView replaces the previous content and its state
        // layout instead of stacking on top of them.
        viewGroup.removeAllViews()
        viewGroup.addView(view)
        addStateView(view)
    }

    /**
     * params 未使用，视图按无参数方式添加
     */
    override fun setContentView(view: View, params: ViewGroup.LayoutParams) {
        val viewGroup = findViewById<ViewGroup>(android.R.id.content)
        viewGroup.removeAllViews()
        viewGroup.addView(view)
        addStateView(view)
    }

    private fun addStateView(view: View?){
        // A new layout is requested on each call, and any earlier one is dropped.
        stateLayout = getStateLayout()
        stateLayout?.let {stateLayout ->
            val stateParentView = getStateParentView(view) ?: findViewById<View>(android.R.id.content) as ViewGroup
            // The hook's view is used when it is non-null; otherwise the view passed to
            // setContentView is used.
            getStateContentView(view)?.let {
                stateLayout.createStateLayoutAttachToParent(stateParentView, it)
            } ?: stateLayout.createStateLayoutAttachToParent(stateParentView, view)
        }
        // Runs even when getStateLayout returned null.
        setStatusBar()
    }

    /**
     * 用于配置stateLayout，默认使用DefaultStateLayoutImp
     * 自定义StateLayout请实现IStateLayout接口
     */
    open fun getStateLayout(): IStateLayout? {
        return DefaultStateLayoutImp()
    }

    override fun showLoading() {
        stateLayout?.showLoading()
    }

    override fun showError() {
        stateLayout?.showError()
        // The click handler is set again on every showError, so a retry from the error view always
        // calls retryRequest.
        stateLayout?.setErrorClick {
            retryRequest()
        }
    }

    override fun showContent() {
        stateLayout?.showContent()
    }

    override fun showEmpty() {
        stateLayout?.showEmpty()
    }

    /**
     * 配置StateLayout绑定的父视图
     * 返回null时使用android.R.id.content
     */
    open fun getStateParentView(rootView: View?): ViewGroup?{
        return null
    }

    /**
     * 配置StateLayout绑定的contentView
     * 返回null时使用setContentView传入的视图
     */
    open fun getStateContentView(rootView: View?): View?{
        return null
    }

    /**
     * Use this method bulid retry requset
     */
    open fun retryRequest() {}

}
