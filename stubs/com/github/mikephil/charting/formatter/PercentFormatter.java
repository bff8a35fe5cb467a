/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry this build uses serves: only the
 * members this project calls. A pie chart that draws the slices of the data it is given.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieEntry;

import java.text.DecimalFormat;

/**
 * Writes a value as a percentage (with a percent sign when the chart uses percent values).
 */
public class PercentFormatter extends ValueFormatter {

    protected DecimalFormat mFormat = new DecimalFormat("###,###,##0.0");
    private final PieChart pieChart;

    public PercentFormatter(PieChart pieChart) {
        this.pieChart = pieChart;
    }

    @Override
    public String getPieLabel(float value, PieEntry pieEntry) {
        return mFormat.format(value) + (pieChart != null && pieChart.isUsePercentValuesEnabled() ? " %" : "");
    }
}
