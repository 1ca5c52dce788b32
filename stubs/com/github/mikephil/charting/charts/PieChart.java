/*
 * In this stub, touch, rotation, highlighting and the transparent circle do nothing, unlike
 * MPAndroidChart, where they act.
 */
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

/**
 * Stand-in for MPAndroidChart's PieChart (com.github.mikephil), which no registry here serves:
 * draws one slice per entry in the data set's colours, with the gap between slices, a hole in
 * the middle and each entry's label on its slice, and grows the slices in with animateY. It has
 * no touch handling, so taps highlight nothing.
 */
public class PieChart extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private PieData data;
    private boolean drawHole = true, drawEntryLabels = true;
    private int holeColor = Color.WHITE, entryLabelColor = Color.WHITE;
    private float holeRadius = 50f, rotationAngle = 270f, entryLabelTextSize = 13f, phaseY = 1f;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    /**
     * The next four setters and the two transparent-circle setters ignore their arguments in this
     * stub.
     */
    public void setUsePercentValues(boolean enabled) {
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
    }

    public void setRotationEnabled(boolean enabled) {
    }

    public void setTransparentCircleColor(int color) {
    }

    public void setTransparentCircleRadius(float percent) {
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    /**
     * Radius of the hole in percent of the chart's radius.
     */
    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public void setRotationAngle(float angle) {
        rotationAngle = angle;
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    public void setEntryLabelColor(int color) {
        entryLabelColor = color;
    }

    public void setEntryLabelTextSize(float sizeDp) {
        entryLabelTextSize = sizeDp;
    }

    public void setData(PieData data) {
        this.data = data;
    }

    public void highlightValues(Object[] highs) {
        invalidate();
    }

    /**
     * The easing argument is ignored, and the ease-in-out curve is always used.
     */
    public void animateY(int durationMillis, Easing.EasingOption easing) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseY = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data this stub draws nothing, unlike MPAndroidChart, which draws its no-data
        // text.
        if (data == null || data.getDataSet().getEntryCount() == 0) {
            return;
        }
        PieDataSet set = data.getDataSet();
        float total = 0;
        for (PieEntry entry : set.getValues()) {
            total += entry.getValue();
        }
        float cx = getWidth() / 2f, cy = getHeight() / 2f, radius = Math.min(cx, cy);
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float angle = rotationAngle;
        float[] middles = new float[set.getEntryCount()];
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = total > 0 ? 360f * set.getValues().get(i).getValue() / total * phaseY : 0;
            paint.setColor(set.getColors().isEmpty() ? Color.GRAY : set.getColors().get(i % set.getColors().size()));
            // Slice space is taken as degrees here, unlike MPAndroidChart, where it is a gap in
            // dp.
            canvas.drawArc(oval, angle + set.getSliceSpace() / 2, Math.max(0, sweep - set.getSliceSpace()), true, paint);
            middles[i] = angle + sweep / 2;
            angle += sweep;
        }
        float hole = drawHole ? radius * holeRadius / 100f : 0;
        if (drawHole) {
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, hole, paint);
        }
        if (drawEntryLabels) {
            paint.setColor(entryLabelColor);
            paint.setTextSize(entryLabelTextSize * getResources().getDisplayMetrics().density);
            paint.setTextAlign(Paint.Align.CENTER);
            float labelRadius = (radius + hole) / 2;
            for (int i = 0; i < middles.length; i++) {
                double rad = Math.toRadians(middles[i]);
                canvas.drawText(set.getValues().get(i).getLabel(), cx + labelRadius * (float) Math.cos(rad),
                        cy + labelRadius * (float) Math.sin(rad), paint);
            }
        }
    }
}
