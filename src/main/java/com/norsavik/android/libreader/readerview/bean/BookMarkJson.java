/*
 * Compact carrier for the five bookmark fields that BookMark stores as JSON, with the one-letter
 * keys a to e set by @SerializedName. BookMark.toJson fills it through the five-argument
 * constructor before Gson writes it; BookMark.parseJson lets Gson build it and then reads it back
 * through the getters. Changing a key stops JSON written with the old key from being read into
 * that field.
 */
package com.norsavik.android.libreader.readerview.bean;

import com.google.gson.annotations.SerializedName;

public class BookMarkJson {

    // JSON keys are kept short to stay compatible with stored data
    @SerializedName("a")
    private int position;         //第几段(文字列表游标)的第几个字(取第一个字)
    @SerializedName("b")
    private String bookName;      //书籍名
    @SerializedName("c")
    private String chapterName;   //章节名
    @SerializedName("d")
    private String author;
    @SerializedName("e")
    private int bookMarkType;     //书签类型



    /**
     * Gson creates instances through this no-argument constructor, so any key absent from the
     * input leaves its field at 0 or null.
     */
    public BookMarkJson() {
    }

    public BookMarkJson(int position, String bookName, String chapterName, String author, int bookMarkType) {
        this.position = position;
        this.bookName = bookName;
        this.chapterName = chapterName;
        this.author = author;
        this.bookMarkType = bookMarkType;
    }

    public String getAuthor() {
        return author;
    }

    public int getBookMarkType() {
        return bookMarkType;
    }

    public String getBookName() {
        return bookName;
    }

    public String getChapterName() {
        return chapterName;
    }

    public int getPosition() {
        return position;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setBookMarkType(int bookMarkType) {
        this.bookMarkType = bookMarkType;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
