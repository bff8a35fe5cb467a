/*
 * Holds one page's offscreen bitmap and the canvas that paints into it, tagged with the page index
 * it currently shows. The bitmap is created lazily on the first getCanvas call and then reused for
 * whatever page the tag names.
 */
package com.norsavik.android.libreader.readerview;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PorterDuff;

public class PageSnapshot {

    private Bitmap bitmap;
    private Canvas canvas;
    private int pageIndex;

    public PageSnapshot(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    /**
     * Later calls ignore the size arguments and clear the existing RGB_565 bitmap, which has no
     * alpha channel, so areas left unpainted come out black.
     */
    public Canvas getCanvas(int contentW, int contentH) {
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(contentW, contentH,
                    Bitmap.Config.RGB_565);
            canvas = new Canvas(bitmap);
        } else {
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);//清除画布
        }
        return canvas;
    }

    public void recycle() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }

    public void drawTo(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
    }

    public boolean isPage(int pageIndex) {
        return this.pageIndex == pageIndex;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }
}
