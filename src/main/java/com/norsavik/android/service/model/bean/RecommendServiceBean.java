/*
 * Holds one recommended service group as private fields with getter and setter pairs, and no
 * logic. resources nests the ServiceInfoBean items that belong to the group. Values are whatever a
 * setter or deserializer stored, so numbers default to zero, and strings and the list to null.
 * Flag-like fields such as isDelete and isToSubordinate are plain Strings, not booleans, so
 * callers compare text.
 */
package com.norsavik.android.service.model.bean;

import java.util.List;

public class RecommendServiceBean {

    private String cover;
    private long createTime;
    private int enterpriseId;
    private long id;
    private String introduce;
    private String isDelete;
    private String isToSubordinate;
    private long modifyTime;
    private String name;
    private int parentId;
    private int type;
    /**
     * getResources returns this stored list itself, so changes made through it alter this bean. A
     * bean never given a list returns null, not an empty list. parentId here is an int, while
     * ServiceAppBean keeps it as a long.
     */
    private List<ServiceInfoBean> resources;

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

    public int getParentId() {
        return parentId;
    }

    public int getType() {
        return type;
    }

    public List<ServiceInfoBean> getResources() {
        return resources;
    }

    public void setResources(List<ServiceInfoBean> resources) {
        this.resources = resources;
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

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public void setType(int type) {
        this.type = type;
    }
}
