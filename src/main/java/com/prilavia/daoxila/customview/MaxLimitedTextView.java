/*
 * Rewrites all-digit text given to setText so that numbers above MAX_COUNT read as "999+", and
 * keeps the label to one line ending in an ellipsis; limit makes the decision.
 */
package com.prilavia.daoxila.customview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A one-line count label: a number above MAX_COUNT shows as "999+", other text as given.
 */
public class MaxLimitedTextView extends AppCompatTextView {

    public static final int MAX_COUNT = 999;

    public MaxLimitedTextView(Context context) {
        this(context, null);
    }

    public MaxLimitedTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public MaxLimitedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSingleLine();
        setEllipsize(TextUtils.TruncateAt.END);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(limit(text), type);
    }

    static CharSequence limit(CharSequence text) {
        // Null, empty text and text with any non-digit (a sign, a space, a decimal point) pass
        // through unchanged. The empty check is needed because isDigitsOnly returns true for empty
        // text.
        if (text == null || !TextUtils.isDigitsOnly(text) || text.length() == 0) {
            return text;
        }
        try {
            // "1000" becomes "999+", while "999" and "0042" are kept as given.
            return Long.parseLong(text.toString()) > MAX_COUNT ? MAX_COUNT + "+" : text;
        } catch (NumberFormatException e) {
            return MAX_COUNT + "+";
        }
    }
}
