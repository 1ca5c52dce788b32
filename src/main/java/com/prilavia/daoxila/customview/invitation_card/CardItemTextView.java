/*
 * Draws a block of text from an InvitationTextMetaActualInfo into a fixed-size view, cuts off
 * trailing lines that do not fit, and plays entrance animations for it. The info object supplies
 * the view size, the font settings and the edit-border rectangle, setText supplies the string, and
 * onDraw combines both on every redraw. The alpha-in animators write alpha and either translateX
 * or translateY, and onDraw shifts the canvas by those offsets, so motion and fade share one
 * redraw path. A dashed border and a tinted block are built here but not added to this view;
 * callers fetch them with getBorder and getBlock, and a freeze flag in the click handling decides
 * when the single-tap callback fires.
 */
package com.prilavia.daoxila.customview.invitation_card;

import android.animation.Animator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

import com.prilavia.daoxila.constants.invitation.AnimationType;
import com.prilavia.daoxila.entity.invitation.InvitationTextMetaActualInfo;
import com.prilavia.daoxila.interfaces.AnimatableCardItem;
import com.prilavia.daoxila.listener.OnGlobleTouchListener;

public class CardItemTextView extends View implements AnimatableCardItem, View.OnClickListener {

    /**
     * Source of layout and style: textWidth and textHeight size the view, the font fields style
     * onDraw, and the editBorder fields drive the border path, the animation offsets and the
     * border getters. onDraw, the animators and those getters read it without a null check, so
     * they need a non-null value from the two-argument constructor.
     */
    private InvitationTextMetaActualInfo metaActualInfo;
    private int animationDuration;// 动画持续时间
    private OnGlobleTouchListener onGlobleTouchListener;// 全局触摸事件监听
    /**
     * Set to true by the first accepted click. While it is true, clicks only notify the global
     * touch listener. cancelFrozon or setIsFrozon(false) clears it.
     */
    private boolean isFrozon;// 冻结状态
    private AnimationType animationType;//动画类型
    /**
     * Text that onDraw lays out. It must be set through setText before the first draw, because
     * onDraw wraps it in a new StringBuffer.
     */
    private String contentString;

    /**
     * Built on the first shiningMyBorder call and reused afterwards. The same instance is started
     * on both border and block.
     */
    private AlphaAnimation alphaAnimation;
    /**
     * Overlay views for a parent to place. hideDulplicateBlock and hideDulplicateBorder set them
     * to null.
     */
    private View block;
    private DashedBorderView border;
    /**
     * Canvas offsets that onDraw applies. Each alpha-in animator moves one of them from a signed
     * border size back to 0.
     */
    private int translateY;
    private int translateX;
    //-------------------------------------------------------------------------------
    /**
     * 第一次点击，执行 togle， 执行 onSingleTap 回调
     * */
    OnSingleTapListener tapListener;

    public interface OnSingleTapListener {
        void onSingleTap();
    }

    public void setOnSingleTapListener(OnSingleTapListener tapListener) {
        this.tapListener = tapListener;
    }

    public void setIsFrozon(boolean isFrozon) {
        this.isFrozon = isFrozon;
    }

    public boolean isFrozon() {
        return isFrozon;
    }


    public CardItemTextView(Context context) {
        this(context, null);
    }

    public CardItemTextView(Context context, final InvitationTextMetaActualInfo metaActualInfo) {
        super(context);
        this.metaActualInfo = metaActualInfo;
        // The view handles its own clicks, so every tap goes through onClick and its freeze logic.
        this.setOnClickListener(this);
        initBorder();
        initBlock();
        // Registered in the constructor, before the view has a parent, so sizing waits for the
        // first layout pass.
        registerMeasure();
    }

    private void initBorder() {
        border = new DashedBorderView(getContext());
        border.setVisibility(INVISIBLE);
    }

    private void initBlock(){
        block = new View(getContext());
        block.setBackgroundColor(Color.parseColor("#885ad0d0"));
        block.setVisibility(INVISIBLE);
    }

