package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the stand-in for Android-PickerView (see TimePickerView): the dialog both pickers show,
 * with a 取消 / 确定 bar above a row of wheels.
 */
class PickerDialog {
    int bgColor = Color.WHITE, cancelColor = Color.BLACK, submitColor = Color.BLACK, textColorCenter = Color.BLACK;
    int buttonTextSize = 17;
    boolean cyclic, isDialog;

    /**
     * Shows the wheels; onSubmit runs when 确定 is tapped, then the dialog closes.
     */
    Dialog show(Context context, List<NumberPicker> wheels, final Runnable onSubmit) {
        final Dialog dialog = new Dialog(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(bgColor);
        LinearLayout bar = new LinearLayout(context);
        TextView cancel = button(context, "取消", cancelColor);
        TextView submit = button(context, "确定", submitColor);
        View space = new View(context);
        bar.addView(cancel);
        bar.addView(space, new LinearLayout.LayoutParams(0, 1, 1f));
        bar.addView(submit);
        root.addView(bar);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_HORIZONTAL);
        for (NumberPicker wheel : wheels) {
            wheel.setWrapSelectorWheel(cyclic);
            wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            // NumberPicker.setTextColor exists only from API 29, so on older devices the centre
            // colour is not applied, unlike Android-PickerView's wheels.
            if (Build.VERSION.SDK_INT >= 29) {
                wheel.setTextColor(textColorCenter);
            }
            row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        root.addView(row);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSubmit.run();
                dialog.dismiss();
            }
        });
        dialog.setContentView(root);
        if (!isDialog && dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
        return dialog;
    }

    private TextView button(Context context, String text, int color) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(buttonTextSize);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        button.setPadding(padding, padding, padding, padding);
        return button;
    }

    static NumberPicker wheel(Context context, int min, int max, int value) {
        NumberPicker wheel = new NumberPicker(context);
        setRange(wheel, min, max, value);
        return wheel;
    }

    static void setRange(NumberPicker wheel, int min, int max, int value) {
        wheel.setDisplayedValues(null);
        wheel.setMinValue(min);
        wheel.setMaxValue(Math.max(min, max));
        wheel.setValue(Math.max(min, Math.min(max, value)));
    }

    /**
     * Shows the items' text on the wheel; an empty list hides the wheel.
     */
    static void setItems(NumberPicker wheel, List<?> items, int selected) {
        List<String> texts = new ArrayList<>();
        if (items != null) {
            for (Object item : items) {
                // Each item shows its toString text, while Android-PickerView shows
                // getPickerViewText() for items that implement its IPickerViewData.
                texts.add(String.valueOf(item));
            }
        }
        wheel.setVisibility(texts.isEmpty() ? View.GONE : View.VISIBLE);
        setRange(wheel, 0, texts.size() - 1, selected);
        if (!texts.isEmpty()) {
            wheel.setDisplayedValues(texts.toArray(new String[0]));
        }
    }
}
