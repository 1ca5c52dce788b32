/*
 * Draws a checkable label chip: a large background rectangle holding a filled category box with
 * its text on the left, the column text to its right, and an icon at the top-right corner drawn
 * only while checked. The constructor reads padding and text size, creates the paints and
 * rectangles, then computes every position in measureTexts. onMeasure reports the total size found
 * there, and onDraw paints from the stored rectangles. setTexts recomputes the layout for new
 * strings. A click toggles the checked state, repaints and notifies the optional
 * OnCheckedChangeListener.
 */
package com.prilavia.daoxila.v3.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.prilavia.daoxila.R;

public class ColumnItemView extends View implements View.OnClickListener {

    /**
     * 构造函数
     *
     * @param context
     */
    public ColumnItemView(Context context) {
        this(context, null);
    }

    public ColumnItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The order matters: measureTexts uses the paints and rectangles that initPaints creates, and
     * both use the padding and text sizes read by initAttrs.
     */
    public ColumnItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(attrs);

        initPaints();
        measureTexts();
        //点击切换选中状态
        setOnClickListener(this);
    }

    public interface OnCheckedChangeListener {
        void onCheckedChange(boolean isChecked);
    }

    /**
     * Only android:textSize is read, so index 0 in the TypedArray is the text size.
     */
    private static final int[] ATTRS = new int[]{
            android.R.attr.textSize
    };
    //默认字体尺寸
    private final int DEFAULT_TEXT_SIZE = 50;
    //栏目文本
    private String columnText = "小白必看";
    //小矩形中的分类文本
    private String categoryText = "攻略";
    //分类文字的画笔
    private Paint categoryTextPaint;
    //栏目文字的画笔
    private Paint columnTextPaint;
    //背景的画笔
    private Paint bgPaint;
    //大矩形
    private Rect bigRect;
    //小矩形
    private Rect smallRect;
    //内边距
    private int padding;
    //整个控件的尺寸
    private float totalWidth;
    private float totalHeight;

    //背景未选中颜色F9F9F9 背景选中颜色FFFFFF
    private int bgUnChecked = Color.parseColor("#F9F9F9");
    private int bgChecked = Color.parseColor("#FFFFFF");
    //分类区域未选中颜色：#999999 选中颜色：#333333
    private int catBgUnChecked = Color.parseColor("#999999");
    private int catBgChecked = Color.parseColor("#333333");
    //栏目文字：未选中颜色#ADABAB 选中颜色：#333333
    private int columnTextColorUnchecked = Color.parseColor("#ADABAB");
    private int columnTextColorChecked = Color.parseColor("#333333");
    //分类文字都是白色 ffffff
    private int catTextColorUnchecked = Color.parseColor("#ffffff");
    private int catTextColorChecked = Color.parseColor("#ffffff");


    private float categoryWidth;
    private float categoryHeight;
    private float categoryTextSize;

    private float columnWidth;
    private float columnHeight;
    private float columnTextSize;

    private float categoryBaseLine;
    private float columnBaseLine;

    private boolean isChecked = false;
    private Paint iconPaint;
    private Rect iconRect;
    private Bitmap icon;

    /**
     * 从属性中读取内边距和字体尺寸（像素）。
     *
     * @param attrs
     */
    private void initAttrs(AttributeSet attrs) {
        //得到一个边界（上下左右）
        padding = Math.max(getPaddingLeft(), getPaddingTop());
        // Padding is taken once, here, as the larger of the left and top padding, and is used on
        // every side of both rectangles.
        TypedArray a = getContext().obtainStyledAttributes(attrs, ATTRS);
        //这是一个像素单位，默认大小为50px。
        columnTextSize = a.getDimensionPixelSize(0, DEFAULT_TEXT_SIZE);
        // The category text is four fifths of the column text size, e.g. the default 50px gives
        // 40px.
        categoryTextSize = columnTextSize * 4f / 5f;
        a.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    private void initPaints() {
        // With the non-empty default strings this check passes, so the paints exist when
        // measureTexts runs from the constructor.
        if (TextUtils.isEmpty(categoryText) && TextUtils.isEmpty(columnText)) {
            //如果一个都没有，什么都不做。
            return;
        }
        //栏目文字的画笔
        columnTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        //分类文字的画笔
        categoryTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        //背景

        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);


        smallRect = new Rect();

        bigRect = new Rect();


        iconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        iconRect = new Rect();
        // The icon bitmap is decoded once per view and reused for every draw.
        if (icon == null) {
            icon = BitmapFactory.decodeResource(getResources(), R.drawable.column_sorting_icon);
        }

    }

    //测量文本并计算各矩形的位置
    private void measureTexts() {
        // Heights are descent minus ascent, and each baseline offset is minus the descent, so text
        // drawn at a box bottom plus this offset keeps its descenders inside the box.
        columnTextPaint.setTextSize(columnTextSize);

        categoryTextPaint.setTextSize(categoryTextSize);
        categoryWidth = categoryTextPaint.measureText(categoryText);
        Paint.FontMetrics fontMetrics = categoryTextPaint.getFontMetrics();
        categoryHeight = fontMetrics.descent - fontMetrics.ascent;
        categoryBaseLine = -fontMetrics.descent;


        columnWidth = columnTextPaint.measureText(columnText);
        // Text shorter than four characters is widened to the width of four average characters, so
        // short labels keep one width. For example, two characters measuring 100px give 200px.
        if (columnText.length() < 4) {
            columnWidth = (columnWidth / columnText.length()) * 4;
        }
        fontMetrics = columnTextPaint.getFontMetrics();
        columnHeight = fontMetrics.descent - fontMetrics.ascent;
        columnBaseLine = -fontMetrics.descent;

        smallRect.left = padding;
        smallRect.right = (int) (smallRect.left + categoryWidth);

        bigRect.left = 0;
        bigRect.top = 0;
        // Layout runs left to right: padding, category box, padding, column text, padding. With
        // padding 10 and a category width of 80, the small box spans 10 to 90 and the big
        // rectangle ends at 110 plus the column width.
        bigRect.right = (int) (smallRect.right + padding + columnWidth + padding);
        // The height fits the taller of the two texts, with padding above and below.
        bigRect.bottom = (int) (Math.max(columnHeight, categoryHeight) + 2 * padding);


        // The category box is centred vertically in the big rectangle before everything is shifted
        // down for the icon.
        smallRect.top = (int) (bigRect.bottom / 2 - categoryHeight / 2);
        smallRect.bottom = (int) (bigRect.bottom / 2 + categoryHeight / 2);

        // The icon is a square half the big rectangle's height, e.g. 40px for an 80px rectangle.
        float iconHeight = 0.5f * (bigRect.bottom - bigRect.top);
        float iconWidth = iconHeight;

        // The extra half icon width lets the icon sit centred on the right edge of the big
        // rectangle.
        //为右上角的图标留出一半图标大小的空间
        totalWidth = (bigRect.right - bigRect.left) + iconWidth / 2;
        totalHeight = (bigRect.bottom - bigRect.top) + iconHeight / 2;

        // The icon spans from the top of the view down to icon height, so its centre lies on the
        // big rectangle's top edge once that edge is moved down by half the icon height.
        iconRect.top = 0;
        iconRect.bottom = (int) iconHeight;
        iconRect.left = (int) (totalWidth - iconWidth);
        iconRect.right = (int) (totalWidth);

        // Both rectangles move down by half the icon height, making room for the icon's upper half
        // above them.
        smallRect.top = (int) (smallRect.top + iconHeight / 2);
        smallRect.bottom = (int) (smallRect.bottom + iconHeight / 2);

        bigRect.top = (int) (bigRect.top + iconHeight / 2);
        bigRect.bottom = (int) (bigRect.bottom + iconHeight / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        // With both strings empty, nothing is drawn.
        if (TextUtils.isEmpty(categoryText) && TextUtils.isEmpty(columnText)) {
            return;
        }
        //背景未选中颜色F9F9F9 背景选中颜色FFFFFF

        if (isChecked()) {
            // When checked, a white fill is drawn and then a 3px outline in the checked text
            // colour over the same rectangle.
            bgPaint.setColor(Color.WHITE);
            bgPaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(bigRect, bgPaint);


            //选中时画边框
            bgPaint.setColor(columnTextColorChecked);
            bgPaint.setStyle(Paint.Style.STROKE);
            //边框宽度3像素
            bgPaint.setStrokeWidth(3);
            canvas.drawRect(bigRect, bgPaint);

        } else {
            bgPaint.setColor(bgUnChecked);
            bgPaint.setStyle(Paint.Style.FILL);
            canvas.drawRect(bigRect, bgPaint);
        }


        //画分类小矩形.
        bgPaint.setColor(isChecked() ? catBgChecked : catBgUnChecked);
        bgPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(smallRect, bgPaint);

        //画分类文本.


        categoryTextPaint.setColor(isChecked() ? catTextColorChecked : catTextColorUnchecked);

        // The category text starts at the box's left edge, with its baseline placed so the descent
        // ends one pixel below the box bottom.
        canvas.drawText(categoryText, smallRect.left,
                smallRect.bottom + categoryBaseLine + 1, categoryTextPaint);

        //画栏目文本

        columnTextPaint.setColor(isChecked() ? columnTextColorChecked : columnTextColorUnchecked);
        // The column text starts one padding to the right of the category box, with its baseline
        // set from the bottom padding of the big rectangle.
        canvas.drawText(columnText, smallRect.right + padding, bigRect.bottom - padding + columnBaseLine + 1, columnTextPaint);

        //选中时画图标
        if (isChecked()) {
            // A null source rectangle scales the whole bitmap into iconRect.
            canvas.drawBitmap(icon, null, iconRect, iconPaint);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //模式
        MeasureSpec.getMode(widthMeasureSpec);
        //尺寸
        MeasureSpec.getSize(widthMeasureSpec);

        MeasureSpec.getMode(heightMeasureSpec);
        MeasureSpec.getSize(heightMeasureSpec);

        // With empty column text, the size from the default View measuring is kept; otherwise the
        // computed totals replace it and the parent's specs are ignored.
        if (TextUtils.isEmpty(columnText)) {
            setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
            return;
        }

        setMeasuredDimension((int) totalWidth, (int) totalHeight);

    }

    /**
     * requestLayout only schedules a new measure pass, so the totals measureTexts updates here are
     * ready when onMeasure runs. Empty column text is not checked before the four-character
     * widening divides by its length.
     */
    public void setTexts(String columnText, String tag) {
        this.columnText = columnText;
        categoryText = tag;
        requestLayout();
        measureTexts();
        invalidate();
    }


    /**
     * 设置是否可点击切换选中状态
     *
     * @param clickable
     */
    public void setCheckable(boolean clickable) {
        // Passing false removes the click listener, so taps no longer toggle the state, while
        // setting it again restores toggling.
        setOnClickListener(clickable ? this : null);
    }


    public boolean isChecked() {
        return isChecked;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener onCheckedChangeListener) {
        this.onCheckedChangeListener = onCheckedChangeListener;
    }

    private OnCheckedChangeListener onCheckedChangeListener;

    @Override
    public void onClick(View v) {
        // The listener gets the new state after the redraw has been requested.
        isChecked = !isChecked;
        // 通知绘制
        invalidate();
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChange(isChecked);
        }
    }
}
