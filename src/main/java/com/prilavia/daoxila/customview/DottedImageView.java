/*
 * An image view that can paint a filled red circle over the top-right corner of its image.
 * setIsDotting turns the circle on or off and asks for a redraw only when the state actually
 * changes.
 */
package com.prilavia.daoxila.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.prilavia.daoxila.utils.CommonUtils;

public class DottedImageView extends AppCompatImageView {

    private boolean isDotting = false;
    private Paint paint = new Paint();
    private RectF rectF;
    private int dotSize;
    private Drawable redDot;

    public DottedImageView(Context context) {
        this(context, null);
    }

    public DottedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.FILL);
        rectF = new RectF(0, 0, 0, 0);
        // The circle's diameter is 8 dp, converted to pixels by CommonUtils.dp2px.
        dotSize = CommonUtils.dp2px(getContext(), 8);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        System.out.println("iv   width = " + getWidth());
        System.out.println("iv   height = " + getHeight());

        System.out.println("iv  measured width = " + getMeasuredWidth());
        System.out.println("iv  measured height = " + getMeasuredHeight());

        if (isDotting) {
            // The circle is drawn after the image so it sits on top, inside a square of side
            // dotSize at the top-right corner. With a measured width of 100 and a dotSize of 16,
            // the square spans (84,0) to (100,16).
            rectF.set(getMeasuredWidth() - dotSize, 0, getMeasuredWidth(), dotSize);
            canvas.drawOval(rectF, paint);
        }
    }

    public void setIsDotting(boolean isDotting) {
        // An unchanged state returns early, which avoids a needless invalidate.
        if (this.isDotting == isDotting) {
            return;
        }
        this.isDotting = isDotting;
        invalidate();
    }
}
