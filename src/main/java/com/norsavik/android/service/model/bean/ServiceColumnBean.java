/*
 * Mutable holder for one column or catalogue entry: seventeen private fields, each reached only
 * through a plain getter and setter that store and return the value unchanged, with no validation,
 * conversion or derived state. No field depends on another, so setters can be called in any order,
 * and the object has only the implicit no-argument constructor.
 */
package com.norsavik.android.service.model.bean;

/**
 * 服务页中的专栏及列表页的目录
 */
public class ServiceColumnBean {

    /**
     * Primitive long, so an entry whose id was never set reads as 0 rather than null.
     */
    private long id;
    private long enterpriseId;
    private String name;
    private String description;
    private String cover;
    private long parentId;
    /**
     * Stored as a String even though the other identifiers here are long, so matching it against
     * them needs an explicit conversion.
     */
    private String departmentId;
    private int order;
    /**
     * Kept as text, not a boolean, and null if never set, so compare with the constant on the left
     * (constant.equals(delete)) to avoid a NullPointerException.
     */
    private String delete;
    private String visibleRangeLabel;
    private String visibleRangeDepartment;
    private int type;
    private String isToSubordinate;
    /**
     * Both timestamps are primitive long values here, unlike the String times in ServiceInfoBean.
     */
    private long createTime;
    private long modifyTime;
    /**
     * Primitive int, so an unset count reads as 0.
     */
    private int remindNum;
    /**
     * Stored as an int while isToSubordinate is a String, so the two is-prefixed fields must be
     * read in different ways.
     */
    private int isDefaultType;

    public String getCover() {
        return cover;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getDelete() {
        return delete;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public String getDescription() {
        return description;
    }

    public long getEnterpriseId() {
        return enterpriseId;
    }

    public long getId() {
        return id;
    }

    public int getIsDefaultType() {
        return isDefaultType;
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

    public int getOrder() {
        return order;
    }

    public long getParentId() {
        return parentId;
    }

    public int getRemindNum() {
        return remindNum;
    }

    public int getType() {
        return type;
    }

    public String getVisibleRangeDepartment() {
        return visibleRangeDepartment;
    }

    public String getVisibleRangeLabel() {
        return visibleRangeLabel;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDelete(String delete) {
        this.delete = delete;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEnterpriseId(long enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setIsDefaultType(int isDefaultType) {
        this.isDefaultType = isDefaultType;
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

    public void setOrder(int order) {
        this.order = order;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public void setRemindNum(int remindNum) {
        this.remindNum = remindNum;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setVisibleRangeDepartment(String visibleRangeDepartment) {
        this.visibleRangeDepartment = visibleRangeDepartment;
    }

    public void setVisibleRangeLabel(String visibleRangeLabel) {
        this.visibleRangeLabel = visibleRangeLabel;
    }
}
