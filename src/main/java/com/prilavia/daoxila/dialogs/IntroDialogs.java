/*
 * Runs a three-step intro overlay as a full-width dialog with the background dimmed to 0.7. Each
 * tap on the current step's container hides it and shows the next one. A tap on the third
 * container dismisses the dialog and then calls the listener passed to the constructor. Touches
 * outside the dialog do not close it, and the layout decides which container is shown first.
 */
package com.prilavia.daoxila.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.interfaces.OnIntroDialogSuccessListener;
import com.prilavia.daoxila.utils.CommonUtils;

public class IntroDialogs extends Dialog implements View.OnClickListener{
    /**
     * Called once, when the last step is tapped; it must not be null because onClick calls it
     * without a check.
     */
    OnIntroDialogSuccessListener onIntroDialogSuccessListener;
    private View container1;
    private View container2;
    private View container3;
    public IntroDialogs(@NonNull Context context, OnIntroDialogSuccessListener onIntroDialogSuccessListener) {
        super(context, R.style.transparent_activity);
        this.onIntroDialogSuccessListener = onIntroDialogSuccessListener;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_home_intros);
        setCanceledOnTouchOutside(false);
        final Window window = getWindow();
        final WindowManager.LayoutParams wl = window.getAttributes();
        // The window is stretched to the full screen width reported by CommonUtils, so the overlay
        // spans edge to edge.
        wl.width = CommonUtils.getScreenWidth(getContext());
        // A dim amount of 0.7 darkens what lies behind the overlay by 70%.
        wl.dimAmount = 0.7f;
        window.setAttributes(wl);
        container1 = findViewById(R.id.container1);
        container1.setOnClickListener(this);
        container2 = findViewById(R.id.container2);
        container2.setOnClickListener(this);
        container3 = findViewById(R.id.container3);
        container3.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // First tap: step one gives way to step two.
            case R.id.container1:
                container1.setVisibility(View.GONE);
                container2.setVisibility(View.VISIBLE);
                break;
            // Second tap: step two gives way to step three.
            case R.id.container2:
                container2.setVisibility(View.GONE);
                container3.setVisibility(View.VISIBLE);
                break;
            case R.id.container3:
                // dismiss runs before the listener, so the listener runs after the dialog has been
                // asked to close.
                dismiss();
                onIntroDialogSuccessListener.success();
                break;
        }
    }
}
