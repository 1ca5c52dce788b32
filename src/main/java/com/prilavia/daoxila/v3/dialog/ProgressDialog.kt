/*
 * Shows a small centred box, 100dp wide, that reports video generation progress. Neither back nor
 * an outside touch can close it, so the caller must dismiss it.
 */
package com.prilavia.daoxila.v3.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView
import com.prilavia.daoxila.R
import com.prilavia.daoxila.utils.CommonUtils

class ProgressDialog(context: Context?) : Dialog(context!!, R.style.common_dialog) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_video_cutting_progress)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        window?.attributes?.width = CommonUtils.dp2px(context, 100f)
        window?.setGravity(Gravity.CENTER)

    }

    @SuppressLint("SetTextI18n")
    fun setProgress(percent: String) {
        val progressTv = findViewById<TextView>(R.id.progress_tv)
        progressTv.text = "生成视频中($percent%)"
    }
}
