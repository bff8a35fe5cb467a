/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves: only the members
 * this project calls; the charts draw the data they are given.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.model.GradientColor;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {
    private List<GradientColor> gradientColors;

    public BarDataSet(List<BarEntry> entries, String label) {
        super(entries, label);
    }

    public void setGradientColors(List<GradientColor> gradientColors) {
        this.gradientColors = gradientColors;
    }

    public GradientColor getGradientColor(int index) {
        return gradientColors == null || gradientColors.isEmpty() ? null : gradientColors.get(index % gradientColors.size());
    }
}
