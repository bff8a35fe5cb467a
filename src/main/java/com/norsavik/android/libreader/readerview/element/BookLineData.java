/*
 * One laid-out line of chapter text: its content string, the start and end offsets handed to
 * BookTextData, a drawing position, and optional rectangles for the whole line and for single
 * characters. Flags record whether the line ends a paragraph and whether it has extra space.
 */
package com.norsavik.android.libreader.readerview.element;

import android.graphics.Point;
import android.graphics.Rect;
import android.util.SparseArray;

public class BookLineData extends BookTextData {

    private String content;
    private Point position;
    private Rect lineArea;
    private boolean hasExtraSpace = false;
    private boolean endOfParagraph = false;
    /**
     * Indexed by int keys through SparseArray; this and lineArea stay null until their setters are
     * called.
     */
    private SparseArray<Rect> charAreas;


    public BookLineData(String content, int start, int end) {
        this.content = content;
        setStart(start);
        setEnd(end);
        hasExtraSpace = false;
        position = new Point();
    }

    public SparseArray<Rect> getCharAreas() {
        return charAreas;
    }

    public String getContent() {
        return content;
    }

    public Rect getLineArea() {
        return lineArea;
    }

    public Point getPosition() {
        return position;
    }

    public boolean isEndOfParagraph() {
        return endOfParagraph;
    }

    public boolean hasExtraSpace() {
        return hasExtraSpace;
    }

    public void setCharAreas(SparseArray<Rect> charAreas) {
        this.charAreas = charAreas;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setEndOfParagraph(boolean isEnd) {
        this.endOfParagraph = isEnd;
    }

    public void setExtraSpace(boolean hasExtraSpace) {
        this.hasExtraSpace = hasExtraSpace;
    }

    public void setLineArea(Rect lineArea) {
        this.lineArea = lineArea;
    }


    public void setPosition(int x, int y) {
        this.position.set(x, y);
    }


}
