/*
 * Holds one book's details as public fields with getter and setter pairs: an AudioInfo and a
 * GraphicBookBean record, plus author, cover, description, name, type and two classification
 * strings. Callers can read or write the fields directly or through the accessors, and both reach
 * the same storage with no checks or copies. addBookShelf has no accessors and is reached only as
 * a public field.
 */
package com.norsavik.android.libnet.bean;

public class AudioBookInfoBean {

    /**
     * Both nested records start as null, so callers must check getAudioInfo and getGraphicBook
     * before dereferencing them.
     */
    public AudioInfo audioInfo = null;
    public GraphicBookBean graphicBook = null;
    /**
     * Text fields start as empty strings rather than null, so a bean built without setters returns
     * "" from each getter; a setter can still store null.
     */
    public String author = "";
    public String cover = "";
    public String desc = "";
    public long id = 0;
    public String name = "";
    public String type = "";

    public String twoLevelClassification = "";

    public String primaryClassification = "";

    //是否添加到书架
    public boolean addBookShelf;

    public AudioInfo getAudioInfo() {
        return audioInfo;
    }

    public String getAuthor() {
        return author;
    }

    public String getCover() {
        return cover;
    }

    public String getDesc() {
        return desc;
    }

    public GraphicBookBean getGraphicBook() {
        return graphicBook;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrimaryClassification() {
        return primaryClassification;
    }

    public String getTwoLevelClassification() {
        return twoLevelClassification;
    }

    public String getType() {
        return type;
    }

    public void setAudioInfo(AudioInfo audioInfo) {
        this.audioInfo = audioInfo;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setGraphicBook(GraphicBookBean graphicBook) {
        this.graphicBook = graphicBook;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrimaryClassification(String primaryClassification) {
        this.primaryClassification = primaryClassification;
    }

    public void setTwoLevelClassification(String twoLevelClassification) {
        this.twoLevelClassification = twoLevelClassification;
    }

    public void setType(String type) {
        this.type = type;
    }
}
