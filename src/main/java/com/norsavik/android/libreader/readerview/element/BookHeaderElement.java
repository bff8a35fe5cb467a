/*
 * Lays out and draws the chapter header. applySettings picks the largest of three title sizes
 * whose single-line width stays under twice the content width, and builds a StaticLayout of the
 * full title for drawHeader. draw instead shows an ellipsized title on one line at the smaller
 * info size. setTitle rebuilds all of this only when the title text changes, and the measure
 * methods return either the full height from getHeaderHeight or the short height from getHeight.
 */
package com.norsavik.android.libreader.readerview.element;

import android.graphics.Canvas;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.norsavik.android.libreader.readerview.ReaderSettingParams;
import com.norsavik.android.libreader.readerview.ResElement;
import com.norsavik.android.libreader.readerview.bookreader.BookSettingParams;

public class BookHeaderElement extends ResElement {

    private BookSettingParams settings;
    private StaticLayout titleLayout;
    private int lineHeight;
    private int lineOffset;
    private int topOffset;
    private int middleOffset;
    private int titleTextSize;
    private int infoTextSize;
    private int paddingTop;
    private int paddingBottom;
    private int middleSpacing;
    private int infoHeight;
    private boolean titleChanged;


    private TextPaint titlePaint;
    private String title;
    private String displayTitle;

    /**
     * 计算相关
     */
    private int lineCount;
    private TextPaint layoutPaint;

    public BookHeaderElement(BookSettingParams settings) {
        title = "阅读器";
        displayTitle = title;
        titlePaint = new TextPaint();
        titlePaint.setAntiAlias(true);
        layoutPaint = new TextPaint();
        layoutPaint.setAntiAlias(true);
        lineCount = 1;
        applySettings(settings);
    }

    /**
     * 切割标题显示字符
     */
    private String ellipsizeTitle(String title) {
        if (TextUtils.isEmpty(title)) {
            return "";
        }
        // Allows two thirds of the page width: with pageWidth 900 the limit is 600, and a longer
        // title is cut where the text plus "..." still fits.
        int maxWidth = settings.pageWidth * 2 / 3;
        float curWidth = titlePaint.measureText(title);
        if (curWidth > maxWidth) {
            float maxEllipsisWidth = maxWidth - titlePaint.measureText("...");
            title = title.substring(0, titlePaint.breakText(title, true, maxEllipsisWidth, null))
                    + "...";
        }
        return title;
    }

    /**
     * 选择合适标题尺寸 尽量不超过两行
     */
    private int fitTitleTextSize() {
        // Width divided by the content width estimates the line count: a 1500 px title in 700 px
        // gives about 2.14, which is not under 2, so the next smaller size is tried; the smallest
        // size is returned without a check.
        int maxWidth = settings.pageWidth - settings.pageMarginLeft - settings.pageMarginRight;
        int titleSize = settings.headerTextSizeLarge;
        layoutPaint.setTextSize(titleSize);
        if (layoutPaint.measureText(title) / maxWidth < 2) {
            return titleSize;
        }

        titleSize = settings.headerTextSizeMedium;
        layoutPaint.setTextSize(titleSize);
        if (layoutPaint.measureText(title) / maxWidth < 2) {
            return titleSize;
        }

        titleSize = settings.headerTextSizeMin;
        layoutPaint.setTextSize(titleSize);
        return titleSize;
    }


    @Override
    public void draw(Canvas canvas) {
        canvas.save();
        canvas.translate(getX(), getY());
        canvas.drawText(displayTitle, 0, getAscent(titlePaint), titlePaint);
        canvas.restore();
    }

    @Override
    public int getHeight() {
        return paddingTop + paddingBottom + infoHeight + middleSpacing;
    }

    @Override
    public void clearCache() {

    }

    @Override
    public void applySettings(ReaderSettingParams settings) {

        this.settings = (BookSettingParams) settings;
        int maxWidth = this.settings.pageWidth - this.settings.pageMarginLeft
                - this.settings.pageMarginRight;
        layoutPaint.setColor(this.settings.headerTextColor);
        layoutPaint.setFakeBoldText(true);
        titleTextSize = fitTitleTextSize();
        // The title is laid out at the chosen size within the content width with 1.2 line spacing,
        // and lineCount is read from that layout.
        titleLayout = new StaticLayout(title, 0, title.length(), layoutPaint, maxWidth,
                Layout.Alignment.ALIGN_NORMAL, 1.2f, 0f, true, TextUtils.TruncateAt.END, maxWidth);
        lineCount = titleLayout.getLineCount();
        // lineHeight comes from paint metrics, and the header height uses the layout height,
        // which includes the line spacing.
        lineHeight = getTextHeight(layoutPaint);

        topOffset = this.settings.headerTopMargin;
        middleOffset = this.settings.headerMiddleSpacing;
        lineOffset = this.settings.headerLineOffset;

        titlePaint.setColor(this.settings.headerTextColor);
        titlePaint.setFakeBoldText(false);
        infoTextSize = this.settings.headerInfoTextSize;
        titlePaint.setTextSize(infoTextSize);
        infoHeight = getTextHeight(titlePaint);
        middleSpacing = this.settings.headerMiddleSpacing;
        // With both paddings zero, getHeight covers only the info line and the middle spacing.
        paddingTop = 0;
        paddingBottom = 0;
    }

    /**
     * 渲染页眉
     */
    public void drawHeader(Canvas canvas) {
        int maxWidth = settings.pageWidth - settings.pageMarginLeft - settings.pageMarginRight;
        canvas.save();
        canvas.translate(getX(), getY());
        canvas.translate(0, topOffset);
        // 绘制标题
        if (titleLayout != null) {
            titleLayout.draw(canvas);
        }
        // The divider sits lineOffset below the title block, spans the content width and uses the
        // title layout's paint.
        canvas.drawLine(0, titleLayout.getHeight() + lineOffset, maxWidth,
                titleLayout.getHeight() + lineOffset, layoutPaint);
        canvas.restore();

    }

    /**
     * 获取页头高度
     */
    public int getHeaderHeight() {
        // For example, topOffset 72, a two-line title layout 144 high, lineOffset 24 and
        // middleOffset 24 give 264.
        return topOffset + titleLayout.getHeight() + lineOffset + middleOffset;
    }


    /**
     * 根据标题测算页眉高度
     */
    public synchronized int measureWithTitle(String title, boolean from0) {
        // The title is changed first, and that may rebuild the layout, so the height returned
        // reflects the new title.
        setTitle(title);
        if (from0) {
            return getHeaderHeight();
        } else {
            return getHeight();
        }
    }

    /**
     * 获取页眉高度
     */
    public synchronized int measureHeight(boolean from0) {
        if (from0) {
            return getHeaderHeight();
        } else {
            return getHeight();
        }
    }


    public void setTitle(String title) {
        // An equal title returns early, so repeated measurements of the same chapter skip the
        // re-layout.
        if (this.title.equals(title)) {
            return;
        }
        this.title = title;
        // This measures with titlePaint at its current info size, before applySettings runs.
        displayTitle = ellipsizeTitle(title);
        this.applySettings(settings);
    }
}
