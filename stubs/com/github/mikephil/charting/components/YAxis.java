/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves: only the members
 * this project calls; the charts draw the data they are given.
 */
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class YAxis extends ComponentBase {

    public enum YAxisLabelPosition { OUTSIDE_CHART, INSIDE_CHART }

    int labelCount = 6;
    YAxisLabelPosition position = YAxisLabelPosition.OUTSIDE_CHART;
    int textColor = Color.DKGRAY;
    int axisLineColor = Color.GRAY;
    int gridColor = Color.LTGRAY;
    float spaceTop = 10f;
    Float axisMinimum;

    public void setLabelCount(int count, boolean force) {
        labelCount = count;
    }

    public void setPosition(YAxisLabelPosition position) {
        this.position = position;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setAxisLineColor(int color) {
        axisLineColor = color;
    }

    public void setGridColor(int color) {
        gridColor = color;
    }

    public void setSpaceTop(float percent) {
        spaceTop = percent;
    }

    public void setAxisMinimum(float min) {
        axisMinimum = min;
    }

    public int getGridColor() {
        return gridColor;
    }

    /** The top of the axis for the data's largest value: that value plus the space on top. */
    public float top(float max) {
        return max <= 0 ? 1f : max * (1 + spaceTop / 100f);
    }

    public float bottom(float min) {
        return axisMinimum != null ? axisMinimum : Math.min(0f, min);
    }
}
