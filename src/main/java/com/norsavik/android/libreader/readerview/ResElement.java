/*
 * Base for an element drawn at an x, y position on a page, with empty layout, cache and release
 * hooks, and helpers that derive text metrics from a Paint.
 */
package com.norsavik.android.libreader.readerview;

import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class ResElement {

    private int x;
    private int y;

    /**
     * The font's top is negative above the baseline: top -30 and bottom 8 give an ascent of 30 and
     * a text height of 38.
     */
    protected int getAscent(Paint paint) {
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        return -metrics.top;
    }

    protected int getTextHeight(Paint paint) {
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        return metrics.bottom - metrics.top;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void layout() {
    }

    public void clearCache() {
    }

    public void release() {
    }

    public abstract void draw(Canvas canvas);

    public abstract int getHeight();

    public abstract void applySettings(ReaderSettingParams settings);
}
