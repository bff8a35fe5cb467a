package com.norsavik.android.libnet.bean;

/**
 * One entry in a reading ranking: user id, name, avatar and reading time in two text forms, with
 * plain accessors.
 */
public class ReadRankBean {
    /**
     * Fields start at 0 or the empty string, so getters return those instead of null until set.
     * headerImg is the exception and starts as null.
     */
    public long euid = 0;
    public String readTime = "";
    public String userName = "";
    public String readTimeM = "";
    public String headerImg;

    public long getEuid() {
        return euid;
    }

    public String getHeaderImg() {
        return headerImg;
    }

    public String getReadTime() {
        return readTime;
    }

    public String getReadTimeM() {
        return readTimeM;
    }

    public String getUserName() {
        return userName;
    }

    public void setEuid(long euid) {
        this.euid = euid;
    }

    public void setHeaderImg(String headerImg) {
        this.headerImg = headerImg;
    }

    public void setReadTime(String readTime) {
        this.readTime = readTime;
    }

    public void setReadTimeM(String readTimeM) {
        this.readTimeM = readTimeM;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
