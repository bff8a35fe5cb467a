/*
 * Holds one service application as private fields with a getter and a setter each, and no logic or
 * checks. It has the same fields as RecommendServiceBean apart from the resource list. createTime
 * and modifyTime are stored as given; nothing here fills or converts them, and the flag fields
 * isDelete and isToSubordinate stay plain Strings.
 */
package com.norsavik.android.service.model.bean;

public class ServiceAppBean {

    private String cover;
    private long createTime;
    private int enterpriseId;
    private long id;
    private String introduce;
    private String isDelete;
    private String isToSubordinate;
    private long modifyTime;
    private String name;
    /**
     * parentId is a long here but an int in RecommendServiceBean, so copying this value into that
     * bean needs a narrowing cast, while the other direction widens implicitly.
     */
    private long parentId;
    private int type;

    public String getCover() {
        return cover;
    }

    public long getCreateTime() {
        return createTime;
    }

    public int getEnterpriseId() {
        return enterpriseId;
    }

    public long getId() {
        return id;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getIsDelete() {
        return isDelete;
    }

    public String getIsToSubordinate() {
        return isToSubordinate;
    }

    public long getModifyTime() {
        return modifyTime;
    }

    public String getName() {
        return name;
    }

    public long getParentId() {
        return parentId;
    }

    public int getType() {
        return type;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setEnterpriseId(int enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public void setIsDelete(String isDelete) {
        this.isDelete = isDelete;
    }

    public void setIsToSubordinate(String isToSubordinate) {
        this.isToSubordinate = isToSubordinate;
    }

    public void setModifyTime(long modifyTime) {
        this.modifyTime = modifyTime;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public void setType(int type) {
        this.type = type;
    }
}
