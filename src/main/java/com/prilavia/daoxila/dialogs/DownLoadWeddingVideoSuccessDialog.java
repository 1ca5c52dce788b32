package com.prilavia.daoxila.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.prilavia.daoxila.R;

/**
 * Tells the user that a download (the wedding video, a template picture) was saved to the phone.
 */
public class DownLoadWeddingVideoSuccessDialog extends Dialog {

    public DownLoadWeddingVideoSuccessDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_download_wedding_video_success);
        findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
