/*
 * Text view that shortens integers of 10000 or more to tens of thousands with one decimal and a
 * "w" suffix, and shows any other text unchanged.
 */
package com.prilavia.daoxila.v3.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class GuideNumberTextView extends AppCompatTextView {
    public GuideNumberTextView(Context context) {
        super(context);
    }

    public GuideNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GuideNumberTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void setText(CharSequence text, BufferType type) {
        try {
            // For example 12345 becomes "1.2w" and 9999 stays as is; non-integer or null text
            // throws, the exception is swallowed, and finally still sets the original text, with
            // the decimal separator following the default locale.
            int num = Integer.parseInt(text.toString());
            if (num >= 10000)
                text = String.format("%.1fw", (float) num / 10000);
        } catch (Exception ignored) {
        } finally {
            super.setText(text, type);
        }
    }
}
