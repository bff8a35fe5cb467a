/*
 * Holds one message as returned by AuthApis.getMessage and as each entry of MessageDataBean's
 * list. Its fields are public and also have accessors, so both routes read and write the same
 * value. It implements Serializable, so it can be passed whole wherever Java serialization is
 * used.
 */
package com.norsavik.android.auth.model.bean;

import java.io.Serializable;

public class UserMessageBean implements Serializable{

    public String bookType;
    /**
     * createTime is a String while modifyTime is a long, so the two times need different handling
     * before they can be compared.
     */
    public String createTime;
    public long enterpriseId;
    public long id;
    /**
     * The field is named read but its accessors are getIsRead and setIsRead, so mapping by field
     * name and mapping by bean property see different keys.
     */
    public int read;
    public long modifyTime;
    public String msgContent;
    public String msgType;
    public String objectId;
    public int resourceType;
    public String title;

    public String getBookType() {
        return bookType;
    }

    public void setBookType(String bookType) {
        this.bookType = bookType;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public long getEnterpriseId() {
        return enterpriseId;
    }

    public void setEnterpriseId(long enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getIsRead() {
        return read;
    }

    public void setIsRead(int isRead) {
        this.read = isRead;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }


    public int getResourceType() {
        return resourceType;
    }

    public void setResourceType(int resourceType) {
        this.resourceType = resourceType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
