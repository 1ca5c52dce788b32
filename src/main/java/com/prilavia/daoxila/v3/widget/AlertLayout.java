/*
 * Wraps exactly one child view and draws a rounded count badge over one of its corners, on top of
 * the child. The constructor reads colors, sizes, offsets, corner and insets from XML attributes.
 * init then derives the badge radius, the text padding and the minimum insets from the text paint.
 * onMeasure and onLayout surround the child with those insets, and dispatchDraw paints the
 * bordered badge after the children. alert sets the count and the badge width before requesting a
 * redraw.
 */
package com.prilavia.daoxila.v3.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.prilavia.daoxila.R;

public class AlertLayout extends ViewGroup {

    /**
     * Each value matches the integer stored by the alertGravity attribute and is read back through
     * the switch in the constructor.
     */
    public enum AlertGravity{
        TOP_LEFT(0), TOP_RIGHT(1), BOTTOM_LEFT(2), BOTTOM_RIGHT(3);

        private final int value;
        AlertGravity(int i) {
            value = i;
        }
    }

    // 提醒背景颜色
    private int alertColor;
    // 提醒背景边框颜色
    private int alertMaginColor;
    // 提醒背景边框宽度
    private int alertMagin;
    // 提醒文字颜色
    private int alertTextColor;
    // 提醒文字Size
    private float alertTextSize;
    // alert字符文字高度修正量
    private float textOffset;
    // alert背景圆角半径
    private float alertRaduis;
    // alert字符左右Padding
    private float alertPadding;
    // alert提示半径
    private float alertHalfWidth, alertHalfHeight;
    // alert提示显示在子View中的位置
    private AlertGravity alertGravity;
    // alert提示的数量
    private int alertNumber = 0;
    // alert提示在X轴上的偏移
    private float alertOffsetX;
    // alert提示在Y轴上的偏移
    private float alertOffsetY;

    /**
     * Explicit child insets in pixels, or -1 when the attribute is absent; any negative value
     * makes onMeasure and onLayout fall back to minPaddingX or minPaddingY.
     */
    private int alertChildMarginLeft;
    private int alertChildMarginTop;
    private int alertChildMarginRight;
    private int alertChildMarginBottom;

    /**
     * Smallest insets that leave room for the widest badge, '99+', plus its border, minus the part
     * that overlaps the child by the offset; computed once in init.
     */
    private int minPaddingX;
    private int minPaddingY;

    /**
     * Reused on every draw: the badge bounds, and the same bounds grown by alertMagin on each side
     * for the border.
     */
    private RectF alertRect = new RectF();
    private RectF alertMaginRect = new RectF();

    private Paint alertTextPaint, alertBacgroundPaint, alertBacgroundMaginPaint;

