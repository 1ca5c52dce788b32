package com.prilavia.daoxila.v3.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prilavia.daoxila.R;

/**
 * A row of stars (5 unless app:rb_starCount says otherwise). setStar fills the first
 * round(star) stars. Once a rating listener is set, tapping the n-th star sets the rating to n and
 * reports it.
 */
public class RatingBar extends LinearLayout {

    private int starCount;
    private int starSize;
    private int starPadding;
    private int emptyResId;
    private int fillResId;
    private float star;
    private OnRatingChangeListener onRatingChangeListener;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.StarRatingBar);
        float density = getResources().getDisplayMetrics().density;
        starCount = a.getInt(R.styleable.StarRatingBar_rb_starCount, 5);
        starSize = a.getDimensionPixelSize(R.styleable.StarRatingBar_rb_starSize, (int) (12 * density));
        starPadding = a.getDimensionPixelSize(R.styleable.StarRatingBar_rb_starPadding, (int) (2 * density));
        emptyResId = a.getResourceId(R.styleable.StarRatingBar_rb_starEmpty, R.drawable.rating_star_empty);
        fillResId = a.getResourceId(R.styleable.StarRatingBar_rb_starFill, R.drawable.rating_star_fill);
        star = a.getFloat(R.styleable.StarRatingBar_rb_star, 0f);
        a.recycle();
        for (int i = 0; i < starCount; i++) {
            ImageView starView = new ImageView(context);
            starView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            LayoutParams params = new LayoutParams(starSize, starSize);
            if (i > 0) {
                params.leftMargin = starPadding;
            }
            final int index = i;
            starView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onRatingChangeListener != null) {
                        setStar(index + 1);
                        onRatingChangeListener.onRatingChange(star);
                    }
                }
            });
            starView.setClickable(false);
            addView(starView, params);
        }
        updateStars();
    }

    public void setStar(float star) {
        this.star = Math.max(0, Math.min(star, starCount));
        updateStars();
    }

    public void setSelectStarResource(int resId) {
        fillResId = resId;
        updateStars();
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        onRatingChangeListener = listener;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setClickable(listener != null);
        }
    }

    private void updateStars() {
        int filled = Math.round(star);
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(i < filled ? fillResId : emptyResId);
        }
    }

    public interface OnRatingChangeListener {
        void onRatingChange(float counts);
    }
}
