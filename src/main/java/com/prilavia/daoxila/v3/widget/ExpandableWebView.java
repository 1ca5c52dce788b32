/*
 * Caps a WebView with very tall content at a fixed height and shows a tap-to-expand image below
 * it. onMeasure clips the measured height and sets isCollapsed, onLayout then places or hides the
 * expander from that flag, and dispatchDraw paints a fade band just above the cut. Tapping the
 * expander sets showAll, which makes later measures keep the full height, and notifies the
 * listener.
 */
package com.prilavia.daoxila.v3.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.utils.CommonUtils;

public class ExpandableWebView extends WebView implements View.OnClickListener {
    private boolean isCollapsed = false;
    private boolean showAll = false;
    /**
     * Four screen heights, fixed at construction; with a 2000 px screen the cut is at 8000 px.
     */
    private int expandedHeight = CommonUtils.getScreenHeight(getContext()) * 4;
    /**
     * Child view added to the WebView itself; it is sized by measure and placed by hand in
     * onLayout.
     */
    private ImageView expander = new ImageView(getContext());
    private Shader shader;
    private Paint blurPaint = new Paint();
    private Rect blurRect = new Rect();
    private OnExpandListener onExpandListener;

    public ExpandableWebView(Context context) {
        this(context, null);
    }

    public ExpandableWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExpandableWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        expander.setPadding(0, 80, 0, 50);
        expander.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        expander.setImageResource(R.drawable.webview_show_more);

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        expander.setLayoutParams(layoutParams);
        addView(expander);

        expander.setBackgroundColor(Color.WHITE);
        expander.setOnClickListener(this);

        blurPaint = new Paint();
        blurRect = new Rect();
        blurPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    /**
     * Built once, after the first measure that gives a non-zero width. The gradient runs from
     * white at expandedHeight up to transparent expandedHeight/30 higher, matching the band drawn
     * in dispatchDraw.
     */
    private void initBlurShader() {
        if (getMeasuredWidth() > 0 && shader == null) {
            shader = new LinearGradient(getMeasuredWidth() / 2, expandedHeight,
                    getMeasuredWidth() / 2, expandedHeight - expandedHeight / 30,
                    Color.WHITE, Color.TRANSPARENT, Shader.TileMode.CLAMP);
            blurPaint.setShader(shader);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Until the page reports content height, the measure is left as is and nothing is clipped.
        if (getContentHeight() > 0) {
            // After expansion, the full measured height is kept on every later measure.
            if (showAll) {
                return;
            }
            // Clip long content to expandedHeight and leave room for the "show more" button
            if (getMeasuredHeight() > expandedHeight * 5 / 4) {
                setMeasuredDimension(getMeasuredWidth(), expandedHeight + expander.getMeasuredHeight());
                isCollapsed = true;
            }
        }
        initBlurShader();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (isCollapsed) {
            // Centred horizontally with its top edge at the cut, filling the extra expander height
            // added in onMeasure.
            expander.layout(getMeasuredWidth() / 2 - expander.getMeasuredWidth() / 2, expandedHeight,
                    getMeasuredWidth() / 2 + expander.getMeasuredWidth() / 2, expandedHeight + expander.getMeasuredHeight());
            expander.setVisibility(VISIBLE);
        } else {
            expander.setVisibility(GONE);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (isCollapsed && expander.getVisibility() == VISIBLE) {
            // The left edge stays 0 from construction, so the band spans the full width. With an
            // 8000 px cut it covers 7734 to 8000.
            blurRect.top = expandedHeight - expandedHeight / 30;
            blurRect.right = getWidth();
            blurRect.bottom = expandedHeight;
            canvas.drawRect(blurRect, blurPaint);
        }
    }


    @Override
    public void onClick(View v) {
        // Tapping when not collapsed does nothing, so the listener fires at most once per
        // expansion.
        if (v == expander && isCollapsed == true) {
            isCollapsed = false;
            showAll = true;
            // A new measure pass lets onMeasure see showAll and keep the full content height.
            requestLayout();

            if (onExpandListener != null) {
                onExpandListener.onExpand();
            }
        }
    }

    public boolean isCollapsed() {
        return isCollapsed;
    }

    public void setOnExpandListener(OnExpandListener onExpandListener) {
        this.onExpandListener = onExpandListener;
    }

    public interface OnExpandListener {
        void onExpand();
    }
}
