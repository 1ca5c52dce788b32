/*
 * Shows the choices on up to three Android NumberPicker wheels through PickerDialog, refilling the
 * later wheels from the nested lists whenever an earlier wheel turns.
 */
package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for Android-PickerView 3.x's OptionsPickerView (com.bigkoo.pickerview), which no
 * registry here serves: one to three linked wheels (the second lists the children of the first's
 * choice, the third those of the second's), shown in the dialog of TimePickerView's stand-in; on
 * 确定 the chosen indexes go to the listener.
 */
public class OptionsPickerView {
    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    private final Builder builder;
    private List<?> options1, options2, options3;
    private int selected1, selected2, selected3;

    private OptionsPickerView(Builder builder) {
        this.builder = builder;
        selected1 = builder.selected1;
    }

    public void setPicker(List<?> options1Items) {
        setPicker(options1Items, null, null);
    }

    public void setPicker(List<?> options1Items, List<? extends List<?>> options2Items,
                          List<? extends List<? extends List<?>>> options3Items) {
        options1 = options1Items;
        options2 = options2Items;
        options3 = options3Items;
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        selected1 = option1;
        selected2 = option2;
        selected3 = option3;
    }

    public void show() {
        Context context = builder.context;
        final NumberPicker wheel1 = new NumberPicker(context);
        final NumberPicker wheel2 = new NumberPicker(context);
        final NumberPicker wheel3 = new NumberPicker(context);
        PickerDialog.setItems(wheel1, options1, selected1);
        PickerDialog.setItems(wheel2, children(options2, wheel1.getValue()), selected2);
        PickerDialog.setItems(wheel3, children(children(options3, wheel1.getValue()), wheel2.getValue()), selected3);
        wheel1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                PickerDialog.setItems(wheel2, children(options2, newVal), 0);
                PickerDialog.setItems(wheel3, children(children(options3, newVal), 0), 0);
            }
        });
        wheel2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                PickerDialog.setItems(wheel3, children(children(options3, wheel1.getValue()), newVal), 0);
            }
        });
        builder.look.show(context, Arrays.asList(wheel1, wheel2, wheel3), new Runnable() {
            @Override
            public void run() {
                setSelectOptions(wheel1.getValue(), wheel2.getValue(), wheel3.getValue());
                // Passes null where the library passes the tapped confirm view as v, so a listener
                // here must not use that view.
                builder.listener.onOptionsSelect(selected1, selected2, selected3, null);
            }
        });
    }

    private static List<?> children(List<?> lists, int index) {
        return lists != null && index >= 0 && index < lists.size() && lists.get(index) instanceof List
                ? (List<?>) lists.get(index) : new ArrayList<>();
    }

    public static class Builder extends PickerBuilder<Builder> {
        private final OnOptionsSelectListener listener;
        private int selected1;

        public Builder(Context context, OnOptionsSelectListener listener) {
            super(context);
            this.listener = listener;
        }

        public Builder setSelectOptions(int option1) {
            selected1 = option1;
            return this;
        }

        /**
         * Text size, in sp, of 取消 and 确定.
         */
        public Builder setSubCalSize(int size) {
            look.buttonTextSize = size;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }
}
