/*
 * Confirm prompt for clearing the footprints. Cancel only dismisses. Confirm dismisses and then
 * calls the listener, which does the clearing.
 */
package com.prilavia.daoxila.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.prilavia.daoxila.R;

/**
 * Asks before clearing all footprints; confirm closes it and calls the listener.
 */
public class FootprintClearHintDialog extends Dialog {

    /**
     * When unset, confirm just closes the dialog.
     */
    private OnConfirmClickListener onConfirmClickListener;

    public FootprintClearHintDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_footprint_clear_hint);
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closed before the listener runs, so the listener's own work or UI is not hidden
                // behind it.
                dismiss();
                if (onConfirmClickListener != null) {
                    onConfirmClickListener.onConfirm();
                }
            }
        });
    }

    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
    }

    public interface OnConfirmClickListener {
        void onConfirm();
    }
}
