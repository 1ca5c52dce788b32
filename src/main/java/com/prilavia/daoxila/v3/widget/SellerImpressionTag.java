/*
 * Draws text over a pill-shaped background whose text colour, background colour and paint style
 * follow the checked state. Each setter stores its value, then either pushes the text colour
 * through applyTextColor or calls invalidate so that onDraw repaints the background. A tap toggles
 * the state through performClick, and setChecked refreshes both the text and the background.
 */
package com.prilavia.daoxila.v3.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.Checkable;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A seller impression tag: text on a rounded background. Checked and unchecked each have their own
 * text colour, background colour and paint style (outline or fill).
 */
public class SellerImpressionTag extends AppCompatTextView implements Checkable {

    /**
     * Shared by both states: onDraw sets its colour and style again on every draw, so the paint
     * holds no state between frames.
     */
    private final Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bgRect = new RectF();
    private boolean checked;
    private int textColor = Color.parseColor("#222222");
    private int bgColor = Color.parseColor("#CDD3D8");
    private Paint.Style bgPaintStyle = Paint.Style.STROKE;
    private int selectedTextColor = Color.parseColor("#AA8C3C");
    private int selectedBgColor = Color.parseColor("#BE964C");
    private Paint.Style selectedBgPaintStyle = Paint.Style.STROKE;

    public SellerImpressionTag(Context context) {
        this(context, null);
    }

    public SellerImpressionTag(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public SellerImpressionTag(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // One density-independent pixel of outline, e.g. 2 px on a screen with density 2.
        bgPaint.setStrokeWidth(getResources().getDisplayMetrics().density);
        // Checked starts false, so the text shows textColor from the start, replacing the colour
        // set by the XML style.
        applyTextColor();
    }

    @Override
    public void setTextColor(int color) {
        // Callers set the unchecked colour here; which colour is shown is decided by
        // applyTextColor.
        textColor = color;
        applyTextColor();
    }

    public void setBgColor(int color) {
        bgColor = color;
        invalidate();
    }

    public void setBgPaintStyle(Paint.Style style) {
        bgPaintStyle = style;
        invalidate();
    }

    public void setSelectedTextColor(int color) {
        selectedTextColor = color;
        applyTextColor();
    }

    public void setSelectedBgColor(int color) {
        selectedBgColor = color;
        invalidate();
    }

    public void setSelectedBgPaintStyle(Paint.Style style) {
        selectedBgPaintStyle = style;
        invalidate();
    }

    @Override
    public void setChecked(boolean checked) {
        // Setting the same state again does nothing, so repeated calls cause no redraws.
        if (this.checked != checked) {
            this.checked = checked;
            applyTextColor();
            invalidate();
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    /** A tap flips the checked state, like other checkable views, before the click listener runs. */
    @Override
    public boolean performClick() {
        toggle();
        return super.performClick();
    }

    private void applyTextColor() {
        // Calls super so the call does not loop back into the override, which would overwrite
        // textColor with the selected colour.
        super.setTextColor(checked ? selectedTextColor : textColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        bgPaint.setColor(checked ? selectedBgColor : bgColor);
        bgPaint.setStyle(checked ? selectedBgPaintStyle : bgPaintStyle);
        // Insets by half the stroke so the outline is not clipped at the view's edges. For
        // example, a 2 px stroke gives the rect (1, 1, w-1, h-1).
        float inset = bgPaint.getStrokeWidth() / 2;
        bgRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // Half the height gives semicircular ends, e.g. a 60 px tall tag gets a 30 px corner
        // radius.
        float radius = getHeight() / 2f;
        canvas.drawRoundRect(bgRect, radius, radius, bgPaint);
        // The background is drawn before the text so the text lands on top of it.
        super.onDraw(canvas);
    }
}
