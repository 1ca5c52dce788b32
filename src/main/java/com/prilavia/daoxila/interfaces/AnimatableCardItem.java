/*
 * Contract for a card element that can show or hide a border, report that border's size and
 * position, and hold an AnimationType. It can also run any of many entrance animations: sliding
 * in, fading in (with or without a slide), zooming in, rotating, zoom-out-in and swinging. Each
 * animation method takes an Animator.AnimatorListener so the caller learns when that animation
 * starts and ends, for example to chain the next card. The interface does not fix any order of
 * calls.
 */
package com.prilavia.daoxila.interfaces;

import android.animation.Animator;

import com.prilavia.daoxila.constants.invitation.AnimationType;

public interface AnimatableCardItem {
    
    void showBorder();

    void hideBorder();

    /**
     * Width, height, x and y together give the border's rectangle, so callers can place or measure
     * around the drawn border.
     */
    int getBorderWidth();

    int getBorderHeight();

    int getBorderX();

    int getBorderY();

    AnimationType getAnimationType();

    /**
     * The stored type lets a caller keep which entrance animation this card should use separately
     * from running it.
     */
    void setAnimationType(AnimationType animationType);

    /**
     * The listener passed here is the caller's only hook into the animation's lifecycle, since
     * these methods return nothing.
     */
    void makeInFromLeftAnimation(Animator.AnimatorListener animatorListener);

    void makeInFromRightAnimation(Animator.AnimatorListener animatorListener);

    void makeInFromBottomAnimation(Animator.AnimatorListener animatorListener);

    void makeInFromTopAnimation(Animator.AnimatorListener animatorListener);

    void makeAlphaInAnimation(Animator.AnimatorListener animatorListener);

    void makeAlphaInFromLeftAnimation(Animator.AnimatorListener animatorListener);

    void makeAlphaInFromRightAnimation(Animator.AnimatorListener animatorListener);

    void makeAlphaInFromTopAnimation(Animator.AnimatorListener animatorListener);

    void makeAlphaInFromBottomAnimation(Animator.AnimatorListener animatorListener);

    void makeZoomInAnimation(Animator.AnimatorListener animatorListener);

    void makeZoomInTopAnimation(Animator.AnimatorListener animatorListener);

    void makeZoomInLeftAnimation(Animator.AnimatorListener animatorListener);

    void makeZoomInRightAnimation(Animator.AnimatorListener animatorListener);

    void makeZoomInBottomAnimation(Animator.AnimatorListener animatorListener);

    void makeRotateAnimation(Animator.AnimatorListener animatorListener);

    void makeZoomOutInAnimation(Animator.AnimatorListener animatorListener);

    void makeSwingAnimation(Animator.AnimatorListener animatorListener);

    void cancelFrozon();
}
