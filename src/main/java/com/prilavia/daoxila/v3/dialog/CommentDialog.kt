/*
 * Bottom input bar for writing a comment. The send button stays disabled until the text field
 * holds at least one character, and a send tap passes the field's current text to the
 * CommentListener. The dialog neither dismisses nor clears itself on send, so that is left to the
 * caller through clearEditText and setEditHintText. Both of those look up the field in the content
 * view set by onCreate, so the dialog must be created first.
 */
package com.prilavia.daoxila.v3.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import com.prilavia.daoxila.R
import com.prilavia.daoxila.utils.LogUtils

class CommentDialog(context: Context?) : Dialog(context!!, R.style.dialog_comment_style) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_comment)
        setCanceledOnTouchOutside(true)
        window?.attributes?.width = WindowManager.LayoutParams.MATCH_PARENT
        window?.setGravity(Gravity.BOTTOM)
        findViewById<EditText>(R.id.edit_content).addTextChangedListener(object: TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                // Recomputed on every edit, so deleting the last character disables send again.
                // Whitespace-only text counts as non-empty.
                findViewById<TextView>(R.id.send_msg).isEnabled = !TextUtils.isEmpty(findViewById<EditText>(R.id.edit_content).editableText.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                LogUtils.log("en..")
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                LogUtils.log("en..")
            }

        });
        // Starts disabled because the field is empty and afterTextChanged has not run yet.
        findViewById<TextView>(R.id.send_msg).isEnabled = false
        findViewById<TextView>(R.id.send_msg).setOnClickListener {
            // With no listener the tap does nothing, and the text stays in the field either way.
            listener?.sendMessage( findViewById<EditText>(R.id.edit_content).editableText.toString())
        }
    }

    private var listener: CommentListener? = null

    interface CommentListener {
        fun sendMessage(msg: String)
    }

    fun setCommentListener(listener: CommentListener) {
        this.listener = listener
    }

    fun setEditHintText(hint: String) {
        findViewById<EditText>(R.id.edit_content).hint = hint
    }

    fun clearEditText() {
        findViewById<EditText>(R.id.edit_content).editableText.clear()
    }

}
