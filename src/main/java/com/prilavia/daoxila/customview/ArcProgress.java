/*
 * Draws the ring in three steps on each onDraw: the full track arc, the progress arc over it from
 * the same start, and the centred percentage, all with one shared Paint whose style and colour are
 * reset before each step.
 */
package com.prilavia.daoxila.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.prilavia.daoxila.utils.CommonUtils;

/**
 * Open ring, 270 degrees from the lower left to the lower right, filled in proportion to a
 * progress of 0 to 100, with the progress written in the middle as "n%".
 */
public class ArcProgress extends View {
    /**
     * Angles run clockwise from three o'clock, so 135 is the lower left and 135 + 270 ends at 45,
     * the lower right.
     */
    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF rectF = new RectF();
    private int progress;
    private int strokeWidth;

    public ArcProgress(Context context) {
        this(context, null);
    }

    public ArcProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeWidth = CommonUtils.dp2px(context, 8);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Values outside 0 to 100 are clamped, e.g. -20 draws an empty ring.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = strokeWidth / 2f;
        // Inset by half the stroke so the thick ring stays inside the view instead of being
        // clipped at its edges.
        rectF.set(half, half, getWidth() - half, getHeight() - half);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(Color.parseColor("#EEEEEE"));
        canvas.drawArc(rectF, START_ANGLE, SWEEP_ANGLE, false, paint);
        paint.setColor(Color.parseColor("#F84350"));
        // For example progress 50 sweeps 135 of the 270 degrees.
        canvas.drawArc(rectF, START_ANGLE, SWEEP_ANGLE * progress / 100f, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#333333"));
        paint.setTextSize(getHeight() / 5f);
        // Text is a fifth of the height, and lowering the baseline by a third of it roughly
        // centres the digits, e.g. a 300 px view gives 60 px text with its baseline at 170.
        canvas.drawText(progress + "%", getWidth() / 2f, getHeight() / 2f + paint.getTextSize() / 3, paint);
    }
}
