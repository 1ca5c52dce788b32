package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's chart description (see charts.PieChart); the stand-in chart draws
 * no description text.
 */
public class Description {
    public void setEnabled(boolean enabled) {
    }
}
