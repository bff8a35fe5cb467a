/*
 * Named rectangle (left, top, width, height) plus a z value; SMILlParser fills every int from
 * attributes, using 0 for missing or non-numeric values.
 */
package com.norsavik.android.reader.format.ceb.ocfparse.smil;

/**
 * Region element
 */
public class SMILRegionElement {
    public String id;

    public int left;

    public int top;

    public int width;

    public int height;

    public int zIndex;

    public SMILRegionElement(String id, int left, int top, int width, int height, int z) {
        this.id = id;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.zIndex = z;
    }
}
