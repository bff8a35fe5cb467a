/*
 * Describes one app release offered for update: download address, display and internal version
 * codes, size text, target system, and force and release flags. Each value has a plain getter and
 * setter.
 */
package com.norsavik.android.libnet.bean;

public class UpdateInfo {

    /**
     * createTime : 1582626486151
     * id : 1
     * descInfo : sajdls
     * sizeInfo : 111m
     * fileUrl : http://dl.vendor.example/app/sample/sample_0.0.3.apk
     * versionCode : 0.0.3
     * innerVersionCode : 1003
     * sysType : 1
     * isForce : N
     * enterpriseId : 34
     * isReleased : N
     */

    private long createTime;
    /**
     * id is an int, so an unset one reads 0.
     */
    private int id;
    private String descInfo;
    /**
     * sizeInfo is display text with a unit suffix, not a byte count.
     */
    private String sizeInfo;
    private String fileUrl;
    /**
     * Both version codes are Strings, so compare them as numbers after parsing. As text,
     * "1003".compareTo("999") is negative even though 1003 is larger.
     */
    private String versionCode;
    private String innerVersionCode;
    private String sysType;
    /**
     * isForce and isReleased are text flags, N in the sample, so callers compare strings rather
     * than booleans.
     */
    private String isForce;
    /**
     * enterpriseId and sysType are Strings even when their values are digits, as in the sample.
     */
    private String enterpriseId;
    private String isReleased;

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDescInfo() {
        return descInfo;
    }

    public void setDescInfo(String descInfo) {
        this.descInfo = descInfo;
    }

    public String getSizeInfo() {
        return sizeInfo;
    }

    public void setSizeInfo(String sizeInfo) {
        this.sizeInfo = sizeInfo;
    }

    /**
     * Returns the address exactly as stored; nothing here checks its scheme or whether it can be
     * reached.
     */
    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(String versionCode) {
        this.versionCode = versionCode;
    }

    public String getInnerVersionCode() {
        return innerVersionCode;
    }

    public void setInnerVersionCode(String innerVersionCode) {
        this.innerVersionCode = innerVersionCode;
    }

    public String getSysType() {
        return sysType;
    }

    public void setSysType(String sysType) {
        this.sysType = sysType;
    }

    public String getIsForce() {
        return isForce;
    }

    public void setIsForce(String isForce) {
        this.isForce = isForce;
    }

    public String getEnterpriseId() {
        return enterpriseId;
    }

    public void setEnterpriseId(String enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public String getIsReleased() {
        return isReleased;
    }

    public void setIsReleased(String isReleased) {
        this.isReleased = isReleased;
    }
}
