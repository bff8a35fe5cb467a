package com.norsavik.android.libreader.readerview.element;

/**
 * Holds a half-open range [start, end) of page text. Example: start 10, end 15 gives length 5.
 */
public class BookTextData implements BookData {
    protected int start;
    protected int end;

    /**
     * 返回结束位置 [start,end)
     * @return
     *      结束位置
     */
    public int getEnd() {
        return end;
    }

    /**
     * 获得段落长度
     * @return
     *      长度
     */
    public int getLength() {
        return end - start;
    }

    /**
     * 获得开始位置
     * @return
     *      开始位置
     */
    public int getStart() {
        return start;
    }

    /**
     * 设置结束位置
     * @param end
     *      结束位置
     */
    public void setEnd(int end) {
        this.end = end;
    }

    /**
     * 设置开始位置
     * @param start
     *      开始位置
     */
    public void setStart(int start) {
        this.start = start;
    }
}
