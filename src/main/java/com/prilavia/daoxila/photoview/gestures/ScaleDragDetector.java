/*
 * Every event goes to the platform ScaleGestureDetector first, then through two passes: one keeps
 * track of which finger is active, the other turns movement into drag and fling callbacks. The
 * active pointer id is kept across events and turned into an index again on each event, because
 * indices shift as fingers come and go. lastTouchX/Y hold the last point a drag was reported from.
 * A VelocityTracker lives only from ACTION_DOWN until ACTION_UP or ACTION_CANCEL.
 */
package com.prilavia.daoxila.photoview.gestures;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

/**
 * GestureDetector for one- and two-finger gestures: pinch gives onScale, a move past the touch
 * slop gives onDrag (followed by the active pointer), and a quick release gives onFling.
 */
public class ScaleDragDetector implements GestureDetector {

    /**
     * Reports pinches through the anonymous listener below, reading the OnGestureListener field
     * when each scale arrives, so a listener set later is still used.
     */
    private final ScaleGestureDetector scaleDetector;
    private final float touchSlop;
    private final float minimumVelocity;
    private OnGestureListener listener;
    private VelocityTracker velocityTracker;
    private boolean dragging;
    private float lastTouchX;
    private float lastTouchY;
    /**
     * -1 means no finger is down; the first switch in onTouchEvent keeps it current.
     */
    private int activePointerId = -1;
    /**
     * Worked out again for every event from activePointerId, falling back to 0.
     */
    private int activePointerIndex = 0;

    public ScaleDragDetector(Context context) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minimumVelocity = configuration.getScaledMinimumFlingVelocity();
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scaleFactor = detector.getScaleFactor();
                // A degenerate span can give a NaN or infinite factor, and passing it on would
                // break the zoom matrix, so such a step is dropped.
                if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor) || listener == null) {
                    return false;
                }
                listener.onScale(scaleFactor, detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
    }

    @Override
    public void setOnGestureListener(OnGestureListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isScaling() {
        return scaleDetector.isInProgress();
    }

    @Override
    public boolean isDragging() {
        return dragging;
    }

    /**
     * If the stored index is not valid for this event, the first pointer's X is used instead of
     * letting the event throw.
     */
    private float getActiveX(MotionEvent ev) {
        try {
            return ev.getX(activePointerIndex);
        } catch (Exception e) {
            return ev.getX();
        }
    }

    private float getActiveY(MotionEvent ev) {
        try {
            return ev.getY(activePointerIndex);
        } catch (Exception e) {
            return ev.getY();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            scaleDetector.onTouchEvent(ev);
        } catch (IllegalArgumentException ignored) {
            // a pointer index out of range, from a fast second finger
        }
        // Pointer bookkeeping runs before the gesture switch, so ACTION_DOWN and ACTION_MOVE below
        // already read the right finger.
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                activePointerId = ev.getPointerId(0);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                activePointerId = -1;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                int pointerIndex = ev.getActionIndex();
                if (ev.getPointerId(pointerIndex) == activePointerId) {
                    // When the tracked finger lifts, the other of the first two takes over. For
                    // example, if index 0 lifts, index 1 becomes active. Resetting lastTouch to
                    // the new finger's spot keeps the next drag delta from jumping.
                    int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    activePointerId = ev.getPointerId(newPointerIndex);
                    lastTouchX = ev.getX(newPointerIndex);
                    lastTouchY = ev.getY(newPointerIndex);
                }
                break;
            default:
                break;
        }
        // findPointerIndex returns -1 for an id not in this event, so the index is clamped to 0.
        activePointerIndex = ev.findPointerIndex(activePointerId != -1 ? activePointerId : 0);
        if (activePointerIndex < 0) {
            activePointerIndex = 0;
        }

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(ev);
                lastTouchX = getActiveX(ev);
                lastTouchY = getActiveY(ev);
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                float x = getActiveX(ev);
                float y = getActiveY(ev);
                float dx = x - lastTouchX;
                float dy = y - lastTouchY;
                if (!dragging) {
                    // The slop is measured from the down point, because lastTouch only moves once
                    // dragging. For example, with a slop of 8 px, dx = 6 and dy = 6 give about
                    // 8.49, so the drag starts, and the first onDrag carries the whole 6, 6.
                    dragging = Math.sqrt(dx * dx + dy * dy) >= touchSlop;
                }
                if (dragging) {
                    if (listener != null) {
                        listener.onDrag(dx, dy);
                    }
                    // Updated only while dragging, so small moves before the slop add up instead
                    // of being lost.
                    lastTouchX = x;
                    lastTouchY = y;
                    if (velocityTracker != null) {
                        velocityTracker.addMovement(ev);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_UP:
                if (dragging && velocityTracker != null) {
                    lastTouchX = getActiveX(ev);
                    lastTouchY = getActiveY(ev);
                    velocityTracker.addMovement(ev);
                    // 1000 gives velocities in pixels per second, the unit minimumVelocity is in.
                    velocityTracker.computeCurrentVelocity(1000);
                    float vX = velocityTracker.getXVelocity();
                    float vY = velocityTracker.getYVelocity();
                    if (Math.max(Math.abs(vX), Math.abs(vY)) >= minimumVelocity && listener != null) {
                        // The velocities are passed negated, alongside the lift-off point.
                        listener.onFling(lastTouchX, lastTouchY, -vX, -vY);
                    }
                }
                // Runs on every ACTION_UP, fling or not, so each tracker obtained on ACTION_DOWN
                // is handed back.
                recycleVelocityTracker();
                break;
            default:
                break;
        }
        // Always consumes the event, so the later events of the gesture keep coming here.
        return true;
    }

    private void recycleVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }
}
