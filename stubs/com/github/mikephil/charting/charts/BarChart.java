/*
 * Stand-in for MPAndroidChart (com.github.mikephil.charting), which no registry here serves: only the members
 * this project calls; the charts draw the data they are given.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.model.GradientColor;

/** Bars from the x of each entry, as high as its y over the left axis' range, each with its value above it. */
public class BarChart extends Chart<BarData> {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private boolean drawValueAboveBar = true;
    private int maxVisibleValueCount = 100;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        drawValueAboveBar = enabled;
    }

    public void setMaxVisibleValueCount(int count) {
        maxVisibleValueCount = count;
    }

    /**
     * Ignored in this stub, which never zooms. In MPAndroidChart, enabling pinch zoom scales both
     * axes together.
     */
    public void setPinchZoom(boolean enabled) {
    }

    /**
     * Ignored here. MPAndroidChart fills the area behind the grid when this is enabled.
     */
    public void setDrawGridBackground(boolean enabled) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null || data.getDataSets().isEmpty()) {
            return;
        }
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = 0, maxY = 0;
        int count = 0;
        for (BarDataSet set : data.getDataSets()) {
            for (BarEntry e : set.getEntries()) {
                minX = Math.min(minX, e.getX());
                maxX = Math.max(maxX, e.getX());
                minY = Math.min(minY, e.getY());
                maxY = Math.max(maxY, e.getY());
                count++;
            }
        }
        float top = axisLeft.top(maxY), bottom = axisLeft.bottom(minY);
        float left = getPaddingLeft() + offsetLeft, right = getWidth() - getPaddingRight() - offsetRight;
        float chartTop = getPaddingTop() + offsetTop + data.getValueTextSize() * 2;
        float chartBottom = getHeight() - getPaddingBottom() - offsetBottom;
        float slot = (right - left) / (maxX - minX + 1);
        paint.setTextSize(data.getValueTextSize() * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(android.graphics.Paint.Align.CENTER);
        for (BarDataSet set : data.getDataSets()) {
            int i = 0;
            for (BarEntry e : set.getEntries()) {
                float centre = left + (e.getX() - minX + 0.5f) * slot;
                float half = slot * data.getBarWidth() / 2;
                float barTop = chartBottom - (chartBottom - chartTop) * (e.getY() - bottom) / (top - bottom) * phaseY;
                GradientColor gradient = set.getGradientColor(i);
                paint.setShader(gradient == null ? null : new LinearGradient(0, barTop, 0, chartBottom,
                        gradient.getEndColor(), gradient.getStartColor(), Shader.TileMode.CLAMP));
                paint.setColor(set.getColor(i));
                canvas.drawRect(centre - half, barTop, centre + half, chartBottom, paint);
                paint.setShader(null);
                if (count <= maxVisibleValueCount) {
                    paint.setColor(data.getValueTextColor());
                    float y = drawValueAboveBar ? barTop - paint.getTextSize() / 3 : barTop + paint.getTextSize();
                    canvas.drawText(data.getValueFormatter().getFormattedValue(e.getY()), centre, y, paint);
                }
                i++;
            }
        }
    }
}
