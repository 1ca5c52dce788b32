package com.github.mikephil.charting.animation;

/**
 * Stand-in for MPAndroidChart's easing options (see charts.PieChart); the stand-in animates with an
 * ease-in-out curve.
 */
public class Easing {
    public enum EasingOption {
        EaseInOutQuad
    }
}
