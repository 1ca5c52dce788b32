/*
 * An image view that first fits its drawable entirely inside the view and centers it, then lets
 * one finger drag the image and two fingers pinch-scale and twist-rotate it. Every gesture step is
 * added to one shared Matrix, which is handed to the ImageView after each change. initMatrix
 * rebuilds the fit from scratch whenever the image or the view size changes, so any user transform
 * is dropped at that point. onTouchEvent tracks pointer ids and switches between translate and
 * scale-rotate modes. The helper methods read the two tracked pointers and store the distance,
 * midpoint and vector that the next move measures against. With gestures off, touches go to the
 * parent and onDraw fills the bands around the fitted image.
 */
package com.prilavia.daoxila.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.prilavia.daoxila.R;

/**
 * 支持手势平移、缩放、旋转的ImageView，初始时图片缩放至完全显示并居中。
 *      leaveBlankRectF 表示图片留白位置
 *      leaveBlankPaint 表示留白填充颜色
 */
public class OfficialTemplateImageView extends AppCompatImageView {

    /**
     * Marks that no pointer is being tracked; every pointer check compares the ids against this
     * value.
     */
    private static final int INVALID_POINTER_ID = -1;

    /**
     * NONE after up or cancel, TRANSLATE while one finger drags, SCALE_ROTATE as soon as a second
     * finger goes down.
     */
    private enum GestureMode {
        NONE, TRANSLATE, SCALE_ROTATE
    }

    // 手势模式
    private GestureMode gestureMode = GestureMode.NONE;
    // 缩放、旋转、平移变换
    private Matrix imageMatrix;
    // 视图大小
    private int width, height;
    // 图片大小
    private int drawableWidth, drawableHeight;
    // 初始缩放比例
    private float initScale;
    // 当前缩放比例
    private float currentScale;
    // 最大缩放比例
    private float maxScale;
    // 最小缩放比例
    private float minScale;

    // 平移事件-最后的X、Y坐标
    private float lastX, lastY;
    // 活跃的手指ID，用于平移
    private int activeTranslatePointerId = INVALID_POINTER_ID;

    // 缩放旋转的两指向量与中点
    private PointF lastVectorPonit, midPoint;
    // 缩放旋转事件-上一次两指距离
    private float distance;
    // 活跃的手指ID，用于缩放和旋转
    private int activeScaleRotatePointer1Id = INVALID_POINTER_ID;
    /**
     * Must differ from the first id, or checkActiveScaleRotatePointer rejects the pair.
     */
    private int activeScaleRotatePointer2Id = INVALID_POINTER_ID;

    /**
     * 是否支持手势触发缩放、旋转、平移。
     * 默认为true，支持手势
     */
    private boolean isGesture;

    /**
     * leaveBlankRectF 表示图片留白位置
     * leaveBlankPaint 表示留白填充颜色
     */
    private RectF leaveBlankRectF;
    /**
     * Used only when gestures are off, to paint the bands around the image.
     */
    private Paint leaveBlankPaint;

