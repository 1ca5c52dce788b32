/*
 * Shows a centred, full-width confirmation with a title, a message and an OK button that only
 * dismisses. An outside touch does not close it. The title and content passed to the constructor
 * replace fixed default texts.
 */
package com.prilavia.daoxila.v3.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import com.prilavia.daoxila.R
import com.prilavia.daoxila.v3.widget.GradientColorTextView

/**
 * Throws at construction if context is null.
 */
class ReserveSuccessDialog(
    context: Context?,
    content: String?,
    title: String?
) : Dialog(context!!, R.style.common_dialog) {
    private var mContent: String? = ""
    private var mTitle: String? = ""

    init {
        mContent = content
        mTitle = title
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_reserve)
        setCanceledOnTouchOutside(false)
        window!!.attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
        window!!.setGravity(Gravity.CENTER)
        val tvTitle = findViewById<GradientColorTextView>(R.id.goods_fine_title)
        // Null or empty values fall back to the defaults. A whitespace-only string counts as
        // non-empty and is shown as it is.
        tvTitle.text = if (!TextUtils.isEmpty(mTitle)) mTitle else "预约成功"
        val tvContent = findViewById<TextView>(R.id.dialog_reserve_content)
        tvContent.text = if (!TextUtils.isEmpty(mContent)) mContent else "商家为您保留优惠资格，并会安排专业顾问致电您，提供咨询服务。\n先私信聊聊，优先抢订服务与档期哟。"

        val tvOK = findViewById<TextView>(R.id.dialog_reserve_ok)
        tvOK.setOnClickListener { dismiss() }
    }
}
