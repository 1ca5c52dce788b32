/*
 * Dims everything outside its padded content area and frames that area in white. Between
 * startMoving and stopMoving it also draws lines at the thirds. On each size change it writes the
 * content area into the Edge enum, which is shared state: the crop activity reads the same values
 * to place and cut the picture, so this view must be laid out before those values mean anything.
 */
package com.prilavia.daoxila.photocrop.cropoverlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.prilavia.daoxila.photocrop.cropoverlay.edge.Edge;
import com.prilavia.daoxila.photoview.PhotoViewAttacherForCrop;

/**
 * Drawn over the picture being cropped: the crop area is this view's content area (inside its
 * padding), framed in white, with the rest dimmed. While the picture is being moved, rule-of-thirds
 * guide lines show. Its size sets the Edge coordinates.
 */
public class ImageCropOverlayView extends View implements PhotoViewAttacherForCrop.IMovingListener {

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint guidelinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint();
    private boolean showGuidelines;

    public ImageCropOverlayView(Context context) {
        this(context, null);
    }

    public ImageCropOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
        guidelinePaint.setColor(Color.parseColor("#AAFFFFFF"));
        guidelinePaint.setStrokeWidth(density);
        backgroundPaint.setColor(Color.parseColor("#B0000000"));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Edge.LEFT.setCoordinate(getPaddingLeft());
        Edge.TOP.setCoordinate(getPaddingTop());
        // Example: a width of 1080 with 90 px of padding on each side gives left 90, right 990 and
        // a crop width of 900.
        Edge.RIGHT.setCoordinate(w - getPaddingRight());
        Edge.BOTTOM.setCoordinate(h - getPaddingBottom());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = Edge.LEFT.getCoordinate();
        float top = Edge.TOP.getCoordinate();
        float right = Edge.RIGHT.getCoordinate();
        float bottom = Edge.BOTTOM.getCoordinate();
        // The top and bottom bands span the full width and the side bands only the frame's height,
        // so no area is dimmed twice by the translucent paint.
        canvas.drawRect(0, 0, getWidth(), top, backgroundPaint);
        canvas.drawRect(0, bottom, getWidth(), getHeight(), backgroundPaint);
        canvas.drawRect(0, top, left, bottom, backgroundPaint);
        canvas.drawRect(right, top, getWidth(), bottom, backgroundPaint);
        if (showGuidelines) {
            float thirdWidth = Edge.getWidth() / 3;
            float thirdHeight = Edge.getHeight() / 3;
            // Two vertical and two horizontal lines, each a third in from an edge, split the frame
            // into nine parts.
            canvas.drawLine(left + thirdWidth, top, left + thirdWidth, bottom, guidelinePaint);
            canvas.drawLine(right - thirdWidth, top, right - thirdWidth, bottom, guidelinePaint);
            canvas.drawLine(left, top + thirdHeight, right, top + thirdHeight, guidelinePaint);
            canvas.drawLine(left, bottom - thirdHeight, right, bottom - thirdHeight, guidelinePaint);
        }
        // Drawn last so the border lies over both the dimming and the guide lines.
        canvas.drawRect(left, top, right, bottom, borderPaint);
    }

    @Override
    public void startMoving() {
        showGuidelines = true;
        // Each change of the flag triggers a redraw, so the guide lines appear or vanish at once.
        invalidate();
    }

    @Override
    public void stopMoving() {
        showGuidelines = false;
        invalidate();
    }
}
