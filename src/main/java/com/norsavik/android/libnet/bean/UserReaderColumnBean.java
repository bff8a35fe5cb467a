package com.norsavik.android.libnet.bean;

/**
 * One row of the user's study statistics: a kind of resource or interaction, its count and time.
 */
public class UserReaderColumnBean {

    private String iconUrl;
    private String typeDesc;
    private long readTime;
    private int readCount;
    private String descMode;

    public String getIconUrl() {
        return iconUrl;
    }

    public String getTypeDesc() {
        return typeDesc;
    }

    public long getReadTime() {
        return readTime;
    }

    public int getReadCount() {
        return readCount;
    }

    /**
     * The row's text, with {n} where the count goes.
     */
    public String getDescMode() {
        return descMode;
    }
}
