/*
 * Bottom sheet that offers camera or album as the source for a new picture. Each choice calls the
 * matching method of the optional AddPicListener and then dismisses. Cancel and outside taps
 * dismiss without calling it.
 */
package com.prilavia.daoxila.v3.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.WindowManager
import android.widget.TextView
import com.prilavia.daoxila.R

class AddPicDialog(context: Context?) : Dialog(context!!, R.style.common_dialog) {
    private var listener: AddPicListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.add_pic_options_bottom_dialog)
        setCanceledOnTouchOutside(true)
        window?.attributes?.width = WindowManager.LayoutParams.MATCH_PARENT
        // Full width, pinned to the bottom edge, with the dialog_style window animation.
        window?.setWindowAnimations(R.style.dialog_style)
        window?.setGravity(Gravity.BOTTOM)
        findViewById<TextView>(R.id.add_pic_option_camera).setOnClickListener {
            // If no listener was set, the tap only closes the dialog.
            listener?.onCamera()
            dismiss()
        }
        findViewById<TextView>(R.id.add_pic_option_album).setOnClickListener {
            listener?.onAlbum()
            dismiss()
        }
        findViewById<TextView>(R.id.add_pic_option_cancel).setOnClickListener {
            dismiss()
        }

    }

    fun setAddPicListener(listener: AddPicListener) {
        this.listener = listener
    }

    interface AddPicListener {
        fun onCamera()
        fun onAlbum()
    }
}
