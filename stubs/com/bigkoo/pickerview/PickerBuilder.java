package com.bigkoo.pickerview;

import android.content.Context;

/**
 * Part of the stand-in for Android-PickerView (see TimePickerView): the look settings that both
 * pickers' builders take, kept in the PickerDialog they show.
 */
public abstract class PickerBuilder<B extends PickerBuilder<B>> {
    final Context context;
    final PickerDialog look = new PickerDialog();

    PickerBuilder(Context context) {
        this.context = context;
    }

    @SuppressWarnings("unchecked")
    private B self() {
        return (B) this;
    }

    public B isDialog(boolean isDialog) {
        look.isDialog = isDialog;
        return self();
    }

    public B setBgColor(int color) {
        look.bgColor = color;
        return self();
    }

    public B setCancelColor(int color) {
        look.cancelColor = color;
        return self();
    }

    public B setSubmitColor(int color) {
        look.submitColor = color;
        return self();
    }

    public B setTextColorCenter(int color) {
        look.textColorCenter = color;
        return self();
    }

    /**
     * The stand-in's wheels show every row in the centre colour.
     */
    public B setTextColorOut(int color) {
        return self();
    }
}
