/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves: only the members
 * this project calls; the charts draw the data they are given.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

/** Slices in proportion to the entries' values, each labelled with its value (as a percent when asked). */
public class PieChart extends Chart<PieData> {
    private boolean usePercentValues;
    private boolean drawHole = true;
    private int holeColor = Color.WHITE;
    private int transparentCircleColor = Color.WHITE;
    private int transparentCircleAlpha = 100;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private boolean drawCenterText = true;
    private boolean rotationEnabled = true;
    private boolean highlightPerTapEnabled = true;
    private boolean drawEntryLabels = true;
    private int entryLabelColor = Color.WHITE;
    private float entryLabelTextSize = 13f;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    public boolean isUsePercentValuesEnabled() {
        return usePercentValues;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setHoleColor(int color) {
        holeColor = color;
    }

    public void setTransparentCircleColor(int color) {
        transparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = alpha;
    }

    public float getHoleRadius() {
        return holeRadius;
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
    }

    public float getTransparentCircleRadius() {
        return transparentCircleRadius;
    }

    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
    }

    public boolean isRotationEnabled() {
        return rotationEnabled;
    }

    /**
     * Only stored; this stub never rotates the pie on a drag, unlike MPAndroidChart.
     */
    public void setRotationEnabled(boolean enabled) {
        rotationEnabled = enabled;
    }

    public boolean isHighlightPerTapEnabled() {
        return highlightPerTapEnabled;
    }

    /**
     * Only stored; a tap highlights nothing here, whereas MPAndroidChart highlights the tapped
     * slice when this is enabled.
     */
    public void setHighlightPerTapEnabled(boolean enabled) {
        highlightPerTapEnabled = enabled;
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
    }

    public void setEntryLabelColor(int color) {
        entryLabelColor = color;
    }

    /**
     * Stored but never applied: onDraw draws entry labels at the data's value text size, while
     * MPAndroidChart uses this size for them.
     */
    public void setEntryLabelTextSize(float size) {
        entryLabelTextSize = size;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null || data.getDataSets().isEmpty()) {
            return;
        }
        PieDataSet set = data.getDataSets().get(0);
        float total = 0;
        for (PieEntry e : set.getEntries()) {
            total += Math.max(0, e.getValue());
        }
        if (total <= 0) {
            return;
        }
        float size = Math.min(getWidth() - offsetLeft - offsetRight, getHeight() - offsetTop - offsetBottom);
        float radius = size / 2;
        float cx = offsetLeft + (getWidth() - offsetLeft - offsetRight) / 2, cy = offsetTop + (getHeight() - offsetTop - offsetBottom) / 2;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float angle = -90f;
        paint.setTextSize(data.getValueTextSize() * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(android.graphics.Paint.Align.CENTER);
        int i = 0;
        for (PieEntry e : set.getEntries()) {
            float sweep = 360f * Math.max(0, e.getValue()) / total * phaseY;
            paint.setColor(set.getColor(i++));
            canvas.drawArc(oval, angle + set.getSliceSpace() / 2, Math.max(0, sweep - set.getSliceSpace()), true, paint);
            if (sweep > 0) {
                double mid = Math.toRadians(angle + sweep / 2);
                float value = usePercentValues ? e.getValue() / total * 100 : e.getValue();
                paint.setColor(data.getValueTextColor());
                canvas.drawText(data.getValueFormatter().getPieLabel(value, e),
                        cx + (float) Math.cos(mid) * radius * 0.65f, cy + (float) Math.sin(mid) * radius * 0.65f, paint);
                if (drawEntryLabels && e.getLabel() != null) {
                    paint.setColor(entryLabelColor);
                    canvas.drawText(e.getLabel(), cx + (float) Math.cos(mid) * radius * 0.65f,
                            cy + (float) Math.sin(mid) * radius * 0.65f + paint.getTextSize(), paint);
                }
            }
            angle += sweep;
        }
        if (drawHole) {
            paint.setColor(transparentCircleColor);
            paint.setAlpha(transparentCircleAlpha);
            canvas.drawCircle(cx, cy, radius * transparentCircleRadius / 100, paint);
            paint.setAlpha(255);
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, radius * holeRadius / 100, paint);
        }
    }
}
