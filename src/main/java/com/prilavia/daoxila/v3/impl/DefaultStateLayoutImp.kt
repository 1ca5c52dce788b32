/*
 * Drives a full-size state view, inflated from a common layout, that switches among loading,
 * no-network, no-data and content states, and hides the caller's content view in every state
 * except content. createStateLayoutAttachToParent must run first, because every other method reads
 * the lateinit context and stateView it sets. Each show method sets the visibility of all three
 * state panels, and all of them except showLoading first call hideLoading to stop and release the
 * loading animation. The animation drawable is shared state: showLoading loads it lazily, and
 * hideLoading clears it so the next loading state loads it again.
 */
package com.prilavia.daoxila.v3.impl

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.content.ContextCompat

import com.prilavia.daoxila.R

class DefaultStateLayoutImp : IStateLayout {

    private lateinit var context: Context
    private lateinit var stateView: View
    private var tweenAnimationDrawable: AnimationDrawable? = null

    var customView: View? = null

    override fun createStateLayoutAttachToParent(parent: ViewGroup, customView: View?) {
        context = parent.context
        this.customView = customView
        stateView = LayoutInflater.from(parent.context).inflate(R.layout.app_common_state_view, parent, false)
        // The view is inserted at index 0, so it draws beneath the parent's other children, and it
        // fills the parent.
        parent.addView(stateView, 0, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    override fun showLoading() {
        stateView.findViewById<LinearLayout>(R.id.common_loading).visibility = View.VISIBLE
        stateView.findViewById<View>(R.id.common_no_network).visibility = View.GONE
        stateView.findViewById<View>(R.id.common_no_data).visibility = View.GONE
        customView?.visibility = View.GONE

        // The drawable is reused while it is set; after hideLoading's posted cleanup it is null
        // again, so a later call reloads it.
        if (tweenAnimationDrawable == null) {
            tweenAnimationDrawable = ContextCompat.getDrawable(context, R.drawable.loading_anim) as AnimationDrawable?
        }
        stateView.findViewById<View>(R.id.loading_whole_page).findViewById<ImageView>(R.id.loading_iv).setImageDrawable(tweenAnimationDrawable)
        // Starting only on the change to visible keeps repeated showLoading calls from restarting
        // the animation, and the start is posted to run on a later pass of the UI thread.
        if (stateView.findViewById<View>(R.id.loading_whole_page).visibility != View.VISIBLE) {
            stateView.findViewById<View>(R.id.loading_whole_page).visibility = View.VISIBLE
            stateView.findViewById<View>(R.id.loading_whole_page).findViewById<ImageView>(R.id.loading_iv).post { tweenAnimationDrawable?.start() }
        }
    }

    override fun showContent() {
        hideLoading()
        stateView.findViewById<LinearLayout>(R.id.common_loading).visibility = View.GONE
        stateView.findViewById<View>(R.id.common_no_network).visibility = View.GONE
        stateView.findViewById<View>(R.id.common_no_data).visibility = View.GONE
        customView?.visibility = View.VISIBLE

    }

    override fun showError() {
        hideLoading()
        stateView.findViewById<LinearLayout>(R.id.common_loading).visibility = View.GONE
        stateView.findViewById<View>(R.id.common_no_network).visibility = View.VISIBLE
        stateView.findViewById<View>(R.id.common_no_data).visibility = View.GONE
        customView?.visibility = View.GONE

    }

    override fun showEmpty() {
        hideLoading()
        stateView.findViewById<LinearLayout>(R.id.common_loading).visibility = View.GONE
        stateView.findViewById<View>(R.id.common_no_network).visibility = View.GONE
        stateView.findViewById<View>(R.id.common_no_data).visibility = View.VISIBLE
        customView?.visibility = View.GONE
    }

    /**
     * Registers retry on the no-network panel, which is the panel showError makes visible.
     */
    override fun setErrorClick(retry:()->Unit){
        stateView.findViewById<View>(R.id.common_no_network).setOnClickListener { retry() }
    }


    private fun hideLoading() {
        // Does nothing unless the whole-page loading view exists and is visible, so repeated
        // content, error or empty calls skip the cleanup.
        if (stateView.findViewById<View>(R.id.loading_whole_page) != null && stateView.findViewById<View>(R.id.loading_whole_page).visibility == View.VISIBLE) {
            stateView.findViewById<View>(R.id.loading_whole_page).visibility = View.GONE
            // Cleanup is deferred and rechecks visibility, so a showLoading call that runs before
            // this block keeps its animation.
            stateView.findViewById<ImageView>(R.id.loading_iv).post(Runnable {
                if (stateView.findViewById<View>(R.id.loading_whole_page).visibility != View.VISIBLE) {
                    tweenAnimationDrawable?.stop()
                    stateView.findViewById<ImageView>(R.id.loading_iv).setImageDrawable(null)
                    tweenAnimationDrawable = null
                }
            })
        }
    }

}
