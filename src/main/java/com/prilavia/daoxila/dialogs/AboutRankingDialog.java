package com.prilavia.daoxila.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.prilavia.daoxila.R;

/**
 * Explains how the rankings are made. Shown by the ranking tab on its first visit and from its
 * "about" icon; the button closes it.
 */
public class AboutRankingDialog extends Dialog {

    public AboutRankingDialog(@NonNull Context context) {
        super(context, R.style.common_dialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_about_ranking);
        findViewById(R.id.tv_about_ranking_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
