/*
 * A scroll view that locks each gesture to horizontal or vertical once the movement passes the
 * touch slop. If the finger drags downward and the content was at the top at touch-down, it hands
 * the gesture back to its parent. It claims the touch stream on ACTION_DOWN and gives it up only
 * in that vertical pull-down case.
 */
package com.prilavia.daoxila.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class DragBottomScrollView extends XScrollView {

    private float downY;
    private float downX;
    private static final int MODE_IDLE = 0;
    private static final int MODE_HORIZONTAL = 1;
    private static final int MODE_VERTICAL = 2;

    /**
     * The constructor replaces this value with the system's scaled touch slop.
     */
    private int mTouchSlop = 4; //最小滑动距离

    private int scrollMode;

    boolean isAtTop = true;

    public DragBottomScrollView(Context context) {
        this(context,null);
    }

    public DragBottomScrollView(Context context, AttributeSet attrs) {
        this(context,attrs,0);
    }

    public DragBottomScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 刚按下时，记录坐标并标记MODE_IDLE
            downX = ev.getRawX();
            downY = ev.getRawY();
            // Sampled once per gesture, so the release decision below uses the scroll position at
            // touch-down, not the current one.
            isAtTop = isAtTop();
            scrollMode = MODE_IDLE;
            // 请求父控件不要干扰
            getParent().requestDisallowInterceptTouchEvent(true);
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            // 确保只有在MODE_IDLE模式下，才会判断模式
            if (scrollMode == MODE_IDLE) {
                // 计算X轴和Y轴的有效滚动距离
                float dx = Math.abs(downX - ev.getRawX());
                float dy = Math.abs(downY - ev.getRawY());
                // 如果X轴有效滚动距离大于Y轴，则可以断定滑动模式为水平滚动
                if (dx > dy && dx > mTouchSlop) {
                    scrollMode = MODE_HORIZONTAL;
                // 反之，如果Y轴有效滚动距离大于X轴，则可以断定滑动模式为垂直滚动
                } else if (dy > dx && dy > mTouchSlop) {
                    scrollMode = MODE_VERTICAL;
                    // Example with a slop of 8: a touch down at y=500 that moves to y=530, with x
                    // off by 5, gives dy=30, which is greater than dx and than 8, so the gesture
                    // is vertical. The finger moved down and the content was at the top, so the
                    // parent is allowed to intercept.
                    if (downY < ev.getRawY() && isAtTop) {
                        getParent().requestDisallowInterceptTouchEvent(false);
                        // Returning false skips this view's own dispatch for this event.
                        return false;
                    }
                }
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * 是不是在顶部了
     */
    public boolean isAtTop() {
        // The content counts as at the top only when the vertical scroll offset is zero.
        return getScrollY()  == 0;
    }

}