    public OfficialTemplateImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs after the parent constructor, so fields created in init are still null while the
        // parent sets itself up.
        init(context, attrs);
    }


    public OfficialTemplateImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.OfficialTemplateImageView, 0, 0);
        // Index 0 is the first attribute of the styleable; when it is absent, gestures stay
        // enabled.
        isGesture = typedArray.getBoolean(0, true);
        typedArray.recycle();

        // ImageView applies setImageMatrix only in MATRIX scale type, so every transform here
        // depends on this line.
        setScaleType(ScaleType.MATRIX);
        imageMatrix = new Matrix();
        lastVectorPonit = new PointF();
        midPoint = new PointF();

        leaveBlankRectF = new RectF();
        leaveBlankPaint = new Paint();
        leaveBlankPaint.setColor(Color.parseColor("#F6F6F6"));
    }

    /**
     * 初始化图片Matrix变换参数
     */
    private void initMatrix() {
        if (imageMatrix == null) {
            // The parent constructor may set the image before init has run.
            return;
        }
        // Any transform the user applied is thrown away on every call.
        imageMatrix.reset();

        Drawable drawable = getDrawable();
        // Before layout, width and height are 0, so the fit waits until onSizeChanged calls this
        // again.
        if (drawable != null && width != 0 && height != 0) {
            // 获取图片大小
            drawableWidth = drawable.getIntrinsicWidth();
            drawableHeight = drawable.getIntrinsicHeight();

            // 缩放到完全显示，并平移到居中
            float scaleX = width / (float) drawableWidth;
            float scaleY = height / (float) drawableHeight;
            // The smaller ratio makes the whole image fit. For example, a 1080x1920 view and a
            // 2000x1000 image give 0.54 and 1.92, so 0.54 is used and the image shows as 1080x540.
            initScale = scaleX > scaleY ? scaleY : scaleX;
            currentScale = initScale;
            // Zoom is limited to between half and ten times the fit scale; with a fit of 0.54 that
            // is 0.27 to 5.4.
            minScale = 0.5f * initScale;
            maxScale = 10 * initScale;

            imageMatrix.postScale(initScale, initScale);
            // Measured after scaling. In the example the image maps to 0..1080 by 0..540, so dy =
            // 960 - 270 = 690.
            Float[] translate = getTranslateForCenter();
            imageMatrix.postTranslate(translate[0], translate[1]);
            updateMatrix();

            if (!isGesture) {
                // 计算留白位置
                leaveBlankRectF.set(0, 0, drawableWidth, drawableHeight);
                // Holds the image's on-screen bounds, here 0,690 to 1080,1230. It is only needed
                // when the image cannot move.
                imageMatrix.mapRect(leaveBlankRectF);
            }
        }

    }

    /**
     * Each setImage override lets the base class store the new image, then refits it.
     */
    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        initMatrix();
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
        initMatrix();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        initMatrix();
    }

    @Override
    public void setImageURI(@Nullable Uri uri) {
        super.setImageURI(uri);
        initMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Uses the measured size rather than the w and h arguments, then refits. A resize also
        // resets the user's transform.
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        initMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // 获取活跃手指
                gestureMode = GestureMode.TRANSLATE;
                // The first finger is tracked both for dragging and as the primary finger of a
                // later pinch.
                int pointerIndex = event.getActionIndex();
                activeTranslatePointerId = event.getPointerId(pointerIndex);
                activeScaleRotatePointer1Id = activeTranslatePointerId;

                lastX = event.getX(pointerIndex);
                lastY = event.getY(pointerIndex);

                // 如果不支持手势，则事件交由其父级进行分发
                return isGesture;


            case MotionEvent.ACTION_POINTER_DOWN:
                pointerIndex = event.getActionIndex();
                int pointerId = event.getPointerId(pointerIndex);
                int pointerCount = event.getPointerCount();
                if (activeScaleRotatePointer1Id == pointerId) {
                    // 选择下一个活跃手指
                    for (int i = 0; i < pointerCount; i++) {
                        // Reached when the new finger reuses the primary's id, since the ids of
                        // lifted fingers can be reused. The primary is kept, and the first other
                        // finger becomes its partner.
                        if (i != pointerIndex) {
                            activeScaleRotatePointer2Id = event.getPointerId(i);
                            break;
                        }
                    }
                } else {
                    activeScaleRotatePointer2Id = pointerId;
                }
                // Any second finger stops dragging. The baselines below are taken now, so the
                // first move measures from this moment instead of from stale values.
                gestureMode = GestureMode.SCALE_ROTATE;

                distance = getDistance(event);
                setMidPoint(event);
                setLastVectorPonit(event);
                break;

            case MotionEvent.ACTION_MOVE:
                if (gestureMode == GestureMode.TRANSLATE) {
                    if (!checkActiveTranslatePointer(event)) {
                        break;
                    }

                    // For ACTION_MOVE the action index is 0, so this reads the event's first
                    // pointer.
                    pointerIndex = event.getActionIndex();
                    float currentX = event.getX(pointerIndex);
                    float currentY = event.getY(pointerIndex);
                    // The offset since the previous event. For example, (100,200) to (130,190)
                    // moves the image by 30 and -10.
                    float dx = currentX - lastX;
                    float dy = currentY - lastY;

                    imageMatrix.postTranslate(dx, dy);
                    updateMatrix();

                    // Storing the position keeps each move incremental.
                    lastX = currentX;
                    lastY = currentY;

                } else if (gestureMode == GestureMode.SCALE_ROTATE) {
                    if (!checkActiveScaleRotatePointer(event)) {
                        break;
                    }

                    // 控制缩放
                    float distance = getDistance(event);
                    // The ratio of the new finger distance to the previous one; 200 to 220 gives
                    // 1.1.
                    float scale = distance / this.distance;
                    float calculateScale = currentScale * scale;
                    float fixedScale = calculateScale;
                    // Clamping. With a max of 5.4 and a current scale of 5.0, a step of 1.2 would
                    // reach 6.0, so it is cut to 5.4 / 5.0 = 1.08. The scale is then applied
                    // around the previous midpoint.
                    if (calculateScale > maxScale) {
                        fixedScale = maxScale;
                        scale = fixedScale / currentScale;
                    } else if (calculateScale < minScale) {
                        fixedScale = minScale;
                        scale = fixedScale / currentScale;
                    }

                    // 以中点为中心点进行缩放
                    imageMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
                    // 控制旋转
                    float degree = getRotate(event);
                    // The pivot is the image's current center on screen after scaling, not the
                    // midpoint between the fingers.
                    Float[] center = getCenter();
                    imageMatrix.postRotate(degree, center[0], center[1]);

                    updateMatrix();

                    // 赋值当前值
                    currentScale = fixedScale;
                    // Saves the new baselines so the next move is a delta from this event.
                    this.distance = distance;
                    setMidPoint(event);
                    setLastVectorPonit(event);
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                pointerIndex = event.getActionIndex();
                pointerId = event.getPointerId(pointerIndex);
                pointerCount = event.getPointerCount();
                // The count still includes the finger being lifted, so 2 means exactly one finger
                // stays. The scale-rotate ids stay as they are until the next finger goes down.
                if (pointerCount == 2) {
                    // 剩余一个手指时，选其作为用于平移的手指
                    int remainIndex = pointerIndex == 0 ? 1 : 0;
                    // The other index is picked directly, since only 0 and 1 exist.
                    activeTranslatePointerId = event.getPointerId(remainIndex);
                    gestureMode = GestureMode.TRANSLATE;
                    // Resetting the last position stops the image from jumping on the next drag
                    // move.
                    lastX = event.getX(event.findPointerIndex(activeTranslatePointerId));
                    lastY = event.getY(event.findPointerIndex(activeTranslatePointerId));

                } else if (activeScaleRotatePointer1Id == pointerId) {
                    // 当用于缩放旋转的主要手指范围时，选另一个为主要手指
                    int activeScaleRotatePointer2Index = event.findPointerIndex(activeScaleRotatePointer2Id);
                    for (int i = 0; i < pointerCount; i++) {
                        if (i != pointerIndex && i != activeScaleRotatePointer2Index) {
                            activeScaleRotatePointer1Id = event.getPointerId(i);
                            break;
                        }
                    }

                    // Measuring again for the new pair keeps the swap from causing a jump in scale
                    // or angle.
                    distance = getDistance(event);
                    setMidPoint(event);
                    setLastVectorPonit(event);

                } else if (activeScaleRotatePointer2Id == pointerId) {
                    // 当用于缩放旋转的非主要手指手指范围时，选另一个为非主要手指
                    int activeScaleRotatePointer1Index = event.findPointerIndex(activeScaleRotatePointer1Id);
                    for (int i = 0; i < pointerCount; i++) {
                        if (i != pointerIndex && i != activeScaleRotatePointer1Index) {
                            activeScaleRotatePointer2Id = event.getPointerId(i);
                            break;
                        }
                    }

                    distance = getDistance(event);
                    setMidPoint(event);
                    setLastVectorPonit(event);
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Clearing all ids means a new ACTION_DOWN always starts fresh.
                activeTranslatePointerId = INVALID_POINTER_ID;
                activeScaleRotatePointer1Id = INVALID_POINTER_ID;
                activeScaleRotatePointer2Id = INVALID_POINTER_ID;
                gestureMode = GestureMode.NONE;
                break;

            default:
        }

        return super.onTouchEvent(event);
    }

    /**
     * 重写onDraw，不支持手势时将图片之外的留白区域用leaveBlankPaint填充
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // The image is drawn first, and the bands are painted over the parts of the view it leaves
        // uncovered.
        super.onDraw(canvas);

        if (!isGesture) {
            // 绘制左边区域
            if (leaveBlankRectF.width() > 0 && leaveBlankRectF.left > 0) {
                // The width and height checks skip drawing until initMatrix has filled the rect.
                // In the 1080x1920 example, only the top band (0..690) and bottom band
                // (1230..1920) are drawn.
                canvas.drawRect(new RectF(0, 0, leaveBlankRectF.left, height), leaveBlankPaint);
            }

            // 绘制右边区域
            if (leaveBlankRectF.width() > 0 && leaveBlankRectF.right < width) {
                canvas.drawRect(new RectF(leaveBlankRectF.right, 0, width, height), leaveBlankPaint);
            }

            // 绘制上部区域
            if (leaveBlankRectF.height() > 0 && leaveBlankRectF.top > 0) {
                canvas.drawRect(new RectF(0, 0, width, leaveBlankRectF.top), leaveBlankPaint);
            }

            // 绘制下部区域
            if (leaveBlankRectF.height() > 0 && leaveBlankRectF.bottom < height) {
                canvas.drawRect(new RectF(0, leaveBlankRectF.bottom, width, height), leaveBlankPaint);
            }
        }
    }

    /**
     * 获取图片中心点坐标
     */
    private Float[] getCenter() {
        RectF rectF = new RectF(0, 0, drawableWidth, drawableHeight);
        // Even when rotated, the mapped bounding box has the same center as the transformed image.
        imageMatrix.mapRect(rectF);
        return new Float[] {rectF.centerX(), rectF.centerY()};
    }

    /**
     * 获取图片居中的偏移量
     */
    private Float[] getTranslateForCenter() {
        RectF rectF = new RectF(0, 0, drawableWidth, drawableHeight);
        imageMatrix.mapRect(rectF);
        // Integer halving, so an odd width such as 1081 uses 540.
        float dx = width / 2 - rectF.centerX();
        float dy = height / 2 - rectF.centerY();
        return new Float[] {dx, dy};
    }

    /**
     * 用于缩放旋转的两只手指的距离
     */
    private float getDistance(MotionEvent event) {
        if (!checkActiveScaleRotatePointer(event)) {
            // A tiny positive value instead of 0, because this result is used as the divisor of
            // the scale ratio.
            return 1e-7f;
        }

        int pointerIndex1 = event.findPointerIndex(activeScaleRotatePointer1Id);
        int pointerIndex2 = event.findPointerIndex(activeScaleRotatePointer2Id);

        float x1 = event.getX(pointerIndex1);
        float y1 = event.getY(pointerIndex1);
        float x2 = event.getX(pointerIndex2);
        float y2 = event.getY(pointerIndex2);
        float x = x1 - x2;
        float y = y1 - y2;
        // For example, an offset of (30,40) gives 50.
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * 用于缩放旋转的两只手指的旋转角度
     */
    private float getRotate(MotionEvent event) {
        if (!checkActiveScaleRotatePointer(event)) {
            return 0f;
        }

        int pointerIndex1 = event.findPointerIndex(activeScaleRotatePointer1Id);
        int pointerIndex2 = event.findPointerIndex(activeScaleRotatePointer2Id);

        // Both vectors are pointer1 minus pointer2, so their angles can be compared directly.
        float theta = (float) Math.atan2(lastVectorPonit.y, lastVectorPonit.x);
        float x1 = event.getX(pointerIndex1);
        float y1 = event.getY(pointerIndex1);
        float x2 = event.getX(pointerIndex2);
        float y2 = event.getY(pointerIndex2);
        float theta2 = (float) Math.atan2(y1 - y2, x1 - x2);
        // A turn from (100,0) to (0,100) gives +90, which is clockwise on screen because y points
        // down. Crossing ±180 gives about ±360 plus the small turn, which is the same rotation.
        return (float) Math.toDegrees(theta2 - theta);
    }

    /**
     * 两指中点坐标
     */
    private void setMidPoint(MotionEvent event) {
        // When the pair is not valid, the previous midpoint is kept.
        if (!checkActiveScaleRotatePointer(event)) {
            return;
        }

        int pointerIndex1 = event.findPointerIndex(activeScaleRotatePointer1Id);
        int pointerIndex2 = event.findPointerIndex(activeScaleRotatePointer2Id);

        float x1 = event.getX(pointerIndex1);
        float y1 = event.getY(pointerIndex1);
        float x2 = event.getX(pointerIndex2);
        float y2 = event.getY(pointerIndex2);
        float midX = x1 + x2;
        float midY = y1 + y2;
        midPoint.set(midX/2, midY/2);
    }

    /**
     * 两指坐标所组成的向量
     */
    private void setLastVectorPonit(MotionEvent event) {
        if (!checkActiveScaleRotatePointer(event)) {
            return;
        }

        int pointerIndex1 = event.findPointerIndex(activeScaleRotatePointer1Id);
        int pointerIndex2 = event.findPointerIndex(activeScaleRotatePointer2Id);

        float x1 = event.getX(pointerIndex1);
        float y1 = event.getY(pointerIndex1);
        float x2 = event.getX(pointerIndex2);
        float y2 = event.getY(pointerIndex2);
        float x = x1 - x2;
        float y = y1 - y2;
        // Saved here so getRotate can compare the next event against it.
        lastVectorPonit.set(x, y);
    }

    /**
     * 检查用户手指行为序列是否用于平移
     */
    private boolean checkActiveTranslatePointer(MotionEvent event) {
        // The id must be set and still present in this event.
        return activeTranslatePointerId != INVALID_POINTER_ID
                && event.findPointerIndex(activeTranslatePointerId) != -1;
    }

    /**
     * 检查用户手指行为序列是否用于缩放和旋转
     */
    private boolean checkActiveScaleRotatePointer(MotionEvent event) {
        // Both ids must be set, distinct and present in this event; every pinch helper relies on
        // this check.
        return activeScaleRotatePointer1Id != INVALID_POINTER_ID
                && activeScaleRotatePointer2Id != INVALID_POINTER_ID
                && activeScaleRotatePointer1Id != activeScaleRotatePointer2Id
                && event.findPointerIndex(activeScaleRotatePointer1Id) != -1
                && event.findPointerIndex(activeScaleRotatePointer2Id) != -1;
    }

    /**
     * 更新图片Matrix变换参数并刷新界面
     */
    private void updateMatrix() {
        // The shared matrix is passed on every change so the ImageView redraws with the current
        // transform.
        setImageMatrix(imageMatrix);
    }

    /**
     * Reflects only the XML attribute; nothing in the class changes it afterwards.
     */
    public boolean isGesture() {
        return isGesture;
    }
}
