/*
 * Holds one banner entry as private fields with a getter and a setter each, and no checks or
 * defaults beyond Java's: numbers start at zero and strings at null until set. Nothing here links
 * objectId, objectName or type to other data; callers read and interpret them.
 */
package com.norsavik.android.service.model.bean;

public class BannerBean {
    private String bannerName;
    private int bookType;
    private long id;
    private String imageUrl;
    private long objectId;
    private String objectName;
    private int type;

    public String getBannerName() {
        return bannerName;
    }

    public int getBookType() {
        return bookType;
    }

    public long getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public long getObjectId() {
        return objectId;
    }

    public String getObjectName() {
        return objectName;
    }

    public int getType() {
        return type;
    }

    public void setBannerName(String bannerName) {
        this.bannerName = bannerName;
    }

    public void setBookType(int bookType) {
        this.bookType = bookType;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setObjectId(long objectId) {
        this.objectId = objectId;
    }

    public void setObjectName(String objectName) {
        this.objectName = objectName;
    }

    public void setType(int type) {
        this.type = type;
    }

}
