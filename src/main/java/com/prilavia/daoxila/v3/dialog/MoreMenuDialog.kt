/*
 * Shows a full-width bottom menu with delete and cancel entries, which closes on an outside touch.
 * Delete tells the listener set via setMoreMenuListener and then dismisses, while cancel only
 * dismisses.
 */
package com.prilavia.daoxila.v3.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.prilavia.daoxila.R

/**
 * Throws at construction when context is null.
 */
class MoreMenuDialog(context: Context?) : Dialog(context!!, R.style.common_dialog) {
    private var listener: MoreMenuListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_more_menu)
        setCanceledOnTouchOutside(true)

        window!!.attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
        window!!.setWindowAnimations(R.style.dialog_style)
        window!!.setGravity(Gravity.BOTTOM)

        val deleteBtn = findViewById<TextView>(R.id.dialog_delete)
        // With no listener set, delete still closes the dialog and has no other effect.
        deleteBtn.setOnClickListener {
            listener?.onDelete()
            dismiss()
        }
        val cancelBtn = findViewById<TextView>(R.id.dialog_cancel)
        cancelBtn.setOnClickListener { dismiss() }
    }

    fun setMoreMenuListener(listener: MoreMenuListener) {
        this.listener = listener
    }

    interface MoreMenuListener {
        fun onDelete()
    }
}
