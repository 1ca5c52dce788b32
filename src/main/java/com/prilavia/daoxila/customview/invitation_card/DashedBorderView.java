/*
 * Strokes the Path given to setPath with a dashed, anti-aliased line in the view's own
 * coordinates, and draws nothing until a path is set.
 */
package com.prilavia.daoxila.customview.invitation_card;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * 编辑区域的虚线边框: strokes the path it is given with a dashed line.
 */
public class DashedBorderView extends View {

    private Path path;
    private final Paint paint;

    public DashedBorderView(Context context) {
        super(context);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#5ad0d0"));
        paint.setStrokeWidth(4);
        // Dashes 16 px long with 8 px gaps, starting at phase 0, on a 4 px stroke.
        paint.setPathEffect(new DashPathEffect(new float[]{16, 8}, 0));
    }

    public void setPath(Path path) {
        this.path = path;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (path != null) {
            canvas.drawPath(path, paint);
        }
    }
}