    private void registerMeasure() {
        ViewTreeObserver treeObserver = getViewTreeObserver();
        if (treeObserver != null && treeObserver.isAlive()) {
            treeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The observer captured at registration can be replaced once the view attaches
                    // to a window. If it is no longer alive, the current observer is used for the
                    // removal. Removing the listener first makes the body run only on the first
                    // global layout.
                    ViewTreeObserver viewTreeObserver = treeObserver;
                    if (!viewTreeObserver.isAlive()) {
                        viewTreeObserver = getViewTreeObserver();
                    }
                    if (viewTreeObserver != null) {
                        // removeOnGlobalLayoutListener exists only from API 16 on; older releases
                        // use the earlier method name.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            viewTreeObserver.removeOnGlobalLayoutListener(this);
                        } else {
                            viewTreeObserver.removeGlobalOnLayoutListener(
                                    this);
                        }
                    }
                    if (null!=metaActualInfo){
                        // Forces the layout params to the info size. Together with onMeasure, this
                        // keeps the view at textWidth by textHeight whatever size the parent
                        // offers.
                        getLayoutParams().width = metaActualInfo.textWidth;
                        getLayoutParams().height = metaActualInfo.textHeight;
                        if (null!=border){
                            setDashedBorder();
                        }
                    }
                }
            });
        }
    }

    /**
     * Traces a rectangle inset 5 px from each edge of the edit-border box and closes it back at
     * the start. Example: a 200 by 100 box gives corners (5,5), (195,5), (195,95) and (5,95).
     */
    private void setDashedBorder() {
        Path path = new Path();
        path.moveTo(5,5);
        path.lineTo(metaActualInfo.editBorderWidth-5,5);
        path.lineTo(metaActualInfo.editBorderWidth-5, metaActualInfo.editBorderHeight-5);
        path.lineTo(5,metaActualInfo.editBorderHeight-5);
        path.lineTo(5,5);
        border.setPath(path);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        TextPaint textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        int width = metaActualInfo.textWidth;
        int height = metaActualInfo.textHeight;
        //字体设置begin
        String fontColor = "#"+metaActualInfo.fontColor;
        // fontColor is stored without the leading hash. An empty value keeps the paint's default
        // color, and a malformed one makes parseColor throw.
        if (!TextUtils.isEmpty(metaActualInfo.fontColor)){
            textPaint.setColor(Color.parseColor(fontColor));
        }
        float textSize = metaActualInfo.fontSize;
        textPaint.setTextSize(textSize);
        float spacingadd = metaActualInfo.fontSpacing;
        StringBuffer textContent = new StringBuffer(contentString);
        Layout.Alignment align = Layout.Alignment.ALIGN_NORMAL;
        // fontAlign 1 centers the text, 2 aligns it to the start and 3 to the opposite edge. Any
        // other value also falls back to the start.
        if (metaActualInfo.fontAlign == 1) {
            align = Layout.Alignment.ALIGN_CENTER;
        } else if (metaActualInfo.fontAlign == 2) {
            align = Layout.Alignment.ALIGN_NORMAL;
        } else if (metaActualInfo.fontAlign == 3) {
            align = Layout.Alignment.ALIGN_OPPOSITE;
        }
        //字体设置end
        spacingadd = textSize+spacingadd-1;
        StaticLayout staticLayout = new StaticLayout(textContent, textPaint, width, align,0, spacingadd, false);
        int line = staticLayout.getLineCount();
        // Trims the text until the layout fits within textHeight plus fontSpacing of slack,
        // keeping at least one line. Each pass deletes everything after the visible end of the
        // second-to-last line, so one line goes per pass. For example, a 5-line layout is cut
        // after line index 3 and is laid out again as 4 lines.
        while (staticLayout.getHeight() > height + metaActualInfo.fontSpacing) {
            if (line <= 1) {
                break;
            }
            line = line - 2;
            textContent = textContent.delete(staticLayout.getLineVisibleEnd(line), textContent.length());
            staticLayout = new StaticLayout(textContent, textPaint, width, align, 0, spacingadd, false);
            line = staticLayout.getLineCount();
        }
        // save and restore keep the animation offset from carrying into later drawing on the same
        // canvas.
        canvas.save();
        canvas.translate(translateX,translateY);
        staticLayout.draw(canvas);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no info, the size from the parent's spec stands; otherwise it is replaced by the
        // info size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (null!=metaActualInfo){
            setMeasuredDimension(metaActualInfo.textWidth , metaActualInfo.textHeight);
        }
    }

    @Override
    public void makeInFromTopAnimation(Animator.AnimatorListener listener) {

    }

    @Override
    public void makeInFromBottomAnimation(Animator.AnimatorListener listener) {

    }

    @Override
    public void makeInFromLeftAnimation(Animator.AnimatorListener listener) {

    }

    @Override
    public void makeInFromRightAnimation(Animator.AnimatorListener listener) {

    }

    /**
     * Fades from 0.1 to 1 while sliding down from one border-height above. The new offset shows up
     * because the view is invalidated on each frame. animationDuration stays 0 until
     * setAnimationDuration is called.
     */
    @Override
    public void makeAlphaInFromTopAnimation(Animator.AnimatorListener listener) {
        // The names alpha and translate are only keys that the update listener reads back. A
        // ValueAnimator without a target sets no view property by itself.
        ValueAnimator valueAnimator = ValueAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofFloat("alpha", 0.1f, 1),
                PropertyValuesHolder.ofInt("translate", -metaActualInfo.editBorderHeight, 0));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float alpha = (float) animator.getAnimatedValue("alpha");
                translateY = (int) animator.getAnimatedValue("translate");
                setAlpha(alpha);
                invalidate();
            }
        });
        valueAnimator.addListener(listener);
        valueAnimator.setDuration(animationDuration);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.start();
    }

    @Override
    public void makeAlphaInFromBottomAnimation(Animator.AnimatorListener listener) {
        // Mirrors the top variant: it starts one edit-border height below (positive translateY)
        // and slides up to 0 while fading from 0.1 to 1.
        ValueAnimator valueAnimator = ValueAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofFloat("alpha", 0.1f, 1),
                PropertyValuesHolder.ofInt("translate", metaActualInfo.editBorderHeight, 0));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float alpha = (float) animator.getAnimatedValue("alpha");
                translateY = (int) animator.getAnimatedValue("translate");
                setAlpha(alpha);
                invalidate();
            }
        });
        valueAnimator.addListener(listener);
        valueAnimator.setDuration(animationDuration);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.start();
    }

    @Override
    public void makeAlphaInFromLeftAnimation(Animator.AnimatorListener listener) {
        // The same fade on the x axis: it starts one edit-border width to the left and slides
        // right to 0 through translateX.
        ValueAnimator valueAnimator = ValueAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofFloat("alpha", 0.1f, 1),
                PropertyValuesHolder.ofInt("translate", - metaActualInfo.editBorderWidth, 0));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float alpha = (float) animator.getAnimatedValue("alpha");
                translateX = (int) animator.getAnimatedValue("translate");
                setAlpha(alpha);
                invalidate();
            }
        });
        valueAnimator.addListener(listener);
        valueAnimator.setDuration(animationDuration);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.start();
    }

    @Override
    public void makeAlphaInFromRightAnimation(Animator.AnimatorListener listener) {
        // Starts one edit-border width to the right and slides left to 0 through translateX,
        // fading from 0.1 to 1.
        ValueAnimator valueAnimator = ValueAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofFloat("alpha", 0.1f, 1),
                PropertyValuesHolder.ofInt("translate", metaActualInfo.editBorderWidth, 0));
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float alpha = (float) animator.getAnimatedValue("alpha");
                translateX = (int) animator.getAnimatedValue("translate");
                setAlpha(alpha);
                invalidate();
            }
        });
        valueAnimator.addListener(listener);
        valueAnimator.setDuration(animationDuration);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.start();
    }

    @Override
    public void makeZoomInTopAnimation(Animator.AnimatorListener listener) {

    }

    @Override
    public void makeZoomInBottomAnimation(Animator.AnimatorListener listener) {

    }

    @Override
    public void makeZoomInLeftAnimation(Animator.AnimatorListener listener) {

    }

    @Override
    public void makeZoomInRightAnimation(Animator.AnimatorListener listener) {

    }

    @Override
    public void makeSwingAnimation(Animator.AnimatorListener listener) {

    }

    @Override
    public void makeAlphaInAnimation(Animator.AnimatorListener listener) {
        // Fades from fully transparent with no offset change, so setAlpha alone redraws the view
        // and no invalidate call is needed.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0,1);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                setAlpha(alpha);
            }
        });
        valueAnimator.addListener(listener);
        valueAnimator.setDuration(animationDuration);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.start();
    }

    @Override
    public void makeZoomInAnimation(Animator.AnimatorListener listener) {

    }

    @Override
    public void makeZoomOutInAnimation(Animator.AnimatorListener listener) {

    }

    @Override
    public void makeRotateAnimation(Animator.AnimatorListener listener) {

    }

    @Override
    public int getBorderWidth() {
        return metaActualInfo.editBorderWidth;
    }

    @Override
    public int getBorderHeight() {
        return  metaActualInfo.editBorderHeight;
    }

    @Override
    public int getBorderX() {
        return metaActualInfo.editBorderX;
    }

    @Override
    public int getBorderY() {
        return metaActualInfo.editBorderY;
    }

    public View getBlock() {
        return block;
    }

    public void setAnimationDuration(int animationDuration) {
        this.animationDuration = animationDuration;
    }

    @Override
    public AnimationType getAnimationType() {
        return animationType;
    }

    @Override
    public void setAnimationType(AnimationType animationType) {
        this.animationType = animationType;
    }

    @Override
    public void onClick(View v) {
        // While frozen, a click still reports the touch to the global listener but skips the tap
        // callback.
        if (isFrozon){
            if (null!=onGlobleTouchListener){
                onGlobleTouchListener.onGlobleTouchDown();
            }
            return;
        }
        if (null != onGlobleTouchListener) {
            onGlobleTouchListener.onGlobleTouchDown();
        }
        // The frozen case has already returned, so this always flips false to true and blocks
        // later taps from reaching tapListener.
        isFrozon = !isFrozon;
        if (null != tapListener) {
            tapListener.onSingleTap();
        }
    }

    public void setOnGlobleTouchListener(OnGlobleTouchListener onGlobleTouchListener) {
        this.onGlobleTouchListener = onGlobleTouchListener;
    }

    public InvitationTextMetaActualInfo getMetaActualInfo() {
        return metaActualInfo;
    }

    public void cancelFrozon() {
        isFrozon = false;
    }

    public String getText() {
        return contentString;
    }

    /**
     * invalidate makes the next onDraw lay out and trim the new string.
     */
    public void setText(String realContent) {
        this.contentString = realContent;
        this.invalidate();
    }

    /**
     * After this, shiningMyBorder and hideBorder skip the border, and getBorder returns null.
     */
    public void hideDulplicateBorder() {
        this.border  = null;
    }
    public void hideDulplicateBlock() {
        this.block  = null;
    }

    public DashedBorderView getBorder(){
        return border;
    }

    public void shiningMyBorder() {
        if (null!=border){
            if (null==alphaAnimation){
                // Fades from 0 to 1 over 800 ms after a 300 ms offset. A repeat count of 3 gives
                // four runs in all, and REVERSE turns every other run back, so the views go in,
                // out, in, out.
                alphaAnimation = new AlphaAnimation(0,1);
                alphaAnimation.setDuration(800);
                alphaAnimation.setRepeatCount(3);
                alphaAnimation.setStartOffset(300);
                alphaAnimation.setRepeatMode(Animation.REVERSE);
            }
            border.startAnimation(alphaAnimation);
            block.startAnimation(alphaAnimation);
        }
    }

    @Override
    public void showBorder() {
        border.setVisibility(VISIBLE);
    }

    @Override
    public void hideBorder() {
        if (null!=border){
            border.setVisibility(INVISIBLE);
        }
    }

    public boolean isBorderVisible() {
        return border.getVisibility() == VISIBLE;
    }

}
