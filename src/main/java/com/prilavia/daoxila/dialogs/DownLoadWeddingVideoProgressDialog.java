/*
 * Progress window for a download: setProgress updates a bar and a percentage label together. Its
 * cancel button dismisses it and then tells the listener, which should stop the transfer.
 */
package com.prilavia.daoxila.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.prilavia.daoxila.R;

/**
 * Shows the download's percentage; its cancel button closes it and calls the listener.
 */
public class DownLoadWeddingVideoProgressDialog extends Dialog {

    /**
     * Fields, so setProgress can update them on each call after construction.
     */
    private ProgressBar progress_bar;
    private TextView tv_progress;
    private OnCancleClickListener onCancleClickListener;

    public DownLoadWeddingVideoProgressDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_download_wedding_video_progress);
        progress_bar = findViewById(R.id.progress_bar);
        tv_progress = findViewById(R.id.tv_progress);
        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before the listener runs, so a listener that shows another dialog is
                // not covered by this one.
                dismiss();
                if (onCancleClickListener != null) {
                    onCancleClickListener.onCancle();
                }
            }
        });
    }

    /**
     * progress: 0 to 100
     */
    public void setProgress(int progress) {
        // The bar's maximum comes from the layout; the label prints the raw number, so 37 shows as
        // "37%" whatever that maximum is.
        progress_bar.setProgress(progress);
        tv_progress.setText(progress + "%");
    }

    public void setOnCancleClickListener(OnCancleClickListener onCancleClickListener) {
        this.onCancleClickListener = onCancleClickListener;
    }

    public interface OnCancleClickListener {
        void onCancle();
    }
}
