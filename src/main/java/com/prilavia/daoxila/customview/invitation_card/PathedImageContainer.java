package com.prilavia.daoxila.customview.invitation_card;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 按遮罩路径裁剪的图片容器: its children are drawn only inside the mask path.
 */
public class PathedImageContainer extends FrameLayout {

    private Path maskPath;

    public PathedImageContainer(Context context) {
        super(context);
    }

    /**
     * The path is in this container's own coordinates; width and height are the page's size.
     */
    public void setMaskPathAndSize(Path path, float width, float height) {
        this.maskPath = path;
        invalidate();
    }

    /**
     * Gives the content views the container's size once it is laid out.
     */
    public void onGlobalLayout() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getLayoutParams() != null && getLayoutParams() != null && getLayoutParams().width > 0) {
                child.getLayoutParams().width = getLayoutParams().width;
                child.getLayoutParams().height = getLayoutParams().height;
                child.requestLayout();
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (maskPath != null) {
            canvas.save();
            canvas.clipPath(maskPath);
            super.dispatchDraw(canvas);
            canvas.restore();
        } else {
            super.dispatchDraw(canvas);
        }
    }

    public void clear() {
        maskPath = null;
    }
}