    public AlertLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public AlertLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ALertLayout);
        alertOffsetX = array.getDimension(R.styleable.ALertLayout_alertOffsetX,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 9f, context.getResources().getDisplayMetrics()));
        alertOffsetY = array.getDimension(R.styleable.ALertLayout_alertOffsetY,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14f, context.getResources().getDisplayMetrics()));
        alertTextSize = array.getDimension(R.styleable.ALertLayout_alertTextSize,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12.15f, context.getResources().getDisplayMetrics()));
        alertTextColor = array.getColor(R.styleable.ALertLayout_alertTextColor, Color.parseColor("#FFFFFF"));
        alertColor = array.getColor(R.styleable.ALertLayout_alertColor, Color.parseColor("#F83244"));
        // Border width in pixels, 0 by default, in which case the border rectangle coincides with
        // the badge.
        alertMagin = (int) array.getDimension(R.styleable.ALertLayout_alertMagin, 0);
        alertMaginColor = array.getColor(R.styleable.ALertLayout_alertMaginColor, Color.parseColor("#FFFFFF"));
        // Values outside 0 to 3 fall back to TOP_RIGHT, the same corner as the attribute default.
        switch (array.getInt(R.styleable.ALertLayout_alertGravity, AlertGravity.TOP_RIGHT.value)) {
            case 0 :
                alertGravity = AlertGravity.TOP_LEFT;
                break;
            case 1 :
                alertGravity = AlertGravity.TOP_RIGHT;
                break;
            case 2 :
                alertGravity = AlertGravity.BOTTOM_LEFT;
                break;
            case 3 :
                alertGravity = AlertGravity.BOTTOM_RIGHT;
                break;
            default:
                alertGravity = AlertGravity.TOP_RIGHT;
        }
        alertChildMarginLeft = array.getDimensionPixelOffset(R.styleable.ALertLayout_alertChildMarginLeft, -1);
        alertChildMarginTop = array.getDimensionPixelOffset(R.styleable.ALertLayout_alertChildMarginTop, -1);
        alertChildMarginRight = array.getDimensionPixelOffset(R.styleable.ALertLayout_alertChildMarginRight, -1);
        alertChildMarginBottom = array.getDimensionPixelOffset(R.styleable.ALertLayout_alertChildMarginBottom, -1);
        array.recycle();
        init();
    }

    private void init() {
        alertTextPaint = new Paint();
        alertTextPaint.setAntiAlias(true);
        alertTextPaint.setColor(alertTextColor);
        alertTextPaint.setTextSize(alertTextSize);
        alertBacgroundPaint = new Paint();
        alertBacgroundPaint.setAntiAlias(true);
        alertBacgroundPaint.setColor(alertColor);
        alertBacgroundMaginPaint = new Paint();
        alertBacgroundMaginPaint.setAntiAlias(true);
        alertBacgroundMaginPaint.setColor(alertMaginColor);
        // The badge height equals the integer font height from top to bottom, so the radius is
        // half of it and a one-digit badge is a circle.
        alertRaduis = getTextHeightForInt(alertTextPaint) / 2f;
        // Horizontal padding that centres a single digit in that circle; for example, radius 8 and
        // digit width 7 give (16 - 7) / 2 = 4.5. Two-digit and '99+' badges use this padding on
        // both sides.
        alertPadding = (2 * alertRaduis - getTextWidth("2", alertTextPaint)) / 2;
        textOffset = getTextOffset(alertTextPaint);
        alertHalfWidth = alertHalfHeight = alertRaduis;
        // Raising the offsets to at least border plus radius keeps the badge's centre line on or
        // just inside the child's edge with the default insets: the centre sits at alertMagin +
        // radius, and minPaddingY is at most that plus rounding.
        alertOffsetX = alertOffsetX < (alertMagin + alertRaduis) ? (alertMagin + alertRaduis) : alertOffsetX;
        alertOffsetY = alertOffsetY < (alertMagin + alertRaduis) ? (alertMagin + alertRaduis) : alertOffsetY;
        // For example, padding 4.5, a '99+' width of 20, border 2 and offset 10 give (int)(9 + 20
        // + 4 - 10 + 0.5) = 23.
        minPaddingX = (int) (2 * alertPadding + getTextWidth("99+", alertTextPaint) + alertMagin * 2
                - alertOffsetX + 0.5f);
        // For the same height, radius 8, border 2 and offset 14 give (int)(16 + 4 - 14 + 0.5) = 6.
        minPaddingY = (int) (2 * alertRaduis + alertMagin * 2 - alertOffsetY + 0.5f);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Measuring, layout and drawing all read getChildAt(0), so any other child count is
        // rejected at inflation.
        if (getChildCount() != 1) {
            throw new IllegalStateException("AlertLayout有且必须只有一个子View");
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View alertView = getChildAt(0);
        // The child is measured with this layout's own specs, and the insets are then added to its
        // size, replacing the size set by super.onMeasure.
        measureChild(alertView, widthMeasureSpec, heightMeasureSpec);
        int paddingLeft = alertChildMarginLeft < 0 ? minPaddingX : alertChildMarginLeft;
        int paddingTop = alertChildMarginTop < 0 ? minPaddingY : alertChildMarginTop;
        int paddingRight = alertChildMarginRight < 0 ? minPaddingX : alertChildMarginRight;
        int paddingBottom = alertChildMarginBottom < 0 ? minPaddingY : alertChildMarginBottom;
        setMeasuredDimension(alertView.getMeasuredWidth() + paddingLeft + paddingRight,
                alertView.getMeasuredHeight() + paddingTop + paddingBottom);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View alertView = getChildAt(0);
        // The child sits at the left and top insets; the right and bottom insets only enlarge the
        // measured size.
        int paddingLeft = alertChildMarginLeft < 0 ? minPaddingX : alertChildMarginLeft;
        int paddingTop = alertChildMarginTop < 0 ? minPaddingY : alertChildMarginTop;
        alertView.layout(paddingLeft, paddingTop,
                paddingLeft + alertView.getMeasuredWidth(),
                paddingTop + alertView.getMeasuredHeight());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The badge is painted after the children so that it lies over the child.
        super.dispatchDraw(canvas);
        if (alertNumber > 0) {
            float left = 0, top = 0;
            switch (alertGravity) {
                case TOP_LEFT:
                    // The centre x for left corners reduces to minPaddingX + alertOffsetX -
                    // alertHalfWidth - alertMagin, so the badge's inner edge stays at minPaddingX
                    // + alertOffsetX and a wider badge grows outward. With the numbers from init,
                    // a bordered '99+' badge spans x 0 to 33 and a one-digit badge spans 13 to 33.
                    left = (minPaddingX - 2 * alertHalfWidth - 2 * alertMagin) + alertOffsetX + alertHalfWidth + alertMagin;
                    // Top corners place the bordered badge flush with the layout's top edge.
                    top = alertMagin + alertHalfHeight;
                    break;
                case TOP_RIGHT:
                    // Right corners mirror this from the measured width, keeping the inner edge at
                    // minPaddingX + alertOffsetX from the right.
                    left = getMeasuredWidth()
                            - (minPaddingX - 2 * alertHalfWidth - 2 * alertMagin) - alertOffsetX - alertMagin- alertHalfWidth;
                    top = alertHalfHeight + alertMagin;
                    break;
                case BOTTOM_LEFT:
                    left = (minPaddingX - 2 * alertHalfWidth - 2 * alertMagin) + alertOffsetX + alertHalfWidth + alertMagin;
                    // Bottom corners place the bordered badge flush with the bottom edge.
                    top = getMeasuredHeight() - alertMagin - alertHalfHeight;
                    break;
                case BOTTOM_RIGHT:
                    left = getMeasuredWidth()
                            - (minPaddingX - 2 * alertHalfWidth  - 2 * alertMagin) - alertOffsetX - alertMagin- alertHalfWidth;
                    top = getMeasuredHeight() - alertMagin - alertHalfHeight;
                    break;
                default:
            }
            alertRect.set(left - alertHalfWidth, top - alertHalfHeight,
                    left + alertHalfWidth, top + alertHalfHeight);
            alertMaginRect.set(alertRect.left - alertMagin, alertRect.top - alertMagin,
                    alertRect.right + alertMagin, alertRect.bottom + alertMagin);
            // The border is drawn first, as a larger rounded rectangle whose radius is grown by
            // the border width, and the fill goes on top, leaving a ring alertMagin wide.
            canvas.drawRoundRect(alertMaginRect, alertRaduis + alertMagin, alertRaduis + alertMagin, alertBacgroundMaginPaint);
            canvas.drawRoundRect(alertRect, alertRaduis, alertRaduis, alertBacgroundPaint);
            if (alertNumber > 0) {
                if (alertNumber < 10) {
                    String numStr = String.valueOf(alertNumber);
                    // A single digit is centred inside the circle using its measured width.
                    float ext = (2 * alertRaduis - getTextWidth(numStr, alertTextPaint)) / 2;
                    // Adding textOffset puts the font's top at the badge top; since the badge
                    // height equals the font height, the glyphs fill the badge vertically.
                    canvas.drawText(numStr, alertRect.left + ext,
                            alertRect.top + textOffset, alertTextPaint);
                } else if (alertNumber < 100){
                    String numStr = String.valueOf(alertNumber);
                    // Wider badges are the text width plus padding on both sides, so drawing at
                    // alertPadding centres the text.
                    canvas.drawText(numStr, alertRect.left + alertPadding,
                            alertRect.top + textOffset, alertTextPaint);
                } else {
                    // Every count of 100 or more shows the fixed text '99+'.
                    String numStr = "99+";
                    canvas.drawText(numStr, alertRect.left + alertPadding,
                            alertRect.top + textOffset, alertTextPaint);
                }
            }
        }
    }

    public void alert(int num) {
        // Zero or negative counts hide the badge in dispatchDraw and leave the half-width
        // unchanged.
        alertNumber = num;
        if (alertNumber > 0) {
            if (alertNumber < 10) {
                alertHalfWidth = alertRaduis;
            } else if (alertNumber < 100){
                String numStr = String.valueOf(num);
                // The half-width is padding plus text width, halved, but never less than the
                // radius, so the badge is at least a circle; alertHalfHeight stays at the radius.
                alertHalfWidth = (2 * alertPadding + getTextWidth(numStr, alertTextPaint)) / 2;
                alertHalfWidth = alertHalfWidth < alertRaduis ? alertRaduis : alertHalfWidth;
            } else {
                String numStr = "99+";
                alertHalfWidth = (2 * alertPadding + getTextWidth(numStr, alertTextPaint)) / 2;
                alertHalfWidth = alertHalfWidth < alertRaduis ? alertRaduis : alertHalfWidth;
            }
            invalidate();
        }
        invalidate();
    }

    // 测量文字宽度
    private int getTextWidth(String text,Paint p) {
        // Sums the per-character widths from getTextWidths; the compound assignment truncates the
        // running total to an int after each character.
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            float[] wArr = new float[1];
            p.getTextWidths(String.valueOf(c), wArr);
            width += wArr[0];
        }
        return width;
    }

    // 测量文字高度整型值
    private  int getTextHeightForInt(Paint p) {
        Paint.FontMetricsInt fontMetrics = p.getFontMetricsInt();
        // The rounded font extent from top to bottom, used as the badge height.
        return fontMetrics.bottom - fontMetrics.top;
    }

    // 测量绘制状况下文字高度修正值
    private float getTextOffset(Paint p) {
        Paint.FontMetrics fontMetrics = p.getFontMetrics();
        // The distance from the font's top to the baseline, positive because top lies above the
        // baseline and is negative.
        return -fontMetrics.top;
    }

}
