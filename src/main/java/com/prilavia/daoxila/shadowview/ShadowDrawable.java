/*
 * The card rectangle is worked out again only when the bounds change: each side named in the flags
 * is pulled in by its padding, leaving that band for the shadow that the paint's shadow layer
 * draws around the round rect. Setters return this for chaining. Side and padding set after the
 * bounds are known take effect at the next bounds change.
 */
package com.prilavia.daoxila.shadowview;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A white rounded card with a blurred shadow (blur radius, dx, dy, colour), drawn inside padding
 * kept for the shadow on the sides that the ShadowProperty side flags name.
 */
public class ShadowDrawable extends Drawable {

    /**
     * Package-private so a subclass can give the card a different colour while keeping the shadow
     * layer.
     */
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF drawRect = new RectF();
    private int side = ShadowProperty.ALL;
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;
    float rx;
    float ry;

    public ShadowDrawable(float shadowRadius, float dx, float dy, int shadowColor) {
        // White by default; the shadow itself takes shadowColor through the shadow layer.
        paint.setColor(Color.WHITE);
        // The platform draws a blurred shadow layer on shapes only when the view uses a software
        // layer.
        paint.setShadowLayer(shadowRadius, dx, dy, shadowColor);
    }

    public ShadowDrawable setShadowSide(int side) {
        this.side = side;
        return this;
    }

    public ShadowDrawable setShadowPadding(int padding) {
        return setShadowPadding(padding, padding, padding, padding);
    }

    public ShadowDrawable setShadowPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
        return this;
    }

    /** Corner radii of the card. */
    public ShadowDrawable setShadowRadius(int rx, int ry) {
        this.rx = rx;
        this.ry = ry;
        return this;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // For example, with bounds 0,0,200,100, padding 10 and side LEFT|BOTTOM, the rectangle
        // becomes 10,0,200,90.
        drawRect.set(bounds.left + ((side & ShadowProperty.LEFT) != 0 ? paddingLeft : 0),
                bounds.top + ((side & ShadowProperty.TOP) != 0 ? paddingTop : 0),
                bounds.right - ((side & ShadowProperty.RIGHT) != 0 ? paddingRight : 0),
                bounds.bottom - ((side & ShadowProperty.BOTTOM) != 0 ? paddingBottom : 0));
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(drawRect, rx, ry, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent because the shadow and the rounded corners leave pixels you can see through.
        return PixelFormat.TRANSLUCENT;
    }
}
