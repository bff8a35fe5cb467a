/*
 * Holds one book's metadata as public fields, some of which also have getters and setters.
 * CEBPlugin.loadOpfMetadata fills it from the OPF handler, and not every field matches the handler
 * member it comes from: publishDate gets the sort key, publisher gets sort, language gets
 * bookType, sequence gets chargeFirstNum, description gets bookSeries and enabled gets chargeFlag.
 */
package com.norsavik.android.reader.format.ceb;

/**
 * 书籍信息描述类
 * 描述来自OPF文件的书籍信息
 */

public class BookMetaInfo {
    public static final String TYPE_BOOK = "书籍";
    public static final String TYPE_SERIAL = "连载";
    public static final String TYPE_MAGAZINE = "杂志";
    public static final String TYPE_COMIC = "漫画";
    public static final String TYPE_STREAM = "流式";
    public static final String TYPE_LAYOUT = "版式";

    /**
     * 文件格式
     */
    public static final String FORMAT_EPUB = "EPUB";

    /**
     * 作者
     */
    public String author;
    /**
     * 书籍ID
     */
    public String bookId;
    /**
     * 书名
     */
    public String bookTitle;
    public String publisher;
    public String language;
    public int sequence;
    public String description;
    /**
     * 发行日期
     */
    public String publishDate;
    /**
     * 封面图片（阅读器显示封面）
     */
    public String coverUrl;
    /**
     * Starts as true for both constructors; loadOpfMetadata overwrites it with the handler's
     * charge flag.
     */
    public boolean enabled = true;

    public BookMetaInfo() {
    }

    /**
     * contentId is stored as bookId; publisher, language, description and coverUrl stay null, and
     * sequence stays 0.
     */
    public BookMetaInfo(String contentId, String bookTitle, String publishDate, String author) {
        bookId = contentId;
        this.bookTitle = bookTitle;
        this.publishDate = publishDate;
        this.author = author;
    }

    public String getAuthor() {
        return author;
    }

    public String getBookId() {
        return bookId;
    }

    public String getBookTitle() {
        return bookTitle;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setBookTitle(String bookTitle) {
        this.bookTitle = bookTitle;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }
}
