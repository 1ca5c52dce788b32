package com.prilavia.daoxila.v3.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavia.daoxila.R;

/**
 * An icon (android:src, or setImageResId; a plain round icon by default) with a red count badge at its top-right corner. The
 * badge shows only while the count is above 0, and counts above 99 show as "99+".
 */
public class RedCountView extends FrameLayout {

    private final ImageView imageView;
    private final TextView countView;
    private int count;

    public RedCountView(Context context) {
        this(context, null);
    }

    public RedCountView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RedCountView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        imageView = new ImageView(context);
        LayoutParams imageParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        addView(imageView, imageParams);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.src});
        imageView.setImageResource(a.getResourceId(0, R.drawable.red_count_default_icon));
        a.recycle();

        countView = new TextView(context);
        countView.setTextColor(Color.WHITE);
        countView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        countView.setGravity(Gravity.CENTER);
        int pad = dp(3);
        countView.setPadding(pad, 0, pad, 0);
        countView.setMinWidth(dp(14));
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#FF3B30"));
        bg.setCornerRadius(dp(7));
        countView.setBackground(bg);
        addView(countView, new LayoutParams(LayoutParams.WRAP_CONTENT, dp(14), Gravity.TOP | Gravity.END));
        countView.setVisibility(View.GONE);
    }

    private int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setImageResId(int resId) {
        imageView.setImageResource(resId);
    }

    public void setCount(int count) {
        this.count = count;
        countView.setText(count > 99 ? "99+" : String.valueOf(count));
        countView.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    public int getCount() {
        return count;
    }
}
