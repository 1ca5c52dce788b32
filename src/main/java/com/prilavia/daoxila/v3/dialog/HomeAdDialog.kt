/*
 * Centered full-width ad popup that displays only the first entry of its list. onCreate loads that
 * entry's picUrl into the image with Glide. The close button notifies the optional close listener
 * before dismissing. An image tap passes the same entry to the optional click listener and then
 * dismisses. Listeners are nullable fields read at tap time, so they may be set before or after
 * show.
 */
package com.prilavia.daoxila.v3.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import com.prilavia.daoxila.R
import com.prilavia.daoxila.utils.CommonUtils
import com.prilavia.daoxila.v3.entity.AdV3ResultEntity
import com.bumptech.glide.Glide

/**
 * Requires a non-null context and a non-empty data list, since items[0] is read on create and on
 * every image tap.
 */
class HomeAdDialog(context: Context?, data: List<AdV3ResultEntity>) : Dialog(context!!, R.style.common_dialog) {
    private var listener: OnAdClickListener? = null
    private var closeListener: OnAdCloseListener? = null
    private var items: List<AdV3ResultEntity> = data

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.common_pop_window_home_ad)
        // Outside touches do not dismiss, so within the dialog only the close button and the image
        // close it.
        setCanceledOnTouchOutside(false)
        window!!.attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        window!!.setGravity(Gravity.CENTER)

        var adImage = findViewById<ImageView>(R.id.iv_ad)
        Glide.with(context).load(items[0].picUrl).into(adImage)

        findViewById<ImageButton>(R.id.btn_close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                closeListener?.onClose()
                dismiss()
            }

        })

        adImage.setOnClickListener(object: View.OnClickListener {
            override fun onClick(p0: View?) {
                // Taps flagged by isFastDoubleClick are ignored, and neither the listener nor
                // dismiss runs for them.
                if (!CommonUtils.isFastDoubleClick()) {
                    listener?.onClick(items[0])
                    dismiss()
                }
            }

        })
    }

    fun setOnAdClickListener(listener: OnAdClickListener) {
        this.listener = listener
    }

    fun setOnAdCloseListener(listener: OnAdCloseListener) {
        this.closeListener = listener
    }

    interface OnAdClickListener {
        fun onClick(adV3ResultEntity: AdV3ResultEntity)
    }

    interface OnAdCloseListener {
        fun onClose()
    }

}
