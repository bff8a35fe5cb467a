/*
 * Describes one book: its title, author details, covers, introductions, size figures and
 * completion state. Each value is a private field with a plain getter and setter and no other
 * logic.
 */
package com.norsavik.android.libnet.bean;

public class GraphicBookBean {
    private String bookName;
    private String authorDesc;
    private String authorName;
    /**
     * finished is a String, not a boolean, so callers compare its text.
     */
    private String finished;
    /**
     * bookid is a long, so an unset value reads as 0, not null. getBookid and setBookid keep the
     * lower-case id spelling.
     */
    private long bookid;
    /**
     * wordCounts is text while chapterCount is an int, so arithmetic on the word count needs
     * parsing first, e.g. Integer.parseInt("12000").
     */
    private String wordCounts;
    private int chapterCount;
    /**
     * bigCover and smallCover are separate strings, and neither getter falls back to the other
     * when one is null.
     */
    private String bigCover;
    private String authorID;
    private String shortIntroduction;
    /**
     * shortIntroduction and longIntroduction are independent; nothing here derives one from the
     * other.
     */
    private String longIntroduction;
    /**
     * Typed as Object, so callers must check the runtime type before casting. The setter accepts
     * any object.
     */
    private Object editorialRecommendation;
    private String smallCover;

    public String getAuthorDesc() {
        return authorDesc;
    }

    public void setAuthorDesc(String authorDesc) {
        this.authorDesc = authorDesc;
    }

    public String getAuthorID() {
        return authorID;
    }

    public void setAuthorID(String authorID) {
        this.authorID = authorID;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getBigCover() {
        return bigCover;
    }

    public void setBigCover(String bigCover) {
        this.bigCover = bigCover;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public long getBookid() {
        return bookid;
    }

    public void setBookid(long bookid) {
        this.bookid = bookid;
    }

    public int getChapterCount() {
        return chapterCount;
    }

    public void setChapterCount(int chapterCount) {
        this.chapterCount = chapterCount;
    }

    public Object getEditorialRecommendation() {
        return editorialRecommendation;
    }

    public void setEditorialRecommendation(Object editorialRecommendation) {
        this.editorialRecommendation = editorialRecommendation;
    }

    public String getFinished() {
        return finished;
    }

    public void setFinished(String finished) {
        this.finished = finished;
    }

    public String getLongIntroduction() {
        return longIntroduction;
    }

    public void setLongIntroduction(String longIntroduction) {
        this.longIntroduction = longIntroduction;
    }

    public String getShortIntroduction() {
        return shortIntroduction;
    }

    public void setShortIntroduction(String shortIntroduction) {
        this.shortIntroduction = shortIntroduction;
    }

    public String getSmallCover() {
        return smallCover;
    }

    public void setSmallCover(String smallCover) {
        this.smallCover = smallCover;
    }

    public String getWordCounts() {
        return wordCounts;
    }

    public void setWordCounts(String wordCounts) {
        this.wordCounts = wordCounts;
    }
}
