/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry this build uses serves: only the
 * members this project calls. A pie chart that draws the slices of the data it is given.
 */
package com.github.mikephil.charting.components;

/**
 * The chart's description text.
 */
public class Description extends ComponentBase {
}
