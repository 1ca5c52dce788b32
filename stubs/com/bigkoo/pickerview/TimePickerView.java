package com.bigkoo.pickerview;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Stand-in for Android-PickerView 3.x's TimePickerView (com.bigkoo.pickerview), which no registry
 * here serves: shows one wheel for each field of the type (year, month, day, and hour and minute
 * for YEAR_MONTH_DAY_HOUR_MIN), years limited to the range, and on 确定 hands the picked date,
 * held within the range, to the listener. Fields the type doesn't show keep the set date's.
 */
public class TimePickerView {
    public enum Type {
        YEAR_MONTH_DAY, YEAR_MONTH_DAY_HOUR_MIN
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private final Builder builder;
    private Calendar date = Calendar.getInstance();

    private TimePickerView(Builder builder) {
        this.builder = builder;
    }

    public void setDate(Calendar date) {
        if (date != null) {
            this.date = (Calendar) date.clone();
        }
    }

    public void show() {
        final Calendar start = builder.start != null ? builder.start : new Calendar.Builder().setDate(1900, 0, 1).build();
        final Calendar end = builder.end != null ? builder.end : new Calendar.Builder().setDate(2100, 11, 31).build();
        Context context = builder.context;
        final NumberPicker year = PickerDialog.wheel(context, start.get(Calendar.YEAR), end.get(Calendar.YEAR), date.get(Calendar.YEAR));
        final NumberPicker month = PickerDialog.wheel(context, 1, 12, date.get(Calendar.MONTH) + 1);
        final NumberPicker day = PickerDialog.wheel(context, 1, date.getActualMaximum(Calendar.DAY_OF_MONTH), date.get(Calendar.DAY_OF_MONTH));
        final NumberPicker hour = PickerDialog.wheel(context, 0, 23, date.get(Calendar.HOUR_OF_DAY));
        final NumberPicker minute = PickerDialog.wheel(context, 0, 59, date.get(Calendar.MINUTE));
        NumberPicker.OnValueChangeListener monthLength = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                Calendar first = new Calendar.Builder().setDate(year.getValue(), month.getValue() - 1, 1).build();
                PickerDialog.setRange(day, 1, first.getActualMaximum(Calendar.DAY_OF_MONTH), day.getValue());
            }
        };
        year.setOnValueChangedListener(monthLength);
        month.setOnValueChangedListener(monthLength);
        List<NumberPicker> wheels = new ArrayList<>();
        wheels.add(year);
        wheels.add(month);
        wheels.add(day);
        if (builder.type == Type.YEAR_MONTH_DAY_HOUR_MIN) {
            wheels.add(hour);
            wheels.add(minute);
        }
        builder.look.show(context, wheels, new Runnable() {
            @Override
            public void run() {
                Calendar picked = (Calendar) date.clone();
                picked.set(year.getValue(), month.getValue() - 1, day.getValue());
                if (builder.type == Type.YEAR_MONTH_DAY_HOUR_MIN) {
                    picked.set(Calendar.HOUR_OF_DAY, hour.getValue());
                    picked.set(Calendar.MINUTE, minute.getValue());
                }
                // Only the years are limited on the wheels, while Android-PickerView's wheels also
                // limit the months and days in the range's first and last years, so a date outside
                // the range is moved here to the nearer end.
                if (picked.before(start)) {
                    picked = (Calendar) start.clone();
                } else if (picked.after(end)) {
                    picked = (Calendar) end.clone();
                }
                date = picked;
                builder.listener.onTimeSelect(picked.getTime(), null);
            }
        });
    }

    public static class Builder extends PickerBuilder<Builder> {
        private final OnTimeSelectListener listener;
        private Type type = Type.YEAR_MONTH_DAY_HOUR_MIN;
        private Calendar start, end;

        public Builder(Context context, OnTimeSelectListener listener) {
            super(context);
            this.listener = listener;
        }

        public Builder setType(Type type) {
            this.type = type;
            return this;
        }

        /**
         * Either end may be null for no limit on that side.
         */
        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            start = startDate;
            end = endDate;
            return this;
        }

        public Builder isCyclic(boolean cyclic) {
            look.cyclic = cyclic;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
