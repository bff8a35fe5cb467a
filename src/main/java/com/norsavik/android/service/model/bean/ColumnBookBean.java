/*
 * Plain data holder for one content item of a study column, with a getter and a setter for each
 * field and no logic of its own.
 */
package com.norsavik.android.service.model.bean;

/**
 * One content item of a study column.
 */
public class ColumnBookBean {

    private long id;
    /**
     * Kept separate from type. The code here sets no rule linking the two.
     */
    private int contentType;
    private int type; // 1 书籍, 2 音频
    private String title;
    private String cover;
    private String source;
    private String desc;
    /**
     * Kept as the raw string and never parsed here, so any reader must accept both the date-only
     * form and the form with a time.
     */
    private String date; // yyyy-MM-dd[ HH:mm:ss]

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
