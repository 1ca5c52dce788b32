/*
 * Shows a full-width bottom sheet with collection, unfollow and cancel entries, which closes on an
 * outside touch. Collection and unfollow only call the listener set via setOperateListener and
 * leave the dialog open, so the caller decides when to dismiss. Cancel only dismisses.
 */
package com.prilavia.daoxila.v3.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.prilavia.daoxila.R

class OperateDialog(context: Context?) : Dialog(context!!, R.style.common_dialog) {
    private var listener: OperateListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_operate)
        setCanceledOnTouchOutside(true)

        window?.attributes?.width = ViewGroup.LayoutParams.MATCH_PARENT
        window?.setWindowAnimations(R.style.dialog_style)
        window?.setGravity(Gravity.BOTTOM)

        val collectionBtn = findViewById<TextView>(R.id.dialog_collection)
        collectionBtn.setOnClickListener { listener?.onCollection() }
        val unFollowBtn = findViewById<TextView>(R.id.dialog_un_follow)
        unFollowBtn.setOnClickListener { listener?.onUnFollow() }
        val cancelBtn = findViewById<TextView>(R.id.dialog_cancel)
        cancelBtn.setOnClickListener { dismiss() }
    }

    fun setOperateListener(listener: OperateListener) {
        this.listener = listener
    }

    /**
     * Looks the view up on each call, so it works only once onCreate has set the layout on first
     * show(). Before that the lookup yields null and setting the text throws.
     */
    fun setCollectionText(text: String) {
        val tv = findViewById<TextView>(R.id.dialog_collection)
        tv.text = text
    }

    interface OperateListener {
        fun onCollection()
        fun onUnFollow()
    }
}
