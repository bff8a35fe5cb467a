/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry this build uses serves: only the
 * members this project calls. A pie chart that draws the slices of the data it is given.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.PieEntry;

/**
 * Writes a slice's value as its label.
 */
public abstract class ValueFormatter {

    public String getPieLabel(float value, PieEntry pieEntry) {
        return String.valueOf(value);
    }
}
