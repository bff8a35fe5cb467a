/*
 * Sizes chapter images to the page and paints them into a bitmap the caller supplies rather than
 * onto the draw canvas. computeImageSize fits an image into the content width and a height limit
 * and returns a centring offset, matching the width, height and offset that updateDrawRect takes.
 * drawImage draws a cached bitmap at once. Otherwise it asks AsyncImageLoader for the image and,
 * once loaded, paints into the same bitmap and asks the reader view to refresh.
 */
package com.norsavik.android.libreader.readerview.element;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import com.norsavik.android.libreader.imageloader.AsyncImageLoader;
import com.norsavik.android.libreader.readerview.ReaderSettingParams;
import com.norsavik.android.libreader.readerview.ResElement;
import com.norsavik.android.libreader.readerview.bookreader.BookReaderView;
import com.norsavik.android.libreader.readerview.bookreader.BookSettingParams;

public class BookImageElement extends ResElement {

    private BookReaderView readerView;
    private Paint paint;
    private int imageHeight;
    private BookSettingParams settings;
    private AsyncImageLoader imageLoader;


    public BookImageElement(BookReaderView readerView, BookSettingParams settings) {
        this.readerView = readerView;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);

        applySettings(settings);
        imageLoader = new AsyncImageLoader(readerView.getContext());
    }


    /**
     * Does nothing when either bitmap is missing or the target has been recycled; otherwise the
     * whole source is scaled into dstRect.
     */
    private void drawBitmapInto(Bitmap canvasBitmap, Bitmap bitmap, Rect dstRect) {
        if (canvasBitmap == null || canvasBitmap.isRecycled() || bitmap == null) {
            return;
        }
        Canvas c = new Canvas(canvasBitmap);
        c.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), dstRect, paint);
    }

    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public void clearCache() {
        imageLoader.release();
    }


    @Override
    public int getHeight() {
        return imageHeight;
    }

    @Override
    public void applySettings(ReaderSettingParams settings) {
        this.settings = (BookSettingParams) settings;
    }

    public void fillRect(Canvas canvas, Rect rect) {
        canvas.drawRect(rect, paint);
    }


    /**
     * 计算图片尺寸信息
     */

    public int[] computeImageSize(int imageWidth, int imageHeight, int maxHeight) {
        // Returns {width, height, offset}. Example: content width 900, image 1200x800, maxHeight
        // 500: width 900 gives height 600, which is over 500, so height is 500, width becomes 500
        // / 600 * 900 = 750 and offset (900 - 750) / 2 = 75.
        int[] size = new int[3];
        int maxWidth = settings.pageWidth - settings.pageMarginLeft - settings.pageMarginRight;
        size[0] = imageWidth > maxWidth ? maxWidth : imageWidth;
        int sHeight = (int) (imageHeight * 1f / imageWidth * size[0]);
        if (sHeight > maxHeight) {
            size[1] = maxHeight;
            // 按比例调整图片宽度
            size[0] = (int) (size[1] * 1f / sHeight * size[0]);
        } else {
            size[1] = sHeight;
        }
        // 更新图片高度
        this.imageHeight = size[1];
        // 在页面内的偏移量
        size[2] = (maxWidth - size[0]) / 2;

        return size;
    }

    /**
     * drawRect is read before the load starts, so the callback paints where the image was placed
     * when it was requested.
     */
    public void drawImage(Canvas canvas, BookImageData imageData, final Bitmap canvasBitmap) {
        // 获取实际绘制区域
        final Rect drawRect = imageData.getDrawRect();

        // 加载图片
        Bitmap bitmap = imageLoader.getCachedBitmap(imageData.getImageUrl());

        if (bitmap != null) {
            drawBitmapInto(canvasBitmap, bitmap, drawRect);
            return;
        }

        // 缓存中没有该图片，提交加载任务
        imageLoader.loadImage(imageData.getImageUrl(), new AsyncImageLoader.OnImageLoadCallback() {
            @Override
            public void onImageLoaded(Bitmap bitmap) {
                drawBitmapInto(canvasBitmap, bitmap, drawRect);
                // 提交重新绘制任务
                readerView.refresh();
            }
        });
    }


}
