/*
 * Two-button prompt whose message and confirm label the caller supplies. Both buttons dismiss it;
 * confirm then notifies the listener.
 */
package com.prilavia.daoxila.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.prilavia.daoxila.R;

/**
 * Asks before downloading or playing over mobile data; confirm closes it and calls the listener.
 */
public class DownLoadWeddingVideoNetHintDialog extends Dialog {

    /**
     * Kept as fields so setText can change them after construction.
     */
    private TextView tv_content;
    private TextView btn_confirm;
    private OnConfirmClickListener onConfirmClickListener;

    public DownLoadWeddingVideoNetHintDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_download_wedding_video_net_hint);
        // The views must be looked up after setContentView, or findViewById has nothing to search.
        tv_content = findViewById(R.id.tv_content);
        btn_confirm = findViewById(R.id.btn_confirm);
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the listener runs, so the listener can start the
                // download or show another dialog without this one in front.
                dismiss();
                if (onConfirmClickListener != null) {
                    onConfirmClickListener.onConfirm();
                }
            }
        });
    }

    /**
     * Replaces the layout's default message and confirm label; call it before show to avoid a
     * visible change.
     */
    public void setText(String content, String confirmText) {
        tv_content.setText(content);
        btn_confirm.setText(confirmText);
    }

    public void setOnConfirmClickListener(OnConfirmClickListener onConfirmClickListener) {
        this.onConfirmClickListener = onConfirmClickListener;
    }

    public interface OnConfirmClickListener {
        void onConfirm();
    }
}
