/*
 * Password prompt. Confirm passes the trimmed input to the listener and keeps the dialog open, so
 * a wrong password can be retyped. The close icon dismisses it and reports onClose. The caller
 * must dismiss it itself once the password is accepted.
 */
package com.prilavia.daoxila.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.prilavia.daoxila.R;

/**
 * Asks for the wedding video's password. Confirm hands the typed text to the listener and leaves
 * the dialog open (the caller closes it once the password is accepted); close dismisses it.
 */
public class GetWeddingVideoDialog extends Dialog {

    /**
     * Read only when confirm is tapped; its text is never cleared here, so a retry shows the last
     * entry.
     */
    private EditText et_password;
    private OnConfirmClickListener onConfirmClickListener;
    private OnCloseClickListener onCloseClickListener;

    public GetWeddingVideoDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_get_wedding_video);
        et_password = findViewById(R.id.et_password);
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onConfirmClickListener != null) {
                    // Leading and trailing spaces are removed; an empty field arrives as "", so
                    // the listener must reject it itself.
                    onConfirmClickListener.onConfirm(et_password.getText().toString().trim());
                }
            }
        });
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then tells the listener, which can stop whatever was waiting
                // for the password.
                dismiss();
                if (onCloseClickListener != null) {
                    onCloseClickListener.onClose();
                }
            }
        });
    }

    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
    }

    public void setOnCloseClickListener(OnCloseClickListener onCloseClickListener) {
        this.onCloseClickListener = onCloseClickListener;
    }

    public interface OnConfirmClickListener {
        void onConfirm(String password);
    }

    public interface OnCloseClickListener {
        void onClose();
    }
}
