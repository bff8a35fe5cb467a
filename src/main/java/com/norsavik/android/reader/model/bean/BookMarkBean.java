package com.norsavik.android.reader.model.bean;

/**
 * A bookmark as the server lists it; value is the JSON of libreader's BookMarkJson.
 */
public class BookMarkBean {
    private long id;
    private long bookId;
    private long chapterId;
    private long modifyTimeStamp;
    private String content;
    private String value;

    public long getId() {
        return id;
    }

    public long getBookId() {
        return bookId;
    }

    public long getChapterId() {
        return chapterId;
    }

    public long getModifyTimeStamp() {
        return modifyTimeStamp;
    }

    public String getContent() {
        return content;
    }

    public String getValue() {
        return value;
    }
}
