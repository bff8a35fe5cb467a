/*
 * Holds one chapter's book and chapter identifiers, names, cover URL and raw content, together
 * with an ordered list of BookData items such as BookImageData, built up through addData. The list
 * starts empty, so addData works without setup. setDataList swaps in the given list, and later
 * addData calls append to that list.
 */
package com.norsavik.android.libreader.readerview.element;

import java.util.ArrayList;
import java.util.List;

public class BookChapterData implements BookData {

    private String author;
    private long bookId;
    private String bookName;
    private long chapterId;
    private int chapterIndex;
    private String chapterName;
    private String content;
    /**
     * A new empty list per instance; getDataList returns this same list rather than a copy, so
     * callers that add to or clear it change the chapter directly.
     */
    private List<BookData> dataList = new ArrayList<>();
    private long dataId;
    private String logoUrl;

    /**
     * Appends in call order and accepts any BookData, including null and repeated items, since
     * ArrayList allows both.
     */
    public void addData(BookData bookData) {
        dataList.add(bookData);
    }

    public String getAuthor() {
        return author;
    }

    public long getBookId() {
        return bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public long getChapterId() {
        return chapterId;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public String getChapterName() {
        return chapterName;
    }

    public String getContent() {
        return content;
    }

    public List<BookData> getDataList() {
        return dataList;
    }

    public long getDataId() {
        return dataId;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setBookId(long bookId) {
        this.bookId = bookId;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setChapterId(long chapterId) {
        this.chapterId = chapterId;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDataList(List<BookData> dataList) {
        this.dataList = dataList;
    }

    public void setDataId(long dataId) {
        this.dataId = dataId;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }
}
