/*
 * Draws its single line of text with a left-to-right two-colour gradient spanning the view's
 * width, centred horizontally.
 */
package com.prilavia.daoxila.v3.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class GradientColorTextView extends AppCompatTextView {

    private int mViewWidth = 0;
    private Rect mTextBound = new Rect();
    private LinearGradient mLinearGradient;

    private int startColor = 0xFFFF31B7;
    private int endColor = 0xFFFF6653;

    public GradientColorTextView(Context context,  AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces the normal text drawing entirely and rebuilds the shader on every draw, so width
     * changes and new colours are picked up.
     */
    @SuppressLint("DrawAllocation")
    protected void onDraw(Canvas canvas) {
        mViewWidth = getMeasuredWidth();
        String mTipText = getText().toString();
        getPaint().getTextBounds(mTipText, 0, mTipText.length(), mTextBound);
        // The gradient spans the whole view width, not just the text, so a short centred word
        // shows only the middle part of the colour range.
        mLinearGradient = new LinearGradient(0, 0, mViewWidth, 0, new int[]{startColor, endColor}, null, Shader.TileMode.REPEAT);
        getPaint().setShader(mLinearGradient);

        // The baseline is set at minus the font's top metric, so the tallest glyphs start at y =
        // 0.
        float startY = -getPaint().getFontMetrics().top;

        canvas.drawText(mTipText, getMeasuredWidth() / 2f - mTextBound.width() / 2f, startY, getPaint());
    }

    /**
     * Neither setter call redraws the view; the new colours apply at the next onDraw.
     */
    public void setLinearGradientColor(int gradientStartColor, int gradientEndColor) {
        startColor = gradientStartColor;
        endColor = gradientEndColor;
    }
}
