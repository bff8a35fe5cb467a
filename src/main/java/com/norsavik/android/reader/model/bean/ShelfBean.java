package com.norsavik.android.reader.model.bean;

/**
 * A row of the user's book shelf as the server lists it.
 */
public class ShelfBean {
    public String author;
    public long bookId;
    public long chapterId;
    public String cover;
    public long id;
    public String name;
    public int reserved;
    public int type;
    public String value;
}
