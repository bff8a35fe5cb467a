/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves: only the members
 * this project calls; the charts draw the data they are given.
 */
package com.github.mikephil.charting.highlight;

public class Highlight {
    public final float x;

    public Highlight(float x) {
        this.x = x;
    }
}
