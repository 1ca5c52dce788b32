package com.prilavia.daoxila.v3.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import com.prilavia.daoxila.R
import com.prilavia.daoxila.utils.CommonUtils

/**
 * 点评规则说明，点击“知道了”关闭
 */
class AboutEditCommentDialog(context: Context?) : Dialog(context!!, R.style.common_dialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_about_edit_comment)
        setCanceledOnTouchOutside(true)
        window?.attributes?.width = CommonUtils.getScreenWidth(context) - CommonUtils.dp2px(context, 60f)
        window?.setGravity(Gravity.CENTER)
        findViewById<TextView>(R.id.about_comment_confirm).setOnClickListener { dismiss() }
    }
}
