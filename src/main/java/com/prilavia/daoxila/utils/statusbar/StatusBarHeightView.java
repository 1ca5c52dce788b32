/*
 * LinearLayout that reserves room for the system status bar. At construction it reads the platform
 * status_bar_height dimension, using 0 below KitKat. The sbh_type attribute then picks a mode:
 * type 0, the default, measures itself exactly that tall. Type 1 keeps normal measuring but puts
 * the height into the top padding, so its children sit below the bar.
 */
package com.prilavia.daoxila.utils.statusbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.prilavia.daoxila.R;

public class StatusBarHeightView extends LinearLayout {
    private int statusBarHeight;
    private int type;
    public StatusBarHeightView(Context context,  @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public StatusBarHeightView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    public StatusBarHeightView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(@Nullable AttributeSet attrs) {
        //获取status_bar_height资源的ID
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // If the dimension is not found on KitKat or later, statusBarHeight keeps its default of
        // 0.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            //4.4以下没有透明状态栏，不需要撑起空间
            statusBarHeight = 0;
        } else if (resourceId > 0) {
            //根据资源ID获取响应的尺寸值
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }

        if (attrs != null) {
            //设置TypedArray
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.StatusBarHeightView);
            type = ta.getInt(R.styleable.StatusBarHeightView_sbh_type, 0);
            ta.recycle();
        }

        if (type == 1) {
            // The existing left, right and bottom padding are kept, and only the top is replaced.
            setPadding(getPaddingLeft(), statusBarHeight, getPaddingRight(), getPaddingBottom());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (type == 0) {
            // The height spec and the children are ignored here, so parent constraints cannot
            // shrink the bar space. Only the width follows the parent spec.
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), statusBarHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
