/*
 * Lays out a single paragraph as a flow: images with FIRST gravity come first, then the content
 * string one character at a time, then the remaining images. A new row starts whenever the next
 * item would pass the view width. Before placing anything, onMeasure calls correctionContent to
 * cut the text and add "..." when a line limit is set. It then computes a Rect for each placed
 * ImageView and a TextInfo for each character, centring every row on its tallest item. onLayout
 * applies the stored Rects to the child ImageViews, dispatchDraw paints the stored characters over
 * the children with one shared Paint, and setContent and setImages change the inputs and request a
 * new measure.
 */
package com.prilavia.daoxila.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.prilavia.daoxila.R;
import com.prilavia.daoxila.customview.typesetting.HeightStrategy;
import com.prilavia.daoxila.customview.typesetting.Image;
import com.prilavia.daoxila.customview.typesetting.TextInfo;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TypesettingView extends ViewGroup {
    private Context context;
    private List<ImageView> firstImageViews, endImageViews;
    /**
     * Filled during onMeasure with the final, row-centred bounds of each placed image, and read by
     * onLayout and onSizeChanged; images cut off by the line limit have no entry.
     */
    private Map<ImageView, Rect> imageViewMap;
    private Paint textPaint;
    private int imageSpace;
    private int lineSpace;
    /**
     * content is the text actually laid out and may be a shortened copy ending in "...";
     * fullContent keeps the string passed to setContent so each measure can shorten it afresh.
     */
    private String content;
    private String fullContent;
    /**
     * Maximum number of rows; Integer.MAX_VALUE means no limit and also turns off ellipsizing.
     */
    private int lines;
    /**
     * Pixel width of "..." from getTextWidth, taken once in init with the configured paint.
     */
    private int ellipsizeWidth;
    /**
     * One entry per laid-out character with its drawing position; rebuilt by onMeasure and drawn
     * by dispatchDraw.
     */
    private List<TextInfo> textInfos;

    public TypesettingView(Context context) {
        this(context, null);
    }

    public TypesettingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TypesettingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Defaults used when the XML attribute is absent: 12sp text, 4dp between images and text,
        // 1dp between rows.
        float defaultContentSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, context.getResources().getDisplayMetrics());
        imageSpace = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources().getDisplayMetrics());
        lineSpace = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources().getDisplayMetrics());
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TypesettingView, defStyleAttr, 0);
        // Attribute indices within R.styleable.TypesettingView
        lines = typedArray.getInteger(2, Integer.MAX_VALUE);
        imageSpace = typedArray.getDimensionPixelSize(0, imageSpace);
        lineSpace = typedArray.getDimensionPixelSize(1, lineSpace);
        float contentSize = typedArray.getDimension(5, defaultContentSize);
        // Text colour defaults to opaque black.
        int contentColor = typedArray.getColor(4, 0xff000000);
        boolean isContentBold = typedArray.getBoolean(3, false);
        typedArray.recycle();
        // A zero or negative limit is treated like no limit, so the row checks in onMeasure never
        // stop early.
        if (lines <= 0) {
            lines = Integer.MAX_VALUE;
        }
        init(context, contentColor, contentSize, isContentBold);
    }

    private void init(Context context, int contentColor, float contentSize, boolean isContentBold) {
        this.context = context;
        firstImageViews = new ArrayList<>();
        endImageViews = new ArrayList<>();
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(contentColor);
        textPaint.setTextSize(contentSize);
        textPaint.setFakeBoldText(isContentBold);
        // Must follow the size and bold settings, since the ellipsis width depends on them.
        ellipsizeWidth = getTextWidth("...", textPaint);
        textInfos = new ArrayList<>();
        imageViewMap = new HashMap<>();
    }

    /**
     * Only the width from the spec is used, in any mode; the height spec is ignored and the height
     * is the sum of the placed rows plus the row gaps. Rows are built greedily: lineTop is the top
     * of the current row, lineWidth the pixels used on it, and requireLine its 1-based index,
     * checked against lines whenever an item must wrap. Child ImageViews are never measured; their
     * bounds come only from the Rects stored here.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        imageViewMap.clear();
        textInfos.clear();
        // Row height for text is the full font box, so a row holding only text is this tall.
        int textHeight = getTextHeightForInt(textPaint);

        float lineWidth = 0;
        int lineHeight = textHeight;
        int lineTop = 0;

        // Must run first: it resets content from fullContent and may shorten it, and the loops
        // below read content.
        correctionContent(width, textHeight);

        Map<ImageView, Rect> fRectMap = new HashMap<>();
        int fMaxHeight = 0;
        int requireLine = 1;
        if (firstImageViews.size() > 0) {
            for (int i = 0, size = firstImageViews.size(); i < size; i++) {
                ImageView imageView = firstImageViews.get(i);
                Image image = (Image) imageView.getTag();
                // Image height follows its HeightStrategy relative to the text height, and the
                // width keeps its aspect ratio, truncated to whole pixels; for example height 36
                // and ratio 2.0 give width 72.
                int height = image.getHeightStrategy().getImageHeight(textHeight);
                int imageWidth = (int) (height * image.getAspectRatio());
                // Every image after the first in the list reserves imageSpace to its left, even
                // when it wraps to start a new row.
                int occupyWidth = i == 0 ? imageWidth : imageWidth + imageSpace;
                // On overflow the images gathered so far form a finished row: they are centred on
                // that row's tallest image and moved into imageViewMap before the map is reused.
                if (lineWidth + occupyWidth > width) {
                    lastImagesInsert(fMaxHeight, fRectMap);
                    fRectMap.clear();
                    // At the limit the view ends here: the remaining images get no Rect, so
                    // onLayout skips them, and no text is placed.
                    if (requireLine >= lines) {
                        setMeasuredDimension(width, lineTop + fMaxHeight);
                        return;
                    }
                    requireLine++;
                    lineTop += (fMaxHeight + lineSpace);
                    lineWidth = 0;
                    fMaxHeight = 0;
                }
                // The gap sits left of the image: with lineWidth 72 and a 40 px image after an 8
                // px gap, right is 120 and left is 80.
                int right = (int) lineWidth + occupyWidth;
                fRectMap.put(imageView, new Rect(right - imageWidth, lineTop, right, lineTop + height));
                lineWidth += occupyWidth;
                fMaxHeight = height > fMaxHeight ? height : fMaxHeight;
            }
        }
        List<TextInfo> textLine = new ArrayList<>();
        // Distance from the font box top to the baseline, so a baseline at lineTop plus this puts
        // the top of the glyph box on the row top.
        float textOffset = getTextOffset(textPaint);
        if (!TextUtils.isEmpty(content)) {
            for (int i = 0; i < content.length(); i++) {
                char c = content.charAt(i);
                // Each character is measured on its own, matching how correctionContent and
                // getTextWidth count widths.
                float[] widths = new float[1];
                String s = String.valueOf(c);
                textPaint.getTextWidths(s, widths);
                float add = widths[0];
                // Text that shares a row with leading images gets one imageSpace gap, before its
                // first character only.
                if (fRectMap.size() > 0 && i == 0) {
                    add += imageSpace;
                }
                // A character that does not fit ends the row and starts the next one; it is never
                // split or dropped.
                if (lineWidth + add > width) {
                    if (fRectMap.size() > 0) {
                        // A row with leading images is as tall as its tallest image, or the text
                        // height if that is larger and text is present; when the first character
                        // already overflows, the row holds only the images.
                        lineHeight = lineHeight >= fMaxHeight && textLine.size() > 0 ? lineHeight : fMaxHeight;
                        lastFirstImageTextInsert(lineHeight, textHeight, fRectMap, textLine);
                        fRectMap.clear();
                    } else {
                        lastTextsInsert(lineHeight, textHeight, textLine);
                    }
                    textLine.clear();
                    // When the limit is reached, the rest of the text and all trailing images are
                    // left out of both imageViewMap and textInfos.
                    if (requireLine >= lines) {
                        setMeasuredDimension(width, lineTop + lineHeight);
                        return;
                    }
                    requireLine++;
                    lineTop += (lineHeight + lineSpace);
                    lineHeight = textHeight;
                    lineWidth = 0;
                    fMaxHeight = 0;
                }
                TextInfo textInfo = new TextInfo();
                textInfo.text = s;
                lineWidth += add;
                // x is the left edge of this character, after any gap added in front of it.
                textInfo.x = lineWidth - widths[0];
                // y is a baseline relative to the row top; the insert helpers later shift it to
                // centre the text in the row.
                textInfo.y = lineTop + textOffset;
                textLine.add(textInfo);
            }
        }
        Map<ImageView, Rect> eRectMap = new HashMap<>();
        int eMaxHeight = 0;
        if (endImageViews.size() > 0) {
            for (int i = 0, size = endImageViews.size(); i < size; i++) {
                ImageView imageView = endImageViews.get(i);
                Image image = (Image) imageView.getTag();
                HeightStrategy heightStrategy = image.getHeightStrategy();
                int height = heightStrategy.getImageHeight(textHeight);
                int imageWidth = (int) (height * image.getAspectRatio());
                // The first trailing image starts flush only when the current row has no leading
                // images and no text; otherwise it keeps an imageSpace gap.
                int occupyWidth = i == 0 && fRectMap.size() <= 0 && textLine.size() <= 0 ? imageWidth : imageWidth + imageSpace;
                if (lineWidth + occupyWidth > width) {
                    // The row being closed holds leading images, text and trailing images; its
                    // height is the tallest of them all, and all three groups are centred on it.
                    if (fRectMap.size() > 0 && textLine.size() > 0) {
                        lineHeight = lineHeight >= fMaxHeight ? lineHeight : fMaxHeight;
                        eMaxHeight = lineHeight >= eMaxHeight ? lineHeight : eMaxHeight;
                        lastEndImageTextInsert(eMaxHeight, textHeight, fRectMap, textLine, eRectMap);
                        fRectMap.clear();
                        textLine.clear();
                        lineHeight = eMaxHeight;
                    } else if (textLine.size() > 0) {
                        eMaxHeight = lineHeight >= eMaxHeight ? lineHeight : eMaxHeight;
                        lastEndImageTextInsert(eMaxHeight, textHeight, fRectMap, textLine, eRectMap);
                        textLine.clear();
                        lineHeight = eMaxHeight;
                    } else {
                        lastImagesInsert(eMaxHeight, eRectMap);
                    }
                    eRectMap.clear();
                    if (requireLine >= lines) {
                        setMeasuredDimension(width, lineTop + eMaxHeight);
                        return;
                    }
                    requireLine++;
                    lineTop += (eMaxHeight + lineSpace);
                    eMaxHeight = 0;
                    lineWidth = 0;
                }
                int right = (int) lineWidth + occupyWidth;
                eRectMap.put(imageView, new Rect(right - imageWidth, lineTop, right, lineTop + height));
                lineWidth += occupyWidth;
                eMaxHeight = height > eMaxHeight ? height : eMaxHeight;
            }
        }
        // The final row is still open; this chain picks which groups it contains, centres them on
        // the tallest, and sets the measured height to its bottom.
        if (fRectMap.size() > 0 && textLine.size() > 0 && eRectMap.size() > 0) {
            lineHeight = lineHeight >= fMaxHeight ? lineHeight : fMaxHeight;
            lineHeight = lineHeight >= eMaxHeight ? lineHeight : eMaxHeight;
            lastEndImageTextInsert(lineHeight, textHeight, fRectMap, textLine, eRectMap);
            fRectMap.clear();
            textLine.clear();
            eRectMap.clear();
            setMeasuredDimension(width, lineTop + lineHeight);
        } else if (fRectMap.size() > 0 && textLine.size() > 0) {
            lineHeight = lineHeight >= fMaxHeight ? lineHeight : fMaxHeight;
            lastEndImageTextInsert(lineHeight, textHeight, fRectMap, textLine, eRectMap);
            fRectMap.clear();
            textLine.clear();
            eRectMap.clear();
            setMeasuredDimension(width, lineTop + lineHeight);
        } else if (textLine.size() > 0 && eRectMap.size() > 0) {
            lineHeight = lineHeight >= eMaxHeight ? lineHeight : eMaxHeight;
            lastEndImageTextInsert(lineHeight, textHeight, fRectMap, textLine, eRectMap);
            fRectMap.clear();
            textLine.clear();
            eRectMap.clear();
            setMeasuredDimension(width, lineTop + lineHeight);
        } else if (fRectMap.size() > 0) {
            fMaxHeight = fMaxHeight >= eMaxHeight ? fMaxHeight : eMaxHeight;
            lastImagesInsert(fMaxHeight, fRectMap);
            lastImagesInsert(fMaxHeight, eRectMap);
            fRectMap.clear();
            eRectMap.clear();
            setMeasuredDimension(width, lineTop + fMaxHeight);
        } else if (eRectMap.size() > 0) {
            lastImagesInsert(eMaxHeight, eRectMap);
            eRectMap.clear();
            setMeasuredDimension(width, lineTop + eMaxHeight);
        } else if (textLine.size() > 0) {
            lastTextsInsert(lineHeight, textHeight, textLine);
            textLine.clear();
            setMeasuredDimension(width, lineTop + lineHeight);
        } else {
            // Nothing is pending only when there are no images and the laid-out content is empty;
            // lineTop is then still 0, so the height is 0.
            setMeasuredDimension(width, Math.max(0, lineTop - lineSpace));
        }
    }

    /**
     * Rects are in this view's own coordinates, which is what child.layout expects, so l and t are
     * not added. Children without a Rect from the last measure are not laid out in this pass.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0, size = getChildCount(); i < size; i++) {
            View child = getChildAt(i);
            if (child instanceof ImageView) {
                if (imageViewMap.containsKey(child)) {
                    Rect rect = imageViewMap.get(child);
                    if (rect != null) {
                        child.layout(rect.left, rect.top, rect.right, rect.bottom);
                    }
                }
            }
        }
    }

    /**
     * Each image that received bounds in the last measure is loaded again through Glide from the
     * resource id in its Image tag.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        for (int i = 0, size = getChildCount(); i < size; i++) {
            View child = getChildAt(i);
            if (child instanceof ImageView) {
                if (imageViewMap.containsKey(child)) {
                    Image image = (Image) child.getTag();
                    Glide.with(context).load(image.getResourceId()).into((ImageView) child);
                }
            }
        }
    }

    /**
     * Children are drawn first, so the text is painted on top of any overlapping image; each
     * character is drawn singly at its measured baseline.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (TextInfo textInfo : textInfos) {
            canvas.drawText(textInfo.text, textInfo.x, textInfo.y, textPaint);
        }
    }

    /**
     * Both fields get the new string; requestLayout triggers onMeasure, which recomputes the
     * ellipsis from fullContent and rebuilds all positions.
     */
    public void setContent(String content) {
        this.content = content;
        this.fullContent = content;

        requestLayout();
        invalidate();
    }

    /**
     * Replaces every child with one new ImageView per Image. The Image is kept as the view's tag,
     * which onMeasure, onSizeChanged and correctionContent cast back to read its size and resource
     * id. Order within each gravity group follows the argument order.
     */
    public void setImages(Image... images) {
        removeAllViews();
        firstImageViews.clear();
        endImageViews.clear();
        for (Image image : images) {
            // Only Gravity.FIRST goes before the text; any other gravity, including null, puts the
            // image after it.
            if (Image.Gravity.FIRST.equals(image.getGravity())) {
                ImageView imageView = new ImageView(context);
                imageView.setTag(image);
                addView(imageView);
                firstImageViews.add(imageView);
                Glide.with(context).load(image.getResourceId()).into(imageView);
            } else {
                ImageView imageView = new ImageView(context);
                imageView.setTag(image);
                addView(imageView);
                endImageViews.add(imageView);
                Glide.with(context).load(image.getResourceId()).into(imageView);
            }
        }

        requestLayout();
        invalidate();
    }

    /**
     * Centres every image vertically in a row maxHeight tall by shifting its Rect in place; for
     * example a 30 px image in a 40 px row moves down 5, and integer division drops any half
     * pixel. imageViewMap then holds these same Rect objects, so callers clear their map instead
     * of editing the Rects.
     */
    private void lastImagesInsert(int maxHeight, Map<ImageView, Rect> fRectMap) {
        for (Map.Entry<ImageView, Rect> entry : fRectMap.entrySet()) {
            Rect rect = entry.getValue();
            int offset = (maxHeight - rect.height()) / 2;
            rect.offset(0, offset);
        }
        imageViewMap.putAll(fRectMap);
    }

    /**
     * Shifts each baseline down by half the spare height, for example 10 px for 20 px text in a 40
     * px row, then commits the row to textInfos.
     */
    private void lastTextsInsert(int maxHeight, float textHeight, List<TextInfo> textLine) {
        for (TextInfo textInfo : textLine) {
            textInfo.y += (maxHeight - textHeight) / 2;
        }
        textInfos.addAll(textLine);
    }

    /**
     * Applies the same centring as lastImagesInsert and lastTextsInsert to a row holding leading
     * images followed by text.
     */
    private void lastFirstImageTextInsert(int maxHeight, float textHeight, Map<ImageView, Rect> fRectMap, List<TextInfo> textLine) {
        for (Map.Entry<ImageView, Rect> entry : fRectMap.entrySet()) {
            Rect rect = entry.getValue();
            int offset = (maxHeight - rect.height()) / 2;
            rect.offset(0, offset);
        }
        imageViewMap.putAll(fRectMap);
        for (TextInfo textInfo : textLine) {
            textInfo.y += (maxHeight - textHeight) / 2;
        }
        textInfos.addAll(textLine);
    }

    /**
     * Commits a full row that may hold leading images, text and trailing images, centring all
     * three on maxHeight; any of the groups may be empty.
     */
    private void lastEndImageTextInsert(int maxHeight, float textHeight, Map<ImageView, Rect> fRectMap, List<TextInfo> textLine, Map<ImageView, Rect> eRectMap) {
        for (Map.Entry<ImageView, Rect> entry : fRectMap.entrySet()) {
            Rect rect = entry.getValue();
            int offset = (maxHeight - rect.height()) / 2;
            rect.offset(0, offset);
        }
        imageViewMap.putAll(fRectMap);
        for (TextInfo textInfo : textLine) {
            textInfo.y += (maxHeight - textHeight) / 2;
        }
        textInfos.addAll(textLine);
        for (Map.Entry<ImageView, Rect> entry : eRectMap.entrySet()) {
            Rect rect = entry.getValue();
            int offset = (maxHeight - rect.height()) / 2;
            rect.offset(0, offset);
        }
        imageViewMap.putAll(eRectMap);
    }

    // Shortens the content with an ellipsis so that it fits into the configured number of lines.
    private void correctionContent(int width, int textHeight) {
        content = fullContent;
        // Runs only when a line limit is set. The shortened string replaces content, and each
        // measure starts again from the text given to setContent.
        if (lines == Integer.MAX_VALUE) {
            return;
        }
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // The first pass mirrors how onMeasure wraps leading images, to find lineCount, the row
        // where text begins, and firstLineUsedWidth, the width the images take on it.
        int firstLineUsedWidth = 0;
        int lineCount = 1;
        if (firstImageViews.size() > 0) {
            for (int i = 0, size = firstImageViews.size(); i < size; i++) {
                Image image = (Image) firstImageViews.get(i).getTag();
                int imageWidth = (int) (image.getHeightStrategy().getImageHeight(textHeight) * image.getAspectRatio());
                imageWidth = i == 0 ? imageWidth : imageWidth + imageSpace;
                if (firstLineUsedWidth + imageWidth > width) {
                    // If the leading images alone need more rows than allowed, the content is left
                    // as it is, since onMeasure stops before reaching the text.
                    if (lineCount >= lines) {
                        return;
                    }
                    lineCount++;
                    firstLineUsedWidth = 0;
                }
                firstLineUsedWidth += imageWidth;
            }
            // Accounts for the gap onMeasure puts before the first character.
            firstLineUsedWidth += imageSpace;
        }
        // Starts as a full row and shrinks by each trailing image, walked from the last one
        // backward, leaving the room that text can use before them on the final row.
        int lastLineUsedWidth = width;
        // Working copy of the limit that drops by one each time trailing images fill a row, so it
        // ends as the index of the row the text must end on.
        int lines = this.lines;
        if (endImageViews.size() > 0) {
            for (int i = endImageViews.size() - 1; i >= 0; i--) {
                Image image = (Image) endImageViews.get(i).getTag();
                int imageWidth = (int) (image.getHeightStrategy().getImageHeight(textHeight) * image.getAspectRatio());
                imageWidth += imageSpace;
                // The image does not fit on the row being filled, so it moves to the row before.
                if (lastLineUsedWidth - imageWidth < 0) {
                    // Trailing images would reach rows above the one where text starts, so no text
                    // can be shown.
                    if (lines < lineCount) {
                        content = "";
                        return;
                    }
                    // Trailing images would leave less than an ellipsis width beside the leading
                    // images on the text's first row, so the text is dropped.
                    if (lines == lineCount) {
                        if (lastLineUsedWidth - firstLineUsedWidth < ellipsizeWidth) {
                            content = "";
                            return;
                        }
                    }
                    lines--;
                    lastLineUsedWidth = width;
                }
                lastLineUsedWidth -= imageWidth;
            }
        }
        // The text must fit on one row between the leading and trailing images.
        if (lineCount == lines) {
            if (lastLineUsedWidth - firstLineUsedWidth < ellipsizeWidth) {
                content = "";
                return;
            }
            // The content is unchanged when the whole text fits in that gap.
            if (getTextWidth(content, textPaint) <= lastLineUsedWidth - firstLineUsedWidth) {
                return;
            }
            // Keeps characters while they fit in the gap minus the ellipsis; for example a 100 px
            // gap and a 12 px ellipsis keep characters up to 88 px.
            int avaliableWidth = lastLineUsedWidth - firstLineUsedWidth - ellipsizeWidth;
            int lineWidth = 0;
            int charIndex = 0;
            for (int i = 0; i < content.length(); i++) {
                char c = content.charAt(i);
                float[] widths = new float[1];
                textPaint.getTextWidths(String.valueOf(c), widths);
                if (lineWidth + widths[0] <= avaliableWidth) {
                    lineWidth += widths[0];
                    charIndex++;
                } else {
                    break;
                }
            }
            content = content.substring(0, charIndex) + "...";
            return;
        } else {
            // The text spans several rows: the rest of the first row, avaliableLines full-width
            // rows, then the room left before the trailing images on the last row.
            int avaliableWidth = width - firstLineUsedWidth;
            int avaliableLines = lines - lineCount - 1;
            int lineWidth = 0;
            int charIndex = 0;
            for (int i = 0; i < content.length(); i++) {
                char c = content.charAt(i);
                float[] widths = new float[1];
                textPaint.getTextWidths(String.valueOf(c), widths);
                if (lineWidth + widths[0] <= avaliableWidth) {
                    lineWidth += widths[0];
                    charIndex++;
                } else {
                    break;
                }
            }
            // Everything fits on the first row.
            if (charIndex == content.length()) {
                return;
            }
            // isEllipsize returns true when the rest fits in the remaining rows, and the text is
            // then left whole.
            if (isEllipsize(charIndex, avaliableLines, lastLineUsedWidth, width)) {
                return;
            }
            int lastLineAvaliableWidth = lastLineUsedWidth - ellipsizeWidth;
            // When even the ellipsis does not fit before the trailing images, the text is cut on a
            // full-width row instead, one middle row earlier.
            if (lastLineUsedWidth < ellipsizeWidth) {
                lastLineAvaliableWidth = width - ellipsizeWidth;
                avaliableLines--;
            }
            lineWidth = 0;
            // Fills the middle rows greedily like onMeasure; the character that overflows the last
            // middle row is not consumed and opens the final row.
            if (avaliableLines > 0) {
                for (int i = charIndex; i < content.length(); i++) {
                    char c = content.charAt(i);
                    float[] widths = new float[1];
                    textPaint.getTextWidths(String.valueOf(c), widths);
                    if (lineWidth + widths[0] > width) {
                        if (--avaliableLines <= 0) {
                            break;
                        }
                        lineWidth = 0;
                    }
                    lineWidth += widths[0];
                    charIndex++;
                }
            }
            // Adds whatever fits on the final row while leaving room for the ellipsis.
            int tempWidth = 0;
            for (int i = charIndex; i < content.length(); i++) {
                char c = content.charAt(i);
                float[] widths = new float[1];
                textPaint.getTextWidths(String.valueOf(c), widths);
                if (tempWidth + widths[0] <= lastLineAvaliableWidth) {
                    tempWidth += widths[0];
                    charIndex++;
                } else {
                    break;
                }
            }
            content = content.substring(0, charIndex) + "...";
        }

    }

    /**
     * Returns true when content from charIndex onward fits in avaliableLines full-width rows
     * followed by one row lastLineAvaliableWidth wide, using the same greedy per-character
     * wrapping as onMeasure.
     */
    private boolean isEllipsize(int charIndex, int avaliableLines, int lastLineAvaliableWidth, int width) {
        int lineWidth = 0;
        if (avaliableLines > 0) {
            int count = charIndex;
            for (int i = charIndex; i < content.length(); i++) {
                char c = content.charAt(i);
                float[] widths = new float[1];
                textPaint.getTextWidths(String.valueOf(c), widths);
                // On overflow the character is not counted; when no full row remains, it is left
                // for the last-row check below.
                if (lineWidth + widths[0] > width) {
                    if (--avaliableLines <= 0) {
                        break;
                    }
                    lineWidth = 0;
                }
                lineWidth += widths[0];
                count++;
            }
            // Everything fit in the full-width rows.
            if (count == content.length()) {
                return true;
            }
            charIndex = count;
        }
        lineWidth = 0;
        int count = charIndex;
        for (int i = charIndex; i < content.length(); i++) {
            char c = content.charAt(i);
            float[] widths = new float[1];
            textPaint.getTextWidths(String.valueOf(c), widths);
            if (lineWidth + widths[0] <= lastLineAvaliableWidth) {
                lineWidth += widths[0];
                count++;
            } else {
                break;
            }
        }
        return count == content.length();
    }

    /**
     * Sums per-character widths; the compound += narrows to int after each step, so fractions are
     * dropped as it goes: two 5.6 px characters give 5 and then 10.
     */
    private int getTextWidth(String content, Paint textPaint) {
        int width = 0;
        for (int i = 0; i < content.length(); i++) {
            char c = content.charAt(i);
            float[] widths = new float[1];
            textPaint.getTextWidths(String.valueOf(c), widths);
            width += widths[0];
        }
        return width;
    }

    /**
     * Full font box height from the integer metrics: bottom, below the baseline, minus top, which
     * is negative.
     */
    private int getTextHeightForInt(Paint paint) {
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        return fm.bottom - fm.top;
    }

    /**
     * Font top is negative because it lies above the baseline, so its negation is the distance
     * from the box top to the baseline.
     */
    private float getTextOffset(Paint paint) {
        return -paint.getFontMetrics().top;
    }
}
