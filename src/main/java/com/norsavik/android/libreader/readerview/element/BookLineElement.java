/*
 * Draws one laid-out line of book text together with its highlight digests. At pagination time,
 * layoutChars fixes a rectangle for every character, keyed by absolute chapter offset. At draw
 * time, drawDigests paints highlight boxes, underlines and note icons, then draws each character
 * at its stored rectangle. applySettings must run before any measuring, because it sets text size,
 * color, line spacing and line height on the shared text paint. The note icon bitmap is held
 * through a soft reference and decoded again whenever that reference has been cleared.
 */
package com.norsavik.android.libreader.readerview.element;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.SparseArray;

import com.norsavik.android.libreader.R;
import com.norsavik.android.libreader.readerview.ReaderSettingParams;
import com.norsavik.android.libreader.readerview.ResElement;
import com.norsavik.android.libreader.readerview.bean.BookDigests;
import com.norsavik.android.libreader.readerview.bookreader.BookSettingParams;

import java.lang.ref.SoftReference;
import java.util.List;

public class BookLineElement extends ResElement {

    /**
     * Settings cast from the last applySettings call; page width and margins are read from here.
     */
    private BookSettingParams settings;

    private TextPaint textPaint;
    /**
     * Paint used for highlight fills. Only its text size comes from settings, so getTextHeight on
     * it gives the highlight height; its color is set per digest.
     */
    private Paint linePaint;
    private String lineText;
    private int topPadding;
    /**
     * Text height measured from textPaint in applySettings; getHeight adds topPadding above and
     * below it.
     */
    private int lineHeight;
    private String fontName;

    /**
     * 笔记图标
     */
    private SoftReference<Bitmap> bitmapCache;
    /**
     * Source rectangle covering the whole decoded icon, set only when the bitmap is decoded.
     */
    private Rect bitmapBounds = new Rect();
    /**
     * Reused destination rectangle; its final value is also handed to the digest.
     */
    private Rect iconRect = new Rect();


    public BookLineElement(BookSettingParams params) {
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setStrokeWidth(2f);
        applySettings(params);
    }

    /**
     * 图标绘制
     */
    private void drawBookmarkIcon(Canvas canvas, Rect rects, BookDigests bookDigest) {
        // Scales the icon to three quarters of the line height, keeping its aspect ratio, and
        // hangs it off the highlight's bottom-right corner pulled back by a third of its size.
        // Example: lineHeight 40 and a 20x20 bitmap give a 30x30 icon; with rect.right 500 and
        // rect.bottom 100 it lands at (490, 90, 520, 120).
        Bitmap iconBitmap = null;
        if (bitmapCache != null) {
            iconBitmap = bitmapCache.get();
        }
        // Both a first call and a cleared soft reference land here, so the resource is decoded
        // again as RGB_565, which uses two bytes per pixel instead of four.
        if (iconBitmap == null) {
            Resources res = settings.getContext().getResources();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            iconBitmap = BitmapFactory.decodeResource(res, R.drawable.btn_bijibiaoji_normal, options);

            bitmapBounds.set(0, 0, iconBitmap.getWidth(), iconBitmap.getHeight());
            bitmapCache = new SoftReference<Bitmap>(iconBitmap);
        }
        int height = lineHeight * 3 / 4;
        int width = iconBitmap.getWidth() * height / iconBitmap.getHeight();
        int paddingTop = height / 3;
        int paddingRight = width / 3;
        iconRect.set(rects.right, rects.bottom, rects.right + width, rects.bottom + height);
        iconRect.offset(-paddingRight, -paddingTop);
        canvas.drawBitmap(iconBitmap, bitmapBounds, iconRect, textPaint);
        // The digest keeps the icon's drawn screen area so it can be looked up from the digest
        // later.
        bookDigest.setTipArea(iconRect);
    }

    /**
     * 获取可绘制区域的宽度
     */
    private int getLineWidth() {
        // Width between the left and right page margins.
        return settings.pageWidth - settings.pageMarginLeft - settings.pageMarginRight;
    }

    @Override
    public void clearCache() {
        // Clearing the reference forces the next drawBookmarkIcon call to decode the icon again.
        if (bitmapCache != null) {
            bitmapCache.clear();
        }
    }

