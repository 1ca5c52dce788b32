package com.prilavia.daoxila.v3.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.v3.activity.guide.common.GuideNoticeUnReadManager;
import com.prilavia.daoxila.v3.entity.UNReadNumEntity;
import com.prilavia.daoxila.v3.im.reminder.ReminderSettings;

import java.util.Observable;
import java.util.Observer;

/**
 * An icon (android:src, or setImageResId; a plain round icon by default) with the unread notice
 * count (all, at most 99) over it in red while it is attached to a window; hidden at 0.
 */
public class RedCountView extends FrameLayout implements Observer {

    private final ImageView imageView;
    private final TextView countView;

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
        countView.setTextSize(10);
        countView.setGravity(Gravity.CENTER);
        countView.setMinWidth((int) (16 * getResources().getDisplayMetrics().density));
        countView.setBackgroundResource(R.drawable.home_tab_red_dot);
        countView.setVisibility(GONE);
        addView(countView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        GuideNoticeUnReadManager.getManager().addObserver(this);
        update(null, GuideNoticeUnReadManager.getManager().getUnReadNum());
    }

    @Override
    protected void onDetachedFromWindow() {
        GuideNoticeUnReadManager.getManager().deleteObserver(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void update(Observable o, Object arg) {
        int count = ReminderSettings.unreadMessageShowRule(((UNReadNumEntity) arg).all);
        countView.setText(String.valueOf(count));
        countView.setVisibility(count > 0 ? VISIBLE : GONE);
    }

    public void setImageResId(int resId) {
        imageView.setImageResource(resId);
    }
}
