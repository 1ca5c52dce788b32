package com.github.mikephil.charting.data;

/**
 * Stand-in for MPAndroidChart's pie data (see charts.PieChart): holds the one data set.
 */
public class PieData {
    private final PieDataSet dataSet;

    public PieData(PieDataSet dataSet) {
        this.dataSet = dataSet;
    }

    public PieDataSet getDataSet() {
        return dataSet;
    }
}