    /**
     * 绘制文本
     */
    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        // The origin moves to the element's position, so the baseline offset below is relative to
        // the line's top; restore undoes this for the next element.
        canvas.translate(getX(), getY());
        canvas.drawText(lineText, 0, topPadding + getAscent(textPaint), textPaint);
        canvas.restore();
    }

    @Override
    public int getHeight() {
        // Line spacing is applied both above and below the text, e.g. spacing 8 and text height 40
        // give 56 pixels per line.
        return topPadding * 2 + lineHeight;
    }

    @Override
    public void applySettings(ReaderSettingParams params) {
        this.settings = (BookSettingParams) params;
        // Text size has to be set before getTextHeight below reads the paint's metrics.
        textPaint.setTextSize(settings.getTextSizeInPx());
        linePaint.setTextSize(settings.getTextSizeInPx());
        textPaint.setColor(settings.getTextColor());
        topPadding = settings.getLineSpace();
        lineHeight = getTextHeight(textPaint);
        fontName = settings.getTypeface();
        Typeface typeface = settings.createTypeface(fontName);
        textPaint.setTypeface(typeface);
    }

    public void drawChars(Canvas canvas, SparseArray<Rect> charRects) {
        canvas.save();
        // The i-th entry of charRects is paired with the i-th character, so lineText must be the
        // text the rectangles were laid out from; drawDigests sets it just before calling this.
        char[] lineChars = lineText.toCharArray();
        for (int i = 0; i < charRects.size(); i++) {
            canvas.drawText(String.valueOf(lineChars[i]), charRects.valueAt(i).left, charRects.valueAt(i).top + getAscent(textPaint), textPaint);
        }
        canvas.restore();
    }

    /**
     * Draws each overlapping digest's box and marks, then the line's characters; layoutChars must
     * already have filled this line's character areas, which are read here.
     */
    public void drawDigests(Canvas canvas, BookLineData bookLineData, List<BookDigests> bookDigestsList) {
        for (BookDigests bookDigest : bookDigestsList) {
            if (bookDigest == null) {
                continue;
            }
            // Character ranges are half-open, so a digest that ends exactly where the line starts
            // is skipped. Example: line [100,130) and a digest at 120 with count 20 ([120,140))
            // overlap, and the box runs from the left of char 120 to the right of char 129.
            int lineStart = bookLineData.getStart();
            int lineEnd = bookLineData.getEnd();
            int digestStart = bookDigest.getPosition();
            int digestEnd = bookDigest.getPosition() + bookDigest.getCount();
            if (lineEnd > digestStart && lineStart < digestEnd) {
                int highlightColor = bookDigest.getBgColor();
                Rect rect = new Rect();

                // 确定选择区域
                if (digestStart > lineStart) {
                    lineStart = digestStart;
                }
                if (digestEnd > lineEnd) {
                    lineEnd = lineEnd;
                } else {
                    lineEnd = digestEnd;
                }
                // Character areas are keyed by absolute chapter offset (see layoutChars), so the
                // clamped offsets index them directly.
                rect.left = bookLineData.getCharAreas().get(lineStart).left;
                rect.right = bookLineData.getCharAreas().get(lineEnd - 1).right;
                rect.top = getY() + topPadding;
                rect.bottom = getY() + getTextHeight(linePaint) + topPadding;

                // Highlights are filled before the characters are drawn at the end, so the text
                // stays on top.
                linePaint.setColor(highlightColor);
                canvas.drawRect(rect, linePaint);

                // 绘制下滑线
                if (!TextUtils.isEmpty(bookDigest.getMessage())) {
                    canvas.drawLine(rect.left, rect.bottom, rect.right, rect.bottom, textPaint);
                }

                // 如果digest显示完整，则绘制图标
                if (digestEnd <= lineEnd && !TextUtils.isEmpty(bookDigest.getMessage())) {
                    drawBookmarkIcon(canvas, rect, bookDigest);
                }
            }
        }
        // Text is reset from the line data so drawChars pairs characters with the rectangles of
        // this same line.
        setLineText(bookLineData.getContent());
        drawChars(canvas, bookLineData.getCharAreas());
    }

    /**
     * 计算每个字符的绘制区域
     */
    public SparseArray<Rect> layoutChars(BookLineData bookLineData) {
        // Empty content returns an empty array, and then nothing is justified or drawn.
        SparseArray<Rect> charRects = new SparseArray<>();
        char[] lineChars = bookLineData.getContent().toCharArray();
        if (lineChars.length <= 0) {
            return charRects;
        }
        int left = bookLineData.getPosition().x;
        int top = bookLineData.getPosition().y;
        int length = lineChars.length;
        for (int i = 0; i < length; i++) {
            // Each character is measured on its own and placed right after the previous one,
            // starting at the line's position, which already includes any first-line indent.
            int charWidth = (int) textPaint.measureText(lineChars, i, 1);
            Rect charRect = new Rect(left, top + topPadding, left + charWidth, top + lineHeight + topPadding);
            left = charRect.right;
            // Keys are absolute chapter offsets, not positions within the line.
            charRects.put(bookLineData.start + i, charRect);
        }
        // 两端对齐
        if (!bookLineData.isEndOfParagraph() && charRects.size() >= 2) {
            float lineSpace = (float) (getLineWidth() - left + settings.pageMarginLeft) * 1f / (charRects.size() - 1) * 1f;
            for (int i = 1; i < charRects.size(); i++) {
                Rect paint = charRects.valueAt(i);
                paint.left += i * lineSpace;
                paint.right += i * lineSpace;
            }
        }
        return charRects;
    }

    /**
     * 首行缩进宽度
     */
    public float getIndentWidth(boolean hasExtraSpace) {
        // The first line of a paragraph is indented by the measured width of the fixed
        // two-character string; other lines get 0.
        return hasExtraSpace ? textPaint.measureText("　　") : 0f;
    }

    public void setLineText(String lineText) {
        this.lineText = lineText;
    }

    public Rect getLineRect(BookLineData bookLineData) {
        // Spans from the line's position to the right content edge, and is one full line height
        // (spacing included) tall.
        return new Rect(bookLineData.getPosition().x, bookLineData.getPosition().y,
                settings.pageWidth - settings.pageMarginRight,
                bookLineData.getPosition().y + getHeight());
    }

    public Paint getPaint() {
        // Shared with pagination, which calls breakText on it, so line breaks match what is drawn.
        return textPaint;
    }
}
