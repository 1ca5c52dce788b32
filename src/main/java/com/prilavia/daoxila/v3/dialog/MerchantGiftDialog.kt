/*
 * Shows a centred, full-width gift dialog built from a list of ExtList entries, with one inflated
 * block per entry and one row per sub-item. The list is taken in the constructor and read only in
 * onCreate, which runs on first show(). When the get button is tapped, the listener set through
 * setOnMerchantGiftListener is told and the dialog closes. The close button only dismisses.
 */
package com.prilavia.daoxila.v3.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import com.prilavia.daoxila.R
import com.prilavia.daoxila.entity.weddinglist.ExtList
import com.prilavia.daoxila.utils.CommonUtils

/**
 * Throws at construction if context is null, because of the !! before the superclass call.
 */
class MerchantGiftDialog(context: Context?, data: List<ExtList>) : Dialog(context!!, R.style.common_dialog) {

    private var items: List<ExtList>? = null
    private var listener: OnMerchantGiftListener? = null
    
    init {
        this.items = data
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.common_pop_window_marketing_v3)
        setCanceledOnTouchOutside(false)
        window!!.attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
        window!!.setGravity(Gravity.CENTER)

        val marketingLayout = findViewById<LinearLayout>(R.id.layout_marketing)
        // Blocks are appended in list order, and an empty list leaves the container empty.
        for (i in items!!.indices) {
            marketingLayout.addView(getMarketingItem(context, items!![i]))
        }

        val getBtn = findViewById<Button>(R.id.btn_get)
        val closeBtn = findViewById<ImageButton>(R.id.btn_close)

        closeBtn.setOnClickListener { dismiss() }
        getBtn.setOnClickListener {
            // A tap that CommonUtils.isFastDoubleClick() flags is ignored entirely, so the dialog
            // stays open. With no listener set, a normal tap just dismisses.
            if (!CommonUtils.isFastDoubleClick()) {
                listener?.onGetGift()
                dismiss()
            }
        }
    }

    private fun getMarketingItem(context: Context, ext: ExtList): View {
        val view = View.inflate(context, R.layout.item_merchant_marketing_v3_dialog, null)
        val title = view.findViewById<TextView>(R.id.tv_name)
        val contentLayout = view.findViewById<LinearLayout>(R.id.layout_content)

        // Only extType "7" and "8" get a fixed title. Any other value keeps whatever title the
        // layout sets.
        when (ext.extType) {
            "7" -> title.text = "到店礼"
            "8" -> title.text = "订单礼"
        }

        if (ext.extItems != null) {
            for (i in ext.extItems.indices) {
                val itemView = View.inflate(context, R.layout.item_merchant_marketing_content_v3_dialog, null)
                val tvMsg = itemView.findViewById<TextView>(R.id.tv_msg)
                val tvDesc = itemView.findViewById<TextView>(R.id.tv_desc)
                tvMsg.text = ext.extItems[i].msg
                tvDesc.text = ext.extItems[i].desc
                // This is the only place the description row is made visible. It happens when desc
                // still has text after leading and trailing spaces and control characters are
                // trimmed.
                if (!TextUtils.isEmpty(ext.extItems[i].desc.trim { it <= ' ' })) {
                    tvDesc.visibility = View.VISIBLE
                }
                if (i != 0) {
                    var layoutParams = tvMsg.layoutParams as ViewGroup.MarginLayoutParams
                    tvMsg.layoutParams = layoutParams
                }
                contentLayout.addView(itemView)
            }
        }
        return view
    }

    fun setOnMerchantGiftListener(listener: OnMerchantGiftListener) {
        this.listener = listener
    }

    interface OnMerchantGiftListener {
        fun onGetGift()
    }
}
