package com.prilavia.daoxila.v3.widget;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view that shows at most maxCollapsedLines lines while collapsed and the whole text when
 * expanded. The "全文/收起" anchor lives outside: ifNeedCollapsed tells whether the text is long
 * enough to need it, toggleCollapsedState switches, and the listener reports each switch and, when
 * the need is only found at measure time, onShowExpander. With a SparseBooleanArray the state is
 * kept per list position.
 */
public class ExpandableTextView extends AppCompatTextView {

    private static final int DEFAULT_MAX_COLLAPSED_LINES = 5;

    private int mMaxCollapsedLines = DEFAULT_MAX_COLLAPSED_LINES;
    private boolean mCollapsed = true;
    private boolean mNeedCollapse;
    private boolean mExpanderShown;
    private boolean mRelayout = true;
    private SparseBooleanArray mCollapsedStatus;
    private int mPosition;
    private OnExpandStateChangeListener mListener;

    public ExpandableTextView(Context context) {
        super(context);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMaxCollapsedLines(int maxCollapsedLines) {
        mMaxCollapsedLines = maxCollapsedLines;
        mRelayout = true;
        requestLayout();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        mExpanderShown = false;
        mNeedCollapse = false;
        mRelayout = true;
        super.setText(text, type);
        requestLayout();
    }

    /**
     * Sets the text with the collapsed state stored for position (collapsed when none is stored).
     */
    public void setText(CharSequence text, SparseBooleanArray collapsedStatus, int position) {
        mCollapsedStatus = collapsedStatus;
        mPosition = position;
        mCollapsed = collapsedStatus.get(position, true);
        setText(text);
    }

    public boolean getCollapsed() {
        return mCollapsed;
    }

    /**
     * Whether the text takes more than maxCollapsedLines lines at the current width. Before the
     * first layout the width is unknown and this gives false; onShowExpander reports it later.
     */
    public boolean ifNeedCollapsed() {
        int width = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        if (width <= 0 || TextUtils.isEmpty(getText())) {
            return mNeedCollapse;
        }
        StaticLayout layout = new StaticLayout(getText(), getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
        return layout.getLineCount() > mMaxCollapsedLines;
    }

    public void toggleCollapsedState() {
        mCollapsed = !mCollapsed;
        if (mCollapsedStatus != null) {
            mCollapsedStatus.put(mPosition, mCollapsed);
        }
        mRelayout = true;
        requestLayout();
        if (mListener != null) {
            mListener.onExpandStateChanged(this, !mCollapsed);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!mRelayout) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        mRelayout = false;
        setMaxLines(Integer.MAX_VALUE);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mNeedCollapse = getLineCount() > mMaxCollapsedLines;
        if (mNeedCollapse && mCollapsed) {
            setMaxLines(mMaxCollapsedLines);
            setEllipsize(TextUtils.TruncateAt.END);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
        if (mNeedCollapse && !mExpanderShown) {
            mExpanderShown = true;
            if (mListener != null) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null) {
                            mListener.onShowExpander();
                        }
                    }
                });
            }
        }
    }

    public void setOnExpandStateChangeListener(OnExpandStateChangeListener listener) {
        mListener = listener;
    }

    public interface OnExpandStateChangeListener {
        /**
         * Called after each toggle, with the new state.
         */
        void onExpandStateChanged(TextView textView, boolean isExpanded);

        /**
         * Called when a layout finds the text longer than maxCollapsedLines.
         */
        void onShowExpander();
    }
}
