/*
 * Draws a red dot over the top-right edge of the circular image while the notice flag is set.
 * onDraw paints the dot after the parent has drawn the image, so the dot sits on top.
 * setShowNotice triggers a redraw only when the flag actually changes.
 */
package com.prilavia.daoxila.v3.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * Round head image with a red dot at its top-right while setShowNotice(true), marking an unread
 * notice.
 */
public class RoundedImageViewWithRedNotice extends CircularImageView {

    private final Paint noticePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showNotice;

    public RoundedImageViewWithRedNotice(Context context) {
        this(context, null);
    }

    public RoundedImageViewWithRedNotice(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageViewWithRedNotice(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        noticePaint.setColor(Color.parseColor("#FF3B30"));
    }

    public void setShowNotice(boolean showNotice) {
        if (this.showNotice != showNotice) {
            this.showNotice = showNotice;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showNotice) {
            float radius = Math.min(getWidth(), getHeight()) / 10f;
            // On the circle's edge at 45 degrees up-right of the centre.
            float offset = (float) (Math.min(getWidth(), getHeight()) / 2f * Math.cos(Math.PI / 4));
            // In a 100×80 view, min is 80, so the radius is 8 and the offset is 40·cos45° ≈ 28.3.
            // The dot is then centred at about (78.3, 11.7).
            canvas.drawCircle(getWidth() / 2f + offset, getHeight() / 2f - offset, radius, noticePaint);
        }
    }
}
