/*
 * Text view that can draw an optional leading icon and an optional outlined tag before its text.
 * setTextWithTag prepends the tag string and covers it with RoundBackgroundColorSpan, which draws
 * it with its own smaller paint inside a rounded outline. For an icon set by setFirstIcon, onDraw
 * pads the text with leading spaces wide enough to clear the icon and marks hasPrefixed, after
 * which getText strips that padding so callers see the unpadded text. onMeasure trims the height
 * to the last visible line and reports the line count to an optional observer.
 */
package com.prilavia.daoxila.v3.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.prilavia.daoxila.utils.CommonUtils;

/**
 * 指南专用的带标签文本view
 */
public class IconedTextView extends AppCompatTextView {
    /**
     * Last values passed to setTextWithTag, used to skip repeated calls with identical arguments.
     */
    private String realText;
    private String tag;
    private float tagTextWidth;
    private Paint tagPaint;
    private Rect tagRect;

    public IconedTextView(Context context) {
        this(context, null);
    }

    public IconedTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconedTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setTextWithTag(String text, String tag) {
        // text must be non-null since equals is called on it; an identical text and tag pair
        // returns without touching the displayed text.
        if (text.equals(this.realText) && tag.equals(this.tag))
            return;

        this.tag = tag;
        this.realText = text;
        if (!TextUtils.isEmpty(tag)) {
            // The tag paint is created once and reused; its 12dp text size, not the view's own,
            // sizes and draws the tag.
            if (tagPaint == null) {
                tagPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                tagPaint.setStyle(Paint.Style.STROKE);
                tagPaint.setStrokeWidth(CommonUtils.dp2px(getContext(), 0.5f));
                tagPaint.setTextSize(CommonUtils.dp2px(getContext(), 12));
            }
            tagTextWidth = tagPaint.measureText(tag);
            tagRect = new Rect();

            // The tag occupies indices 0 to tag.length() of the displayed string, so the span
            // replaces exactly those characters.
            SpannableString ss = new SpannableString(tag + text);
            ss.setSpan(new RoundBackgroundColorSpan(), 0, tag.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            setText(ss);
        } else {
            // Without a tag any leading icon is cleared too; the null prefix is replaced by a
            // fresh builder inside the overridden setText.
            firstD = null;
            prefix = null;
            setText(realText);
        }
        // Makes the next onDraw pad the new text again if an icon is present.
        hasPrefixed = false;
    }

    /**
     * True once onDraw has written the space padding into the underlying text; getText skips
     * prefix.length() characters only while it is set.
     */
    private boolean hasPrefixed;
    /**
     * The run of spaces that pushes the text past the icon; its length is exactly what getText
     * skips.
     */
    private StringBuilder prefix = new StringBuilder();
    private Drawable firstD;
    /**
     * firstSrc holds the drawable's intrinsic size, and firstRect is the on-screen square computed
     * in onDraw.
     */
    private Rect firstSrc, firstRect;

    public void setFirstIcon(int iconResId) {
        // Only positive resource ids load an icon; anything else removes it and restores the
        // unpadded text if padding had been applied.
        if (iconResId > 0) {
            firstD = ContextCompat.getDrawable(getContext(), iconResId);
            firstRect = new Rect();
            firstSrc = new Rect();
            firstSrc.top = 0;
            firstSrc.left = 0;
            firstSrc.right = firstD.getIntrinsicWidth();
            firstSrc.bottom = firstD.getIntrinsicHeight();
        } else {
            firstD = null;
            if (hasPrefixed)
                super.setText(getText(), BufferType.NORMAL);
            prefix = null;
        }
        // getText is read while hasPrefixed is still true, so it returns the unpadded text and
        // this call drops the old spaces before the flag is cleared; the next onDraw then pads
        // again for the new icon.
        if (prefix != null)
            super.setText(getText(), BufferType.NORMAL);
        hasPrefixed = false;
        prefix = new StringBuilder();
        invalidate();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Any new text starts unpadded, so onDraw must compute the icon padding afresh.
        hasPrefixed = false;
        prefix = new StringBuilder();
        super.setText(text, type);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // After the normal measure, the view is measured again with an exact height equal to the
        // bottom of the last shown line, capped by maxLines on API 16 and newer; e.g. five
        // laid-out lines with maxLines 3 use the bottom of line index 2.
        if (getLayout() != null && getText() != null) {
            int line = getLayout().getLineCount();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                line = Math.min(line, getMaxLines());
            // The observer receives the capped count on every measure pass, so it can be called
            // repeatedly.
            if (lineCountObserver != null)
                lineCountObserver.lineCount(line);
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getLayout().getLineBottom(line - 1), MeasureSpec.EXACTLY));
        }
    }

    private LineCountObserver lineCountObserver;

    public void setLineCountObserver(LineCountObserver lineCountObserver) {
        this.lineCountObserver = lineCountObserver;
    }

    public interface LineCountObserver {
        void lineCount(int count);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (firstD != null) {
            if (!hasPrefixed) {
                int firstL = 0;
                Paint.FontMetrics fontMetrics = getPaint().getFontMetrics();
                int textSize = (int) (fontMetrics.descent - fontMetrics.ascent);
                int fullFontHeight = (int) (fontMetrics.bottom - fontMetrics.top);
                if (firstD != null) {
                    // The icon is a square 9px smaller than the ascent-to-descent height, moved
                    // down by half the gap to the full font height plus top padding plus 9px; e.g.
                    // heights 40 and 46 give a 31px icon starting 12px below the top padding.
                    int firstHeight = textSize - 9;
                    firstRect.left = getPaddingLeft();
                    int lineSpaceExtra = 0;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                        lineSpaceExtra = (int) getLineSpacingExtra();

                    firstRect.top = (fullFontHeight - textSize) / 2 + getPaddingTop() + 9;
                    firstRect.bottom = firstRect.top + firstHeight;
                    firstRect.right = firstRect.left + firstHeight;
                    firstL = firstRect.right;
                }

                // pad with spaces until the text starts after the icon
                while (getPaint().measureText(prefix, 0, prefix.length()) < (firstL - getPaddingLeft() + getCompoundDrawablePadding())) {
                    // For example a 31px icon, no compound padding and 10px spaces give four
                    // spaces, since 40px is the first width not below 31px.
                    prefix.append(" ");
                }

                // Setting text inside onDraw requests another layout and draw; hasPrefixed stops
                // that next draw from padding again.
                super.setText(new SpannableStringBuilder(prefix).append(getText()), BufferType.NORMAL);
                // Set after setText, so getText strips the padding from now on.
                hasPrefixed = true;
            }

            if (firstD != null) {
                // The icon is drawn on every frame before the text, at the bounds computed on the
                // first padded draw.
                firstD.setBounds(firstRect);
                firstD.draw(canvas);
            }
        }

        super.onDraw(canvas);
    }

    @Override
    public CharSequence getText() {
        if (hasPrefixed) {
            // Skips the leading spaces so callers, including setFirstIcon and onDraw itself, work
            // with the unpadded text.
            return super.getText().subSequence(prefix.length(), super.getText().length());
        } else {
            return super.getText();
        }
    }

    /**
     * Replaces the tag characters with an outlined rounded box around them, sized and drawn with
     * the outer view's tagPaint.
     */
    public class RoundBackgroundColorSpan extends ReplacementSpan {

        /**
         * All dimensions are converted from dp once, when the span is created.
         */
        private float radius = CommonUtils.dp2px(getContext(), 3);
        private float xPadding = CommonUtils.dp2px(getContext(), 6);
        private float yPadding = CommonUtils.dp2px(getContext(), 2.0f);
        private float margin = CommonUtils.dp2px(getContext(), 10f);

        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
            // Width is the tag measured in tagPaint plus 6dp padding on each side and a 10dp gap
            // before the text; e.g. at density 3 a 48px tag gives 48 + 36 + 30 = 114px.
            float width = tagPaint.measureText(text, start, end) + xPadding * 2;
            return (int) (width + margin);
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
            // Colour, style and stroke are reset on every draw because the same paint switches
            // between outline and fill below.
            tagPaint.setColor(Color.parseColor("#DFB973"));
            tagPaint.setStyle(Paint.Style.STROKE);
            tagPaint.setStrokeWidth(CommonUtils.dp2px(getContext(), 0.5f));
            Paint.FontMetrics fm = tagPaint.getFontMetrics();

            float textHeight = fm.descent - fm.ascent;
            // The box top is the line's vertical centre minus half the tag text height minus
            // yPadding, so the box of text height plus twice yPadding is centred on the line.
            float baseline = (float) top + ((float) (bottom - top) - textHeight) / 2f - yPadding;

            RectF rect = new RectF(x + 1, baseline, (int) tagPaint.measureText(text, start, end) + xPadding * 2 + (x + 1), baseline + textHeight + yPadding * 2);
            canvas.drawRoundRect(rect, radius, radius, tagPaint);
            tagPaint.setStyle(Paint.Style.FILL);
            tagPaint.setColor(Color.parseColor("#BE964C"));
            // The baseline centres the tag font's top-to-bottom height within a span of bottom
            // minus top, and the text starts xPadding after x.
            canvas.drawText(text, start, end, x + xPadding, (float) (bottom - top) / 2f + (fm.bottom - fm.top) / 2f - fm.bottom, tagPaint);
        }
    }
}
