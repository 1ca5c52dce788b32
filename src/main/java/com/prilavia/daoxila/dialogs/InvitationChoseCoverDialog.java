/*
 * Shows a small dialog with a close control and a choose-picture control, and both of them dismiss
 * it. The choose-picture control then passes its clicked view to the caller's listener if one was
 * given. The content is built in the constructor through init, so the views exist as soon as the
 * dialog is constructed.
 */
package com.prilavia.daoxila.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.prilavia.daoxila.R;

public class InvitationChoseCoverDialog extends Dialog {

    private Context context;
    private View.OnClickListener listener;

    public InvitationChoseCoverDialog(Context context, View.OnClickListener listener) {
        super(context, R.style.dialog);
        this.context = context;
        this.listener = listener;
        init();
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with a null parent means the root element's layout parameters are not applied
        // against any parent.
        View view = inflater.inflate(R.layout.dialog_invitation_chose_cover, null);
        setContentView(view);

        findViewById(R.id.close_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        findViewById(R.id.go_to_chose_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the listener runs, so the listener acts with the dialog
                // already on its way out.
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }


}
