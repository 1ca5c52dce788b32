/*
 * Bottom sheet that fills the screen width, with delete and cancel rows. Cancel dismisses it.
 * Delete only notifies the listener and leaves the sheet open, so the listener is expected to
 * dismiss it.
 */
package com.prilavia.daoxila.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.prilavia.daoxila.R;

/**
 * Bottom menu offering to delete the long-pressed entry. Delete calls the listener, which closes
 * the menu; cancel just closes it.
 */
public class DeleteMenuDialog extends Dialog {

    /**
     * While unset, tapping delete does nothing at all.
     */
    private OnDeleteClickListener onDeleteClickListener;

    public DeleteMenuDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_delete_menu);
        // Set after setContentView: the window is pinned to the bottom and made as wide as the
        // screen.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deliberately does not dismiss here; the listener decides when the sheet goes
                // away.
                if (onDeleteClickListener != null) {
                    onDeleteClickListener.onDelete();
                }
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setOnDeleteClickListener(OnDeleteClickListener onDeleteClickListener) {
        this.onDeleteClickListener = onDeleteClickListener;
    }

    public interface OnDeleteClickListener {
        void onDelete();
    }
}
