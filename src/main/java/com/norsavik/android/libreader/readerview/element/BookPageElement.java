/*
 * Splits a chapter into pages and draws the requested page. paginate breaks each text item into
 * lines with the line element's paint, places lines and images, and starts a new page when the
 * body height runs out; it then attaches the chapter's digests and bookmarks. Pages are cached as
 * previous, current and next chapter blocks under absolute page indices. startPageIndex is the
 * first cached page, prependedCount the previous block's size, loadedCount the count through the
 * end of the current block, and endPageIndex the exclusive end. setPages, prependPages and
 * appendPages move this window and report the range to the reader view.
 */
package com.norsavik.android.libreader.readerview.element;

import android.graphics.Canvas;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.norsavik.android.libreader.ReaderSdkApp;
import com.norsavik.android.libreader.readerview.ReaderSettingParams;
import com.norsavik.android.libreader.readerview.ResElement;
import com.norsavik.android.libreader.readerview.bean.BookDigests;
import com.norsavik.android.libreader.readerview.bean.BookMark;
import com.norsavik.android.libreader.readerview.bookreader.BookReaderView;
import com.norsavik.android.libreader.readerview.bookreader.BookSettingParams;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class BookPageElement extends ResElement {

    private BookSettingParams settings;

    /** 标题 */
    private BookHeaderElement headerElement;
    /** 页脚 */
    private BookFooterElement footerElement;
    private BookReaderView readerView;
    /** 正文--逐行 */
    private BookLineElement lineElement;
    private BookImageElement imageElement;
    /**
     * Absolute index of the page at list position 0. It drops by each prepended block's size and
     * rises when the previous block is dropped.
     */
    private int startPageIndex;
    /**
     * Exclusive absolute end of the cached window.
     */
    private int endPageIndex;
    /**
     * Counts pages from list position 0 through the end of the current block; positions at or
     * beyond it belong to the next block.
     */
    private int loadedCount;
    /**
     * Size of the previous block at the front of the list; 0 when none is cached.
     */
    private int prependedCount;
    /**
     * Absolute index chosen by drawPage for the next draw call.
     */
    private int drawPageIndex;
    // 缓存的页面
    private List<BookPageData> pages;
    private int contentWidth;
    /**
     * Page height without top and bottom margins; getHeight returns it.
     */
    private int pageHeight;
    /**
     * Gap added after each paragraph and image during pagination. paginate has a local variable of
     * the same name that tracks the running offset instead.
     */
    private int paragraphSpacing;

    public BookPageElement(BookReaderView readerView, BookSettingParams settings) {
        this.readerView = readerView;
        this.settings = settings;
        headerElement = new BookHeaderElement(settings);
        footerElement = new BookFooterElement(this.settings);
        lineElement = new BookLineElement(this.settings);
        imageElement = new BookImageElement(readerView, this.settings);

        updateLayoutMetrics();
        pages = new ArrayList<>();
        startPageIndex = 0;
        endPageIndex = 0;
    }

    /**
     * 缓存测量值
     */
    private void updateLayoutMetrics() {
        // Cached so pagination does not recompute them per line; this must run again whenever
        // settings change, as applySettings does.
        contentWidth = settings.pageWidth
                - settings.pageMarginLeft
                - settings.pageMarginRight;
        pageHeight = settings.pageHeight
                - settings.pageMarginTop
                - settings.pageMarginBottom;
        paragraphSpacing = settings.getParagraphSpace();
    }

    public void setSettings(BookSettingParams settings) {
        // Only swaps the reference; unlike applySettings, it does not update the child elements or
        // the cached metrics.
        this.settings = settings;
    }

    /**
     * 替换全部缓存页面
     */
    public synchronized void setPages(List<BookPageData> pageDatas) {
        // Replaces every block with a single one and restarts absolute indices at 0, so the whole
        // list counts as the current block.
        pages.clear();
        pages.addAll(pageDatas);
        prependedCount = 0;
        loadedCount = pages.size();
        startPageIndex = 0;
        endPageIndex = pages.size();
        readerView.setPageRange(startPageIndex, endPageIndex);
    }

    /**
     * 释放资源
     */
    @Override
    public void clearCache() {
        // After this, readerView is null, so draw, setPages, prependPages and appendPages, which
        // all call it, must not run again.
        headerElement.clearCache();
        footerElement.clearCache();
        lineElement.clearCache();
        imageElement.clearCache();
        readerView = null;
        pages.clear();
    }

    /**
     * 根据携带信息更新当前绘制页面
     */
    @Override
    public void draw(Canvas canvas) {
        // drawPageIndex is absolute; subtracting startPageIndex gives the list position, and
        // indices outside the window draw nothing.
        int pageIndex = drawPageIndex - startPageIndex;
        if (pageIndex < 0 || pageIndex >= pages.size()) {
            return;
        }
        BookPageData pageData = pages.get(pageIndex);
        int leftOffset = settings.pageMarginLeft;
        int topOffset = settings.pageMarginTop;
        if (pageData == null) {
            return;
        }
        canvas.drawColor(settings.getBgColor());
        // 页眉
        headerElement.setTitle(pageData.getChapterName());
        headerElement.setX(leftOffset);
        headerElement.setY(topOffset);
        // A chapter's first page gets drawHeader; other pages get the plain draw.
        if (pageData.isChapterFirstPage()) {
            headerElement.drawHeader(canvas);
        } else {
            headerElement.draw(canvas);
        }
        // 页脚
        footerElement.setPageProgress(pageData.getPageIndex(), pageData.getPageNums());
        footerElement.setX(leftOffset);
        // getHeight excludes the margins, so adding the top margin and subtracting the footer
        // height puts the footer's bottom on the bottom margin.
        footerElement.setY(topOffset + getHeight() - footerElement.getHeight());
        footerElement.draw(canvas);
        // 正文
        for (int j = 0; j < pageData.getDataList().size(); j++) {
            BookData data = pageData.getDataList().get(j);
            if (data instanceof BookLineData) {
                BookLineData bookLineData = (BookLineData) data;
                // drawDigests also resets this text and draws the characters after the highlights.
                lineElement.setLineText(bookLineData.getContent());
                lineElement.setX(bookLineData.getPosition().x);
                lineElement.setY(bookLineData.getPosition().y);
                // getDigestsAt gets the list position, while getSnapshotBitmap below gets the absolute
                // index.
                lineElement.drawDigests(canvas, bookLineData, readerView.getDigestsAt(pageIndex));

            } else if (data instanceof BookImageData) {
                BookImageData bookImageData = (BookImageData) data;
                imageElement.setX(bookImageData.getPosition().x);
                imageElement.setY(bookImageData.getPosition().y);
                imageElement.drawImage(canvas, bookImageData, readerView.getSnapshotBitmap(drawPageIndex));
            }
        }
    }

    @Override
    public int getHeight() {
        return pageHeight;
    }

    @Override
    public void applySettings(ReaderSettingParams params) {
        this.settings = (BookSettingParams) params;
        headerElement.applySettings(settings);
        footerElement.applySettings(settings);
        lineElement.applySettings(settings);
        imageElement.applySettings(settings);
        updateLayoutMetrics();
    }

    /**
     * Example: with no previous block, start 0, a current block of 12 pages and no next block,
     * prepending 10 gives start -10, prependedCount 10 and loadedCount 22, and leaves endPageIndex
     * at 12.
     */
    public synchronized void prependPages(@NonNull List<BookPageData> newItems) {

        int removedCount = 0;
        // When a previous block exists, any next block is dropped. The old previous block
        // becomes current and the old current becomes next, so at most three blocks stay cached.
        if (prependedCount != 0) {
            // The next block's pages, from list position loadedCount on, leave the window, so the
            // exclusive end shrinks by their count.
            endPageIndex -= pages.size() - loadedCount;
            ListIterator<BookPageData> iterator = pages.listIterator(loadedCount);
            while (iterator.hasNext()) {
                iterator.next();
                iterator.remove();
            }
            // Size of the old current block, which becomes the next block after the shift.
            removedCount = this.loadedCount - this.prependedCount;
        }
        this.prependedCount = newItems.size();
        // The new loadedCount covers the new previous block plus the old previous block, which is
        // now current.
        this.loadedCount = this.loadedCount - removedCount + this.prependedCount;
        startPageIndex -= newItems.size();
        pages.addAll(0, newItems);
        readerView.setPageRange(this.startPageIndex, this.endPageIndex);
    }

    /**
     * When a next block is cached, the window shifts forward: the previous block is dropped, the
     * old current becomes previous and the old next becomes current. Example: start 100 with
     * blocks of 10, 12 and 8 pages (prependedCount 10, loadedCount 22, end 130); appending 9 gives
     * start 110, prependedCount 12, loadedCount 20, end 139.
     */
    public synchronized void appendPages(List<BookPageData> newItems) {
        if (loadedCount != pages.size()) {
            if (prependedCount != 0) {
                startPageIndex += prependedCount;
                ListIterator<BookPageData> iterator = pages.listIterator();
                for (int i = 0; i < prependedCount && iterator.hasNext(); i++) {
                    iterator.next();
                    iterator.remove();
                }
            }
            prependedCount = loadedCount - prependedCount;
            loadedCount = pages.size();
        }
        // In both paths the new pages are added after loadedCount as the next block, and the
        // exclusive end grows by their count.
        endPageIndex += newItems.size();
        pages.addAll(newItems);
        readerView.setPageRange(startPageIndex, endPageIndex);
    }


    public int getPageRelation(int targetPageIndex) {
        // The offset into the list decides the block: -1 for the previous block, 1 for the next, 0
        // for the current. For example, with start 100, prependedCount 10 and loadedCount 22, page
        // 105 gives -1, 115 gives 0 and 125 gives 1.
        if (targetPageIndex - startPageIndex < prependedCount) {
            return -1;
        } else if (targetPageIndex - startPageIndex >= loadedCount) {
            return 1;
        }
        return 0;
    }

    public BookSettingParams getSettings() {
        return settings;
    }

    public int resolvePageIndex(int pageIndex, int targetChapterPages) {
        // Returns the absolute index of page number targetChapterPages (counted from 1) within the
        // block that holds pageIndex. Example: start 100, prependedCount 10, loadedCount 22,
        // pageIndex 115 and targetChapterPages 5 give 114.
        int pageIndex1;
        if (pageIndex < startPageIndex + prependedCount) {
            pageIndex1 = startPageIndex  + targetChapterPages - 1;
        } else if (pageIndex < startPageIndex + loadedCount) {
            pageIndex1 = startPageIndex + prependedCount + targetChapterPages - 1;
        } else {
            pageIndex1 = startPageIndex  + loadedCount + targetChapterPages - 1;
        }
        return pageIndex1;
    }

    public void setEndPageIndex(int endPageIndex) {
        this.endPageIndex = endPageIndex;
    }

    public void setStartPageIndex(int startPageIndex) {
        this.startPageIndex = startPageIndex;
    }

    public int getEndPageIndex() {
        return endPageIndex;
    }

    public int getBlockEnd(int pageIndex) {
        // Exclusive absolute end of the block holding pageIndex; the last branch uses endPageIndex
        // because the next block runs to the end of the window.
        if (pageIndex < startPageIndex + prependedCount) {
            return startPageIndex + prependedCount;
        } else if (pageIndex < startPageIndex + loadedCount) {
            return startPageIndex + loadedCount;
        } else {
            return endPageIndex;
        }
    }

    public int findPageByPosition(int position) {
        // Scans every cached block and returns the first page whose half-open range holds
        // position, or startPageIndex if none does. A page started by an image break keeps equal
        // start and end until a line is added, and cannot match before then.
        for (int i = 0; i < pages.size(); i++) {
            BookPageData bookPageData = pages.get(i);

            if (bookPageData.getStartPos() <= position && bookPageData.getEndPos() > position) {
                return i + startPageIndex;
            }
        }
        return startPageIndex;
    }

    public List<BookPageData> getPages() {
        return pages;
    }

    public int adjustPageIndex(int pageIndex) {
        // Example with start 100, prependedCount 10 and loadedCount 22: page 125 gives 110, page
        // 105 gives 99, and page 115 gives 100 unless prependedCount equals startPageIndex, in
        // which case it gives 99.
        int index = startPageIndex;
        if (pageIndex >= startPageIndex + loadedCount) {
            index += prependedCount;
        } else if (pageIndex < startPageIndex + prependedCount || prependedCount == startPageIndex) {
            index--;
        }
        return index;
    }

    public int getStartPageIndex() {
        return startPageIndex;
    }

    public void drawPage(Canvas canvas, int pageIndex) {
       // Stores the absolute index that draw reads, so draw renders whichever page was chosen
       // last.
       this.drawPageIndex = pageIndex;
       draw(canvas);
    }

    /**
     * 正文可用高度
     */
    public int getBodyHeight(int top) {
        // Room left for body content below a header of height top and above the footer, within the
        // margin-free page height.
        return getHeight()
                - footerElement.getHeight()
                - top;
    }

    /**
     * 重新分页当前页所在章节，返回原起始位置所在的页
     */
    public int loadChapterPage(int index) {
        int index1 = index;
        // index is absolute, so startPageIndex is subtracted to reach the list position.
        BookPageData bookPageData = pages.get(index - startPageIndex);
        if (bookPageData != null && bookPageData.getChapterData() != null) {
            int startPos = bookPageData.getStartPos();
            BookChapterData chapterData = bookPageData.getChapterData();
            // The chapter is paginated again with current settings and replaces every cached
            // block, restarting indices at 0. The returned index is the page that now holds the
            // old page's first character; e.g. if the old page started at offset 1500 and the
            // fifth new page covers 1400 to 1600, 4 is returned.
            List<BookPageData> pageDatas = paginate(chapterData);
            setPages(pageDatas);
            index1 = findPageByPosition(startPos);
        }
        return index1;
    }

    /**
     * 将章节数据按屏放置
     * 1.计算各个条目的位置信息(绘制区域大小)，供绘制使用
     */
    @WorkerThread
    public List<BookPageData> paginate(BookChapterData chapterData) {
        List<BookPageData> results = new ArrayList<>();
        BookPageData page = null;
        String str = chapterData.getChapterName();
        /* 1.计算文字高度 */
        int top = headerElement.measureWithTitle(str, true);
        // Local running vertical offset of the next item within the body, not the paragraph gap
        // field; it resets to 0 on each new page.
        int paragraphSpacing = 0;
        page = createPageData(chapterData, true);
        page.setStartPos(0);
        int left = settings.pageMarginLeft;
        // top2 is the page's top margin; items go at y = top2 + header height + running offset.
        int top2 = settings.pageMarginTop;
        for (BookData data : chapterData.getDataList()) {
            if (data instanceof BookTextData) {
                BookTextData textData = (BookTextData) data;
                String content = chapterData.getContent().substring(textData.getStart(), textData.getEnd());
                int start = 0;
                // 首行缩进
                boolean hasEmptyRight = true;
                int length = content.length();
                while (start < length) {
                    // breakText returns how many characters fit in the content width minus the
                    // indent; the line's offsets are made absolute by adding the item's start
                    // within the chapter.
                    int count = lineElement.getPaint().breakText(content.substring(start), true,  contentWidth - lineElement.getIndentWidth(hasEmptyRight), null);
                    BookLineData lineData = new BookLineData(content.substring(start, start + count), textData.getStart() + start, textData.getStart() + start + count);
                    lineData.setExtraSpace(hasEmptyRight);
                    // A line that would reach the body height starts a new page whose start is
                    // this line's first character. The check runs before the line is placed, so
                    // the line lands on the new page at offset 0.
                    if (lineElement.getHeight() + paragraphSpacing >= getBodyHeight(top)) {
                        results.add(page);
                        top = headerElement.measureHeight(false);
                        page = createPageData(chapterData, false);
                        page.setStartPos(lineData.getStart());
                        paragraphSpacing = 0;
                    }
                    lineData.setPosition(left + (int) lineElement.getIndentWidth(hasEmptyRight), top + top2 + paragraphSpacing);
                    paragraphSpacing += lineElement.getHeight();
                    start += count;
                    // The paragraph's last line is marked so layoutChars leaves it unjustified.
                    // Position, line area and character areas are all fixed here, so drawing needs
                    // no measuring.
                    lineData.setEndOfParagraph(start >= length);
                    lineData.setLineArea(lineElement.getLineRect(lineData));
                    lineData.setCharAreas(lineElement.layoutChars(lineData));
                    page.addData(lineData);
                    // The page end advances with each line, ending at the last placed line's end
                    // offset.
                    page.setEndPos(lineData.getEnd());
                    hasEmptyRight = false;
                }
                // Gap after each paragraph, applied before the next item.
                paragraphSpacing += this.paragraphSpacing;
            } else if (data instanceof BookImageData) {
                BookImageData imageData = (BookImageData) data;
                // The image size is fitted against the body height; the second value is the height
                // used to advance the layout.
                int[] imageOptions = imageElement.computeImageSize(imageData.getWidth(), imageData.getHeight(), getBodyHeight(top));
                // Images break with > while lines break with >=, so an image that fits exactly
                // stays on the page. An image consumes no characters, so the new page starts and
                // ends at the previous page's end offset.
                if (paragraphSpacing + imageOptions[1] > getBodyHeight(top)) {
                    results.add(page);
                    top = headerElement.measureHeight(false);
                    int startIndex = page.getEndPos();
                    page = createPageData(chapterData, false);
                    page.setStartPos(startIndex);
                    page.setEndPos(startIndex);
                    paragraphSpacing = 0;
                }
                // Images are not indented; they start at the left margin.
                imageData.setPosition(left, paragraphSpacing + top2 + top);
                imageData.updateDrawRect(imageOptions[0], imageOptions[1], imageOptions[2]);
                page.addData(imageData);
                paragraphSpacing += imageOptions[1];
                paragraphSpacing += this.paragraphSpacing;
            }
        }
        // The last page is kept only if it has items, so a chapter with no items yields an empty
        // list.
        if (page.getDataList().size() > 0) {
            results.add(page);
        }
        List<BookDigests> digestsList;
        List<BookMark> bookMarkList;
        // Digests and bookmarks are fetched once for the chapter from the app instance, then
        // filtered per page.
        digestsList = ReaderSdkApp.Companion.getInstance().getDigests(chapterData.getBookId(), (int) chapterData.getChapterId());
        bookMarkList = ReaderSdkApp.Companion.getInstance().getBookMarks(chapterData.getBookId(), chapterData.getChapterId());
        for (int i = 0; i < results.size(); i++) {
            BookPageData pageData = results.get(i);
            // Page numbers are 0-based within the chapter, and every page gets the chapter's page
            // total and full text.
            pageData.setPageIndex(i);
            pageData.setPageNums(results.size());
            // 绑定笔记，书签
            pageData.loadDigests(digestsList);
            pageData.loadBookMarks(bookMarkList);
            pageData.setContent(chapterData.getContent());
        }
        return results;
    }

    private BookPageData createPageData(BookChapterData chapterData, boolean firstPage) {
        // Copies book and chapter details from the chapter; firstPage decides which header style
        // draw uses.
        BookPageData data = new BookPageData();
        data.setBookId(chapterData.getBookId());
        data.setBookName(chapterData.getBookName());
        data.setChapterId((int) (chapterData.getChapterId()));
        data.setChapterName(chapterData.getChapterName());
        data.setAuthor(chapterData.getAuthor());
        data.setLogoUrl(chapterData.getLogoUrl());
        data.setChapterIndex(chapterData.getChapterIndex());
        data.setChapterFirstPage(firstPage);
        data.setChapterData(chapterData);
        return data;
    }

    public void updateHeaderFooter(String timeText, int batteryLevel) {
        // Only stores the values; they appear the next time the footer is drawn.
        footerElement.setTimeText(timeText);
        footerElement.setBatteryLevel(batteryLevel);
    }

    public void bindPages(BookTextSelectorElement selectorElement) {
        // Hands over this element's own list object, which setPages and the block methods change
        // in place, so the selector sees later window changes.
        selectorElement.setPages(pages);
    }
}
