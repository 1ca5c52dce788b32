/*
 * Draws a vertical index bar of 28 entries and reports which entry a finger is over. onDraw splits
 * the view's height into equal slots, one per LETTERS entry, and colours the slot at choose.
 * onTouchEvent maps the touch's y into the same slots, updates choose, calls the listener on each
 * change and redraws. Lifting or cancelling the touch resets choose so no entry stays highlighted.
 */
package com.prilavia.daoxila.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The index bar beside the city list: 定位, 热门 and A to Z, one above the other. Touching or
 * sliding over an entry tells the listener its text.
 */
public class LetterListView extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    static final String[] LETTERS = {"定位", "热门", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener listener;
    /**
     * Index of the highlighted entry, or -1 when no touch is in progress.
     */
    private int choose = -1;

    public LetterListView(Context context) {
        this(context, null);
    }

    public LetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Size in scaled pixels, so the labels follow the user's font size setting as well as the
        // screen density.
        paint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = getHeight() / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#FF6A88") : Color.parseColor("#666666"));
            // The text baseline sits three quarters down its slot: with an 840 px tall view each
            // slot is 30 px, so entry 2 ("A") is drawn at y = 60 + 22.5 = 82.5.
            canvas.drawText(LETTERS[i], getWidth() / 2f, itemHeight * i + itemHeight * 0.75f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Same slot arithmetic as onDraw: y = 100 on an 840 px view gives 100 / 840 * 28 = 3.33,
        // so the index is 3 ("B"). A touch well outside the view gives an index outside 0..27,
        // which the check below skips.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Reporting only on a change keeps a slow slide within one slot from calling the
                // listener on every move event.
                if (index != choose && index >= 0 && index < LETTERS.length) {
                    choose = index;
                    if (listener != null) listener.onTouchingLetterChanged(LETTERS[index]);
                    invalidate();
                }
                return true;
            // UP, CANCEL and any other action clear the highlight without telling the listener.
            default:
                choose = -1;
                invalidate();
                return true;
        }
    }
}
