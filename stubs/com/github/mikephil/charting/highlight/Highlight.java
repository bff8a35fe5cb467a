/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry this build uses serves: only the
 * members this project calls. A pie chart that draws the slices of the data it is given.
 */
package com.github.mikephil.charting.highlight;

/**
 * A highlighted value: the index of its entry.
 */
public class Highlight {

    private final int index;

    public Highlight(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
