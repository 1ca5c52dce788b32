package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart's legend settings (see charts.PieChart); the stand-in chart draws no
 * legend.
 */
public class Legend {
    public void setEnabled(boolean enabled) {
    }

    public void setDrawInside(boolean drawInside) {
    }
}
