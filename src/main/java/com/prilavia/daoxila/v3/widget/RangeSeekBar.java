package com.prilavia.daoxila.v3.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar with two handles choosing a range of long values between absoluteMin and absoluteMax, as
 * used to pick the part of a video to keep. The handles stay at least min_cut_time apart. The bar
 * spans the width less the left and right padding; outside the range it is dimmed.
 */
public class RangeSeekBar extends View {

    public enum Thumb {MIN, MAX}

    private final long absoluteMinValue;
    private final long absoluteMaxValue;
    private double normalizedMinValue = 0d;
    private double normalizedMaxValue = 1d;
    /**
     * The smallest allowed distance between the two values.
     */
    public long min_cut_time;
    private boolean notifyWhileDragging;
    private Thumb pressedThumb;
    private OnRangeSeekBarChangeListener listener;

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadowPaint = new Paint();
    private final float thumbWidth;
    private final RectF rect = new RectF();

    public RangeSeekBar(Context context, long absoluteMinValue, long absoluteMaxValue) {
        super(context);
        this.absoluteMinValue = absoluteMinValue;
        this.absoluteMaxValue = absoluteMaxValue;
        float density = getResources().getDisplayMetrics().density;
        thumbWidth = 12 * density;
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        thumbPaint.setColor(Color.WHITE);
        shadowPaint.setColor(Color.parseColor("#99000000"));
        setFocusable(true);
    }

    public long getSelectedMinValue() {
        return normalizedToValue(normalizedMinValue);
    }

    public void setSelectedMinValue(long value) {
        normalizedMinValue = Math.max(0d, Math.min(valueToNormalized(value), normalizedMaxValue));
        invalidate();
    }

    public long getSelectedMaxValue() {
        return normalizedToValue(normalizedMaxValue);
    }

    public void setSelectedMaxValue(long value) {
        normalizedMaxValue = Math.min(1d, Math.max(valueToNormalized(value), normalizedMinValue));
        invalidate();
    }

    /**
     * The left handle's place on the bar, 0 at its start and 1 at its end.
     */
    public double getNormalizedMinValue() {
        return normalizedMinValue;
    }

    public boolean isNotifyWhileDragging() {
        return notifyWhileDragging;
    }

    /**
     * When true, the listener also hears each move of a handle, not only the press and release.
     */
    public void setNotifyWhileDragging(boolean notifyWhileDragging) {
        this.notifyWhileDragging = notifyWhileDragging;
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        this.listener = listener;
    }

    private long normalizedToValue(double normalized) {
        return Math.round(absoluteMinValue + normalized * (absoluteMaxValue - absoluteMinValue));
    }

    private double valueToNormalized(long value) {
        if (absoluteMaxValue == absoluteMinValue) {
            return 0d;
        }
        return (value - absoluteMinValue) / (double) (absoluteMaxValue - absoluteMinValue);
    }

    private float barWidth() {
        return Math.max(1f, getWidth() - getPaddingLeft() - getPaddingRight());
    }

    private float normalizedToScreen(double normalized) {
        return (float) (getPaddingLeft() + normalized * barWidth());
    }

    private double screenToNormalized(float x) {
        return Math.max(0d, Math.min(1d, (x - getPaddingLeft()) / barWidth()));
    }

    private double minGapNormalized() {
        if (absoluteMaxValue == absoluteMinValue) {
            return 0d;
        }
        return Math.min(1d, min_cut_time / (double) (absoluteMaxValue - absoluteMinValue));
    }

    private Thumb evalPressedThumb(float touchX) {
        float minX = normalizedToScreen(normalizedMinValue);
        float maxX = normalizedToScreen(normalizedMaxValue);
        boolean nearMin = Math.abs(touchX - minX) <= thumbWidth * 2;
        boolean nearMax = Math.abs(touchX - maxX) <= thumbWidth * 2;
        if (nearMin && nearMax) {
            return touchX < (minX + maxX) / 2 ? Thumb.MIN : Thumb.MAX;
        } else if (nearMin) {
            return Thumb.MIN;
        } else if (nearMax) {
            return Thumb.MAX;
        }
        return null;
    }

    private void trackTouchEvent(float x) {
        double normalized = screenToNormalized(x);
        if (pressedThumb == Thumb.MIN) {
            normalizedMinValue = Math.max(0d, Math.min(normalized, normalizedMaxValue - minGapNormalized()));
        } else if (pressedThumb == Thumb.MAX) {
            normalizedMaxValue = Math.min(1d, Math.max(normalized, normalizedMinValue + minGapNormalized()));
        }
        invalidate();
    }

    private void notifyListener(int action) {
        if (listener != null) {
            listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue(), action,
                    pressedThumb == Thumb.MIN, pressedThumb);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedThumb = evalPressedThumb(event.getX());
                if (pressedThumb == null) {
                    return super.onTouchEvent(event);
                }
                setPressed(true);
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                notifyListener(MotionEvent.ACTION_DOWN);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb != null) {
                    trackTouchEvent(event.getX());
                    if (notifyWhileDragging) {
                        notifyListener(MotionEvent.ACTION_MOVE);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressedThumb != null) {
                    trackTouchEvent(event.getX());
                    setPressed(false);
                    notifyListener(MotionEvent.ACTION_UP);
                    pressedThumb = null;
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float minX = normalizedToScreen(normalizedMinValue);
        float maxX = normalizedToScreen(normalizedMaxValue);
        int height = getHeight();
        // Dim what is cut away, then frame the kept range and draw both handles.
        canvas.drawRect(getPaddingLeft(), 0, minX, height, shadowPaint);
        canvas.drawRect(maxX, 0, getWidth() - getPaddingRight(), height, shadowPaint);
        rect.set(minX, framePaint.getStrokeWidth() / 2, maxX, height - framePaint.getStrokeWidth() / 2);
        canvas.drawRect(rect, framePaint);
        canvas.drawRect(minX - thumbWidth, 0, minX, height, thumbPaint);
        canvas.drawRect(maxX, 0, maxX + thumbWidth, height, thumbPaint);
    }

    public interface OnRangeSeekBarChangeListener {
        /**
         * action is MotionEvent.ACTION_DOWN, ACTION_MOVE or ACTION_UP; pressedThumb is the handle
         * being moved.
         */
        void onRangeSeekBarValuesChanged(RangeSeekBar bar, long minValue, long maxValue, int action, boolean isMin, Thumb pressedThumb);
    }
}
